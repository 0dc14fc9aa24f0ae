package net.aihelp.init;

import android.util.Log;

import net.aihelp.config.UserConfig;

/**
 * Stand-in for the help-centre SDK (a service, not rebuilt here). It keeps the user config and
 * logs what it was asked to show, with the user it would be shown for.
 */
public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static UserConfig sUserConfig;

    public static void updateUserInfo(UserConfig config) {
        sUserConfig = config;
        Log.i(TAG, "user " + config.getUserId() + " on " + config.getUserName());
    }

    public static void resetUserInfo() {
        sUserConfig = null;
        Log.i(TAG, "user reset");
    }

    public static void show(String entranceId) {
        String user = sUserConfig == null ? "anonymous" : sUserConfig.getUserId();
        Log.i(TAG, "show " + entranceId + " for " + user);
    }
}
