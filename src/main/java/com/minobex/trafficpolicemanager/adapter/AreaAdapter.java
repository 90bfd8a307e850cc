/*
 * Supplies AreaInfo items to a spinner or list. setData copies a new list into the adapter's own
 * list and refreshes the view, and getView reuses or inflates a row and shows the item's area
 * name. Item ids are simply positions.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习地点适配器.
 */
public class AreaAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context mContext;
	private List<AreaInfo> lst = new ArrayList<AreaInfo>();

	public AreaAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null argument is ignored and the current items stay. Otherwise the list is replaced by a
	 * copy, so later changes to newData's size don't show until setData is called again.
	 */
	public void setData(List<AreaInfo> newData) {
		if (newData != null) {
			lst.clear();
			lst.addAll(newData);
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
	public View getView(int position, View v, ViewGroup container) {
		View view = v;
		// A recycled row is reused, and only a missing one is inflated.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_common_title, null);
		}
		((TextView) view.findViewById(R.id.typeTxtv)).setText(lst.get(position).getArea_Name());
		return view;
	}
}
