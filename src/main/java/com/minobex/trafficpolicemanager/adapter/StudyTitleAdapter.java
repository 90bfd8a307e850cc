/*
 * Shows one row per StudyItems enum constant, each with an icon and a title, in declaration order.
 * The list is fixed at construction from values(), so there is no setData, and the count changes
 * only if the enum changes. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.study.StudyItems;

public class StudyTitleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * values() returns a fresh array, so each adapter holds its own fixed copy.
     */
    private StudyItems[] lst= StudyItems.values();

    public StudyTitleAdapter(Context context){

        mContext = context;
    }

    @Override
    public int getCount() {
        return lst.length;
    }

    @Override
    public Object getItem(int position) {
        return lst[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder vHolder;
        if (convertView == null){

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_study_title, null);
            vHolder = new ViewHolder();

            vHolder.resImgv = (ImageView)view.findViewById(R.id.studytitleImgv);
            vHolder.titleTxtv = (TextView)view.findViewById(R.id.studytitleTxtv);

            view.setTag(vHolder);

        }else {
            view = convertView;
            vHolder = (ViewHolder)view.getTag();
        }

        // The position maps straight to the constant's ordinal, so reordering the constants
        // reorders the rows.
        StudyItems item = lst[position];
        vHolder.resImgv.setImageResource(item.getResId());
        vHolder.titleTxtv.setText(item.getTitleStr());

        return view;
    }

    /**
     * Holds the icon and title views so a recycled row skips the lookups.
     */
    class ViewHolder{

        public ImageView resImgv;
        public TextView titleTxtv;
    }
}
