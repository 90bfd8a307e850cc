/*
 * Lists videos as rows holding a title and a thumbnail. setData replaces the adapter-owned list
 * and refreshes the view. getView recycles rows through a ViewHolder and passes each thumbnail
 * address to xUtils BitmapUtils, which loads the image into the row's ImageView.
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
import com.minobex.trafficpolicemanager.bo.VideoListItemInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private Context mContext;
    private BitmapUtils bUtils;
    private List<VideoListItemInfo> lst = new ArrayList<VideoListItemInfo>();

    public VideoListAdapter(Context context){

        mContext = context;
        // A single BitmapUtils, built from the given context, serves every row of this adapter.
        bUtils = new BitmapUtils(mContext);
    }

    /**
     * A null argument leaves the rows as they are; entries are copied into the adapter's own list.
     */
    public void setData(List<VideoListItemInfo> data){

        if(data != null){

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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder;
        View view;
        if (convertView == null){

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_common_title_imgv,null);
            vHolder = new ViewHolder();

            vHolder.titleTxtv = (TextView)view.findViewById(R.id.titleTxtv);
            vHolder.srcImgv = (ImageView)view.findViewById(R.id.imgv);

            view.setTag(vHolder);
        }else {

            view = convertView;
            vHolder = (ViewHolder)view.getTag();
        }

        VideoListItemInfo item = lst.get(position);

        vHolder.titleTxtv.setText(item.getVideo_Title());
        // Video_Img is appended straight after a fixed host prefix with no separator, so it must
        // begin with a slash. For example, "/img/a.jpg" becomes the host followed by "/img/a.jpg".
        bUtils.display(vHolder.srcImgv,"http://study-app.example"+item.getVideo_Img());

        return view;
    }

    /**
     * Caches the thumbnail and title views per inflated row.
     */
    class ViewHolder{

        public ImageView srcImgv;
        public TextView titleTxtv;
    }
}
