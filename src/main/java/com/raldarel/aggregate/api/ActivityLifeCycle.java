package com.raldarel.aggregate.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game activity's life-cycle, handed on to each part of the aggregate layer.
 */
public interface ActivityLifeCycle {
    void onActivityCreate(Activity activity);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
