/*
 * Schedules and cancels local notifications for the game and reports notification taps back to it.
 * A send builds a NotificationDelayTask and checks permission in a way that depends on the Android
 * version, then runs the task on AsyncTask.SERIAL_EXECUTOR. On Android 13 and above with the
 * permission denied, the task is parked in pendingSendingTasks until
 * onActivityRequestPermissionsResult either runs it or fails it. Cancels first drop matching
 * parked sends, then queue their own task on the same serial executor. Activity create and
 * new-intent callbacks feed the incoming intent to the tap handler.
 */
package com.raldarel.aggregate.api.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.PelnoVia.IUnityCallBack;
import com.PelnoVia.Interface;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.LocalNotificationApi;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.internal.task.CancelAllNotificationTask;
import com.raldarel.aggregate.api.impl.internal.task.CancelNotificationTask;
import com.raldarel.aggregate.api.impl.internal.task.NotificationDelayTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalNotificationApiImpl implements LocalNotificationApi {
    private static final String TAG = "LocalNotificationApi";

    /**
     * Request code passed to requestPermissions; onActivityRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1001;

    /**
     * Read once at class load from the log level of TAG; being public and non-final, it can also
     * be switched at runtime.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * Sends waiting for the POST_NOTIFICATIONS dialog. They leave this list through cancel,
     * cancel-all or the permission result.
     */
    private final List<NotificationDelayTask> pendingSendingTasks = new ArrayList<>();

    private final AggregateAPI aggregateAPI;
    private NotificationDatabase database;
    /**
     * Handed to each task when the task is built, so a task keeps the id that was current at its
     * creation even if setUserId changes it later.
     */
    private String userId;

    public LocalNotificationApiImpl(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void sendNotification(Activity activity, String jsonData, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "sendNotification activity: " + activity + ", json: " + jsonData);
        }

        // The task is built before any permission check so that every path, refusal included, can
        // report back through it with failedWithNoPermission.
        NotificationDelayTask task = new NotificationDelayTask(activity, this, aggregateAPI.getTaskExecutor(), userId, jsonData, callBack);

        // Android 13 及以上需要判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only a denied runtime permission diverts the task; when the permission is granted
            // the send falls through to execute without consulting areNotificationsEnabled.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ApplicationInfo info = activity.getApplicationInfo();
                // targetSdkVersion 为 33 及以上时才能请求权限
                if (info.targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
                    task.failedWithNoPermission();
                    return;
                }

                // 请求权限成功后，立即发送此消息
                pendingSendingTasks.add(task);
                // The task is parked before the request so the result callback can find it. Each
                // denied send calls requestPermissions again, and the list collects every such
                // send until a result arrives.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.POST_NOTIFICATIONS
                }, REQUEST_NOTIFICATION_PERMISSION);
                return;
            }
        } else {
            // Below Android 13 there is no runtime permission, so the user's notification switch
            // is the only gate and a disabled switch fails the task at once.
            NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
            boolean areNotificationsEnabled = manager.areNotificationsEnabled();
            if (!areNotificationsEnabled) {
                task.failedWithNoPermission();
                return;
            }
        }

        execute(task);
    }

    @Override
    public void enableNotification(Activity activity, IUnityCallBack callBack) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /**
     * A null task is skipped. SERIAL_EXECUTOR runs one task at a time in submission order, so a
     * cancel never overtakes a send queued before it.
     */
    private void execute(Runnable task) {
        if (task != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        }
    }

    /**
     * Removes only the first parked task whose NotificationInfo id equals notificationId
     * (TextUtils.equals, so two nulls match); tasks with no info never match. With two parked
     * sends sharing id "a", one stays parked.
     */
    private void removePendingTask(String notificationId) {
        NotificationDelayTask target = null;
        for (NotificationDelayTask task : pendingSendingTasks) {
            NotificationInfo info = task.getInfo();
            if (info != null && TextUtils.equals(info.getNotificationId(), notificationId)) {
                target = task;
                break;
            }
        }

        if (target != null) {
            pendingSendingTasks.remove(target);
        }
    }

    @Override
    public void cancelNotification(Context context, String notificationId) {
        if (DEBUG) {
            Log.d(TAG, "cancelNotification notificationId: " + notificationId);
        }

        // Dropping the parked send first means a later permission grant cannot post a notification
        // that has already been cancelled.
        removePendingTask(notificationId);
        // 取消任务
        CancelNotificationTask task = new CancelNotificationTask(context, this, aggregateAPI.getTaskExecutor(), userId, notificationId, null);
        execute(task);
    }

    @Override
    public void cancelAllNotification(Context context) {
        if (DEBUG) {
            Log.d(TAG, "cancelAllNotification");
        }

        // Parked sends are discarded without their callbacks being told, unlike a permission
        // refusal, which calls failedWithNoPermission on each.
        pendingSendingTasks.clear();
        // 取消全部任务
        CancelAllNotificationTask task = new CancelAllNotificationTask(context, this, aggregateAPI.getTaskExecutor(), userId,null);
        execute(task);
    }

    /**
     * Acts only on intents whose action is "notification-click-action" and that carry a non-null
     * "notification-id" extra, forwarding that id to the game as "ReceiveLocalNoteInfoClick_CB"; a
     * null intent or any other action does nothing.
     */
    private void onHandlerNotificationClick(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if (DEBUG) {
            Log.d(TAG, "onHandlerNotificationClick action: " + action);
        }

        if ("notification-click-action".equals(action)) {
            String notificationId = null;
            if (intent != null) {
                notificationId = intent.getStringExtra("notification-id");
            }

            if (notificationId != null) {
                try {
                    if (DEBUG) {
                        Log.d(TAG, "onHandlerNotificationClick notificationId: " + notificationId);
                    }
                    // Only Error is caught, so a RuntimeException from SendMessage still
                    // propagates to the lifecycle caller.
                    Interface.SendMessage("ReceiveLocalNoteInfoClick_CB", notificationId);
                } catch (Error e) {
                    // 忽略 SendMessage 抛出的错误
                }
            }
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        if (activity != null) {
            // Covers the intent that started the activity, such as a cold start from a tapped
            // notification.
            onHandlerNotificationClick(activity.getIntent());
        }
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            onHandlerNotificationClick(activity.getIntent());
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            // Covers a tap delivered to an activity instance that already exists; a null intent is
            // handled inside onHandlerNotificationClick.
            onHandlerNotificationClick(intent);
        }
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, matching the single permission requested. An empty
        // result array leaves parked tasks in the list until the next result or a cancel.
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 开启成功，立即发送
                for (NotificationDelayTask task : pendingSendingTasks) {
                    // Tasks are queued in the order they were parked, and the list is cleared
                    // after the loop because removing from an ArrayList during for-each iteration
                    // throws ConcurrentModificationException.
                    execute(task);
                }
                pendingSendingTasks.clear();
            } else {
                // 开启失败，通知所有等待中的任务
                for (NotificationDelayTask task : pendingSendingTasks) {
                    task.failedWithNoPermission();
                }
                pendingSendingTasks.clear();
            }
        }
    }
}
