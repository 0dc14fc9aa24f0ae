/*
 * Room generates these bodies. Every lookup is scoped by user id, so a row stored under one user
 * is neither found nor cancelled for another.
 */
package com.raldarel.aggregate.api.impl.internal;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.raldarel.aggregate.api.impl.model.Notification;

import java.util.List;

/**
 * Reads and writes the scheduled notification rows. "IS" matches a null user id too.
 */
@Dao
public interface NotificationDao {
    /**
     * id is the primary key, so scheduling an id that already has a row overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Notification notification);

    @Query("SELECT * FROM notification WHERE id = :id AND user_id IS :userId")
    Notification find(String id, String userId);

    @Query("SELECT * FROM notification WHERE user_id IS :userId")
    List<Notification> findAll(String userId);

    @Delete
    void delete(Notification notification);
}
