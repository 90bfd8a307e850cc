/*
 * Lists course-completion sign-ups, one MyCompleteCourseItemInfo per row, showing its sign-up time
 * and completion status. setData replaces the rows, and getView binds each row through a holder
 * kept in the view's tag.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.me.MyCompleteCourseItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyCompleteCourseAdapter
 * @Function: 我的学习界面- 结业补考
 */
public class MyCompleteCourseAdapter extends BaseAdapter {

	private Context mContext;
	/** 数据lst */
	private List<MyCompleteCourseItemInfo> lst = new ArrayList<MyCompleteCourseItemInfo>();

	public MyCompleteCourseAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * A null argument leaves the current rows in place; an empty list clears them.
	 */
	public void setData(List<MyCompleteCourseItemInfo> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vHolder;
		// The layout is inflated and its views found only when no recycled view is offered.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_complete_course, null);
			vHolder = new ViewHolder();
			vHolder.acceptTimeTxtv = (TextView) view
					.findViewById(R.id.accepttimeTxtv);
			vHolder.stateTxtv = (TextView) view.findViewById(R.id.auditstateTxtv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}

		MyCompleteCourseItemInfo item = lst.get(position);
		// Each value is shown after a fixed label; both fields are set on every bind, so a reused
		// row shows only the current item.
		vHolder.acceptTimeTxtv.setText("报名时间："+item.getDriver_AccepTime());
		vHolder.stateTxtv.setText("结业情况："+item.getDriver_AuditState());
		return view;
	}

	class ViewHolder {
		// 报名时间：
		public TextView acceptTimeTxtv;
		// 结业情况：
		public TextView stateTxtv;
	}
}
