/*
 * Static helper for a game runtime: it maps tagged log lines to Android log levels and forwards
 * game exceptions to Interface.RecordException, optionally killing the process afterwards. Logging
 * and exception reporting run through runTaskInUiThread, so they execute on the main thread,
 * directly when already there and otherwise through the shared sHandler on the main looper.
 * setLogEnable switches logcat output on or off, and the flag is checked when each queued log task
 * runs. Exceptions are routed by game type, and only types 1 and 2 are reported.
 */
package com.raldarel.aggregate.api.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.PelnoVia.Interface;

import java.util.Locale;

public class GameAgent {

    private static final String TAG = "GameAgent";
    /**
     * Fixed when the class loads and separate from sIsDebug; it only controls postException's own
     * trace of its arguments.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    private static final int LOG_LEVEL_VERBOSE = 0;
    private static final int LOG_LEVEL_DEBUG = 1;
    private static final int LOG_LEVEL_INFO = 2;
    private static final int LOG_LEVEL_WARN = 3;
    private static final int LOG_LEVEL_ERROR = 4;
    /**
     * Created lazily on the main looper and shared by runTaskInUiThread and delayExit.
     */
    private static Handler sHandler = null;
    private static String sAppVersion = null;
    private static boolean sIsDebug = false;
    private static int sGameType = 0;

    /**
     * Matches the line's prefix to a level, and the line is printed with its prefix unchanged. For
     * example, "<LogWarning>x" and "<LogAssert>x" both go to WARN, "<Log>x" goes to INFO, an
     * unknown prefix goes to VERBOSE, and null or empty text is dropped. "<LogDebug>" does not
     * start with "<Log>", so the order of the checks does not matter.
     */
    public static void printLog(String log) {
        if(!TextUtils.isEmpty(log)) {
            if(log.startsWith("<Log>")) {
                printLog(LOG_LEVEL_INFO, log);
            } else if(log.startsWith("<LogDebug>")) {
                printLog(LOG_LEVEL_DEBUG, log);
            } else if(log.startsWith("<LogInfo>")) {
                printLog(LOG_LEVEL_INFO, log);
            } else if(log.startsWith("<LogWarning>")) {
                printLog(LOG_LEVEL_WARN, log);
            } else if(log.startsWith("<LogAssert>")) {
                printLog(LOG_LEVEL_WARN, log);
            } else if(log.startsWith("<LogError>")) {
                printLog(LOG_LEVEL_ERROR, log);
            } else if(log.startsWith("<LogException>")) {
                printLog(LOG_LEVEL_ERROR, log);
            } else {
                printLog(LOG_LEVEL_VERBOSE, log);
            }
        }
    }

    private static void printLog(int logLevel, String log) {
        setLog(logLevel, "CrashReport-GameAgent", log);
    }

    /**
     * On the main thread the task runs at once, so the call is synchronous. From any other thread
     * the task is posted and runs later.
     */
    private static void runTaskInUiThread(final Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.post(task);
        }
    }

    /**
     * Ends the app's own process without any lifecycle callbacks. The warning is printed first
     * only when logging is enabled.
     */
    private static void exitApplication() {
        int pid = android.os.Process.myPid();
        printLog(LOG_LEVEL_WARN, String.format(Locale.US, "Exit application by kill process[%d]", pid));
        android.os.Process.killProcess(pid);
    }

    /**
     * A negative delay is clamped to 0. On the main thread the exit is posted to the main
     * looper's handler. Elsewhere, if no handler exists yet, this sleeps on the calling thread,
     * and an interrupt skips the exit.
     */
    private static void delayExit(long delay) {
        final long delayMillis = Math.max(0, delay);
        if (sHandler == null && Looper.myLooper() == Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        if (sHandler != null) {
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitApplication();
                }
            }, delayMillis);
        } else {
            // Both shown callers reach delayExit from a task that runs on the main thread, so
            // sHandler exists by then and this sleeping branch is not taken for them.
            try {
                Thread.sleep(delayMillis);
                exitApplication();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read inside each queued log task, so a change also affects lines that are already posted but
     * have not run yet.
     */
    public static void setLogEnable(boolean enable) {
        sIsDebug = enable;
    }

    /**
     * Null or empty values are ignored, so the earlier version is kept.
     */
    public static void setAppVersion(String appVersion) {
        if(!TextUtils.isEmpty(appVersion)) {
            sAppVersion = appVersion;
        }
    }

    /**
     * An empty tag, or a level outside 0 to 4, drops the message silently. levelString only marks
     * the level as valid; its letter is never printed. For example, level 4 passes the check and
     * is printed at Log.VERBOSE + 4 = 6, which is Log.ERROR.
     */
    public static void setLog(int level, final String tag, final String message) {
        if (!TextUtils.isEmpty(tag)) {
            String levelString = null;
            switch (level) {
                case LOG_LEVEL_VERBOSE:
                    levelString = "v";
                    break;
                case LOG_LEVEL_DEBUG:
                    levelString = "d";
                    break;
                case LOG_LEVEL_INFO:
                    levelString = "i";
                    break;
                case LOG_LEVEL_WARN:
                    levelString = "w";
                    break;
                case LOG_LEVEL_ERROR:
                    levelString = "e";
                    break;
                default:
                    break;
            }
            if (levelString != null) {
                runTaskInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sIsDebug) {
                            // The levels 0 to 4 follow Android's VERBOSE to ERROR in order.
                            Log.println(Log.VERBOSE + level, tag, message);
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends msg and traceback to the host interface on the main thread; with quit set, the process
     * is killed 3000 ms after the report call returns.
     */
    private static void postCocosJsException(int gameType, final String location, final String msg, final String traceback, final boolean quit) {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用应用的接口反馈日志
                Interface.RecordException(msg, traceback, null);

                if (quit) {
                    delayExit(3000);
                }
            }
        });
    }

    /**
     * Same reporting and delayed exit as the Cocos path, reached for game type 2.
     */
    private static void postUnityException(int gameType, final String location, final String msg, final String traceback, final boolean quit) {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用应用的接口反馈日志
                Interface.RecordException(msg, traceback, null);

                if (quit) {
                    delayExit(3000);
                }
            }
        });
    }

    /**
     * Type 1 takes the Cocos path and type 2 the Unity path. Any other type only logs an error
     * line, and it neither reports nor exits even when quit is true.
     */
    public static void postException(int gameType, final String location, final String msg, final String traceback, boolean quit) {
        if (DEBUG) Log.d(TAG, "postException gameType: " + gameType
                + "location: " + location
                + " msg:" + msg
                + "\ntraceback:" + traceback);

        switch (gameType) {
            case 1:
                postCocosJsException(gameType, location, msg, traceback, quit);
                break;
            case 2:
                postUnityException(gameType, location, msg, traceback, quit);
                break;
            default:
                printLog(LOG_LEVEL_ERROR, "The category of exception posted is unknown: " + gameType);
                break;
        }
    }

    /**
     * Returns a fixed string, independent of the value stored by setAppVersion.
     */
    public static String getVersion() {
        return "0.1";
    }
}
