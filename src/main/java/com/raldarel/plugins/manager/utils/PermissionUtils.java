/*
 * Decides whether runtime permission requests apply. On Android 6.0 (API 23) and above it answers
 * true only if the app manifest declares every permission asked for, and on older versions it
 * always answers false. The manifest contents come from the app's own PackageInfo, fetched with
 * GET_PERMISSIONS.
 */
package com.raldarel.plugins.manager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    private static boolean isPermissionPresentInManifest(
            Context context, String[] permissions) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info;
            // Both branches make the same getPackageInfo call. The pre-33 call sits in its own
            // method so that its deprecation suppression covers only that call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                info =
                        packageManager.getPackageInfo(
                                context.getPackageName(),
                                PackageManager.GET_PERMISSIONS);
            } else {
                info =
                        getPermissionsPackageInfoPreApi33(
                                packageManager, context.getPackageName());
            }
            // A manifest that requests no permissions leaves the array null.
            if (info.requestedPermissions == null) {
                return false;
            }
            List<String> permissionList = Arrays.asList(info.requestedPermissions);
            // Every requested permission must be declared; for example, asking for two permissions
            // where the manifest has only one gives false, and an empty permissions array gives
            // true.
            return permissionList.containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of the app's own package is treated as not declared.
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static PackageInfo getPermissionsPackageInfoPreApi33(
            PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(
                packageName, PackageManager.GET_PERMISSIONS);
    }


    /**
     * A true result means the permissions are declared and the platform uses runtime requests; it
     * says nothing about whether they are already granted.
     */
    public static boolean needRequestPermission(Context context, String[] permissions){
        // 6.0以上
        boolean needRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (needRequest) {
            // 判断是否配置在AndroidManifest.xml中
            return isPermissionPresentInManifest(context, permissions);
        }
        return false;
    }

}
