/*
 * Runs the online exam-booking screen: it fills four option spinners (licence class, violation
 * type, service area, exam time) and a year spinner, tracks the chosen entries in fields, and
 * posts a booking. The host activity calls lifecycle methods in a fixed order. Views are looked
 * up, adapters and listeners are attached, cached lists are shown, then four Volley GET requests
 * refresh the lists. Each successful list response replaces the adapter data, caches the list for
 * the next visit and resets the current selection to its first entry. commit() validates the form
 * against those fields and posts it through the shared request queue.
 */
package com.minobex.trafficpolicemanager.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.AreaAdapter;
import com.minobex.trafficpolicemanager.adapter.DriveTypeAdapter;
import com.minobex.trafficpolicemanager.adapter.IllegalTypeAdapter;
import com.minobex.trafficpolicemanager.bo.AreaInfo;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.DriveTypeInfo;
import com.minobex.trafficpolicemanager.bo.IllegalTypeInfo;
import com.minobex.trafficpolicemanager.bo.OrderExamTimeItemInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.ACache;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 描述： 在线预约考试界面
 */
public class OLExamOrderFragment extends BaseFragment{

    private Spinner driveTypeSpinner;
    private Spinner illegalTypeSpinner,areaSpinner,dateSpinner,examDateSpinner;
    private EditText nameEdit,identityEdit;
    private CommonActivity mContext;

    private DriveTypeAdapter driveAdapter;
    private IllegalTypeAdapter illegalAdapter;
    private AreaAdapter areaAdapter;
    private ArrayAdapter dateAdapter,examDateAdapter;

    /**
     * These three fields stay null until a list arrives from the cache or the network. Afterwards
     * the spinner listeners keep them in step with the user's choice, and commit() refuses to post
     * while any of them is null.
     */
    private DriveTypeInfo currentDriveType;//当前选中的准驾车型
    private IllegalTypeInfo currentIllegalType;//当前选中的违法类型
    private AreaInfo currentArea;//当前选中的服务区域
    private TextView areaDetailTxtv;

    /**
     * licenseYear is written only by the year spinner's listener. examTime is seeded with the
     * first entry of the time response and then follows the exam-time spinner.
     */
    private String licenseYear;//领驾照年份
    private String examTime;//考试时间

    private String nameStr;
    private String identityStr;

    /**
     * The success listeners store each list under one of these keys, and setCacheData reads the
     * lists back, so the spinners have options before the network answers or when it fails.
     */
    private ACache cache;
    private static final String DRIVE_TYPE_CACHE = "drivetypecache";
    private static final String AREA_CACHE = "areacache";
    private static final String ILLEGAL_TYPE_CACHE = "illegaltypecache";

    /**
     * Assigned in getSelectData and reused by commit(), so a commit depends on the lists having
     * been requested first.
     */
    private RequestQueue queue;
    private String driveUrl = "https://app.exam-service.example/PhoneApp/onlinereg.asmx/SelDriveType";
    private String illegalUrl = "https://app.exam-service.example/PhoneApp/onlinereg.asmx/SelIllegalType";
    private String areaUrl = "https://app.exam-service.example/PhoneApp/onlinereg.asmx/SelArea";
    private String commitUrl = "https://app.exam-service.example/PhoneApp/OnlineLearn.asmx/SaveBookExam";

    private String timeUrl = "https://app.exam-service.example/PhoneApp/Validate.asmx/GetTestTime";

