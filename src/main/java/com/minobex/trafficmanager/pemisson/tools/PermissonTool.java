/*
 * Wraps the XXPermissions library in static calls. getPermisson stores the listener and builds a
 * fresh XXPermissions for the activity, optionally switched to constantRequest. It then adds the
 * requested permission names and starts the request. The answer comes back through one shared
 * OnPermission callback, which turns the library's result into a code and a message for the stored
 * listener. All state is static, so only one request is tracked at a time. A second request
 * started before the first answers clears the permission list, and both answers go to the newer
 * listener.
 */
package com.minobex.trafficmanager.pemisson.tools;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * XXPermissions的封装
 */
public class PermissonTool {


    private static List<String> mPermissions = new ArrayList<>();
    private static XXPermissions xxPermissions;

    private static Activity requestActivity;
    private static PermissionListener permissionListener;

    /**
     * 请求权限
     * @param activity
     * @param isConstantRequest
     * @param request   权限列表(比如 Manifest.permission.READ_EXTERNAL_STORAGE)
     */
    public static void getPermisson(Activity activity,boolean isConstantRequest,PermissionListener listener, String... request){

        requestActivity = activity;
        permissionListener = listener;
        // with must run first: it resets the shared list and creates the builder that
        // constantRequest and permission then replace with the objects they return.
        with(activity);

        if(isConstantRequest)
            xxPermissions = xxPermissions.constantRequest();

        // Unlike the array overload, an empty or null argument does not throw here; the request
        // still goes ahead, with no permissions.
        if(request!=null && request.length>0)
            permission(request);


        xxPermissions.request(permission);

    }


    /**
     * 请求权限
     * @param activity
     * @param isConstantRequest
     * @param request   权限列表(比如 Manifest.permission.READ_EXTERNAL_STORAGE),二维数组，所有值都作为权限名称
     */
    public static void getPermisson(Activity activity,boolean isConstantRequest,PermissionListener listener, String[]... request){

        requestActivity = activity;
        permissionListener = listener;

        with(activity);

        if(isConstantRequest)
            xxPermissions = xxPermissions.constantRequest();

        // In this overload an empty or null argument is rejected with a RuntimeException before
        // any request is made.
        if(request!=null && request.length>0){
            permission(request);

        }else
            throw new RuntimeException("请设置要请求的危险权限");


        xxPermissions.request(permission);

    }


    /**
     * 检查权限
     * @param context
     * @param request
     * @return 是否有权限
     */
    public static boolean isHasPermission(Context context,String... request){
        // Checks the current grant state without prompting the user.
        return XXPermissions.isHasPermission(context,request);
    }


    /**
     * 检查权限
     * @param context
     * @param request
     * @return 是否有权限
     */
    public static boolean isHasPermission2(Context context,String[]... request){
        return XXPermissions.isHasPermission(context,request);
    }

    /**
     * 跳转去权限界面
     * @param context
     */
    public static void gotoSettingPermissions(Context context){

        XXPermissions.gotoPermissionSettings(context);
    }


    private static XXPermissions with(Activity ac){
        // A new request starts from no permissions.
        mPermissions.clear();
        xxPermissions = XXPermissions.with(ac);
        return xxPermissions;
    }

    private static void permission(String... request){

        // Appends to the shared list and hands the whole accumulated list to the builder.
        mPermissions.addAll(Arrays.asList(request));

        xxPermissions = xxPermissions.permission(mPermissions);

    }

    private static void permission(String[]... request){

        // Flattens every array into the shared list, so {A, B} and {C} become A, B, C.
        for (String[] req : request)
            mPermissions.addAll(Arrays.asList(req));

        xxPermissions = xxPermissions.permission(mPermissions);

    }

    private static void permission(List<String> permissions){

        mPermissions.addAll(permissions);
        xxPermissions = xxPermissions.permission(mPermissions);

    }



    /**
     * Shared by every request. It reads permissionListener at callback time, so the listener
     * stored by the latest getPermisson receives the result, and a null listener drops it.
     */
    private static OnPermission permission = new OnPermission() {

        @Override
        public void hasPermission(List<String> granted, boolean isAll) {
            //同意了权限


            if(isAll){
                if(permissionListener!=null)
                    permissionListener.hasPermission(100,"获取权限成功");
            }else {
                if(permissionListener!=null)
                    permissionListener.hasPermission(201,"获取权限成功，部分权限未正常授予");
            }

        }

        @Override
        public void noPermission(List<String> denied, boolean quick) {

            // When quick is true the denial is reported as permanent with code 301, meaning the
            // user must grant it in settings (see gotoSettingPermissions); any other denial gets
            // code 302.
            if(quick){

                if(permissionListener!=null)
                    permissionListener.noPermission(301,"被永久拒绝授权，请手动授予权限");

            }else {

                if(permissionListener!=null)
                    permissionListener.noPermission(302,"获取权限失败");

            }
        }
    };



    /** 权限监听回调 */
    public interface PermissionListener {
        void hasPermission(int code,String msg);

        void noPermission(int code,String msg);
    }



}
