/*
 * Feeds an expandable list with attendance records grouped by period. Each group is one
 * AttendancePeriodInfo, and its children are the entries in that period's getXCClass() list.
 * setData replaces the whole backing list and asks the list to redraw. Every count, lookup and
 * view method then reads that same list by group and child position. Group and child rows reuse
 * recycled views through holder objects kept in each view's tag, so a row is inflated only when no
 * view is offered for reuse.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.me.AttendanceItemInfo;
import com.minobex.trafficpolicemanager.bo.me.AttendancePeriodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyAttendanceAdapter
 * @Function: 签到考勤
 */
public class MyAttendanceAdapter extends BaseExpandableListAdapter {

	/**
	 * Used only to get a LayoutInflater when a fresh row view must be built.
	 */
	private Context mContext;
	// 数据lst
	private List<AttendancePeriodInfo> lst = new ArrayList<AttendancePeriodInfo>();

	public MyAttendanceAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * A null argument is ignored and the current rows stay shown; an empty list clears every row.
	 */
	public void setData(List<AttendancePeriodInfo> data) {
		if (data != null) {
			lst.clear();
			lst.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return lst.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the period's own list, and getChild and getChildView index
		// into that same list, so the two must agree for the list to bind each child.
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
		// Ids are bare positions; hasStableIds returns false, so the list does not rely on them
		// staying tied to an item after setData.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in each group, so the same id appears in different groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		GroupViewHolder vHolder;
		// The layout is inflated and its TextView looked up only for a fresh view; on reuse, the
		// holder from the tag skips findViewById.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_group_my_attendance, null);
			vHolder = new GroupViewHolder();
			vHolder.periodTxtv = (TextView) view
					.findViewById(R.id.adaptergroupmyattendanceperiodTxtv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (GroupViewHolder) view.getTag();
		}

		AttendancePeriodInfo item = lst.get(groupPosition);
		// The period number is followed by the 期次 suffix; for example, a classNo of 3 shows as
		// "3期次".
		vHolder.periodTxtv.setText(item.getClassNo() + "期次");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		ChildViewHolder vHolder;
		// The same build-or-reuse pattern as the group row, with seven TextViews cached for the
		// start and end halves of one record.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_child_my_attendance, null);
			vHolder = new ChildViewHolder();
			vHolder.classNumTxtv = (TextView) view
					.findViewById(R.id.adapterchildclassNumTxtv);
			vHolder.startClassTimeTxtv = (TextView) view
					.findViewById(R.id.startclasstimeTxtv);
			vHolder.startPunchTimeTxtv = (TextView) view
					.findViewById(R.id.startpuchcardtimeTxtv);
			vHolder.startStateTxtv = (TextView) view
					.findViewById(R.id.startclassstateTxtv);

			vHolder.endClassTimeTxtv = (TextView) view
					.findViewById(R.id.endclasstimeTxtv);
			vHolder.endPunchTimeTxtv = (TextView) view
					.findViewById(R.id.endpuchcardtimeTxtv);
			vHolder.endStateTxtv = (TextView) view
					.findViewById(R.id.endclassstateTxtv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ChildViewHolder) view.getTag();
		}

		// All seven fields are overwritten on every bind, so a recycled row never keeps text from
		// the record it showed before.
		AttendanceItemInfo item = lst.get(groupPosition).getXCClass()
				.get(childPosition);
		vHolder.classNumTxtv.setText("学次编号：" + item.getXCClassNo());
		vHolder.startClassTimeTxtv.setText("上课时间：" + item.getClassStartTime());
		vHolder.startPunchTimeTxtv.setText("打卡时间："
				+ item.getClassStartTimeNow());
		vHolder.startStateTxtv.setText("上课状态："
				+ item.getClassStartState());
		
		vHolder.endClassTimeTxtv.setText("下课时间：" + item.getClassEndTime());
		vHolder.endPunchTimeTxtv.setText("打卡时间：" + item.getClassEndTimeNow());
		vHolder.endStateTxtv.setText("下课状态：" + item.getClassEndState());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so taps on them do nothing in the list.
		return false;
	}

	/**
	 * Caches the group row's single TextView so it is looked up once per inflated view.
	 */
	class GroupViewHolder {
		// 期次
		public TextView periodTxtv;
	}

	/**
	 * Caches the child row's TextViews, each filled in getChildView with its label prefix.
	 */
	class ChildViewHolder {
		// 学次编号：
		public TextView classNumTxtv;
		// 上课时间：
		public TextView startClassTimeTxtv;
		// 打卡时间：
		public TextView startPunchTimeTxtv;
		// 状态：
		public TextView startStateTxtv;
		// 下课时间：
		public TextView endClassTimeTxtv;
		// 打卡时间：
		public TextView endPunchTimeTxtv;
		// 状态：
		public TextView endStateTxtv;
		
	}

}
