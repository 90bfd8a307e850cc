/*
 * Turns a list of DriveTypeInfo records into one-line title rows, each showing a code and a name.
 * setData replaces the adapter's own copy of the list and notifies observers, and getView recycles
 * rows through a holder stored in the row's tag.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.DriveTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamTypeAdapter extends BaseAdapter{

	private Context mContext;
	private List<DriveTypeInfo> lst = new ArrayList<>();

	public ExamTypeAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	/**
	 * Swaps the context used for later inflation, while rows that are already inflated keep their
	 * views.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<DriveTypeInfo> data){
		// Null input leaves the current rows untouched.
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
			vHolder.titleTxtv = (TextView) convertView.findViewById(R.id.typeTxtv);

			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}

		DriveTypeInfo item = lst.get(position);

		// The separator here is spaced, so code A1 and name X give A1 - X.
		vHolder.titleTxtv.setText(item.getDriveType_Code() + " - " +item.getDriveType_Name());


		return convertView;
	}

	class ViewHolder{
		public TextView titleTxtv;
	}

}
