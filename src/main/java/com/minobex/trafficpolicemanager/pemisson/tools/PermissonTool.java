/*
 * Wraps the XXPermissions library for runtime permission requests, keeping the current request in
 * static fields: the builder, the permission list, the listener and the activity. getPermisson
 * resets that state through with(), optionally turns on constantRequest, adds the permissions,
 * then starts the request with one shared OnPermission callback. That callback maps the library's
 * result to a numeric code and message for the stored listener. Because the state is static, only
 * one request can be in flight at a time; starting another replaces the listener that receives the
 * results.
 */
package com.minobex.trafficpolicemanager.pemisson.tools;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissonTool {

    /**
     * If isConstantRequest is true, constantRequest is applied before the permissions are added.
     * The result arrives through permissionListener.
     */
    public static void getPermisson(Activity activity, boolean isConstantRequest,PermissionListener permissionListener, String... request) {
        requestActivity = activity;
        PermissonTool.permissionListener = permissionListener;
        with(activity);
        if (isConstantRequest) {
            xxPermissions = xxPermissions.constantRequest();
        }

        // With no permissions given, this overload still calls request on the unchanged builder,
        // whereas the String[]... overload throws instead.
        if (request != null && request.length > 0) {
            permission(request);
        }
        xxPermissions.request(permission);
    }


    /**
     * Takes permissions as groups of arrays and flattens them into one list for a single request.
     */
    public static void getPermisson(Activity activity, boolean isConstantRequest,PermissionListener permissionListener, String[]... request) {
        requestActivity = activity;

        PermissonTool.permissionListener = permissionListener;
        with(activity);
        if (isConstantRequest) {
            xxPermissions = xxPermissions.constantRequest();
        }

        if (request != null && request.length > 0) {
            permission(request);

        }else{
            // The listener and activity are already stored when this throws, but no request is
            // started.
            throw new RuntimeException("请设置要请求的危险权限");
        }

        xxPermissions.request(permission);
    }


    public static boolean isHasPermission(Context context, String... permissions) {
        return XXPermissions.isHasPermission(context, permissions);
    }

    /**
     * Checks every permission across all the given groups with the library's array-group check.
     */
    public static boolean isHasPermission2(Context context, String[]... permissions) {
        return XXPermissions.isHasPermission(context, permissions);
    }

    public static void gotoSettingPermissions(Context context) {
        XXPermissions.gotoPermissionSettings(context);
    }

    /**
     * The current request's builder; each configuring step reassigns it from the value the library
     * returns.
     */
    private static XXPermissions xxPermissions;

    private static XXPermissions with(Activity activity) {
        // A new request starts from no permissions.
        mPermissions.clear();
        xxPermissions = XXPermissions.with(activity);
        return xxPermissions;
    }


    /**
     * The permissions of the current request; with() clears them when a new request starts.
     */
    private static List<String> mPermissions = new ArrayList<>();

    private static void permission(String... permissions) {

        mPermissions.addAll(Arrays.asList(permissions));

        // The builder receives the whole accumulated list, so a second call within one request
        // would pass the earlier entries again.
        xxPermissions = xxPermissions.permission(mPermissions);
    }

    private static void permission(String[]... permissions) {

        for (String[] group : permissions)
            mPermissions.addAll(Arrays.asList(group));

        xxPermissions = xxPermissions.permission(mPermissions);
    }

    private static void permission(List<String> permissions) {

        mPermissions.addAll(permissions);

        xxPermissions = xxPermissions.permission(mPermissions);
    }


    private static PermissionListener permissionListener;

    private static Activity requestActivity;
    /**
     * A single callback shared by all requests. It reports 100 when every permission was granted
     * and 201 when only some were. When denied, it reports 301 if the library's quick flag is set
     * and 302 otherwise. With no listener set, the result is dropped.
     */
    private static OnPermission permission = new OnPermission() {

        @Override
        public void hasPermission(List<String> granted, boolean isAll) {
            if (isAll) {
                if (permissionListener != null) {
                    permissionListener.hasPermission(100, "获取权限成功");
                }
            } else {
                if (permissionListener != null) {
                    permissionListener.hasPermission(201, "获取权限成功，部分权限未正常授予");
                }
            }
        }

        @Override
        public void noPermission(List<String> denied, boolean quick) {
            if (quick) {

                if (permissionListener != null) {
                    permissionListener.noPermission(301, "被永久拒绝授权，请手动授予权限");
                }

            } else {

                if (permissionListener != null) {
                    permissionListener.noPermission(302, "获取权限失败");
                }

            }
        }
    };

    /**
     * Receives the codes listed above: 100 and 201 through hasPermission, and 301 and 302 through
     * noPermission, each with a Chinese message.
     */
    public interface PermissionListener {
        public void hasPermission(int code, String msg);

        public void noPermission(int code, String msg);
    }


}
