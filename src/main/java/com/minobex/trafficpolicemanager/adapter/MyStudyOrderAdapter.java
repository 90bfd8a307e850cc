/*
 * Lists study classes the user has booked, one MyStudyOrderClassItemInfo per row, with the class
 * code and start and end times. setData replaces the rows and requests a redraw. getView builds a
 * row only when no recycled view is offered and otherwise reuses the holder stored in the view's
 * tag.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.me.MyStudyOrderClassItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyStudyOrderAdapter
 * @Function: 我的学习界面- 预约学习
 */
public class MyStudyOrderAdapter extends BaseAdapter {
    private Context mContext;
    /** 数据lst */
    private List<MyStudyOrderClassItemInfo> lst = new ArrayList<MyStudyOrderClassItemInfo>();

    public MyStudyOrderAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * A null argument leaves the rows as they are; an empty list removes them all.
     */
    public void setData(List<MyStudyOrderClassItemInfo> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vHolder;
        // A fresh view inflates the layout and caches its three TextViews; a reused view takes
        // them from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_study_order, null);
            vHolder = new ViewHolder();
            vHolder.classNumTxtv = (TextView) view.findViewById(R.id.classnumTxtv);
            vHolder.startTimeTxtv = (TextView) view.findViewById(R.id.classstarttimeTxtv);
            vHolder.endTimeTxtv = (TextView) view.findViewById(R.id.classsendtimeTxtv);
            view.setTag(vHolder);
        } else {
            view = convertView;
            vHolder = (ViewHolder) view.getTag();
        }

        MyStudyOrderClassItemInfo item = lst.get(position);
        // Each field is its label followed by the raw value; for example, a class code of A01
        // shows as "学次编号：A01".
        vHolder.classNumTxtv.setText("学次编号：" + item.getXCClass_Code());
        vHolder.startTimeTxtv.setText("开始时间：" + item.getXCClass_starttime());
        vHolder.endTimeTxtv.setText("结束时间：" + item.getXCClass_endtime());
        return view;

    }

    /**
     * Holder for the three TextViews of a booked-class row.
     */
    class ViewHolder {
        // 学次编号：
        public TextView classNumTxtv;
        // 开始时间：
        public TextView startTimeTxtv;
        // 结束时间：
        public TextView endTimeTxtv;
    }
}
