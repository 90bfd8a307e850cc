/*
 * Shows one numbered cell per exam question and colours each cell by its answer state. The adapter
 * keeps the caller's list itself, so changes to that list show after a refresh. setClickedPosition
 * marks which cell is current and redraws all cells.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamNavAdapter extends BaseAdapter {

	private List<ExamItemInfo> lst = new ArrayList<ExamItemInfo>();

	private Context mContext;
	/**
	 * Index of the current cell; starts on the first.
	 */
	private int currentClickedPosition = 0;

	public ExamNavAdapter(Context context, List<ExamItemInfo> data) {
		mContext = context;
		lst = data;
	}

	public void setClickedPosition(int position) {
		currentClickedPosition = position;
		notifyDataSetChanged();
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
	public View getView(int position, View v, ViewGroup container) {
		View view;
		ViewHolder vHolder;
		if (v == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_exam_num_nav, null);
			vHolder = new ViewHolder();
			vHolder.examNavTxtv = (TextView) view.findViewById(R.id.examnavnumTxtv);
			view.setTag(vHolder);
		} else {
			view = v;
			vHolder = (ViewHolder) view.getTag();
		}

		ExamItemInfo item = lst.get(position);
		// Positions are zero-based, so position 0 is labelled 1.
		vHolder.examNavTxtv.setText((item.getPosition() + 1) + "");
		
		// answered correctly: green, answered wrongly: red, current: blue
		if (item.isHasClicked()&&item.isGetPoint()) {
			view.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_green_light));
		}else if(item.isHasClicked()&&!item.isGetPoint()){
			view.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_red_light));
		} else {
			if(currentClickedPosition ==position){
				view.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
			}else{
				// Set explicitly because a recycled view keeps the colour from its earlier
				// position.
				view.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
			}
		}
		
		
		return view;
	}

	class ViewHolder {
		public TextView examNavTxtv;
	}

}
