package com.raldarel.aggregate.api.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Shows a local notification scheduled through WorkManager, when exact alarms are not allowed.
 */
public class NotificationWorker extends Worker {
    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        NotificationAlarmReceiver.showNotification(getApplicationContext(), NotificationInfo.fromData(getInputData()));
        return Result.success();
    }
}
