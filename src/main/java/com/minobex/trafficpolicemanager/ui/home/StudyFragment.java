/*
 * Lists the study items from StudyTitleAdapter and opens each item's activity class, passing its
 * type and title as the studytype and studytitle extras. Items whose class is ExamTypeActivity are
 * gated on login: a logged-in user goes straight in, while others get a dialog that either starts
 * login for a result or opens the item anyway. The last clicked item is held in clickedItem and
 * saved in the instance state, so onActivityResult can open it once login returns RESULT_OK, even
 * if the screen was recreated meanwhile. getFragView must run before setFragView, which uses the
 * list view it finds.
 */
package com.minobex.trafficpolicemanager.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.StudyTitleAdapter;
import com.minobex.trafficpolicemanager.ui.LoginActivity;
import com.minobex.trafficpolicemanager.ui.study.ExamTypeActivity;
import com.minobex.trafficpolicemanager.ui.study.StudyItems;
import com.minobex.trafficpolicemanager.util.AppConfig;

public class StudyFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
        // The row that waits for a login outlives a recreated screen.
        if (savedInstanceState != null) {
            clickedItem = (StudyItems) savedInstanceState.getSerializable("clickedItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // StudyItems has to be Serializable for this call; clickedItem is null until a row is
        // clicked, and then restores as null.
        outState.putSerializable("clickedItem", clickedItem);
    }

    private StudyTitleAdapter adapter;
    /**
     * Overwritten on every row click, ungated rows included, so it holds the most recent click
     * when the login result arrives.
     */
    private StudyItems clickedItem;
    private final static int LOGIN_QUESTION_REQUEST = 45;

    private void setFragView() {
        adapter = new StudyTitleAdapter(getActivity());
        lstv.setAdapter(adapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StudyItems item = (StudyItems) parent.getAdapter().getItem(position);
                clickedItem = item;
                // Rows with no class do nothing, though clickedItem has already been replaced.
                if (item.getClz() != null) {
                    // Class identity check: only ExamTypeActivity rows need login; every other
                    // class launches directly in the else branch below.
                    if (item.getClz() == ExamTypeActivity.class) {
                        if (AppConfig.getInstance(getActivity().getApplicationContext())
                                .hasLogined()) {
                            // 已经登录，进入考试计时学习页面
                            Intent intent = new Intent(getActivity(), item.getClz());
                            intent.putExtra("studytype", item.getType());
                            intent.putExtra("studytitle", item.getTitleStr());
                            startActivity(intent);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("温馨提示");
                            builder.setMessage("您还没有登录或用户信息已过期，网上自学不能进行计时。如果需要登录请点击“确认”，否则请点击“取消”。");
                            // Confirm starts login for a result under LOGIN_QUESTION_REQUEST; the
                            // row opened afterwards is read from clickedItem, not from this
                            // closure.
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 登录
                                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN_QUESTION_REQUEST);
                                }
                            });
                            // Cancel opens the same row without logging in, using the captured
                            // final item.
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), item.getClz());
                                    intent.putExtra("studytype", item.getType());
                                    intent.putExtra("studytitle", item.getTitleStr());
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), item.getClz());
                        intent.putExtra("studytype", item.getType());
                        intent.putExtra("studytitle", item.getTitleStr());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login under request code 45 opens the remembered row; clickedItem was
        // set by the click that showed the dialog, or restored from saved state after recreation.
        if (requestCode == LOGIN_QUESTION_REQUEST) {
            if (resultCode == getActivity().RESULT_OK) {
                Intent intent = new Intent(getActivity(), clickedItem.getClz());
                intent.putExtra("studytype", clickedItem.getType());
                intent.putExtra("studytitle", clickedItem.getTitleStr());
                startActivity(intent);
            }
        }
    }

    private void getFragView() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        lstv = (ListView) getView().findViewById(R.id.studyitemLstv);
    }

    private ListView lstv;
}
