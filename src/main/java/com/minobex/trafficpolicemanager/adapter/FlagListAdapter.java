/*
 * Lists signs, each with a title and an image that BitmapUtils loads from a URL built from the
 * item's path. setData copies non-null input into a list the adapter owns and refreshes. Rows
 * reuse views through a holder kept in the view's tag.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.FlagItemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FlagListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FlagItemInfo> lst = new ArrayList<FlagItemInfo>();

	/**
	 * Created once per adapter and shared by all rows.
	 */
	private BitmapUtils bUtils;

	public FlagListAdapter(Context context) {
		mContext = context;
		bUtils = new BitmapUtils(mContext);
	}

	public void setData(List<FlagItemInfo> newData) {
		// Null keeps the old rows; an empty list clears them.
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
		View view;
		ViewHolder vHolder;
		if (v == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_flag_list, null);
			vHolder = new ViewHolder();
			vHolder.titleTxtv = (TextView) view.findViewById(R.id.titleTxtv);
			vHolder.srcImgv = (ImageView) view.findViewById(R.id.imgv);
			// The holder caches both child views, so reused rows skip the lookups.
			view.setTag(vHolder);
		} else {
			view = v;
			vHolder = (ViewHolder) view.getTag();
		}

		FlagItemInfo item = lst.get(position);
		vHolder.titleTxtv.setText(item.getSignScan_Title());
		
		// encode the path but keep its slashes
		try {
			// URLEncoder's "+" for a space becomes "%20", so "a b/c.png" becomes "a%20b/c.png". The
			// host has no trailing slash, so the stored path must start with "/".
			bUtils.display(vHolder.srcImgv, "http://trafficapp.example" + URLEncoder.encode(item.getSignScan_Url(), "UTF-8").replace("%2F", "/").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support; if this did run, display would
			// be skipped and a recycled row would keep its earlier image.
			e.printStackTrace();
		}

		return view;
	}

	class ViewHolder {
		public TextView titleTxtv;
		public ImageView srcImgv;
	}

}
