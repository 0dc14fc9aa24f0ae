/*
 * Runs the calendar reminder plug-in through BridgeJS.addReminder against a provider registered
 * under the calendar authority. For each call it checks both the rows written and the JavaScript
 * answer. Answers come from the plug-in's own thread as evalString log lines, so answer() polls
 * for the n-th one. Tests cover inserting and then updating one event by its id tag, a call made
 * while calendar permission is pending, and each failure code.
 */
package com.raldarel.plugins.calendarreminder;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.cocos.game.AppActivity;
import com.cocos.game.BridgeJS;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Runs the reminder plug-in as the game does: AppActivity inits it, BridgeJS calls it. */
@RunWith(RobolectricTestRunner.class)
public class CalenderReminderPluginTest {
    /**
     * Single-quoted JSON, which org.json accepts, with %s as the title. The queries below find the
     * id in the event's sync_data1 and beforeMinutes as the reminder's minutes.
     */
    private static final String JSON = "{'id':'daily','accountName':'me','accountType':'LOCAL',"
            + "'accountDisplayName':'Game','title':'%s','startMillis':9,'endMillis':99,"
            + "'beforeMinutes':15}";
    private AppActivity activity;

    @Before
    public void setUp() {
        // The provider is registered before the activity starts, so the plug-in's calendar queries
        // and inserts reach it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void addReminderInsertsThenUpdatesTaggedEvent() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        BridgeJS.addReminder(String.format(JSON, "Raid"), "cb1");
        String first = answer(1);
        // The calendar is found by the request's account name, type and display name.
        String cal = value(CalendarContract.Calendars.CONTENT_URI, "_id",
                "account_name = ? AND account_type = ? AND calendar_displayName = ?",
                "me", "LOCAL", "Game");
        String id = value(Events.CONTENT_URI, "_id",
                "calendar_id = ? AND sync_data1 = ? AND title = ?", cal, "daily", "Raid");
        // The success answer carries the new event's _id.
        assertEquals(ok("cb1", id), first);
        assertEquals("1", value(CalendarContract.Reminders.CONTENT_URI, "count(*)",
                "event_id = ? AND minutes = ?", id, "15"));

        // The same id with a new title updates the tagged event in place: same _id, one reminder
        // and one event in all.
        BridgeJS.addReminder(String.format(JSON, "Boss"), "cb2");
        assertEquals(ok("cb2", id), answer(2));
        assertEquals("Boss", value(Events.CONTENT_URI, "title", "_id = ?", id));
        assertEquals("1", value(CalendarContract.Reminders.CONTENT_URI, "count(*)",
                "event_id = ?", id));
        assertEquals("1", value(Events.CONTENT_URI, "count(*)", null));
    }

    @Test
    public void addReminderCarriesThroughOnceAccessIsGranted() throws Exception {
        BridgeJS.addReminder(String.format(JSON, "Raid"), "cb1");
        // The first call without access asks for read and write calendar permission and waits.
        PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_CALENDAR, WRITE_CALENDAR}, ask.requestedPermissions);
        // A second call while the first waits is refused at once with -304, so it becomes the
        // first answer.
        BridgeJS.addReminder(String.format(JSON, "Boss"), "cb2");
        assertEquals(failed("cb2", -304, "Reminder Event is already active"), answer(1));
        shadowOf(activity.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // Grant results of 0 are PERMISSION_GRANTED; the waiting cb1 call then completes as the
        // second answer.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{0, 0});
        String first = answer(2);
        assertEquals(ok("cb1", value(Events.CONTENT_URI, "_id", "sync_data1 = ?", "daily")), first);
    }

    @Test
    public void addReminderAnswersEveryFailure() throws Exception {
        BridgeJS.addReminder(String.format(JSON, "Raid"), "cb1");
        PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, which answers -305.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{-1, -1});
        assertEquals(failed("cb1", -305, "The user did not allow calendar access."), answer(1));

        // The expected message is taken from org.json itself for the same text.
        String parserMessage = null;
        try {
            new JSONObject("not json");
        } catch (JSONException e) {
            parserMessage = e.getMessage();
        }
        BridgeJS.addReminder("not json", "cb2");
        assertEquals(failed("cb2", -1, parserMessage), answer(2));

        // A manifest that requests no permissions: no request is made, and the calendar storage
        // refuses the work, which answers each call in turn.
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = null;
        String refused = "calender_reminder plugin requires a calendar.";
        BridgeJS.addReminder(String.format(JSON, "Raid"), "cb3");
        assertEquals(failed("cb3", -301, refused), answer(3));
        BridgeJS.addReminder(String.format(JSON, "Boss"), "cb4");
        assertEquals(failed("cb4", -301, refused), answer(4));
    }

    private String value(Uri uri, String column, String selection, String... args) {
        try (Cursor c = activity.getContentResolver()
                .query(uri, new String[]{column}, selection, args, null)) {
            // Returns the first row's single column, or null when no row matches; count(*) works
            // as the column too.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String ok(String callback, String data) {
        return "window.JsbNativeCall.callBackCallSuccess('" + callback + "', '" + data + "')";
    }

    private static String failed(String callback, int code, String msg) {
        // The error JSON sits inside a single-quoted JS string, with its double quotes
        // backslash-escaped.
        return "window.JsbNativeCall.callBackCallFailure('" + callback + "', '{\\\"code\\\":" + code
                + ",\\\"msg\\\":\\\"" + msg + "\\\"}')";
    }

    /** The n-th answer the game received, waiting for the plug-in's own thread. */
    private static String answer(int n) throws InterruptedException {
        // Up to 500 rounds of running main-looper work and sleeping 10 ms, about five seconds. n
        // counts from 1 over callBack lines only, and the result is null if too few arrive.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            List<String> got = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("evalString")) {
                if (item.msg.startsWith("window.JsbNativeCall.callBack")) {
                    got.add(item.msg);
                }
            }
            if (got.size() >= n) {
                return got.get(n - 1);
            }
            Thread.sleep(10);
        }
        return null;
    }
}
