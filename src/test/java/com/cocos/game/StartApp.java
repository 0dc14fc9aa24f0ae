/*
 * Boots the app under Robolectric the way a device launch does, then checks what start-up left
 * behind. It looks at the SDK log lines, the registered calendar plug-in, the deep link handed
 * back to the game, and the remote-asset cleanup that GameApplication runs against the version
 * stored in preferences.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.raldarel.plugins.calendarreminder.CalenderReminderPlugin;
import com.raldarel.plugins.manager.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.stream.Collectors;

/**
 * Starts the app as Android does (GameApplication, then AppActivity from a launch intent) and prints
 * the log and what the game received. Run with -Dlink=URI to launch from a deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Idles the main looper first so work posted during start-up has logged, then joins every
     * message for the tag, one per line, for the contains checks below.
     */
    static String logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void start() {
        // Prints what was logged before the test method ran, such as the application's create
        // step; the stream set next echoes everything logged later.
        ShadowLog.getLogs().forEach(log -> System.out.println(log.tag + ": " + log.msg));
        ShadowLog.stream = System.out;
        String link = System.getProperty("link", "game://open?room=7");
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(Uri.parse(link));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        assertTrue(logs("TuYooSDK").contains("onApplicationCreate"));
        assertTrue(logs("PushSDK").contains("applicationCreate"));
        assertNotNull(PluginManager.getsInstance().getPlugin(CalenderReminderPlugin.class));
        BridgeJS.getDeepLink("cb1", "");
        assertTrue(logs("evalString").contains("callBackCallSuccess('cb1', '" + link + "')"));

        // The final check looks at this folder's parent, so the cleanup must remove the whole
        // sg-remote-asset folder, not only its contents.
        File assets = new File(activity.getFilesDir(), "sg-remote-asset/a");
        assets.mkdirs();
        // commit() writes synchronously, so the value is in place before clearLocalRemoteAsset
        // reads it. A stored version of 1 keeps the folder, while 0 deletes it and leaves 1
        // stored.
        activity.getSharedPreferences("appVersionInfo", Context.MODE_PRIVATE).edit().putLong("appVersion", 1).commit();
        GameApplication.Instance.clearLocalRemoteAsset();
        assertTrue(assets.exists());
        activity.getSharedPreferences("appVersionInfo", Context.MODE_PRIVATE).edit().putLong("appVersion", 0).commit();
        GameApplication.Instance.clearLocalRemoteAsset();
        assertFalse(assets.getParentFile().exists());
        assertEquals(1, activity.getSharedPreferences("appVersionInfo", Context.MODE_PRIVATE).getLong("appVersion", -1));
    }
}
