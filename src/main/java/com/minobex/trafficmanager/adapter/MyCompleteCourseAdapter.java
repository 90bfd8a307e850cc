/*
 * Shows completed-course records as rows with two labelled text fields: an accept time and an
 * audit state. setData replaces the adapter's own copy of the records and notifies observers.
 * getView then reuses recycled rows through a holder stored in the row's tag.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.me.MyCompleteCourseItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCompleteCourseAdapter extends BaseAdapter{

	private Context mContext;
	private List<MyCompleteCourseItemInfo> lst = new ArrayList<>();

	public MyCompleteCourseAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<MyCompleteCourseItemInfo> data){
		// Null input leaves the current rows in place, while an empty list clears them.
		if(data != null){
			this.lst.clear();
			this.lst.addAll(data);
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
		ViewHolder vHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_complete_course, null);
			vHolder = new ViewHolder();
			vHolder.acceptTimeTxtv = (TextView) convertView.findViewById(R.id.accepttimeTxtv);
			vHolder.stateTxtv = (TextView) convertView.findViewById(R.id.auditstateTxtv);
			
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		MyCompleteCourseItemInfo item = lst.get(position);
		
		// Values are appended to fixed labels as they are, so a null value shows as the text null.
		vHolder.acceptTimeTxtv.setText("报名时间：" + item.getDriver_AccepTime());
		vHolder.stateTxtv.setText("结业情况：" + item.getDriver_AuditState());

		return convertView;
	}
	
	/**
	 * The holder is cached in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder{
		public TextView acceptTimeTxtv;
		public TextView stateTxtv;
	}
}
