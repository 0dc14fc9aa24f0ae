/*
 * Cancels one scheduled notification, found by its id and user id. The callback gets code -2 when
 * no such row exists, and "Success" otherwise. The static cancel undoes whichever scheduling the
 * row records, and CancelAllNotificationTask shares it. run queries Room synchronously, so it
 * belongs on a background thread.
 */
package com.raldarel.aggregate.api.impl.internal.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.NotificationAlarmReceiver;
import com.raldarel.aggregate.api.impl.internal.NotificationDao;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.model.Notification;

/**
 * Cancels one scheduled local notification of the user: its alarm or its work, then its row.
 */
public class CancelNotificationTask extends BaseTask implements Runnable {
    private final Context context;
    private final String userId;
    private final String notificationId;

    public CancelNotificationTask(Context context, LocalNotificationApiImpl api, TaskExecutor taskExecutor,
                                  String userId, String notificationId, IUnityCallBack callBack) {
        super(taskExecutor, callBack);
        this.context = context;
        this.userId = userId;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        NotificationDao dao = NotificationDatabase.getDatabase(context.getApplicationContext(), taskExecutor).notificationDao();
        // The lookup needs both keys: the same id stored under a different user id gives null
        // here.
        Notification notification = dao.find(notificationId, userId);
        if (notification == null) {
            // Reaches the game as {"code":-2,"msg":"Notification not found"} through
            // BaseTask.onError, and nothing is cancelled.
            onError(-2, "Notification not found");
            return;
        }
        cancel(context, dao, notification);
        onSuccess("Success");
    }

    /**
     * The alarm is cancelled with a PendingIntent equal to the one NotificationDelayTask set: same
     * receiver, same request code.
     */
    static void cancel(Context context, NotificationDao dao, Notification notification) {
        // alarm chooses the path: true rows are cancelled with AlarmManager, false rows as the
        // unique work named by the notification id.
        if (notification.alarm) {
            // Intent equality ignores extras, so this bare intent matches the alarm intent that
            // carried the notification info.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.requestCode,
                    new Intent(context, NotificationAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling a PendingIntent that has no pending alarm does nothing.
            alarmManager.cancel(pendingIntent);
        } else {
            WorkManager.getInstance(context).cancelUniqueWork(notification.id);
        }
        // The row is deleted only after the cancel call returns, so an exception above leaves the
        // row in place.
        dao.delete(notification);
    }
}
