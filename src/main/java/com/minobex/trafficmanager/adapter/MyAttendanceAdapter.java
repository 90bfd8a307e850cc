/*
 * Drives an expandable attendance list. Each AttendancePeriodInfo in the held list is a group, and
 * the items in its getXCClass list are that group's children. setData replaces the held copy and
 * notifies observers. The framework then asks for group and child counts and views, and every
 * child lookup goes back through the same group's getXCClass list. Group and child rows are
 * recycled through separate holders, and children cannot be selected.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.me.AttendanceItemInfo;
import com.minobex.trafficmanager.bo.me.AttendancePeriodInfo;

import java.util.ArrayList;
import java.util.List;

public class MyAttendanceAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	private List<AttendancePeriodInfo> lst = new ArrayList<>();

	public MyAttendanceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<AttendancePeriodInfo> data){
		// Null input keeps the existing groups.
		if(data != null){
			this.lst.clear();
			this.lst.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return lst.size() ;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes straight from the size of the period's getXCClass list, so that
		// list has to be non-null for every group.
		return lst.get(groupPosition).getXCClass().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lst.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lst.get(groupPosition).getXCClass().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, since the first child of every group has id 0.
		// hasStableIds reports false, so the list does not rely on these ids staying fixed.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder gHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_group_my_attendance, null);
			gHolder = new GroupViewHolder();
			gHolder.periodTxtv = (TextView) convertView.findViewById(R.id.adaptergroupmyattendanceperiodTxtv);

			convertView.setTag(gHolder);
		}else{
			gHolder = (GroupViewHolder) convertView.getTag();
		}

		AttendancePeriodInfo item = lst.get(groupPosition);
		// The group label is the period's class number followed by a fixed suffix, so 12 gives
		// 12期次.
		gHolder.periodTxtv.setText(item.getClassNo() + "期次");

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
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

		// The cast assumes every element of getXCClass is an AttendanceItemInfo.
		AttendanceItemInfo item = (AttendanceItemInfo) lst.get(groupPosition).getXCClass().get(childPosition);
		// Values are concatenated as they are, so a missing time shows the text null after its
		// label. The flat attendance list adapter shows a placeholder instead.
		cHolder.classNumTxtv.setText("学次编号：" + item.getXCClassNo());
		cHolder.startClassTimeTxtv.setText("上课时间：" + item.getClassStartTime());
		cHolder.startPunchTimeTxtv.setText("打卡时间：" + item.getClassStartTimeNow());
		cHolder.startStateTxtv.setText("上课状态：" + item.getClassStartState());
		
		cHolder.endClassTimeTxtv.setText("下课时间：" + item.getClassEndTime());
		cHolder.endPunchTimeTxtv.setText("打卡时间：" + item.getClassEndTimeNow());
		cHolder.endStateTxtv.setText("下课状态：" + item.getClassEndState());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children do not respond to selection, so these rows are for display only.
		return false;
	}

	class GroupViewHolder{
		public TextView periodTxtv;
	}

	/**
	 * The field pairs mirror the start and end halves of the child layout: scheduled time, punch
	 * time and state.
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
