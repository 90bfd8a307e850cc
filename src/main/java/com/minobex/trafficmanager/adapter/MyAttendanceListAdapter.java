/*
 * Lists attendance items flat, one row per AttendanceItemInfo, using the same child layout as the
 * expandable attendance view. setData replaces the adapter's copy of the items and notifies
 * observers. getView recycles rows through a holder stored in the row's tag and fills seven
 * labelled fields per item. Every row is disabled, so the list only displays.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.me.AttendanceItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MyAttendanceListAdapter extends BaseAdapter{

	private Context mContext;
	private List<AttendanceItemInfo> lst = new ArrayList<>();

	public MyAttendanceListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<AttendanceItemInfo> data){
		// Null input is ignored and the old rows stay.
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
	public boolean isEnabled(int position) {
		// Disabling every position stops clicks and selection highlighting on all rows.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder cHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_child_my_attendance, null);
			cHolder = new ChildViewHolder();
			cHolder.classNumTxtv = (TextView) convertView.findViewById(R.id.adapterchildclassNumTxtv);

			cHolder.startClassTimeTxtv = (TextView) convertView.findViewById(R.id.startclasstimeTxtv);
			cHolder.startPunchTimeTxtv = (TextView) convertView.findViewById(R.id.startpuchcardtimeTxtv);
			cHolder.startStateTxtv = (TextView) convertView.findViewById(R.id.startclassstateTxtv);

			cHolder.endClassTimeTxtv = (TextView) convertView.findViewById(R.id.endclasstimeTxtv);
			cHolder.endPunchTimeTxtv = (TextView) convertView.findViewById(R.id.endpuchcardtimeTxtv);
			cHolder.endStateTxtv = (TextView) convertView.findViewById(R.id.endclassstateTxtv);

			convertView.setTag(cHolder);
		}else{
			cHolder = (ChildViewHolder) convertView.getTag();
		}

		AttendanceItemInfo item = lst.get(position);
		cHolder.classNumTxtv.setText("学次编号：" + item.getXCClassNo());

		// Each of the four time fields falls back to a fixed placeholder after its label when the
		// value is null or empty. This means the time fields never print null; an empty start
		// time, for example, shows the label with the placeholder.
		if(TextUtils.isEmpty(item.getClassStartTime())){
			cHolder.startClassTimeTxtv.setText("上课时间：无");
		}else{
			cHolder.startClassTimeTxtv.setText("上课时间：" + item.getClassStartTime());
		}
		
		if(TextUtils.isEmpty(item.getClassStartTimeNow())){
			cHolder.startPunchTimeTxtv.setText("打卡时间：无");
		}else{
			cHolder.startPunchTimeTxtv.setText("打卡时间：" + item.getClassStartTimeNow());
		}
		
		// State fields get no fallback, so a null state is rendered as the text null.
		cHolder.startStateTxtv.setText("上课状态：" + item.getClassStartState());

		
		if(TextUtils.isEmpty(item.getClassEndTime())){
			cHolder.endClassTimeTxtv.setText("下课时间：无");
		}else{
			cHolder.endClassTimeTxtv.setText("下课时间：" + item.getClassEndTime());
		}
		
		if(TextUtils.isEmpty(item.getClassEndTimeNow())){
			cHolder.endPunchTimeTxtv.setText("打卡时间：无");
		}else{
			cHolder.endPunchTimeTxtv.setText("打卡时间：" + item.getClassEndTimeNow());
		}
		
		cHolder.endStateTxtv.setText("下课状态：" + item.getClassEndState());

		return convertView;
	}

	/**
	 * Holds the seven text views that are looked up once, when a row is first inflated.
	 */
	class ChildViewHolder{
		public TextView classNumTxtv;

		public TextView startClassTimeTxtv;
		public TextView startPunchTimeTxtv;
		public TextView startStateTxtv;

		public TextView endClassTimeTxtv;
		public TextView endPunchTimeTxtv;
		public TextView endStateTxtv;
	}
}
