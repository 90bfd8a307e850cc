/*
 * Runs a registration form: on start it fills three spinners (drive type, violation type, exam
 * area) from lists saved in ACache, then refreshes them with three GET requests whose success
 * listeners replace the adapter data and write the lists back to the cache. Spinner listeners keep
 * the currentDriveType, currentIllegalType, currentArea and licenseYear fields in step with the
 * user's choices, and a drive type whose code has an A or B locks the area to its first entry.
 * commit(), called by the host, checks the text fields in order and posts them with the selected
 * codes; on code "100" it saves the entered details as login info and closes the host activity.
 */
package com.minobex.trafficpolicemanager.ui;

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
import android.widget.Toast;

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
import com.minobex.trafficpolicemanager.bo.LoginItemInfo;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.ACache;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 申请
 */
public class ApplyFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach; its loading dialog is shown before each request and hidden
     * in every listener.
     */
    private CommonActivity mContext;

    private Spinner driveTypeSpinner, illegalTypeSpinner, areaSpinner, dateSpinner;
    private EditText nameEdit, identityEdit, passwordEdit, confirmpwdEdit, phoneEdit, emailEdit;
    private TextView areaDetailTxtv;
    /**
     * Shared application queue, assigned in getSelectData and reused by commit, so commit needs
     * getSelectData to have run first.
     */
    private RequestQueue queue;
    /**
     * The three lookup lists are fetched by GET; commitUrl receives the form as POST parameters.
     */
    private String driveUrl = "https://apply-service.example/PhoneApp/onlinereg.asmx/SelDriveType";
    private String illegalUrl = "https://apply-service.example/PhoneApp/onlinereg.asmx/SelIllegalType";
    private String areaUrl = "https://apply-service.example/PhoneApp/onlinereg.asmx/SelArea";
    private String commitUrl = "https://apply-service.example/PhoneApp/onlinereg.asmx/SubmitReg";

    /**
     * Keys shared by setCacheData (read) and the success listeners (write); renaming one makes
     * earlier saved lists unreachable.
     */
    private static final String DRIVE_TYPE_CACHE = "drivetypecache";
    private static final String ILLEGAL_TYPE_CACHE = "illegaltypecache";
    private static final String AREA_CACHE = "areacache";

    private DriveTypeAdapter driveAdapter;

    private IllegalTypeAdapter illegalAdapter;

    private AreaAdapter areaAdapter;

    private ArrayAdapter dateAdapter;

    /**
     * Current selections, set from the first list entry when data loads and then by the spinner
     * listeners; commit refuses to send while any of the three is null.
     */
    private DriveTypeInfo currentDriveType;
    private IllegalTypeInfo currentIllegalType;
    private AreaInfo currentArea;
    private String licenseYear;//领证年份
    /**
     * Kept in fields rather than locals so commitSuccessListener can save them once the server
     * accepts the registration.
     */
    private String nameStr;
    private String identityStr;
    private String passwordStr;

    private ACache cache;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply, container, false);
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
        // All three requests are independent, so their responses may come back in any order.
        queue = ((MyApplication) getActivity().getApplication()).getQueue();

        //获取准驾车型
        mContext.showMyDialog(R.string.loading);

        StringRequest driveQuest = new StringRequest(Request.Method.GET, driveUrl, driveSuccessListener, driveFalseListener);

        queue.add(driveQuest);

        //获取违法类型
        mContext.showMyDialog(R.string.loading);

        StringRequest illegalQuest = new StringRequest(Request.Method.GET, illegalUrl, illegalSuccessListener, illegalFalseListener);

        queue.add(illegalQuest);

        //获取考试区域
        mContext.showMyDialog(R.string.loading);

        StringRequest areaQuest = new StringRequest(Request.Method.GET, areaUrl, areaSuccessListener, areaFalseListener);

        queue.add(areaQuest);
    }

    private void setCacheData() {
        // Opens the cache that the success listeners later write to; when nothing is saved yet,
        // the spinners stay empty until the network replies.
        cache = ACache.get(getActivity().getApplicationContext());
        // Unchecked cast of whatever was stored under the key; the listeners only ever store
        // ArrayLists of the matching type.
        List<IllegalTypeInfo> illegalLst = (List<IllegalTypeInfo>) cache.getAsObject(ILLEGAL_TYPE_CACHE);
        if (illegalLst != null && illegalLst.size() > 0) {
            illegalAdapter.setData(illegalLst);
            currentIllegalType = illegalLst.get(0);
        }
        List<AreaInfo> areaLst = (List<AreaInfo>) cache.getAsObject(AREA_CACHE);
        if (areaLst != null && areaLst.size() > 0) {
            areaAdapter.setData(areaLst);
            areaDetailTxtv.setText("详细地址：" + areaLst.get(0).getArea_E_Address() + "\n咨询电话：" + areaLst.get(0).getArea_E_Phone());
            currentArea = areaLst.get(0);
        }
        List<DriveTypeInfo> driveLst = (List<DriveTypeInfo>) cache.getAsObject(DRIVE_TYPE_CACHE);
        if (driveLst != null && driveLst.size() > 0) {
            driveAdapter.setData(driveLst);
            currentDriveType = driveLst.get(0);
            //判断是否是A、B照
            if (isABDriveType(currentDriveType)) {
                //如果选的是A,B照
                if (areaLst != null && areaLst.size() > 0) {
                    currentArea = areaLst.get(0);
                    areaSpinner.setEnabled(false);
                } else {
                    areaSpinner.setEnabled(true);
                }
            } else {
                areaSpinner.setEnabled(true);
            }
        }

    }

    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        // Any reply counts as a response here; success is judged only by the message code in the
        // body.
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                // The reply is passed through AppUtil.removeHtmlLabel before Gson parses it; any
                // exception, including a null result that makes info.getMsg_Code() throw, ends in
                // the parse-error toast.
                String jsonStr = AppUtil.removeHtmlLabel(response);

                //注册返回实体类
                CommonFromHttp info = new Gson().fromJson(jsonStr, CommonFromHttp.class);

                // Code "100" means accepted: the server message is shown, the entered name, ID,
                // password and selections are saved as login info, and the host activity is
                // closed.
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    Toast.makeText(getActivity().getApplicationContext(), info.getMsg_Info(), Toast.LENGTH_LONG).show();
                    LoginItemInfo loginInfo = new LoginItemInfo();
                    loginInfo.setDriverName(nameStr);
                    loginInfo.setDriverCard(identityStr);
                    // Code and name are joined with no separator, so code "C1" with name "Car" is
                    // saved as "C1Car".
                    loginInfo.setDriverType(currentDriveType.getDriveType_Code() + currentDriveType.getDriveType_Name());
                    loginInfo.setDriverArea(currentArea.getArea_Name());
                    loginInfo.setPassword(passwordStr);
                    AppConfig.getInstance(getActivity().getApplicationContext()).saveLoginInfo(loginInfo);
                    mContext.finish();
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
        // Any Volley failure, whether a timeout or an HTTP error status, is shown as not
        // connected.
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    private Response.Listener<String> driveSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                // Array replies use removeHtmlLabel4Array instead of removeHtmlLabel.
                String jsonStr = AppUtil.removeHtmlLabel4Array(response);

                // A TypeToken is needed because Gson cannot otherwise learn the element type of a
                // generic ArrayList.
                Type type = new TypeToken<ArrayList<DriveTypeInfo>>() {
                }.getType();

                ArrayList<DriveTypeInfo> lst = new Gson().fromJson(jsonStr, type);

                // An empty or null list leaves the cached data and current selection as they were,
                // and is not written to the cache.
                if (lst != null && lst.size() > 0) {
                    driveAdapter.setData(lst);
                    // Saved so the next start can fill the spinner before the network replies.
                    cache.put(DRIVE_TYPE_CACHE, lst);

                    //设置默认选中
                    currentDriveType = lst.get(0);
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };
    private Response.ErrorListener driveFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * Same flow as the drive-type listener, for violation types.
     */
    private Response.Listener<String> illegalSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String jsonStr = AppUtil.removeHtmlLabel4Array(response);

                Type type = new TypeToken<ArrayList<IllegalTypeInfo>>() {
                }.getType();

                ArrayList<IllegalTypeInfo> lst = new Gson().fromJson(jsonStr, type);

                if (lst != null && lst.size() > 0) {
                    illegalAdapter.setData(lst);
                    cache.put(ILLEGAL_TYPE_CACHE, lst);
                    //设置默认选中
                    currentIllegalType = lst.get(0);
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };
    private Response.ErrorListener illegalFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * Same flow as the drive-type listener, for areas; it also shows the first area's address and
     * phone.
     */
    private Response.Listener<String> areaSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String jsonStr = AppUtil.removeHtmlLabel4Array(response);

                Type type = new TypeToken<ArrayList<AreaInfo>>() {
                }.getType();

                ArrayList<AreaInfo> lst = new Gson().fromJson(jsonStr, type);

                if (lst != null && lst.size() > 0) {
                    areaAdapter.setData(lst);
                    cache.put(AREA_CACHE, lst);
                    areaDetailTxtv.setText("详细地址：" + lst.get(0).getArea_E_Address() + "\n" + "咨询电话：" + lst.get(0).getArea_E_Phone());
                    //设置默认选中
                    currentArea = lst.get(0);
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };
    private Response.ErrorListener areaFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    /**
     * Builds 60 year strings counting down from the current year: in year Y the list is Y, Y-1,
     * and so on down to Y-59, and index 0 is the newest.
     */
    private List<String> getDate() {
        List<String> dateLst = new ArrayList<String>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 60; i++) {
            dateLst.add("" + (year - i));
        }
        return dateLst;
    }

    private void setFragView() {
        List<String> dateLst = getDate();
        // The year list is fixed at creation, unlike the other three spinners, which start empty
        // and get data later.
        dateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, dateLst);
        dateSpinner.setAdapter(dateAdapter);

        driveAdapter = new DriveTypeAdapter(getActivity());
        driveTypeSpinner.setAdapter(driveAdapter);

        illegalAdapter = new IllegalTypeAdapter(getActivity());
        illegalTypeSpinner.setAdapter(illegalAdapter);

        areaAdapter = new AreaAdapter(getActivity());
        areaSpinner.setAdapter(areaAdapter);

        driveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item from the adapter, so it stays correct after setData swaps the
                // list.
                currentDriveType = (DriveTypeInfo) adapterView.getAdapter().getItem(i);

                //选中A、B照时考试区域固定为第一项
                if (isABDriveType(currentDriveType)) {
                    // A or B drive types force the first area and disable the area spinner; any
                    // other type enables it again without changing the area.
                    areaSpinner.setSelection(0);
                    areaSpinner.setEnabled(false);
                } else {
                    areaSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        illegalTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                currentIllegalType = (IllegalTypeInfo) adapterView.getAdapter().getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                currentArea = (AreaInfo) adapterView.getAdapter().getItem(i);
                // Refreshes the address and phone text each time the area changes, including the
                // forced change to position 0.
                areaDetailTxtv.setText("详细地址：" + currentArea.getArea_E_Address() + "\n" + "咨询电话：" + currentArea.getArea_E_Phone());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // licenseYear is assigned only here, so it stays null until the spinner reports a
                // selection.
                licenseYear = (String) adapterView.getAdapter().getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True when the code contains an A or B anywhere: "A1" and "B2" give true, "C1" gives false; a
     * null code throws NullPointerException.
     */
    private boolean isABDriveType(DriveTypeInfo item) {
        return item.getDriveType_Code().contains("A") || item.getDriveType_Code().contains("B");
    }

    private void getFragView() {
        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        View v = getView();
        driveTypeSpinner = (Spinner) v.findViewById(R.id.drivetypeSpinner);
        illegalTypeSpinner = (Spinner) v.findViewById(R.id.illegaltypeSpinner);
        areaSpinner = (Spinner) v.findViewById(R.id.areaSpinner);
        dateSpinner = (Spinner) v.findViewById(R.id.dateSpinner);

        nameEdit = (EditText) v.findViewById(R.id.nameEdit);
        identityEdit = (EditText) v.findViewById(R.id.identityEdit);
        passwordEdit = (EditText) v.findViewById(R.id.passwordEdit);
        confirmpwdEdit = (EditText) v.findViewById(R.id.confirmpwdEdit);
        phoneEdit = (EditText) v.findViewById(R.id.phoneEdit);
        areaDetailTxtv = (TextView) v.findViewById(R.id.areadetailTxtv);
        emailEdit = (EditText) v.findViewById(R.id.emailEdit);
    }

    @Override
    public void commit() {
        super.commit();
        nameStr = nameEdit.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            CommUtil.showToast(getActivity(), "姓名不能为空");
            return;
        }
        identityStr = identityEdit.getText().toString();
        if (TextUtils.isEmpty(identityStr)) {
            CommUtil.showToast(getActivity(), "身份证号码不能为空");
            return;
        }

        // The length is checked after trimming: an 18- or 12-character value passes, 17 characters
        // fail, and a value of only spaces passes the empty check above but fails here with length
        // 0.
        if (identityStr.trim().length() != 18 && identityStr.trim().length() != 12) {
            CommUtil.showToast(getActivity(), "身份证号码/档案编号位数不对");
            return;
        }

        passwordStr = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(passwordStr)) {
            CommUtil.showToast(getActivity(), "密码不能为空");
            return;
        }
        String confirmpwdStr = confirmpwdEdit.getText().toString();
        if (TextUtils.isEmpty(confirmpwdStr)) {
            CommUtil.showToast(getActivity(), "确认密码不能为空");
            return;
        }
        if (!TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(confirmpwdStr) && !TextUtils.equals(passwordStr, confirmpwdStr)) {
            CommUtil.showToast(getActivity(), "两次密码不一致");
            return;
        }
        String phoneStr = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            CommUtil.showToast(getActivity(), "联系电话不能为空");
            return;
        }
        // Email is sent as entered and may be empty.
        String emailStr = emailEdit.getText().toString();
        // The selections come either from the cache or from the lookup requests; with neither
        // available, nothing is sent.
        if (currentDriveType == null || currentIllegalType == null || currentArea == null) {
            CommUtil.showToast(getActivity(), "准驾车型、违法类型或学习地点未加载");
            return;
        }

        // Hidden again by commitSuccessListener or commitFalseListener.
        mContext.showMyDialog(R.string.loading);

        // Only codes are sent for the selections; licenseYear is passed even if still null.
        Map<String, String> param = AppUtil.getApplyParam(nameStr, identityStr, passwordStr, currentDriveType.getDriveType_Code(), currentIllegalType.getIllegal_Code(), currentArea.getArea_Code(), phoneStr, licenseYear, emailStr);

        PostStringRequest request = new PostStringRequest(commitUrl, commitSuccessListener, commitFalseListener, param);

        queue.add(request);
    }
}
