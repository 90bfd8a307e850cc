/*
 * Shows flag items as rows, each with a title and a remotely loaded image. setData replaces the
 * adapter's held copy of the items. getView fills a recycled row and asks the BitmapUtils instance
 * created in the constructor to load the image into the row's ImageView. It loads from a URL built
 * from the item's path.
 */
package com.minobex.trafficmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.FlagItemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FlagListAdapter extends BaseAdapter{

	private Context mContext;
	private List<FlagItemInfo> lst = new ArrayList<>();
	/**
	 * One loader per adapter, created with the adapter's context and reused for every row.
	 */
	private BitmapUtils bUtils;

	public FlagListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		bUtils = new BitmapUtils(mContext);
	}

	public void setData(List<FlagItemInfo> data){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_flag_list, null);
			vHolder = new ViewHolder();
			vHolder.titleTxtv = (TextView) convertView.findViewById(R.id.titleTxtv);
			vHolder.srcImgv = (ImageView) convertView.findViewById(R.id.imgv);
			
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}

		FlagItemInfo item = lst.get(position);
		
		vHolder.titleTxtv.setText(item.getSignScan_Title());
		// URLEncoder does form encoding, which writes a space as '+'. The code therefore also
		// turns '+' into %20, so a path like a b/c.png becomes a%20b/c.png.
		try {
			// encode the image path but keep its slashes
			bUtils.display(vHolder.srcImgv, "http://app-server.example" + URLEncoder.encode(item.getSignScan_Url(), "UTF-8").replace("%2F", "/").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 were unavailable, the image is simply not loaded, but the title is already
			// set.
			e.printStackTrace();
		}

		
		return convertView;
	}

	class ViewHolder{
		public TextView titleTxtv;
		public ImageView srcImgv;
	}

}
