/*
 * Schedules one local notification, described by a JSON string, to appear after a delay given in
 * seconds, and reports the result through the callback passed to BaseTask. run checks that the app
 * may post notifications, parses and validates the JSON, records the calling activity's class name
 * in the info, and then chooses a scheduler. An exact alarm through AlarmManager is used unless
 * API level S or later has refused exact alarms; in that case WorkManager is used. Both paths
 * first store a Notification row in NotificationDatabase with the id, delay, whether an alarm was
 * used, the request code and userId.
 */
package com.raldarel.aggregate.api.impl.internal.task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.NotificationAlarmReceiver;
import com.raldarel.aggregate.api.impl.NotificationInfo;
import com.raldarel.aggregate.api.impl.NotificationWorker;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.model.Notification;

import java.util.concurrent.TimeUnit;

public class NotificationDelayTask extends BaseTask implements Runnable{
    private static final String TAG = "NotificationDelayTask";
    /**
     * Not final, and on by default, so the two scheduling methods log every NotificationInfo they
     * are given.
     */
    private static boolean DEBUG = true;


    private final Activity activity;
    private final LocalNotificationApiImpl api;
    private final String userId;
    private final String json;
    /**
     * Used only by failedWithNoPermission; it is distinct from the -1, -3 and -4 codes that run
     * reports.
     */
    private final int ERROR_NO_NOTIFICATION_PERMISSION = -100;

    public NotificationDelayTask(Activity activity, LocalNotificationApiImpl api,
                                 TaskExecutor taskExecutor,
                                 String userId,
                                 String json, IUnityCallBack callBack){
        super(taskExecutor, callBack);
        this.activity = activity;
        this.api = api;
        this.userId = userId;
        this.json = json;

    }

    /**
     * Returns null for empty JSON or for any parse failure instead of throwing, whereas run turns
     * a parse failure into error -1.
     */
    public NotificationInfo getInfo() {
        try {
            if(TextUtils.isEmpty(json)) return null;
            return NotificationInfo.fromJSON(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void run() {
        try {
            NotificationInfo info;

            // With notifications turned off, error -4 is reported and nothing is stored or
            // scheduled.
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()){
                info = NotificationInfo.fromJSON(json);
                if(!check(info)) {
                    onError(-3, "Notification notificationId or title or content is null");
                    return;
                }
                // The info carries this class name in the alarm's Intent extra or in the worker's
                // input data.
                info.setActivityClass(activity.getClass().getName());
                scheduleNotification(activity, info);
                // Success means the notification was scheduled, not that it has been shown.
                onSuccess("Success");
            } else {
                onError(-4, "Notification disable");
            }
        } catch (Exception e){
            onError(-1, e.getMessage());
            Log.e(TAG, "sendNotification err:", e);
        }
    }

    /**
     * From API level S, exact alarms need canScheduleExactAlarms; without it the notification
     * falls back to WorkManager, whose delay is a minimum rather than an exact time. Below S the
     * alarm path is always taken.
     */
    private void scheduleNotification(Activity activity, NotificationInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager.canScheduleExactAlarms()){
                sendNotificationByAlarm(activity, info);
            } else {
                sendNotificationByWork(activity, info);
            }
        } else {
            sendNotificationByAlarm(activity, info);
        }

    }

    private void sendNotificationByWork(Activity activity, NotificationInfo info) {
        if(DEBUG) Log.d(TAG, "sendNotificationByWork info: " + info);
        // The work path stores the row with the alarm flag false and request code 0, because no
        // PendingIntent is created.
        NotificationDatabase.getDatabase(activity.getApplicationContext(), taskExecutor)
                .notificationDao()
                .insert(new Notification(info.getNotificationId(), info.getDelay(), false, 0, userId));

        // The delay is read as seconds here and on the alarm path, so both schedulers agree on the
        // trigger time.
        OneTimeWorkRequest notificationRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInputData(info.toData())
                .setInitialDelay(info.getDelay(), TimeUnit.SECONDS)
                .addTag("NotificationWorker")
                .build();
        String notificationId = info.getNotificationId();
        // Unique work is keyed by notificationId with REPLACE, so scheduling an id again replaces
        // its earlier pending request instead of adding a second one.
        WorkManager.getInstance(activity)
                .enqueueUniqueWork(notificationId, ExistingWorkPolicy.REPLACE, notificationRequest);
    }

    private void sendNotificationByAlarm(Activity activity, NotificationInfo info) {
        if (DEBUG) Log.d(TAG, "sendNotificationByAlarm info: " + info);
        // The same notification id always gives the same request code, so a later alarm for that
        // id reuses and overwrites the earlier PendingIntent.
        int requestCode = info.getNotificationId().hashCode();

        NotificationDatabase.getDatabase(this.activity.getApplicationContext(), taskExecutor)
                .notificationDao()
                .insert(new Notification(info.getNotificationId(), info.getDelay(), true, requestCode, userId));

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // Wall-clock trigger time in milliseconds: a delay of 60 gives now + 60000. The 1000L
        // literal makes the multiplication run in long arithmetic.
        long timerForTriggerNotification = System.currentTimeMillis() + (info.getDelay() * 1000L);

        Intent notificationIntent = new Intent(activity, NotificationAlarmReceiver.class);

        notificationIntent.putExtra("extra-info", info);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching broadcast, so a
        // rescheduled id carries its new info. FLAG_IMMUTABLE sets the mutability that API level S
        // and later require.
        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(activity,
                requestCode,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // This is the alarm clock's show intent, which opens the calling activity when the user
        // taps the upcoming alarm. The notification itself is delivered by the broadcast intent.
        PendingIntent defaultIntent = PendingIntent.getActivity(activity,
                requestCode,
                new Intent(activity, activity.getClass()),
                PendingIntent.FLAG_IMMUTABLE);


        // setAlarmClock takes a wall-clock time, which matches the currentTimeMillis base used
        // above, and is exact even while the device is idle.
        AlarmManagerCompat.setAlarmClock(alarmManager, timerForTriggerNotification, defaultIntent, notificationPendingIntent);
    }

    /**
     * Accepts the info only when the info itself, its id, its title and its content are all
     * non-null and non-empty.
     */
    private boolean check(NotificationInfo notificationInfo  ) {
        if (notificationInfo == null) return false;

        if(notificationInfo.getNotificationId() == null  || notificationInfo.getNotificationId().isEmpty()){
            return false;
        }

        if(notificationInfo.getTitle() == null || notificationInfo.getTitle().isEmpty()) {
            return false;
        }

        return notificationInfo.getContent() != null && !notificationInfo.getContent().isEmpty();
    }

    /**
     * Called from outside run, and reports error -100 through the same callback.
     */
    public void failedWithNoPermission() {
        onError(ERROR_NO_NOTIFICATION_PERMISSION, "Notification permission needed.");
    }

}
