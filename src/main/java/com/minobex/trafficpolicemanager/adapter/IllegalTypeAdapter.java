/*
 * Adapts violation-type entries to list or spinner views, and each row shows only the entry's
 * name. setData copies non-null input into a list the adapter owns and refreshes. Rows reuse
 * recycled views through a holder kept in the view's tag.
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
import com.minobex.trafficpolicemanager.bo.IllegalTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章类型adapter.
 */
public class IllegalTypeAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context mContext;
	private List<IllegalTypeInfo> lst = new ArrayList<IllegalTypeInfo>();

	public IllegalTypeAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<IllegalTypeInfo> newData) {
		// Null leaves the rows unchanged; an empty list clears them.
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
		// The position is the id, so ids shift when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup container) {
		View view;
		ViewHolder vHolder;
		// A fresh row is inflated only when no recycled view is offered; recycled views reuse the
		// holder in their tag.
		if (v == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_common_title, null);
			vHolder = new ViewHolder();
			vHolder.typeTxtv = (TextView) view.findViewById(R.id.typeTxtv);
			view.setTag(vHolder);
		} else {
			view = v;
			vHolder = (ViewHolder) view.getTag();
		}

		IllegalTypeInfo item = lst.get(position);
		// Shares the common title layout with the drive-type adapters but shows no code.
		vHolder.typeTxtv.setText(item.getIllegal_Name());

		return view;
	}

	class ViewHolder {
		public TextView typeTxtv;
	}

}
