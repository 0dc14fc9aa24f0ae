/*
 * Creates or updates one reminder event in the device calendar for each call, and reports the new
 * or existing event id as a string. addReminder stores its options and Result as the single
 * pending call, so a second call made while one is pending fails at once. It then checks
 * READ_CALENDAR and WRITE_CALENDAR, and either runs the work on the executor or asks for
 * permission and resumes in onRequestPermissionResult. The work finds a visible calendar for the
 * account, creating one as a sync adapter if none exists, looks for an event whose SYNC_DATA1
 * equals the option id, and updates that event or inserts a new one, each with one alert reminder.
 * The pending state is cleared when the wrapped Result answers, or by finishWithError when access
 * is denied.
 */
package com.raldarel.plugins.calendarreminder;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;

import com.raldarel.plugins.calendarreminder.model.ReminderEventOptions;
import com.raldarel.plugins.manager.PermissionManager;
import com.raldarel.plugins.manager.PluginBinding;
import com.raldarel.plugins.manager.PluginError;
import com.raldarel.plugins.manager.Result;
import com.raldarel.plugins.manager.utils.PermissionUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalenderReminderDelegate implements PluginBinding.RequestPermissionResultListener{

    /**
     * The only request code this delegate handles when permission results come back.
     */
    static final int REQUEST_CODE_WRITE_CALENDAR_CODE = 2342;
    static final String ID_NAME = "customTag";

    private final PermissionManager permissionManager;
    private final ExecutorService executor;
    private final Activity activity;

    /**
     * Guards pendingCallState, which is read and written from the caller's thread, the executor
     * thread and the permission callback.
     */
    private final Object pendingCallStateLock = new Object();
    /**
     * Non-null from a successful setPendingOptionsAndResult until the call answers or is denied,
     * so at most one call is active at a time.
     */
    private PendingCallState pendingCallState;

    /**
     * The default permission manager checks each permission through ActivityCompat, and the
     * single-thread executor runs calendar work one call at a time.
     */
    public CalenderReminderDelegate(Activity activity) {
        this(
                activity,
                new PermissionManager() {
                    @Override
                    public boolean isPermissionGranted(String[] permissions) {
                        // Returns false at the first missing permission; an empty array counts as
                        // granted.
                        for (String permissionName : permissions) {
                            boolean hasPermission =
                                    ActivityCompat.checkSelfPermission(activity, permissionName)
                                            == PackageManager.PERMISSION_GRANTED;
                            if (!hasPermission) {
                                return false;
                            }
                        }
                        return true;
                    }

                    @Override
                    public void askForPermission(String[] permissions, int requestCode) {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }

                    @Override
                    public boolean needRequestPermission(String[] permissions) {
                        return PermissionUtils.needRequestPermission(activity, permissions);
                    }
                },
                Executors.newSingleThreadExecutor());
    }

    public CalenderReminderDelegate(
            Activity activity, PermissionManager permissionManager, ExecutorService executor) {
        this.activity = activity;
        this.permissionManager = permissionManager;
        this.executor = executor;
    }

    public void addReminder(final ReminderEventOptions options, Result result) {
        // The rejection goes to the new caller's own result, not a wrapped one, so the call that
        // is already pending stays intact.
        if (!setPendingOptionsAndResult(options, result)) {
            result.error(new CalenderReminderError(
                    CalenderReminderError.ERROR_CODE_ALREADY_ACTIVE,
                    "Reminder Event is already active", null));
            return;
        }

        String[] permissions =
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // If permission must still be requested, pendingCallState stays set until
        // onRequestPermissionResult arrives, and further calls fail with ERROR_CODE_ALREADY_ACTIVE
        // in the meantime.
        if (!needRequestWriteCalendarPermission()
                || permissionManager.isPermissionGranted(permissions)) {
            executor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            addReminderInternal(options, endingPendingCall(result));
                        }
                    });
        } else {
            permissionManager.askForPermission(permissions, REQUEST_CODE_WRITE_CALENDAR_CODE);
        }
    }

    /**
     * Runs on the executor thread. Every caller passes a result wrapped by endingPendingCall, so
     * any outcome here also ends the pending call.
     */
    private void addReminderInternal(final ReminderEventOptions options, Result<String> result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error(new CalenderReminderError(
                    CalenderReminderError.ERROR_CODE_NO_ACTIVITY,
                    "calender_reminder plugin requires a foreground activity.", null));
            return;
        }

        try {
            // Returns -1 only when both the lookup and the creation of a calendar for the account
            // fail.
            long calendarId = getCalendarId(activity, options);
            if (calendarId == -1) {
                result.error(
                        new CalenderReminderError(
                                CalenderReminderError.ERROR_CODE_NO_CALENDAR,
                                "calender_reminder plugin requires a calendar.", null));
                return;
            }
            //get lastly reminder event id
            long id = getEventId(activity, calendarId,options);
            // Events are matched by the option id stored in SYNC_DATA1, so repeating a call with
            // the same id updates the existing event instead of duplicating it. insertEvent maps
            // its own exceptions to ERROR_CODE_INSERT_EVENT, while exceptions from updateEvent
            // reach the outer catch and are reported as ERROR_CODE_NO_CALENDAR.
            if (id == -1){
                insertEvent(activity, calendarId, options, result);
            }else{
                updateEvent(activity, calendarId, id, options, result);
            }
        } catch (Exception e) {
            // The calendar storage can refuse any of these calls, e.g. without calendar access.
            result.error(new CalenderReminderError(CalenderReminderError.ERROR_CODE_NO_CALENDAR,
                    "calender_reminder plugin requires a calendar.", null));
        }
    }


    /**
     * A null manager means no request is needed, and addReminder's check then short-circuits
     * before using the manager.
     */
    private boolean needRequestWriteCalendarPermission(){
        if (permissionManager == null){
            return false;
        }
        return permissionManager.needRequestPermission(new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
        });
    }

    @Override
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] decides, which is READ_CALENDAR given the order of the requested
        // array. An empty array, as from a cancelled request, counts as denied.
        final boolean permissionGranted =
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // Other request codes return false here and leave the pending call untouched.
        switch (requestCode) {
            case REQUEST_CODE_WRITE_CALENDAR_CODE:
                if (permissionGranted) {
                    // A grant resumes the stored call on the executor rather than on the callback
                    // thread.
                    executor.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    handlePermissionGranted();
                                }
                            });
                }
                break;
            default:
                return false;
        }

        // A denial clears the pending call and reports ERROR_CODE_WRITE_CALENDAR_ACCESS_DENIED to
        // its stored result.
        if (!permissionGranted && requestCode == REQUEST_CODE_WRITE_CALENDAR_CODE) {
            finishWithError(
                    CalenderReminderError.ERROR_CODE_WRITE_CALENDAR_ACCESS_DENIED,
                    "The user did not allow calendar access.");
        }

        return true;
    }

    /**
     * Reads the stored call under the lock but leaves it pending; the wrapped result clears it
     * later. If no call is pending, this does nothing.
     */
    private void handlePermissionGranted() {
        final ReminderEventOptions options;
        final Result<String> result;

        synchronized (pendingCallStateLock) {
            if (pendingCallState != null) {
                options = pendingCallState.options;
                result = pendingCallState.result;
            } else {
                options = null;
                result = null;
            }
        }

        if (options == null || result == null) {
            return;
        }

        addReminderInternal(options, endingPendingCall(result));
    }

    /**
     * Saves the calling state.
     *
     * @return whether the calling state was successfully saved
     */
    private boolean setPendingOptionsAndResult(ReminderEventOptions options, Result<String> result) {
        synchronized (pendingCallStateLock) {
            // The check and the assignment happen under one lock, so two concurrent calls cannot
            // both become pending.
            if (pendingCallState != null) {
                return false;
            }

            pendingCallState = new PendingCallState(options, result);
            return true;
        }
    }

    /**
     * Finishes call with an error.
     *
     * @param errorCode    the error to be reported to caller.
     * @param errorMessage the error message to be reported to caller.
     */
    private void finishWithError(int errorCode, String errorMessage) {
        Result result;
        synchronized (pendingCallStateLock) {
            if (pendingCallState != null) {
                result = pendingCallState.result;
            } else {
                result = null;
            }
            // The error is delivered to the stored result after the lock is released.
            pendingCallState = null;
        }

        if (result != null) {
            result.error(new CalenderReminderError(errorCode, errorMessage, null));
        }
    }

    /**
     * Wraps the pending call's result so that the call stops being pending once its work answers.
     */
    private Result<String> endingPendingCall(final Result<String> result) {
        return new Result<String>() {
            @Override
            public void success(String data) {
                // The pending state is cleared before the caller is told, so a new addReminder
                // made from inside the callback is accepted.
                synchronized (pendingCallStateLock) {
                    pendingCallState = null;
                }
                result.success(data);
            }

            @Override
            public void error(PluginError error) {
                synchronized (pendingCallStateLock) {
                    pendingCallState = null;
                }
                result.error(error);
            }
        };
    }

    /**
     * Holds the options and the unwrapped result of the one pending call.
     */
    private static class PendingCallState {
        public final ReminderEventOptions options;
        public final Result result;

        PendingCallState(ReminderEventOptions options, Result<String> result) {
            this.options = options;
            this.result = result;
        }
    }

    /**
     * Overwrites the fields of an existing event, using the device's default time zone, and
     * replaces its reminder rows with one for the new lead time.
     */
    private void updateEvent(Context context, long calendarId, long eventId,
                             ReminderEventOptions options, Result<String> result){
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, options.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION,options.getDesc());

        values.put(CalendarContract.Events.DTSTART, options.getStartMillis());
        values.put(CalendarContract.Events.DTEND,options.getEndMillis());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Not a sync-adapter URI, and SYNC_DATA1 is not in the values, so the event keeps the tag
        // that getEventId matches on.
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        // A count of 0 means no row had that id, for example an event deleted after getEventId
        // found it.
        int updatedCount = context.getContentResolver().update(updateUri, values, null, null);
        if (updatedCount > 0) {
            // Every reminder row for the event is removed before one is added, so repeated updates
            // do not pile up reminders.
            context.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI,
                    CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{"" + eventId});
            //add reminder for updated event
            ContentValues reminderValue = new ContentValues();
            reminderValue.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValue.put(CalendarContract.Reminders.MINUTES, options.getBeforeMinutes());
            reminderValue.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValue);
            // Success returns the event id as a decimal string, the same form insertEvent uses.
            result.success("" + eventId);
        } else {
            result.error(new CalenderReminderError(CalenderReminderError.ERROR_CODE_UPDATE_EVENT,
                    "calender_reminder plugin update event failed.", null));
        }
    }

    private void insertEvent(Context context, long calendarId,
                             ReminderEventOptions options, Result<String> result) {

        try {
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, options.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, options.getDesc());

            values.put(CalendarContract.Events.DTSTART,options.getStartMillis());
            values.put(CalendarContract.Events.DTEND,options.getEndMillis());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            //set customTag
            values.put(CalendarContract.Events.SYNC_DATA1, options.getId());

            // Events are inserted as a sync adapter for the options' account, because the calendar
            // provider lets only sync adapters write SYNC_DATA1.
            Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
            builder.appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, options.getAccountName());
            builder.appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE, options.getAccountType());
            Uri uri = builder.build();
            Uri eventIdUri = context.getContentResolver().insert(uri, values);
            // The last path segment of the returned URI is the new row id. A null URI throws here,
            // and the catch below reports it as ERROR_CODE_INSERT_EVENT.
            long eventId = Long.parseLong(eventIdUri.getLastPathSegment());

            // Add Reminder for Event
            ContentValues reminderValue = new ContentValues();
            reminderValue.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValue.put(CalendarContract.Reminders.MINUTES, options.getBeforeMinutes());
            reminderValue.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The alert fires getBeforeMinutes minutes before DTSTART; for example, 15 alerts a
            // quarter hour before the start.
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValue);

            result.success("" + eventId);
        }catch(Exception e){
            result.error(new CalenderReminderError(CalenderReminderError.ERROR_CODE_INSERT_EVENT,
                    "calender_reminder plugin insert event failed.", null));
        }
    }

    /**
     * Returns the id of the first event in this calendar whose SYNC_DATA1 equals the option id, or
     * -1 when there is none.
     */
    private long getEventId(Context context,long calendarId, ReminderEventOptions options){
        ContentResolver cr = context.getContentResolver();
        String selection = CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.SYNC_DATA1 + " = ?";
        String[] selectionArgs = new String[]{"" + calendarId, options.getId()};
        Cursor cursor = null;

        try {
            cursor = cr.query(
                    CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    selection,
                    selectionArgs,
                    null);

            // Check if the cursor has any rows and move to the first row
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0); // Return the event ID
            }
        } finally {
            if (cursor != null) {
                cursor.close(); // Ensure the cursor is closed to prevent memory leaks
            }
        }
        return -1;
    }

    /**
     * Looks up the account's calendar first and only creates one when the lookup returns -1.
     */
    private long getCalendarId(Context context, ReminderEventOptions options){
        long id = getCalendarId(context, options.getAccountName(), options.getAccountType());
        if(id != -1){
            return id;
        }
        return addCalendarAccount(context,options);
    }

    /**
     * Only calendars with VISIBLE = 1 match, so a hidden calendar for the same account is not
     * found and leads to a new calendar being added.
     */
    private long getCalendarId(Context context, String accountName, String accountType) {
        ContentResolver cr = context.getContentResolver();
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " +
                CalendarContract.Calendars.ACCOUNT_TYPE + " = ? AND " +
                CalendarContract.Calendars.VISIBLE + " = 1";
        String[] selectionArgs = new String[]{accountName, accountType};
        Cursor cursor = null;
        try {
            cursor = cr.query(
                    CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    selection,
                    selectionArgs,
                    null);
            // Check if the cursor has any rows and move to the first row
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0); // Return the calendar ID
            }
        } finally {
            if (cursor != null) {
                cursor.close(); // Ensure the cursor is closed to prevent memory leaks
            }
        }
        return -1;
    }

    /**
     * @return ID of added account or {@code -1} if it can't be added
     */
    private long addCalendarAccount(Context context, ReminderEventOptions options) {
        // Inserts a visible calendar as a sync adapter, whose account name and type in the query
        // match the values. Owner access level and SYNC_EVENTS = 1 allow events to be written to
        // it later.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, options.getAccountName());
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, options.getAccountType());
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, options.getAccountDisplayName());
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, options.getAccountName());
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, options.getAccountName());
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, options.getAccountType());
        Uri uri = builder.build();
        Uri result = context.getContentResolver().insert(uri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

}
