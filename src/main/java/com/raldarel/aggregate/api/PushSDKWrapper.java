/*
 * Declares the push surface the game calls, with the application and activity life-cycle inherited
 * from AppLifeCycle. initPushSDK takes the activity and the identity held in SurveyInitInfo. The
 * local-notification calls carry the same names as in LocalNotificationApi but take no Activity or
 * Context.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

/**
 * Remote push and local notifications as the game sees them.
 */
public interface PushSDKWrapper extends AppLifeCycle {
    void initPushSDK(Activity activity, SurveyInitInfo initInfo);

    void setReceiveRemotePushEnable(boolean enable);

    void setUserId(String userId);

    void checkNotifyAuthorization(String gameInfo, IUnityCallBack callBack);

    void sendLocalNotification(String jsonData, IUnityCallBack callBack);

    void enableNotification(IUnityCallBack callBack);

    void cancelNotification(String notificationId);

    void cancelAllNotification();

    String getFirebaseToken();
}
