/*
 * Shows study booking records as rows of three labelled texts: class code, start time and end
 * time, each read from a MyStudyOrderClassItemInfo. Rows come only from setData, which replaces
 * the whole list and refreshes it; null input is ignored. Views are built from
 * adapter_my_study_order, and their text views are cached in a holder so recycled rows skip the
 * lookups.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.me.MyStudyOrderClassItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 	
 * @description 我的学习预约记录适配器
 *
*/
public class MyStudyOrderAdapter extends BaseAdapter {

	private List<MyStudyOrderClassItemInfo> lst = new ArrayList<MyStudyOrderClassItemInfo>();

	private Context mContext;

	public MyStudyOrderAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * do not reach the rows until setData is called again.
	 */
	public void setData(List<MyStudyOrderClassItemInfo> data) {
		if (data != null) {
			lst.clear();
			lst.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public Object getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = null;
		ViewHolder vHolder;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_study_order, null);
			vHolder = new ViewHolder();
			vHolder.classNumTxtv = (TextView) view
					.findViewById(R.id.classnumTxtv);
			vHolder.startTimeTxtv = (TextView) view
					.findViewById(R.id.classstarttimeTxtv);
			vHolder.endTimeTxtv = (TextView) view
					.findViewById(R.id.classsendtimeTxtv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}
		// All three text fields are set on every call, so a recycled row never keeps an earlier
		// entry's values.
		MyStudyOrderClassItemInfo item = lst.get(position);
		vHolder.classNumTxtv.setText("学次编号：" + item.getXCClass_Code());
		vHolder.startTimeTxtv
				.setText("开始时间：" + item.getXCClass_starttime());
		vHolder.endTimeTxtv.setText("结束时间：" + item.getXCClass_endtime());

		return view;
	}

	/**
	 * Holds the three text views, looked up once per inflated row.
	 */
	class ViewHolder {
		public TextView classNumTxtv, startTimeTxtv, endTimeTxtv;
	}
}
