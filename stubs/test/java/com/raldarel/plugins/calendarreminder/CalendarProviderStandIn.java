package com.raldarel.plugins.calendarreminder;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

/**
 * Stand-in for the device's calendar storage (the system provider behind CalendarContract's
 * authority, which Robolectric lacks): tables calendars, events and reminders in an in-memory
 * SQLite database. A run registers it with Robolectric; the app's manifest never names it. Like
 * the device's, it refuses reads without READ_CALENDAR and writes without WRITE_CALENDAR.
 */
public class CalendarProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER,"
                        + " calendar_timezone TEXT, ownerAccount TEXT,"
                        + " canOrganizerRespond INTEGER)");
                d.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id INTEGER,"
                        + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER,"
                        + " eventTimezone TEXT, sync_data1 TEXT)");
                d.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** A URI ending in a row id narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        String[] all = selectionArgs == null
                ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        all[all.length - 1] = uri.getLastPathSegment();
        return all;
    }

    private void require(String permission) {
        getContext().enforceCallingOrSelfPermission(permission, "calendar storage needs " + permission);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        require(Manifest.permission.READ_CALENDAR);
        // Reads the bare table; the device's provider reads events through a view joined with
        // calendars, so calendar columns such as calendar_displayName work there and fail here.
        return db.query(uri.getPathSegments().get(0), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        require(Manifest.permission.WRITE_CALENDAR);
        // An event lacking dtstart or calendar_id is stored here, while the device's provider
        // throws IllegalArgumentException for it.
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        return id == -1
                ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        require(Manifest.permission.WRITE_CALENDAR);
        return db.update(uri.getPathSegments().get(0), values, where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        require(Manifest.permission.WRITE_CALENDAR);
        return db.delete(uri.getPathSegments().get(0), where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the device's provider gives a MIME type for each table it serves.
        return null;
    }
}
