/*
 * Declares the game's local-notification calls, plus the activity life-cycle from
 * ActivityLifeCycle. Factory is how callers obtain an implementation, and it returns a
 * LocalNotificationApiImpl bound to the given AggregateAPI.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.content.Context;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;

/**
 * Sends and cancels local notifications, and reports a tapped one to the game.
 */
public interface LocalNotificationApi extends ActivityLifeCycle {
    void setUserId(String userId);

    void sendNotification(Activity activity, String jsonData, IUnityCallBack callBack);

    void enableNotification(Activity activity, IUnityCallBack callBack);

    void cancelNotification(Context context, String notificationId);

    void cancelAllNotification(Context context);

    class Factory {
        /**
         * Builds a new implementation on every call; nothing is cached, so callers should keep the
         * instance they get.
         */
        public static LocalNotificationApi create(AggregateAPI aggregateAPI) {
            return new LocalNotificationApiImpl(aggregateAPI);
        }
    }
}
