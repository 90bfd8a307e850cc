/*
 * Renders numbered question cells whose background colour shows each question's state. The
 * constructor keeps the caller's list itself rather than a copy, so changes the caller makes to
 * the items appear once the list redraws. setClickedPosition records the current question and
 * triggers that redraw.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.exam.ExamItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamNavAdapter extends BaseAdapter{

	private Context mContext;
	private List<ExamItemInfo> lst = new ArrayList<>();
	private int currentClickedPosition = 0;

	public ExamNavAdapter(Context context, List<ExamItemInfo> itemLst) {
		super();
		this.mContext = context;
		this.lst = itemLst;
	}

	public void setClickedPosition(int position){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exam_num_nav, null);
			vHolder = new ViewHolder();
			vHolder.examNavTxtv = (TextView) convertView.findViewById(R.id.examnavnumTxtv);


			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}

		ExamItemInfo item = lst.get(position);

		// The cell shows the item's own zero-based position plus one, so position 0 reads 1.
		vHolder.examNavTxtv.setText((item.getPosition() + 1) + "");

		// Colour precedence works as follows. An answered question is green when it scored and red
		// when it did not, even if it is the current one. Only unanswered items can show the
		// current-position blue, and the rest get the alpha colour.
		if(item.isHasClicked() && item.isGetPoint()){
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_green_light));
		}else if(item.isHasClicked() && !item.isGetPoint()){
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_red_light));
		}else if(currentClickedPosition == position){
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
		}

		return convertView;
	}

	class ViewHolder{
		public TextView examNavTxtv;
	}

}
