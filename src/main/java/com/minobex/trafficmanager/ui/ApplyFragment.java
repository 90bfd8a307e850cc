/*
 * Registration form where the user picks a drive type, illegal type, area and license year from
 * spinners, fills in identity and contact fields, and submits them as a POST. onActivityCreated
 * binds the views, builds the adapters and selection listeners, fills the spinners from the ACache
 * copies of earlier responses, then sends three Volley GET requests. Their success listeners
 * replace the adapter data, refresh the cache and reset the current selection to the first item.
 * The current* fields are shared by the spinner listeners, the response listeners and commit(). On
 * a success code, the commit listener saves the entered credentials through AppConfig and closes
 * the host activity.
 */
package com.minobex.trafficmanager.ui;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.AreaAdapter;
import com.minobex.trafficmanager.adapter.DriveTypeAdapter;
import com.minobex.trafficmanager.adapter.IllegalTypeAdapter;
import com.minobex.trafficmanager.bo.AreaInfo;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.DriveTypeInfo;
import com.minobex.trafficmanager.bo.IllegalTypeInfo;
import com.minobex.trafficmanager.bo.LoginItemInfo;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.ACache;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 申请注册
 */
public class ApplyFragment extends BaseFragment {

    private Spinner driveTypeSpinner;
    private Spinner dateSpinner;
    private Spinner illegalTypeSpinner;
    private Spinner areaSpinner;

    private EditText nameEdit;
    private EditText identityEdit;
    private EditText passwordEdit;
    private EditText confirmpwdEdit;
    private EditText phoneEdit;
    private EditText emailEdit;

    /**
     * Host activity, cast in onAttach; used to show and hide the loading dialog and to finish the
     * page after a successful registration.
     */
    private CommonActivity mContext;
    /**
     * Volley queue from MyApplication, assigned in getSelectData; commit() adds its POST to it, so
     * it relies on getSelectData having run first.
     */
    private RequestQueue queue;

    private ArrayAdapter dateAdapter;
    private DriveTypeAdapter driveAdapter;
    private AreaAdapter areaAdapter;
    private IllegalTypeAdapter illegalAdapter;

    private TextView areaDetailTxtv;

    /**
     * Current selections, each null until cached data, a response or a spinner selection sets it;
     * commit() refuses to submit while any of the three is null.
     */
    private DriveTypeInfo currentDriveType;

    private IllegalTypeInfo currentIllegalType;

    private AreaInfo currentArea;

    /**
     * Only the date spinner's listener sets this, so it stays null until that spinner reports a
     * selection, and it is passed to getApplyParam as is.
     */
    private String licenseYear;

