/*
 * Lists booked exams, one per row, and decides for each row whether to show a note or a cancel
 * button. The mode passed to the constructor picks the behavior. In the
 * MyExamOrderActivity.EXAM_THREE mode, rows show the arrangement note. Otherwise a cancel button
 * appears only when the exam time, parsed with Const.dateFormat, is later than the moment the
 * adapter was built. A tap on that button calls the owning activity's cancelExamOneOrder with the
 * row's test id.
 */
package com.minobex.trafficpolicemanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.me.MyExamOrderItemInfo;
import com.minobex.trafficpolicemanager.ui.me.order.MyExamOrderActivity;
import com.minobex.trafficpolicemanager.util.Const;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: MyExamOrderListAdapter
 * @Function: 我的预约考试列表
 */
public class MyExamOrderListAdapter extends BaseAdapter {

    /**
     * Typed as the activity rather than a plain Context because the cancel button calls its
     * cancelExamOneOrder; it also serves as the inflater's context.
     */
    private MyExamOrderActivity mContext;
    // 数据lst
    private List<MyExamOrderItemInfo> lst = new ArrayList<MyExamOrderItemInfo>();
    /**
     * Compared against MyExamOrderActivity.EXAM_THREE in getView to choose between the note and
     * the cancel button.
     */
    private int type;
    /**
     * Captured once in the constructor. Every row compares against this fixed instant, so a row
     * whose exam time passes while the adapter lives keeps its button until a new adapter is
     * built.
     */
    private long currentTime;

    public MyExamOrderListAdapter(MyExamOrderActivity context, int type) {
        super();
        this.mContext = context;
        this.type = type;

        Date date = new Date();
        currentTime = date.getTime();
    }

    public void setData(List<MyExamOrderItemInfo> data) {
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
    public boolean isEnabled(int position) {
        // Rows are disabled, so only the cancel button inside a row reacts to taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChildViewHolder vHolder;
        // The holder caches the row's three TextViews and the button; recycled views reuse it from
        // the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_exam_order, null);
            vHolder = new ChildViewHolder();
            vHolder.timeTxtv = (TextView) view.findViewById(R.id.timeTxtv);
            vHolder.addressTxtv = (TextView) view.findViewById(R.id.addressTxtv);
            vHolder.noteTxtv = (TextView) view.findViewById(R.id.wariningTxtv);
            vHolder.cancelOrderBtn = (Button) view.findViewById(R.id.cancelorderBtn);
            view.setTag(vHolder);
        } else {
            view = convertView;
            vHolder = (ChildViewHolder) view.getTag();
        }
        final MyExamOrderItemInfo item = lst.get(position);
        vHolder.timeTxtv.setText("考试时间：" + item.getTestTime());
        vHolder.addressTxtv.setText("考试地点：" + item.getTestAddress());
        // 已经完成的，显示“考试安排：具体说明”
        if (type == MyExamOrderActivity.EXAM_THREE) {
            vHolder.noteTxtv.setVisibility(View.VISIBLE);
            vHolder.noteTxtv.setText("考试安排：" + item.getAttention());
            vHolder.cancelOrderBtn.setVisibility(View.GONE);
        } else {// 还未考试的，根据考试时间的新旧，显示“取消订单”并且新近的时间才准许取消，
            // 旧的取消按钮不显示
            vHolder.noteTxtv.setVisibility(View.GONE);
            // Every branch below sets the button's visibility again, so a recycled row never keeps
            // the state of the row it showed before.
            vHolder.cancelOrderBtn.setVisibility(View.VISIBLE);
            try {
                Date testDate = Const.dateFormat.parse(item.getTestTime());
                long testTime = testDate.getTime();
                // An exam time equal to or before currentTime counts as passed; for example, when
                // the two timestamps are equal, the >= check hides the button.
                if (currentTime >= testTime) {// 旧的取消按钮不显示
                    vHolder.cancelOrderBtn.setVisibility(View.GONE);
                } else {
                    vHolder.cancelOrderBtn.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind and captures this row's final item, so a
                    // reused button always cancels the exam it currently shows.
                    vHolder.cancelOrderBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 取消订单
                            mContext.cancelExamOneOrder(item.getTestId());
                        }
                    });
                }
            } catch (ParseException e) {
                // If the time string cannot be parsed, the button is hidden, so no cancel is
                // offered for that row.
                e.printStackTrace();
                vHolder.cancelOrderBtn.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Holder for one exam row; noteTxtv and cancelOrderBtn are shown in opposite modes.
     */
    class ChildViewHolder {
        // 考试时间：
        public TextView timeTxtv;
        // 考试地址：
        public TextView addressTxtv;
        // 取消按钮
        public Button cancelOrderBtn;
        // 已经完成的警告：
        public TextView noteTxtv;

    }
}
