/*
 * Adds application-level hooks to the activity callbacks inherited from ActivityLifeCycle:
 * creation, attaching the base context and configuration changes, each given the Application.
 */
package com.raldarel.aggregate.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application's hooks together with the activity's life-cycle.
 */
public interface AppLifeCycle extends ActivityLifeCycle {
    void onApplicationCreate(Application application);

    void onApplicationAttachBaseContext(Application application, Context base);

    void onConfigurationChanged(Application application, Configuration newConfig);
}