    private ACache cache;
    /**
     * Keys under which the last non-empty list responses are stored in ACache and read back by
     * setCacheData on the next visit.
     */
    private static final String DRIVE_TYPE_CACHE = "drivetypecache";
    private static final String ILLEGAL_TYPE_CACHE = "illegaltypecache";
    private static final String AREA_CACHE = "areacache";


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not a CommonActivity.
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_apply, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: getFragView needs the view inflated in onCreateView, and setFragView
        // needs those views. setCacheData fills the adapters setFragView creates, and
        // getSelectData comes last because its listeners write to the cache assigned in
        // setCacheData.
        getFragView();
        setFragView();
        setCacheData();
        getSelectData();
    }

    /**
     * 获取下拉列表的数据
     */
    private void getSelectData() {
        // Each request shows the loading dialog before being queued, and both of its listeners
        // hide it; the three requests run independently, so responses can arrive in any order.
        queue = ((MyApplication) getActivity().getApplication()).getQueue();

        mContext.showMyDialog(R.string.loading);
        StringRequest driveQuest =
                new StringRequest(Request.Method.GET, driveUrl, driveSuccessListener, driveFalseListener);
        queue.add(driveQuest);

        mContext.showMyDialog(R.string.loading);
        StringRequest illegalQuest =
                new StringRequest(Request.Method.GET, illegalUrl, illegalSuccessListener, illegalFalseListener);
        queue.add(illegalQuest);

        mContext.showMyDialog(R.string.loading);
        StringRequest areaQuest =
                new StringRequest(Request.Method.GET, areaUrl, areaSuccessListener, areaFalseListener);
        queue.add(areaQuest);
    }

    private void setCacheData() {
        cache = ACache.get(getActivity().getApplicationContext());

        // Unchecked casts of whatever was cached under each key; a list is applied only when
        // non-empty, and its first element becomes the current selection so commit() has values
        // even if the network calls fail.
        List<IllegalTypeInfo> illegalLst = (List<IllegalTypeInfo>) cache.getAsObject(ILLEGAL_TYPE_CACHE);
        if (illegalLst != null && illegalLst.size() > 0) {
            illegalAdapter.setData(illegalLst);
            currentIllegalType = illegalLst.get(0);
        }

        List<AreaInfo> areaLst = (List<AreaInfo>) cache.getAsObject(AREA_CACHE);
        if (areaLst != null && areaLst.size() > 0) {
            areaAdapter.setData(areaLst);
            areaDetailTxtv.setText("详细地址：" + areaLst.get(0).getArea_E_Address() + "\n" + "咨询电话：" + areaLst.get(0).getArea_E_Phone());
            currentArea = areaLst.get(0);
        }

        List<DriveTypeInfo> driveLst = (List<DriveTypeInfo>) cache.getAsObject(DRIVE_TYPE_CACHE);
        if (driveLst != null && driveLst.size() > 0) {
            driveAdapter.setData(driveLst);
            currentDriveType = driveLst.get(0);
            // Mirrors the drive spinner's listener: an A/B drive type pins the area to the first
            // cached area and disables the area spinner, but only when an area list was cached;
            // otherwise the spinner stays usable.
            if (isABDriveType(currentDriveType)) {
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

    /**
     * True when the drive type code contains an uppercase A or B anywhere, e.g. "A1" or "B2" give
     * true and "C1" gives false; a null code throws here.
     */
    private boolean isABDriveType(DriveTypeInfo item) {
        return item.getDriveType_Code().contains("A")
                || item.getDriveType_Code().contains("B");
    }

    /**
     * Builds 60 year strings from the current year backwards, newest first: for year Y the list is
     * Y, Y-1, ..., Y-59, each turned into text by concatenating with an empty string.
     */
    private List<String> getDate() {
        List<String> dateLst = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 60; i++) {
            dateLst.add(year - i + "");
        }
        return dateLst;
    }

    private void setFragView() {
        List<String> dateLst = getDate();

        dateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, dateLst);
        dateSpinner.setAdapter(dateAdapter);

        driveAdapter = new DriveTypeAdapter(getActivity());
        driveTypeSpinner.setAdapter(driveAdapter);

        illegalAdapter = new IllegalTypeAdapter(getActivity());
        illegalTypeSpinner.setAdapter(illegalAdapter);

        areaAdapter = new AreaAdapter(getActivity());
        areaSpinner.setAdapter(areaAdapter);

        // Selecting an A/B drive type resets the area spinner to its first entry and locks it; any
        // other type unlocks it without changing the chosen area.
        driveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentDriveType = (DriveTypeInfo) parent.getAdapter().getItem(position);
                if (isABDriveType(currentDriveType)) {
                    areaSpinner.setSelection(0);
                    areaSpinner.setEnabled(false);
                } else {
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

        // Keeps currentArea and the address and phone text in step with the user's area choice.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentArea = (AreaInfo) parent.getAdapter().getItem(position);
                areaDetailTxtv.setText("详细地址：" + currentArea.getArea_E_Address() + "\n" + "咨询电话：" + currentArea.getArea_E_Phone());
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
        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        View view = getView();
        driveTypeSpinner = (Spinner) view.findViewById(R.id.drivetypeSpinner);
        illegalTypeSpinner = (Spinner) view.findViewById(R.id.illegaltypeSpinner);
        areaSpinner = (Spinner) view.findViewById(R.id.areaSpinner);
        dateSpinner = (Spinner) view.findViewById(R.id.dateSpinner);

        nameEdit = (EditText) view.findViewById(R.id.nameEdit);
        identityEdit = (EditText) view.findViewById(R.id.identityEdit);
        passwordEdit = (EditText) view.findViewById(R.id.passwordEdit);
        confirmpwdEdit = (EditText) view.findViewById(R.id.confirmpwdEdit);
        phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
        areaDetailTxtv = (TextView) view.findViewById(R.id.areadetailTxtv);
        emailEdit = (EditText) view.findViewById(R.id.emailEdit);
    }

    /**
     * Kept as fields rather than locals because commitSuccessListener reads them after the
     * response arrives to build the saved login info.
     */
    private String nameStr;
    private String identityStr;
    private String passwordStr;

    @Override
    public void commit() {
        // Checks run in order and stop at the first failure with a toast: name, ID number, ID
        // length, password, confirmation, match, phone, then the loaded selections; email is
        // optional and sent even if empty.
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
        // Length is checked on the trimmed text, so only 18 or 12 characters pass (a 15-character
        // entry is rejected); the untrimmed string is what gets sent.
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
        if ((!TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(confirmpwdStr))
                && !TextUtils.equals(passwordStr, confirmpwdStr)) {
            CommUtil.showToast(getActivity(), "两次密码不一致");
            return;
        }
        String phoneStr = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            CommUtil.showToast(getActivity(), "联系电话不能为空");
            return;
        }
        String emailStr = emailEdit.getText().toString();
        // Guards against submitting before any list arrived from cache or network, since the codes
        // below are read from these objects.
        if (currentDriveType == null || currentIllegalType == null || currentArea == null) {
            CommUtil.showToast(getActivity(), "准驾车型、违法类型或学习地点未加载");
            return;
        }
        mContext.showMyDialog(R.string.loading);
        // The dialog shown above is hidden by whichever commit listener runs.
        Map<String, String> param = AppUtil.getApplyParam(nameStr, identityStr, passwordStr, currentDriveType.getDriveType_Code()
                , currentIllegalType.getIllegal_Code(), currentArea.getArea_Code(), phoneStr, licenseYear, emailStr);
        PostStringRequest request = new PostStringRequest(commitUrl, commitSuccessListener, commitFalseListener, param);
        queue.add(request);
    }

    /**
     * Endpoints of the registration web service: the three Sel* URLs feed the spinners and
     * commitUrl receives the form post.
     */
    private String driveUrl = "https://trafficapp.example/PhoneApp/onlinereg.asmx/SelDriveType";

    private String illegalUrl = "https://trafficapp.example/PhoneApp/onlinereg.asmx/SelIllegalType";

    private String areaUrl = "https://trafficapp.example/PhoneApp/onlinereg.asmx/SelArea";

    private String commitUrl = "https://trafficapp.example/PhoneApp/onlinereg.asmx/SubmitReg";


    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            try {
                // The response body is stripped of its HTML wrapping before Gson parses it; any
                // exception, including one from a null parse result, ends in the parse-error
                // toast.
                String content = AppUtil.removeHtmlLabel(s);
                CommonFromHttp info = new Gson().fromJson(content, CommonFromHttp.class);
                // A message code of "100" counts as success; any other code shows the server's
                // message and leaves the form open for another try.
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    Toast.makeText(getActivity().getApplicationContext(), info.getMsg_Info(), Toast.LENGTH_LONG).show();
                    // Login info is built from the values captured at commit time; the driver type
                    // joins code and name, e.g. code "C1" and name "X" give "C1X".
                    LoginItemInfo loginInfo = new LoginItemInfo();
                    loginInfo.setDriverName(nameStr);
                    loginInfo.setDriverCard(identityStr);
                    loginInfo.setDriverType(currentDriveType.getDriveType_Code() + currentDriveType.getDriveType_Name());
                    loginInfo.setDriverArea(currentArea.getArea_Name());
                    loginInfo.setPassword(passwordStr);
                    AppConfig.getInstance(getActivity().getApplicationContext()).saveLoginInfo(loginInfo);
                    // Finishing the host activity closes the registration page once the login info
                    // is stored.
                    ApplyFragment.this.mContext.finish();
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            // Every error this listener receives gets the same not-connected message after the
            // dialog is hidden.
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };


    private Response.Listener<String> driveSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            try {
                // Array responses go through removeHtmlLabel4Array, then Gson builds a typed list
                // via TypeToken; a null or empty list leaves the adapter, cache and selection
                // untouched.
                String driveLst = AppUtil.removeHtmlLabel4Array(s);
                Type listType = new TypeToken<ArrayList<DriveTypeInfo>>() {
                }.getType();
                ArrayList<DriveTypeInfo> driveLstInfo = new Gson().fromJson(driveLst, listType);
                if (driveLstInfo != null && driveLstInfo.size() > 0) {
                    driveAdapter.setData(driveLstInfo);
                    // Caching the fresh list lets setCacheData show it at once on the next visit;
                    // the first item then becomes the current selection.
                    cache.put(DRIVE_TYPE_CACHE, driveLstInfo);
                    currentDriveType = driveLstInfo.get(0);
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

    private Response.Listener<String> illegalSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            try {
                String illegalT = AppUtil.removeHtmlLabel4Array(s);
                Type listType = new TypeToken<ArrayList<IllegalTypeInfo>>() {
                }.getType();
                ArrayList<IllegalTypeInfo> illegalLstInfo = new Gson().fromJson(illegalT, listType);
                if (illegalLstInfo != null && illegalLstInfo.size() > 0) {
                    illegalAdapter.setData(illegalLstInfo);
                    cache.put(ILLEGAL_TYPE_CACHE, illegalLstInfo);
                    currentIllegalType = illegalLstInfo.get(0);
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

    private Response.Listener<String> areaSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            try {
                String illegalT = AppUtil.removeHtmlLabel4Array(s);
                Type listType = new TypeToken<ArrayList<AreaInfo>>() {
                }.getType();
                ArrayList<AreaInfo> illegalLstInfo = new Gson().fromJson(illegalT, listType);
                if (illegalLstInfo != null && illegalLstInfo.size() > 0) {
                    areaAdapter.setData(illegalLstInfo);
                    cache.put(AREA_CACHE, illegalLstInfo);
                    // Besides caching, the detail text and currentArea are reset to the first
                    // area, as setCacheData does for cached data.
                    areaDetailTxtv.setText("详细地址：" + illegalLstInfo.get(0).getArea_E_Address() + "\n" + "咨询电话：" + illegalLstInfo.get(0).getArea_E_Phone());
                    currentArea = illegalLstInfo.get(0);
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
            // A failed list request leaves whatever cached data the adapter already holds; only
            // the dialog is hidden and a toast shown.
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };
}
