/*
 * Shows attendance records as a flat list, one AttendanceItemInfo per row, using the same row
 * layout and view IDs as the grouped attendance adapter's child rows. setData swaps in new rows.
 * getView fills each new or recycled row and writes a "无" placeholder wherever a time string is
 * null or empty. Rows are disabled, so the list does not treat taps on them as selections.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.me.AttendanceItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyAttendanceListAdapter
 * @Function: 我的签到列表
 */
public class MyAttendanceListAdapter extends BaseAdapter {

	private Context mContext;
	// 数据lst
	private List<AttendanceItemInfo> lst = new ArrayList<AttendanceItemInfo>();

	public MyAttendanceListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * A null argument is ignored and the current rows stay; an empty list clears them.
	 */
	public void setData(List<AttendanceItemInfo> data) {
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
	public boolean isEnabled(int position) {
		// Every row is disabled, which makes the list purely for display.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChildViewHolder vHolder;
		// A fresh view inflates the shared row layout and caches its seven TextViews in a holder;
		// a recycled view reuses the holder from its tag.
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

		AttendanceItemInfo item = lst.get(position);
		vHolder.classNumTxtv.setText("学次编号：" + item.getXCClassNo());

		// 上课签到
		if (TextUtils.isEmpty(item.getClassStartTime())) {
			// 上课时间：无
			vHolder.startClassTimeTxtv.setText("上课时间：无");
		} else {
			vHolder.startClassTimeTxtv.setText("上课时间："
					+ item.getClassStartTime());
		}

		// TextUtils.isEmpty is true for both null and "", so a missing time shows as "打卡时间：无"
		// rather than the label followed by "null"; each of the four time fields gets the same
		// check.
		if (TextUtils.isEmpty(item.getClassStartTimeNow())) {
			// 打卡时间：无
			vHolder.startPunchTimeTxtv.setText("打卡时间：无");
		} else {
			vHolder.startPunchTimeTxtv.setText("打卡时间："
					+ item.getClassStartTimeNow());
		}

		// 状态：
		vHolder.startStateTxtv.setText("上课状态：" + item.getClassStartState());

		// 下课签到
		if (TextUtils.isEmpty(item.getClassEndTime())) {
			vHolder.endClassTimeTxtv.setText("下课时间：无");
		} else {
			vHolder.endClassTimeTxtv.setText("下课时间：" + item.getClassEndTime());
		}

		if (TextUtils.isEmpty(item.getClassEndTimeNow())) {
			vHolder.endPunchTimeTxtv.setText("打卡时间：无");
		} else {
			vHolder.endPunchTimeTxtv.setText("打卡时间："
					+ item.getClassEndTimeNow());
		}
		// State values are appended as they come, with no placeholder check, unlike the time
		// fields.
		vHolder.endStateTxtv.setText("下课状态：" + item.getClassEndState());
		return view;

	}

	/**
	 * Holds the row's TextViews so each bind only sets text and never searches the view tree.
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
