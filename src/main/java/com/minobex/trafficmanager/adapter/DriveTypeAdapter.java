/*
 * Adapts a replaceable list of DriveTypeInfo records into single-text rows for a list or spinner.
 * Callers push data through setData, which replaces the adapter's own copy and notifies observers.
 * The framework then calls getCount and getView, and getView reuses recycled rows through a holder
 * stored in the row's tag, so the text view is looked up only once per inflated row.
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
import com.minobex.trafficmanager.bo.DriveTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class DriveTypeAdapter extends BaseAdapter implements SpinnerAdapter{

	private Context mContext;
	private List<DriveTypeInfo> lst = new ArrayList<>();

	public DriveTypeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<DriveTypeInfo> data){
		// A null list is ignored and the previous rows stay shown, while an empty list clears
		// them.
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

		DriveTypeInfo item = lst.get(position);

		// Code and name are joined with a bare hyphen, so code A1 and name X give A1-X.
		vHolder.typeTxtv.setText(item.getDriveType_Code() + "-" +item.getDriveType_Name());


		return convertView;
	}

	class ViewHolder{
		public TextView typeTxtv;
	}
}
