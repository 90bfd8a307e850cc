/*
 * Shows a study sub-section as a list of content titles, one text view per row, built from
 * StudyItemInfo entries. setData replaces the rows and ignores null. getView inflates
 * adapter_study once per new row and caches its title view in a holder.
 */
package com.minobex.trafficmanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.StudyItemInfo;
import com.minobex.trafficmanager.ui.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 	
 * @description  学习子栏目
 *
*/
public class StudyListAdapter extends BaseAdapter {

	/**
	 * Typed as CommonActivity, but here it is used only as the context for inflating rows.
	 */
	private CommonActivity mContext;

	private List<StudyItemInfo> lst = new ArrayList<StudyItemInfo>();

	public StudyListAdapter(CommonActivity context) {
		this.mContext = context;
	}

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

	/**
	 * The position doubles as the item id, so ids hold only while the list is unchanged.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = null;
		ViewHolder vHolder;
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
		// The position must lie within lst; the list view asks only for positions below getCount.
		StudyItemInfo item = lst.get(position);
		vHolder.titleTxtv.setText(item.getContentTitle());
		return view;
	}

	class ViewHolder {
		public TextView titleTxtv;
	}

}
