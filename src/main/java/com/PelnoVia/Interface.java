package com.PelnoVia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.PelnoVia.cocos.CocosHelper;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.PushSDKWrapper;
import com.raldarel.aggregate.api.SDKWrapper;
import com.raldarel.aggregate.api.impl.AggregateConstant;
import com.raldarel.aggregate.api.impl.ChannelUtils;
import com.raldarel.aggregate.api.impl.PushWrapperImpl;
import com.raldarel.aggregate.api.impl.SDKWrapperImpl;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

/**
 * The aggregate layer's facade: one SDK wrapper and one push wrapper over one AggregateAPI. It hands
 * the wrappers on to the game and forwards the application's and the activity's life-cycle to both.
 */
public class Interface {
    private static final AggregateAPI aggregateAPI = new AggregateAPI();
    private static final SDKWrapper sdkWrapper = new SDKWrapperImpl(aggregateAPI);
    private static final PushSDKWrapper pushWrapper = new PushWrapperImpl(aggregateAPI);

    public static SDKWrapper GetSDKWrapper() {
        return sdkWrapper;
    }

    public static PushSDKWrapper GetPushWrapper() {
        return pushWrapper;
    }

    public static String GetLoginType() {
        return sdkWrapper.getLoginType();
    }

    public static int GetClientIdIntSync() {
        return AggregateConstant.CLIENT_ID_INT;
    }

    /**
     * Reaches the game as window.JsbNativeCall.notifyListener(name, payload).
     */
    public static void SendMessage(String name, String payload) {
        CocosHelper.notifyListener(name, payload);
    }

    /**
     * Hands the report to the SDK's log; a given callback is answered with the report.
     */
    public static void RecordException(String msg, String traceback, IUnityCallBack callBack) {
        String report = msg + "\n" + traceback;
        sdkWrapper.log(report);
        if (callBack != null) {
            callBack.onSuccess(report);
        }
    }

    public static void onApplicationAttachBaseContext(Application app, Context base) {
        sdkWrapper.onApplicationAttachBaseContext(app, base);
        pushWrapper.onApplicationAttachBaseContext(app, base);
    }

    public static void onApplicationCreate(Application app) {
        ChannelUtils.init(app);
        sdkWrapper.onApplicationCreate(app);
        pushWrapper.onApplicationCreate(app);
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        sdkWrapper.onConfigurationChanged(app, newConfig);
        pushWrapper.onConfigurationChanged(app, newConfig);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        sdkWrapper.initSDK(activity, Integer.parseInt(AggregateConstant.APP_ID),
                AggregateConstant.CLIENT_ID, AggregateConstant.LOGIN_AND_PAY_SERVER_URL);
        pushWrapper.initPushSDK(activity, new SurveyInitInfo(AggregateConstant.APP_ID, AggregateConstant.GAME_ID,
                AggregateConstant.CLOUD_ID, AggregateConstant.PROJECT_ID, AggregateConstant.CLIENT_ID));
        sdkWrapper.onActivityCreate(activity, savedInstanceState);
        pushWrapper.onActivityCreate(activity, savedInstanceState);
    }

    public static void onActivityStart(Activity activity) {
        sdkWrapper.onActivityStart(activity);
        pushWrapper.onActivityStart(activity);
    }

    public static void onActivityRestart(Activity activity) {
        sdkWrapper.onActivityRestart(activity);
        pushWrapper.onActivityRestart(activity);
    }

    public static void onActivityResume(Activity activity) {
        sdkWrapper.onActivityResume(activity);
        pushWrapper.onActivityResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        sdkWrapper.onActivityPause(activity);
        pushWrapper.onActivityPause(activity);
    }

    public static void onActivityStop(Activity activity) {
        sdkWrapper.onActivityStop(activity);
        pushWrapper.onActivityStop(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        sdkWrapper.onActivityDestroy(activity);
        pushWrapper.onActivityDestroy(activity);
    }

    public static void onActivityBackPressed(Activity activity) {
        sdkWrapper.onActivityBackPressed(activity);
        pushWrapper.onActivityBackPressed(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkWrapper.onActivityResult(activity, requestCode, resultCode, data);
        pushWrapper.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        sdkWrapper.onActivityNewIntent(activity, intent);
        pushWrapper.onActivityNewIntent(activity, intent);
    }

    public static void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkWrapper.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        pushWrapper.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
