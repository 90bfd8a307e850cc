/*
 * Shows video categories as single-text rows that hold each type's name. setData swaps in a copy
 * of the given list and refreshes the view. setmContext changes the context used to inflate later
 * rows.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.VideoTypeItemInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoTypeItemInfo> lst = new ArrayList<VideoTypeItemInfo>();

    public VideoTypeAdapter(Context context){

        mContext = context;
    }

    /**
     * Only rows inflated after this call use the new context; rows already created and recycled
     * keep their views.
     */
    public void setmContext(Context context){

        mContext = context;
    }

    /**
     * A null argument is ignored; otherwise the list is cleared, refilled from the argument, and
     * the view is refreshed.
     */
    public void setData(List<VideoTypeItemInfo> data){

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
        if(convertView == null){

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_common_title,null);
            vHolder = new ViewHolder();

            // The holder field binds the view with id typeTxtv in the shared title layout.
            vHolder.titleTxtv = (TextView)view.findViewById(R.id.typeTxtv);

            view.setTag(vHolder);
        }else {

            view = convertView;
            vHolder = (ViewHolder)view.getTag();
        }

        VideoTypeItemInfo item = lst.get(position);
        vHolder.titleTxtv.setText(item.getVideo_Name());

        return view;
    }

    class ViewHolder{

        public TextView titleTxtv;
    }
}
