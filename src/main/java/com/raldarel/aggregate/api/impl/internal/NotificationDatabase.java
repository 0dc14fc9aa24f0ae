/*
 * Builds the Room database lazily, with double-checked locking on the volatile sInstance. The
 * first caller's TaskExecutor becomes the query executor, and the executors passed by later
 * callers are ignored. Callers receive the same instance for the rest of the process.
 */
package com.raldarel.aggregate.api.impl.internal;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.model.Notification;

/**
 * The scheduled local notifications, one database per process.
 */
@Database(entities = {Notification.class}, version = 1)
public abstract class NotificationDatabase extends RoomDatabase {
    // volatile makes a fully built instance visible to other threads that skip the lock.
    private static volatile NotificationDatabase sInstance;

    public abstract NotificationDao notificationDao();

    public static NotificationDatabase getDatabase(Context context, TaskExecutor taskExecutor) {
        if (sInstance == null) {
            synchronized (NotificationDatabase.class) {
                if (sInstance == null) {
                    // The application context keeps the first caller's activity from being held
                    // for the life of the process.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                    NotificationDatabase.class, "local_notification.db")
                            .setQueryExecutor(taskExecutor::executeOnDiskIO)
                            .build();
                }
            }
        }
        return sInstance;
    }
}
