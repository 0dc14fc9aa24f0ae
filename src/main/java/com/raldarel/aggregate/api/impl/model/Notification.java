package com.raldarel.aggregate.api.impl.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row per scheduled local notification: how it was scheduled (alarm or work) and with which
 * request code, so that it can be cancelled.
 */
@Entity(tableName = "notification")
public class Notification {
    @PrimaryKey
    @NonNull
    public final String id;
    public final long delay;
    public final boolean alarm;
    @ColumnInfo(name = "request_code")
    public final int requestCode;
    @ColumnInfo(name = "user_id")
    public final String userId;

    public Notification(@NonNull String id, long delay, boolean alarm, int requestCode, String userId) {
        this.id = id;
        this.delay = delay;
        this.alarm = alarm;
        this.requestCode = requestCode;
        this.userId = userId;
    }
}