    /**
     * Handles the booking response. The JSON envelope's code "100" means success: the message is
     * shown with the application context, which outlives the activity that is then finished. Any
     * other code shows the server message and keeps the form open.
     */
    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String result = AppUtil.removeHtmlLabel(response);
                CommonFromHttp info = new Gson().fromJson(result, CommonFromHttp.class);
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    CommUtil.showToast(getActivity().getApplicationContext(), info.getMsg_Info());
                    mContext.finish();
                } else
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
            } catch (Exception e) {
                // Reached when the body cannot be parsed into the envelope, including when Gson
                // returns null and getMsg_Code() throws.
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    /**
     * This and the other error listeners close the loading dialog and report no connectivity. Any
     * cached lists stay on screen.
     */
    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * The raw body goes through AppUtil.removeHtmlLabel4Array and is read by Gson as a JSON array
     * of licence classes.
     */
    private Response.Listener<String> driveSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String result = AppUtil.removeHtmlLabel4Array(response);
                Type itemType = new TypeToken<ArrayList<DriveTypeInfo>>() {
                }.getType();
                ArrayList<DriveTypeInfo> lst = new Gson().fromJson(result, itemType);
                // A null or empty list leaves the adapter, the cache and the current selection as
                // setCacheData left them.
                if (lst == null || lst.size() <= 0) return;
                driveAdapter.setData(lst);
                // Overwrites the previous cached copy so the next visit starts with this list.
                cache.put(DRIVE_TYPE_CACHE, lst);
                currentDriveType = lst.get(0);
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener driveFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * Same flow as the licence-class listener, applied to violation types.
     */
    private Response.Listener<String> illegalSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String result = AppUtil.removeHtmlLabel4Array(response);
                Type itemType = new TypeToken<ArrayList<IllegalTypeInfo>>() {
                }.getType();
                ArrayList<IllegalTypeInfo> lst = new Gson().fromJson(result, itemType);
                if (lst == null || lst.size() <= 0) return;
                illegalAdapter.setData(lst);
                cache.put(ILLEGAL_TYPE_CACHE, lst);
                currentIllegalType = lst.get(0);
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener illegalFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * Same flow as the licence-class listener. It also fills the detail text with the address and
     * phone of the first area, which becomes the current area.
     */
    private Response.Listener<String> areaSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String result = AppUtil.removeHtmlLabel4Array(response);
                Type itemType = new TypeToken<ArrayList<AreaInfo>>() {
                }.getType();
                ArrayList<AreaInfo> lst = new Gson().fromJson(result, itemType);
                if (lst == null || lst.size() <= 0) return;
                areaAdapter.setData(lst);
                cache.put(AREA_CACHE, lst);
                areaDetailTxtv.setText("详细地址：" + lst.get(0).getArea_E_Address() + "\n咨询电话：" + lst.get(0).getArea_E_Phone());
                currentArea = lst.get(0);
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener areaFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * The time response is an envelope whose Msg_Data field holds a second JSON string, an array
     * of time items. Each item's content becomes one spinner row. This list is not cached, so
     * without a response examTime stays null and commit() stops at its time check.
     */
    private Response.Listener<String> timeSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String result = AppUtil.removeHtmlLabel(response);
                CommonFromHttp info = new Gson().fromJson(result,CommonFromHttp.class);
                String dataJson = info.getMsg_Data();
                // An empty data string leaves the exam-time spinner without an adapter.
                if(TextUtils.isEmpty(dataJson)) return;
                Type itemType = new TypeToken<ArrayList<OrderExamTimeItemInfo>>(){}.getType();
                ArrayList<OrderExamTimeItemInfo> lst = new Gson().fromJson(dataJson, itemType);
                if (lst == null || lst.size() <= 0) return;
                List<String> dateLst = new ArrayList<>();
                for(int i=0;i<lst.size();i++){
                    dateLst.add(lst.get(i).getContent());
                }
                // A new adapter and listener are built on each response rather than created in
                // setFragView.
                examDateAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, dateLst);
                // Preselects the first offered time so commit() has a value even if the user never
                // touches this spinner.
                examTime = dateLst.get(0);

                examDateSpinner.setAdapter(examDateAdapter);
                examDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        examTime = (String) parent.getAdapter().getItem(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener timeFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a CommonActivity, because the dialog helpers and
        // finish() are called on it. Any other host throws ClassCastException here.
        mContext = (CommonActivity)activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ol_exam_order,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
        setCacheData();
        getSelectData();
    }

    private void getSelectData() {
        // The queue comes from the application object, so requests are shared with the rest of the
        // app rather than owned by this fragment.
        queue = ((MyApplication) getActivity().getApplication()).getQueue();
        // The dialog is requested once before each of the four requests, and every success or
        // error listener calls hideMyDialog.
        mContext.showMyDialog(R.string.loading);
        StringRequest driveQuest = new StringRequest(Request.Method.GET,driveUrl,driveSuccessListener,driveFalseListener);
        queue.add(driveQuest);

        mContext.showMyDialog(R.string.loading);
        StringRequest illegalQuest = new StringRequest(Request.Method.GET,illegalUrl,illegalSuccessListener,illegalFalseListener);
        queue.add(illegalQuest);

        mContext.showMyDialog(R.string.loading);
        StringRequest areaQuest = new StringRequest(Request.Method.GET,areaUrl,areaSuccessListener,areaFalseListener);
        queue.add(areaQuest);

        mContext.showMyDialog(R.string.loading);
        StringRequest timeQuest = new StringRequest(Request.Method.GET,timeUrl,timeSuccessListener,timeFalseListener);
        queue.add(timeQuest);
    }

    private void setCacheData() {
        // Lists come back as plain objects and are cast unchecked. The cast matches what the
        // success listeners stored under each key.
        cache = ACache.get(getActivity().getApplicationContext());

        List<IllegalTypeInfo> illegalLst = (List<IllegalTypeInfo>) cache.getAsObject(ILLEGAL_TYPE_CACHE);
        if(illegalLst!=null&&illegalLst.size()>0){
            illegalAdapter.setData(illegalLst);
            currentIllegalType = illegalLst.get(0);
        }

        // The areas are read before the licence classes because the licence-class block below
        // needs this list to decide whether the area spinner can be locked.
        List<AreaInfo> areaLst = (List<AreaInfo>) cache.getAsObject(AREA_CACHE);
        if(areaLst!=null&&areaLst.size()>0){
            areaAdapter.setData(areaLst);
            areaDetailTxtv.setText("详细地址：" + areaLst.get(0).getArea_E_Address() + "\n咨询电话：" + areaLst.get(0).getArea_E_Phone());
            currentArea = areaLst.get(0);
        }

        List<DriveTypeInfo> driveLst = (List<DriveTypeInfo>) cache.getAsObject(DRIVE_TYPE_CACHE);
        if(driveLst!=null&&driveLst.size()>0){
            driveAdapter.setData(driveLst);
            currentDriveType = driveLst.get(0);
            // For a cached A/B class the area is pinned to the first cached area and the spinner
            // is locked. It is left enabled when no area list exists, so the user is not stuck
            // with nothing selected.
            if(isABDriveType(currentDriveType)){
                if(areaLst!=null&&areaLst.size()>0) {
                    currentArea = areaLst.get(0);
                    areaSpinner.setEnabled(false);
                }else{
                    areaSpinner.setEnabled(true);
                }
            }else{
                areaSpinner.setEnabled(true);
            }
        }
    }

    private boolean isABDriveType(DriveTypeInfo item) {
        // A plain substring test on the class code: a code such as "A1" or "B2" matches, and "C1"
        // does not.
        return item.getDriveType_Code().contains("A")||item.getDriveType_Code().contains("B");
    }

    /** 取得从今年起往前60年的年份列表 */
    private List<String> getDate() {
        // Index i counts back from the current year Y, giving Y, Y-1 down to Y-59, newest first.
        List<String> dateLst = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for(int i=0;i<60;i++){
            dateLst.add(""+(year-i));
        }
        return dateLst;
    }

    /** 绑定数据 */
    private void setFragView() {
        List<String> dateLst = getDate();
        dateAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,dateLst);
        // The year spinner is the only list that needs no network data, so it is bound directly.
        dateSpinner.setAdapter(dateAdapter);

        driveAdapter = new DriveTypeAdapter(getActivity());
        driveTypeSpinner.setAdapter(driveAdapter);
        illegalAdapter = new IllegalTypeAdapter(getActivity());
        illegalTypeSpinner.setAdapter(illegalAdapter);
        areaAdapter = new AreaAdapter(getActivity());
        areaSpinner.setAdapter(areaAdapter);

        driveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentDriveType = (DriveTypeInfo) parent.getAdapter().getItem(position);
                // An A/B class forces the first area. setSelection(0) moves the area spinner, and
                // its listener updates currentArea and the detail text when the position actually
                // changes, before the spinner is disabled.
                if(isABDriveType(currentDriveType)){
                    areaSpinner.setSelection(0);
                    areaSpinner.setEnabled(false);
                }else{
                    areaSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        illegalTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentIllegalType = (IllegalTypeInfo) parent.getAdapter().getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the address and phone text in step with whichever area is current.
                currentArea = (AreaInfo) parent.getAdapter().getItem(position);
                areaDetailTxtv.setText("详细地址：" + currentArea.getArea_E_Address() + "\n咨询电话：" + currentArea.getArea_E_Phone());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                licenseYear = (String) parent.getAdapter().getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getFragView() {
        // All lookups assume the inflated layout contains these ids. A missing id would leave a
        // null field that fails on first use.
        View v = getView();
        driveTypeSpinner = (Spinner) v.findViewById(R.id.drivetypeSpinner);
        illegalTypeSpinner = (Spinner) v.findViewById(R.id.illegaltypeSpinner);
        areaSpinner = (Spinner) v.findViewById(R.id.areaSpinner);
        dateSpinner = (Spinner) v.findViewById(R.id.dateSpinner);
        examDateSpinner = (Spinner) v.findViewById(R.id.examtimeSpinner);
        nameEdit = (EditText) v.findViewById(R.id.nameEdit);
        identityEdit = (EditText) v.findViewById(R.id.identityEdit);
        areaDetailTxtv = (TextView) v.findViewById(R.id.areadetailTxtv);
    }

    @Override
    public void commit() {

        // The base class's commit runs first, then the form is validated in order. The first
        // failing check shows a toast and returns without posting.
        super.commit();
        // 提交预约
        nameStr = nameEdit.getText().toString();
        if(TextUtils.isEmpty(nameStr)){
            CommUtil.showToast(getActivity(), "姓名不能为空");
            return;
        }
        identityStr = identityEdit.getText().toString();
        if(TextUtils.isEmpty(identityStr)){
            CommUtil.showToast(getActivity(), "身份证号码不能为空");
            return;
        } else if(identityStr.trim().length()!=18&&identityStr.trim().length()!=12){
            CommUtil.showToast(getActivity(), "身份证号码/档案编号位数不对");
            return;
        }
        if(examTime==null){
            CommUtil.showToast(getActivity(), "考试时间不能为空");
            return;
        }
        /**需要验证考试时间如果小于当前时间则判错**/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // markTime is today's date as yyyy-MM-dd and is sent with the booking.
        Date curDate = new Date();
        String markTime = sdf.format(curDate);
        long curTimel = curDate.getTime();
        try {
            Date examDate = sdf.parse(examTime);
            long examTimel = examDate.getTime();
            // The exam date parses to midnight, so a time slot dated today is already earlier than
            // now and is rejected. Only dates from tomorrow onward pass.
            if(curTimel>examTimel){
                CommUtil.showToast(getActivity(), "请选择今天之后的考试时间");
                return;
            }
        } catch (ParseException e) {
            // If examTime does not start with a yyyy-MM-dd date, parsing fails, only the stack
            // trace is printed, and the date check is skipped.
            e.printStackTrace();
        }
        // Guards the dereferences in the parameter building below when a list never loaded from
        // the cache or the network.
        if(currentDriveType==null||currentIllegalType==null||currentArea==null){
            CommUtil.showToast(getActivity(), "准驾车型、违法类型或学习地点未加载");
            return;
        }
        mContext.showMyDialog(R.string.loading);
        // licenseYear is passed as it stands, and it can be null if the year spinner never
        // reported a selection.
        Map<String,String> param = AppUtil.getOLExamOrderParam(nameStr,identityStr,currentDriveType.getDriveType_Code(),
                currentIllegalType.getIllegal_Code(),currentArea.getArea_Code(),licenseYear,examTime,markTime);
        PostStringRequest request = new PostStringRequest(commitUrl,commitSuccessListener,commitFalseListener,param);
        queue.add(request);
    }

}
