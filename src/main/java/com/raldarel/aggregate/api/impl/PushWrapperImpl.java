/*
 * Adapts the push wrapper interface onto a remote push service plus a local-notification helper.
 * initPushSDK records the activity on every call. Only on its first call does it build channel
 * parameters and PushParams from SurveyInitInfo and initialize PushSDKManager. It also installs a
 * message handler that forwards received and clicked messages to the game while
 * isReceiveRemotePush is true. Local-notification calls and activity lifecycle events pass through
 * to the LocalNotificationApi created in the constructor, using the activity stored by the latest
 * initPushSDK.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.LocalNotificationApi;
import com.raldarel.aggregate.api.PushSDKWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.tuyoo.gamecenter.android.third.params.UpushParams;
import com.tuyoo.pushbase.PushLifeCycle;
import com.tuyoo.pushbase.PushSDKManager;
import com.tuyoo.pushbase.callback.PushMessageCallback;
import com.tuyoo.pushbase.params.PushEnum;
import com.tuyoo.pushbase.params.PushParams;

public class PushWrapperImpl implements PushSDKWrapper {
    private static final String TAG = "D.PushWrapperImpl";
    private static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final LocalNotificationApi localNotification;
    private final AggregateAPI aggregateAPI;
    private Activity activity;
    /**
     * Starts false, so remote messages arriving before setReceiveRemotePushEnable(true) are
     * dropped, not buffered; volatile so the handler sees the latest value whatever thread it runs
     * on.
     */
    private volatile boolean isReceiveRemotePush = false;
    /**
     * Set before the SDK calls run, so even a call that throws leaves it true and later
     * initPushSDK calls return early.
     */
    private volatile boolean isPushInit = false;

    public PushWrapperImpl(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
        // Created eagerly, so lifecycle forwarding reaches the helper even before initPushSDK has
        // run.
        this.localNotification = LocalNotificationApi.Factory.create(aggregateAPI);
    }

    @Override
    public void initPushSDK(Activity activity, SurveyInitInfo initInfo) {
        if (DEBUG) {
            Log.d(TAG, "initPushSDK");
        }
        // Assigned before the init guard, so each call replaces the activity used by the
        // local-notification and authorization methods, even though the SDK is set up only once.
        this.activity = activity;
        if (isPushInit) {
            return;
        }
        isPushInit = true;
        UpushParams channelParams = new UpushParams();
        //U-Push均需要设置
        channelParams.addUpush(AggregateConstant.UMENG_APPKEY, AggregateConstant.UMENG_APPSECRET);

        //设置OPPO推送
        if (!TextUtils.isEmpty(AggregateConstant.OPPO_APPKEY) && !TextUtils.isEmpty(AggregateConstant.OPPO_APPSECRET)) {
            // OPPO is added only when both its key and its secret are non-empty; TextUtils.isEmpty
            // treats null as empty, so a missing value skips the channel without error.
            channelParams.addOppoPush(AggregateConstant.OPPO_APPKEY, AggregateConstant.OPPO_APPSECRET);
        }

        // 设置小米推送
        if (!TextUtils.isEmpty(AggregateConstant.XIAOMI_APPID) && !TextUtils.isEmpty(AggregateConstant.XIAOMI_APPKEY)) {
            // The same both-or-nothing rule applies to the Xiaomi id and key.
            channelParams.addXiaoMiPush(AggregateConstant.XIAOMI_APPID, AggregateConstant.XIAOMI_APPKEY);
        }
        if (DEBUG) {
            Log.d(TAG, "initPushSDK info: " + initInfo.toString());
        }
        // U-Push is selected as the service. SDK logging follows AggregateConstant.DEBUG, not this
        // class's DEBUG flag.
        PushParams params = new PushParams
                .builder()
                .withLogEnable(AggregateConstant.DEBUG)
                .withClientId(initInfo.getClientId())
                .withGameId(String.valueOf(initInfo.getGameID()))
                .withCloudId(String.valueOf(initInfo.getCloudId()))
                .withAppId(initInfo.getAppId())
                .withProject(initInfo.getProjectId())
                .withPushChannelParams(channelParams)
                .withPush(PushEnum.UPUSH)
                .build();

        //初始化PushSDKManager
        PushSDKManager.getInstance().init(activity, params);
        // Both callbacks forward the raw message string unchanged: received messages go to
        // "ReceiveRemoteNoteInfo_CB" and clicks to "ReceiveRemoteNoteInfoClickCallBack_CB", each
        // only while isReceiveRemotePush is true.
        PushSDKManager.getInstance().setMessageHanlder(new PushMessageCallback() {
            @Override
            public void onMessageReceive(PushEnum pushEnum, String message) {
                if (isReceiveRemotePush) {
                    // 消息接收
                    aggregateAPI.sendMessage("ReceiveRemoteNoteInfo_CB", message);
                }
            }

            @Override
            public void onMessageClick(PushEnum pushEnum, String message) {
                if (isReceiveRemotePush) {
                    // 点击消息
                    aggregateAPI.sendMessage("ReceiveRemoteNoteInfoClickCallBack_CB", message);
                }
            }
        });
        // Runs after init and handler setup, with the activity passed to this first initPushSDK
        // call.
        PushLifeCycle.getIns().onCreate(activity);
        if (DEBUG) {
            Log.d(TAG, "Push init");
        }
    }

    @Override
    public void setReceiveRemotePushEnable(boolean enable) {
        isReceiveRemotePush = enable;
    }

    @Override
    public void setUserId(String userId) {
        if (DEBUG) {
            Log.d(TAG, "setUserId" + userId);
        }
        PushSDKManager.getInstance().setUserId(userId);
    }

    @Override
    public void checkNotifyAuthorization(final String gameInfo, final IUnityCallBack callFunction) {

        // Answers "2" when notifications are enabled and "1" when they are disabled. It calls
        // onError("0") when the check throws or no activity has been stored yet. A null
        // callFunction gets no reply, and because the check runs on the UI thread the answer
        // arrives asynchronously.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callFunction != null) {
                        try {

                            boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
                            String result = areNotificationsEnabled ? "2" : "1";
                            callFunction.onSuccess(result);

                        } catch (Exception e) {
                            callFunction.onError("0");
                        }
                    }
                }
            });
        } else if (callFunction != null) {
            callFunction.onError("0");
        }
    }

    @Override
    public void sendLocalNotification(String jsonData, IUnityCallBack callBack) {
        // activity stays null until initPushSDK has run, and these methods pass it on unchanged.
        localNotification.sendNotification(activity, jsonData, callBack);
    }

    @Override
    public void enableNotification(IUnityCallBack callBack) {
        localNotification.enableNotification(activity, callBack);
    }

    @Override
    public void cancelNotification(String notificationId) {
        localNotification.cancelNotification(activity, notificationId);
    }

    @Override
    public void cancelAllNotification() {
        localNotification.cancelAllNotification(activity);
    }

    @Override
    public String getFirebaseToken() {
        // Callers always get null here.
        return null;
    }

    @Override
    public void onApplicationCreate(Application application) {
        if (DEBUG) {
            Log.d(TAG, "onApplicationCreate");
        }
        // Application creation goes only to PushSDKManager; the local-notification helper has no
        // application hook.
        PushSDKManager.getInstance().applicationCreate(application);
    }


    @Override
    public void onApplicationAttachBaseContext(Application app, Context base) {
    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {
    }

    /**
     * Every activity callback from here down is forwarded to the local-notification helper, which
     * reacts to create, new-intent and permission-result events.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        localNotification.onActivityCreate(activity);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        localNotification.onActivityCreate(activity, savedInstanceState);
    }

    @Override
    public void onActivityStart(Activity activity) {
        localNotification.onActivityStart(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        localNotification.onActivityRestart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        localNotification.onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        localNotification.onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        localNotification.onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        localNotification.onActivityDestroy(activity);
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
        localNotification.onActivityBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        localNotification.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        localNotification.onActivityNewIntent(activity, intent);
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        localNotification.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
