/*
 * Shows videos as rows with a title and a thumbnail, built from VideoListItemInfo entries supplied
 * through setData. Thumbnails are loaded by one xUtils BitmapUtils created with the adapter. Each
 * thumbnail's address is built by prefixing the item's image path with a fixed host. Rows reuse
 * recycled views and a cached holder.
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
import com.minobex.trafficmanager.bo.VideoListItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 	
 * @description 公共标题头+图片数据源适配器
 *
*/
public class VideoListAdapter extends BaseAdapter {

	private Context mContext;

	private List<VideoListItemInfo> lst = new ArrayList<VideoListItemInfo>();

	/**
	 * One BitmapUtils per adapter, so all rows share the same loader.
	 */
	private BitmapUtils bUtils;

	public VideoListAdapter(Context context) {
		mContext = context;
		bUtils = new BitmapUtils(context);
	}

	public void setData(List<VideoListItemInfo> data) {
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = null;
		ViewHolder vHolder;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_common_title_imgv, null);
			vHolder = new ViewHolder();
			vHolder.titleTxtv = (TextView) view.findViewById(R.id.titleTxtv);
			vHolder.srcImgv = (ImageView) view.findViewById(R.id.imgv);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}
		VideoListItemInfo item = lst.get(position);
		vHolder.titleTxtv.setText(item.getVideo_Title());
		// The stored image path is relative and the host is prepended here; for example, a path
		// "/img/a.jpg" is loaded from that host plus "/img/a.jpg". display is called on every
		// bind, so a recycled row gets the current item's image.
		bUtils.display(vHolder.srcImgv, "http://traffic-edu.example" + item.getVideo_Img());
		return view;
	}

	class ViewHolder {
		public TextView titleTxtv;
		public ImageView srcImgv;
	}

}
