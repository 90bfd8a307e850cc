/*
 * Shows messages as rows of creation time and content text, inflated from adapter_my_msg. setData
 * replaces the rows while addData appends to them, which suits loading pages one after another.
 * Both ignore null and refresh the list only when they change it.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.me.MyMsgItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 	
 * @description 消息数据源适配器
 *
*/
public class MyMsgAdapter extends BaseAdapter {

	private Context mContext;

	private List<MyMsgItemInfo> lst = new ArrayList<MyMsgItemInfo>();

	public MyMsgAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Clears before copying, so repeated calls show only the latest list; null keeps the current
	 * rows.
	 */
	public void setData(List<MyMsgItemInfo> data) {
		if (data != null) {
			lst.clear();
			lst.addAll(data);
			notifyDataSetChanged();
		}
	}

	/** Adds rows below the current ones; a null list is ignored. */
	public void addData(List<MyMsgItemInfo> data) {
		if (data != null) {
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
	 * The id is just the position, so it shifts whenever rows are replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = null;
		ViewHolder vHolder;
		// Inflates the row and looks up its two text views only for a fresh row; recycled rows
		// reuse the holder stored as their tag.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_msg, null);
			vHolder = new ViewHolder();
			vHolder.timeTxtv = (TextView) view.findViewById(R.id.timeTxtv);
			vHolder.contentTxtv = (TextView) view
					.findViewById(R.id.contentTxtv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}
		MyMsgItemInfo item = lst.get(position);
		vHolder.timeTxtv.setText(item.getCreatetime());
		vHolder.contentTxtv.setText(item.getMsgcontent());
		return view;
	}

	class ViewHolder {
		public TextView timeTxtv, contentTxtv;
	}
}
