/*
 * Shows messages, one MyMsgItemInfo per row, with the creation time and content. setData replaces
 * all rows, while addData appends after the existing ones. Both ignore null and trigger a redraw.
 * getView binds each row through a holder kept in the view's tag.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.me.MyMsgItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyMsgAdapter
 * @Function: 我的消息
 */
public class MyMsgAdapter extends BaseAdapter {

    private Context mContext;
    // 数据lst
    private List<MyMsgItemInfo> lst = new ArrayList<MyMsgItemInfo>();

    public MyMsgAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Clears before adding, so the list holds only the new data; a null argument keeps what is
     * shown.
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
            // Existing rows keep their positions because new rows go after them, so position-based
            // ids for those rows stay the same.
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
        // The id is just the position and changes for an item whenever rows before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vHolder;
        // The row layout is inflated and its two TextViews found only for a fresh view.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_msg, null);
            vHolder = new ViewHolder();
            vHolder.timeTxtv = (TextView) view.findViewById(R.id.timeTxtv);
            vHolder.contentTxtv = (TextView) view.findViewById(R.id.contentTxtv);
            view.setTag(vHolder);
        } else {
            view = convertView;
            vHolder = (ViewHolder) view.getTag();
        }

        MyMsgItemInfo item = lst.get(position);
        // Unlike the other lists, time and content are shown as raw values with no label prefix.
        vHolder.timeTxtv.setText(item.getCreatetime());// 时间
        vHolder.contentTxtv.setText(item.getMsgcontent());// 内容

        return view;

    }

    /**
     * Caches the two TextViews of a message row.
     */
    class ViewHolder {
        // 时间
        public TextView timeTxtv;
        // 内容
        public TextView contentTxtv;
    }

}
