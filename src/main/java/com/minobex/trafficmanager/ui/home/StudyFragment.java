/*
 * Lists study entries from StudyTitleAdapter and opens each row's activity class, passing its type
 * and title as the "studytype" and "studytitle" extras. Rows bound to ExamTypeActivity are gated
 * on login: a logged-out user gets a dialog that either starts login for a result or opens the
 * page anyway. The tapped row is kept in clickedItem and saved with the instance state, so
 * onActivityResult can open it once login reports RESULT_OK.
 */
package com.minobex.trafficmanager.ui.home;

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

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.StudyTitleAdapter;
import com.minobex.trafficmanager.ui.LoginActivity;
import com.minobex.trafficmanager.ui.study.ExamTypeActivity;
import com.minobex.trafficmanager.ui.study.StudyItems;
import com.minobex.trafficmanager.util.AppConfig;

public class StudyFragment extends Fragment {

    private ListView lstv;
    private StudyTitleAdapter adapter;
    /**
     * Holds the last row tapped and is set on every click, so it is null until the first tap.
     * onActivityResult opens it after login, because the login result carries no row.
     */
    private StudyItems clickedItem;
    private static final int LOGIN_QUESTION_REQUEST = 45;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getFragView must come first, because setFragView sets the adapter and click listener on
        // lstv.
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
        // Stores null when nothing has been tapped yet.
        outState.putSerializable("clickedItem", clickedItem);
    }

    private void setFragView() {
        adapter = new StudyTitleAdapter(getActivity());
        lstv.setAdapter(adapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final StudyItems item = (StudyItems)adapterView.getAdapter().getItem(i);
                clickedItem = item;
                // A row without a class does nothing beyond being remembered.
                if(item.getClz() != null){
                    // This is a Class identity check. Only rows whose class is exactly
                    // ExamTypeActivity need login; subclasses and every other class take the plain
                    // branch below.
                    if(item.getClz() == ExamTypeActivity.class){   //到网上学习，需要用户登录
                        if(AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()){
                            Intent intent = new Intent(getActivity(),item.getClz());
                            intent.putExtra("studytype",item.getType());
                            intent.putExtra("studytitle",item.getTitleStr());
                            startActivity(intent);
                        }else{ //未登录状态提示是否进行登录操作

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("温馨提示");
                            builder.setMessage("您还没有登录或用户信息已过期，网上自学不能进行计时。如果需要登录请点击“确认”，否则请点击“取消”。");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The fragment's own startActivityForResult routes the reply
                                    // to this fragment's onActivityResult under
                                    // LOGIN_QUESTION_REQUEST.
                                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),LOGIN_QUESTION_REQUEST);
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Declining login still opens the same page, using the final
                                    // item captured when the row was tapped.
                                    Intent intent = new Intent(getActivity(), item.getClz());
                                    intent.putExtra("studytype", item.getType());
                                    intent.putExtra("studytitle", item.getTitleStr());
                                    startActivity(intent);
                                }
                            });

                            builder.create().show();
                        }
                    }else{
                        Intent intent = new Intent(getActivity(),item.getClz());
                        intent.putExtra("studytype",item.getType());
                        intent.putExtra("studytitle",item.getTitleStr());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Opens clickedItem rather than anything from data. A login that does not return RESULT_OK
        // leaves the user on the list.
        if(requestCode == LOGIN_QUESTION_REQUEST){
            if(resultCode == getActivity().RESULT_OK){
                Intent intent = new Intent(getActivity(), clickedItem.getClz());
                intent.putExtra("studytype", clickedItem.getType());
                intent.putExtra("studytitle", clickedItem.getTitleStr());
                startActivity(intent);
            }
        }
    }

    private void getFragView() {
        // getView is only non-null after onCreateView, which is why this lookup runs from
        // onActivityCreated.
        lstv = (ListView)getView().findViewById(R.id.studyitemLstv);
    }

}
