package com.raldarel.aggregate.api.impl;

import androidx.work.Data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One local notification as the game describes it (id, title, content, delay in seconds), plus the
 * activity a tap opens. It travels as an Intent extra on the alarm path and as WorkManager Data on
 * the work path.
 */
public class NotificationInfo implements Serializable {
    @SerializedName("id")
    private String notificationId;
    private String title;
    private String content;
    private long delay;
    private String activityClass;

    public static NotificationInfo fromJSON(String json) {
        return new Gson().fromJson(json, NotificationInfo.class);
    }

    public static NotificationInfo fromData(Data data) {
        NotificationInfo info = new NotificationInfo();
        info.notificationId = data.getString("id");
        info.title = data.getString("title");
        info.content = data.getString("content");
        info.delay = data.getLong("delay", 0);
        info.activityClass = data.getString("activity-class");
        return info;
    }

    public Data toData() {
        return new Data.Builder()
                .putString("id", notificationId)
                .putString("title", title)
                .putString("content", content)
                .putLong("delay", delay)
                .putString("activity-class", activityClass)
                .build();
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getDelay() {
        return delay;
    }

    public String getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }
}
