/*
 * Lists study items by title, one StudyItemInfo per row. setData replaces the rows and requests a
 * redraw. getView reuses recycled rows through a holder in the view's tag, so the title TextView
 * is looked up once per inflated view.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.StudyItemInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyListAdapter extends BaseAdapter {

	/**
	 * Used in this adapter only as the context for LayoutInflater.
	 */
	private CommonActivity mContext;
	private List<StudyItemInfo> lst = new ArrayList<StudyItemInfo>();

	public StudyListAdapter(CommonActivity context) {
		super();
		this.mContext = context;
	}

	/**
	 * A null argument is ignored; an empty list clears the list.
	 */
	public void setData(List<StudyItemInfo> data) {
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
		// The layout is inflated and the title view found only when there is no view to reuse.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_study, null);
			vHolder = new ViewHolder();
			vHolder.titleTxtv = (TextView) view
					.findViewById(R.id.adapterstudytitleTxtv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}

		StudyItemInfo item = lst.get(position);
		// Only the title is bound; the row shows no other item field.
		vHolder.titleTxtv.setText(item.getContentTitle());
		return view;
	}

	class ViewHolder {
		// 标题
		public TextView titleTxtv;
	}
}
