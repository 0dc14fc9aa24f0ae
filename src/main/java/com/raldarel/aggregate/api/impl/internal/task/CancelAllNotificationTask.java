/*
 * Loads every row stored for the user id and cancels each one through
 * CancelNotificationTask.cancel, then reports "Success". run queries Room synchronously, so it has
 * to run off the main thread. Room refuses main-thread queries by default.
 */
package com.raldarel.aggregate.api.impl.internal.task;

import android.content.Context;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.internal.NotificationDao;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.model.Notification;

/**
 * Cancels every scheduled local notification of the user.
 */
public class CancelAllNotificationTask extends BaseTask implements Runnable {
    private final Context context;
    private final String userId;

    public CancelAllNotificationTask(Context context, LocalNotificationApiImpl api, TaskExecutor taskExecutor,
                                     String userId, IUnityCallBack callBack) {
        super(taskExecutor, callBack);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void run() {
        NotificationDao dao = NotificationDatabase.getDatabase(context.getApplicationContext(), taskExecutor).notificationDao();
        // findAll matches user_id IS userId, so a null user id selects the rows saved without a
        // user.
        for (Notification notification : dao.findAll(userId)) {
            CancelNotificationTask.cancel(context, dao, notification);
        }
        // There is no failure branch: an empty list still reports success.
        onSuccess("Success");
    }
}
