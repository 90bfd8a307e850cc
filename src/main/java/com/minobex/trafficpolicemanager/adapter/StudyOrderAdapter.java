/*
 * Binds a list of study class sessions to rows that show the name, date, capacity and seats left,
 * with a booking button in each row. setData replaces the backing list and refreshes the view, and
 * getView recycles rows through a ViewHolder kept in the view tag. Tapping a button shows a
 * progress dialog and queues a POST on the shared Volley queue. The two shared listeners hide the
 * dialog and report the outcome, and they finish the hosting activity when the server answers with
 * code "100".
 */
package com.minobex.trafficpolicemanager.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.StudyOrderItemInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyOrderAdapter extends BaseAdapter {

    /**
     * Taken from the application object in the constructor, so the context's application must be a
     * MyApplication or the cast throws.
     */
    private RequestQueue queue;
    private CommonActivity mContext;
    private String url = "https://study-app.example/PhoneApp/focuslearnreg.asmx/DoMakeOrder";
    /**
     * Owned by the adapter; setData copies entries into it instead of keeping the caller's list.
     */
    private List<StudyOrderItemInfo> lst = new ArrayList<StudyOrderItemInfo>();

    public StudyOrderAdapter(CommonActivity context){

        mContext = context;
        queue = ((MyApplication)context.getApplication()).getQueue();
    }

    /**
     * A null argument is ignored and the current rows stay; an empty list clears every row.
     */
    public void setData(List<StudyOrderItemInfo> data){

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
        return  lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder;
        View view;
        // Only new rows inflate the layout and look up the five child views; recycled rows take
        // their holder back from the tag.
        if (convertView == null){

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_study_order,null);
            vHolder =new ViewHolder();

            vHolder.periodTxtv = (TextView)view.findViewById(R.id.periodTxtv);
            vHolder.timeTxtv = (TextView)view.findViewById(R.id.timeTxtv);
            vHolder.allTxtv = (TextView)view.findViewById(R.id.allTxtv);
            vHolder.surplusTxtv = (TextView)view.findViewById(R.id.surplusTxtv);
            vHolder.orderBtn=(Button)view.findViewById(R.id.orderBtn);

            view.setTag(vHolder);
        }else{

            view = convertView;
            vHolder = (ViewHolder)view.getTag();
        }

        // Final so the click listener below books the session shown in this row when it was bound.
        final StudyOrderItemInfo item = lst.get(position);

        vHolder.periodTxtv.setText(item.getClass_Name());
        vHolder.timeTxtv.setText("["+item.getClass_Date()+"]");
        vHolder.allTxtv.setText("[总人数："+item.getClass_LimitNum()+"    已选："+item.getClass_SelectNum()+"]");
        vHolder.surplusTxtv.setText("剩余："+item.getClass_LeftNum());

        // Resets the background first, because a recycled row may still carry the disabled colour
        // from an earlier item.
        vHolder.orderBtn.setBackgroundResource(R.drawable.study_order_btn_bg);
        // The short-circuit means a select state of "1" skips parsing. Otherwise Class_LeftNum
        // must be an integer string, since null or non-numeric text throws NumberFormatException.
        // For example, state "0" with left "0" gives the full label, and state "1" gives the
        // booked label whatever the count.
        if(TextUtils.equals("1",item.getClass_SelectState()) || Integer.parseInt(item.getClass_LeftNum())<=0){

            vHolder.orderBtn.setEnabled(false);
            vHolder.orderBtn.setBackgroundColor(mContext.getResources().getColor(R.color.btn_unable_clicked_color));
            if(TextUtils.equals("1",item.getClass_SelectState())){

                vHolder.orderBtn.setText("已预约");
            }else {

                vHolder.orderBtn.setText("已满员");
            }
        }else {

            vHolder.orderBtn.setEnabled(true);
            vHolder.orderBtn.setBackgroundResource(R.drawable.study_order_btn_bg);
            vHolder.orderBtn.setText("点击预约");
        }

        // A new listener on every bind replaces the one left from the row's previous item.
        vHolder.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mContext.showMyDialog("正在预约，请稍候...");

                // AppUtil builds the form parameters from the application context and this row's
                // class code.
                Map<String,String> param = AppUtil.getNameCardNumParam(mContext.getApplicationContext(),item.getClass_Code());

                PostStringRequest request = new PostStringRequest(url,orderSuccessListener,orderFalseListener,param);

                queue.add(request);
            }
        });

        return view;
    }

    /**
     * Shared by all rows, so a reply cannot tell which row or session it answers.
     */
    private Response.Listener<String> orderSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            mContext.hideMyDialog();
            // Markup is stripped from the body before it is parsed as JSON.
            String jsonStr = AppUtil.removeHtmlLabel(response);

            try {

                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(jsonStr,CommonFromHttp.class);

                // Only code "100" counts as success. Any other code shows the server's message and
                // keeps the screen open.
                if(TextUtils.equals("100",info.getMsg_Code())){

                    // Uses the application context, since the activity is finished on the next
                    // line.
                    CommUtil.showToast(mContext.getApplicationContext(),info.getMsg_Info());
                    mContext.finish();
                }else {

                    CommUtil.showToast(mContext,info.getMsg_Info());
                }

            }catch (Exception e){

                // Reached on malformed JSON. It is also reached on an empty body, because Gson
                // then returns null and the getMsg_Code call fails.
                CommUtil.showToast(mContext,R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener orderFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Every Volley failure, whether a timeout or an HTTP error, gets the same
            // not-connected message.
            mContext.hideMyDialog();
            CommUtil.showToast(mContext,R.string.net_not_connected);
        }
    };

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder{

        public  TextView periodTxtv;
        public  TextView timeTxtv;
        public  TextView allTxtv;
        public  TextView surplusTxtv;
        public Button orderBtn;
    }
}
