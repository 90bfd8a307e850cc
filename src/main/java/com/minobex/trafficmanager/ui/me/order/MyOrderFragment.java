/*
 * A menu fragment whose three buttons open the reservation screens. The study button starts
 * MyStudyOrderActivity with a plain intent. The two exam buttons go through
 * MyExamOrderActivity.actionStart with kind EXAM_ONE or EXAM_THREE. Views are injected in
 * onActivityCreated, after the layout is inflated in onCreateView, and only then does setFragView
 * set texts and click listeners.
 */
package com.minobex.trafficmanager.ui.me.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;

public class MyOrderFragment extends BaseFragment {

    @ViewInject(R.id.studyorderBtn)
    private Button studyOrderBtn;
    @ViewInject(R.id.examoneorderBtn)
    private Button examOneOrderBtn;
    @ViewInject(R.id.examthreeorderBtn)
    private Button examThreeOrderBtn;

    private CommonActivity mContext;

    private RequestQueue queue;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast requires the host to be a CommonActivity; any other host throws
        // ClassCastException on attach.
        mContext = (CommonActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection searches the host activity's view hierarchy, so the button ids must be
        // findable from the activity by this point.
        ViewUtils.inject(this, getActivity());
        setFragView();
    }

    private void setFragView() {
        // Button labels are set in code here, overriding whatever text the layout gives them.
        studyOrderBtn.setText("我的集中学习预约");
        examOneOrderBtn.setText("我的科目一补考预约");
        examThreeOrderBtn.setText("我的科目三考试预约");

        studyOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyStudyOrderActivity.class);
                startActivity(intent);
            }
        });

        examOneOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exam screen with kind 1; the sibling button below passes kind 3.
                MyExamOrderActivity.actionStart(getActivity(), MyExamOrderActivity.EXAM_ONE);
            }
        });

        examThreeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyExamOrderActivity.actionStart(getActivity(), MyExamOrderActivity.EXAM_THREE);

            }
        });

    }

    private static final int EXAM_ONE_LOGIN_REQUEST = 11;
    private static final int EXAM_THREE_LOGIN_REQUEST = 22;
    private String checkUrl = "https://exam-portal.example/PhoneApp/focuslearnreg.asmx/CheckPower";

}
