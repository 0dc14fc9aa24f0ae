/*
 * Registration surface through which plugins subscribe to permission-request results and activity
 * results. Each listener returns a boolean, but PluginManager ignores it when dispatching and
 * calls every registered listener in turn.
 */
package com.raldarel.plugins.manager;

import android.content.Intent;

public interface PluginBinding {

    void addRequestPermissionsResultListener(RequestPermissionResultListener listener);

    void removeRequestPermissionsResultListener(RequestPermissionResultListener listener);

    void addActivityResultListener(ActivityResultListener listener);

    void removeActivityResultListener(ActivityResultListener listener);

    interface RequestPermissionResultListener {
        boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent intent);
    }

}
