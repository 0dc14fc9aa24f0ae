/*
 * Contract for asking for a set of permissions under a request code, and for checking whether they
 * are granted or still need requesting.
 */
package com.raldarel.plugins.manager;

public interface PermissionManager {
    void askForPermission(String[] permissions, int requestCode);

    // 是否已经获取权限
    boolean isPermissionGranted(String[] permissions);

    boolean needRequestPermission(String[] permissions);

}
