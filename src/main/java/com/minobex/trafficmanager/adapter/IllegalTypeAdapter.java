/*
 * Presents IllegalTypeInfo records as single-text rows for a list or spinner, showing only each
 * record's name. setData replaces the adapter's own copy of the list and notifies observers.
 * getView inflates the shared title layout once per row and reuses it through a holder stored in
 * the row's tag.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.IllegalTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class IllegalTypeAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context mContext;
	private List<IllegalTypeInfo> lst = new ArrayList<>();

	public IllegalTypeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<IllegalTypeInfo> data){
		// A null argument is ignored rather than clearing the list.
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
		// Ids are just positions, so they change whenever setData reorders or replaces items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_common_title, null);
			vHolder = new ViewHolder();
			vHolder.typeTxtv = (TextView) convertView.findViewById(R.id.typeTxtv);

			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}

		// Only the name is shown, with no code prefix as in the drive-type rows.
		IllegalTypeInfo item = lst.get(position);

		vHolder.typeTxtv.setText(item.getIllegal_Name());


		return convertView;
	}

	class ViewHolder{
		public TextView typeTxtv;
	}

}
