/*
 * Checks local notifications end to end. The game's JSON request goes through Interface's push
 * wrapper, is stored through NotificationDao, and is shown either by an exact alarm or, when exact
 * alarms are not allowed, by WorkManager work named by the notification id. The test waits for
 * pending work and reads rows by queuing onto AsyncTask's serial executor, and results holds every
 * answer, success or error, in arrival order. Tests cover replacing and cancelling one
 * notification, cancelling all, a tap reaching the game, error codes and a wait for the
 * notification permission.
 */
package com.raldarel.aggregate;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.PelnoVia.IUnityCallBack;
import com.PelnoVia.Interface;
import com.cocos.game.AppActivity;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.impl.internal.NotificationDao;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Local notifications as the game drives them: through Interface's push wrapper and AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Success and error strings land here alike, without a prefix, so tests tell them apart by
     * content or by the code in their JSON.
     */
    private final List<String> results = new ArrayList<>();
    private final IUnityCallBack callBack = new IUnityCallBack() {
        @Override
        public void onSuccess(String data) {
            results.add(data);
        }

        @Override
        public void onError(String error) {
            results.add(error);
        }
    };
    private Application app;
    private AppActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    private NotificationDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As on a device; WorkManager's scheduler runs work only in the app's default process.
        app.getApplicationInfo().processName = app.getPackageName();
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The DAO the tests read stored requests from, looked up by notification id.
        dao = NotificationDatabase.getDatabase(app, new AggregateAPI().getTaskExecutor()).notificationDao();
    }

    private void send(String id, String title, int delay) throws Exception {
        // A null title is sent as JSON null, not the string "null"; content is always C- followed
        // by the id.
        Interface.GetPushWrapper().sendLocalNotification("{\"id\":\"" + id + "\",\"title\":"
                + (title == null ? "null" : "\"" + title + "\"") + ",\"content\":\"C-" + id + "\",\"delay\":" + delay + "}", callBack);
        // Lets the request's queued work and its main-thread answer finish before the test checks
        // anything.
        drain();
    }

    /** Runs call after the tasks on AsyncTask.SERIAL_EXECUTOR, then what they posted to the main thread. */
    private static <T> T serial(Callable<T> call) throws Exception {
        // The serial executor runs tasks one at a time in order, so call starts only after
        // everything queued before it; the wait is capped at 10 seconds.
        FutureTask<T> task = new FutureTask<>(call);
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        T result = task.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        return result;
    }

    private static void drain() throws Exception {
        serial(() -> null);
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, each one looper second plus 100 real milliseconds, then a last check
        // that fails the test if the condition is still false.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            // WorkManager compares due times with the real clock, the main looper with its own.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private WorkInfo.State workState(String id) throws Exception {
        // Unique work is named by the notification id; the first WorkInfo under that name is read.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(id).get().get(0).getState();
    }

    private Notification posted(String title) {
        for (Notification n : notifications.getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void alarmPathShowsTapsAndCancels() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Re-sending id a1 replaces the first request: the second answer is Success, one alarm
        // remains, and its row is marked as alarm-backed.
        send("a1", "Old", 900);
        send("a1", "T-a1", 60);
        assertEquals("Success", results.get(1));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(serial(() -> dao.find("a1", null).alarm));

        // Firing the alarm's PendingIntent posts the notification with the request's title and
        // content.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        Notification n = posted("T-a1");
        assertEquals("C-a1", n.extras.getString(Notification.EXTRA_TEXT));

        // Opening AppActivity with the tap's intent reports the id to the game through
        // ReceiveLocalNoteInfoClick_CB.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(AppActivity.class, tap).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("evalString").stream()
                .anyMatch(l -> l.msg.contains("'ReceiveLocalNoteInfoClick_CB', 'a1'")));

        // Cancelling by id removes both the alarm and the stored row.
        Interface.GetPushWrapper().cancelNotification("a1");
        drain();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(serial(() -> dao.find("a1", null)));
    }

    @Test
    public void workPathRunsWorkerAndCancelAllClearsEveryOne() throws Exception {
        // Without exact-alarm permission, scheduling falls back to WorkManager: work is enqueued,
        // no alarm is set, and the row is still stored.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        send("w1", "T-w1", 1);
        send("w2", "T-w2", 3600);
        assertEquals(WorkInfo.State.ENQUEUED, workState("w1"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNotNull(serial(() -> dao.find("w1", null)));

        // w1, with delay 1, is posted once its due time passes on the real clock.
        waitUntil(() -> posted("T-w1") != null);
        assertEquals("C-w1", posted("T-w1").extras.getString(Notification.EXTRA_TEXT));

        // a2 goes back to an alarm, so cancelAll must clear an alarm, the pending w2 work and
        // every row.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        send("a2", "T-a2", 60);
        Interface.GetPushWrapper().cancelAllNotification();
        drain();
        waitUntil(() -> workState("w2") == WorkInfo.State.CANCELLED);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(serial(() -> dao.findAll(null).isEmpty()));
    }

    @Test
    public void errorsAndPermissionWait() throws Exception {
        // A null title answers code -3; with notifications disabled, e2 answers -4.
        send("e1", null, 60);
        notifications.setNotificationsEnabled(false);
        send("e2", "T-e2", 60);
        assertEquals(-3, new JSONObject(results.get(0)).getInt("code"));
        assertEquals(-4, new JSONObject(results.get(1)).getInt("code"));
        notifications.setNotificationsEnabled(true);

        shadowOf(app).denyPermissions(POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Without the permission the request waits: no answer arrives yet, and AppActivity asks
        // for POST_NOTIFICATIONS.
        send("p1", "T-p1", 60);
        assertEquals(2, results.size());
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A denial answers -100 and stores nothing.
        activity.onRequestPermissionsResult(code, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        drain();
        assertEquals(-100, new JSONObject(results.get(2)).getInt("code"));
        assertNull(serial(() -> dao.find("p1", null)));

        // While waiting again, p2 is not stored; the grant stores it and answers Success.
        send("p2", "T-p2", 60);
        assertNull(serial(() -> dao.find("p2", null)));
        activity.onRequestPermissionsResult(code, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        drain();
        assertEquals("Success", results.get(3));
        assertNotNull(serial(() -> dao.find("p2", null)));
        // A repeated grant finds nothing waiting, so no fifth answer is added.
        activity.onRequestPermissionsResult(code, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        drain();
        assertEquals(4, results.size());
    }
}
