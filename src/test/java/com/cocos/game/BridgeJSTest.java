package com.cocos.game;

import static com.cocos.game.StartApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.raldarel.plugins.manager.PluginError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's calls into BridgeJS and AloneHelper, read back from what the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJSTest {
    /**
     * Kept so that tests can deliver new intents to the same activity.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_MAIN).setData(Uri.parse("game://a"))).setup();
        activity = controller.get();
        // Drops the logs written during launch, so assertions see only the calls made by the test.
        ShadowLog.clear();
    }

    /**
     * Writes the channel into the shadow package info's meta-data; anything that rereads
     * application meta-data afterwards sees the new value, as ChannelUtils does on every call.
     */
    static void channel(Context context, String channel) throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("channel", channel);
    }

    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getPackage() + " " + intent.getDataString();
    }

    @Test
    public void deepLink() {
        BridgeJS.getDeepLink("cb", "env");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://b")));
        BridgeJS.consumeDeepLink("game://a");
        BridgeJS.getDeepLink("cb2", "env");
        BridgeJS.consumeDeepLink("game://b");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://b")));
        BridgeJS.getDeepLink("cb3", "env");
        assertEquals("window.JsbNativeCall.callBackCallSuccess('cb', 'game://a')\n"
                + "window.JsbNativeCall.callBackCallSuccess('cb2', 'game://b')\n"
                + "window.JsbNativeCall.callBackCallSuccess('cb3', '')", logs("evalString"));
    }

    @Test
    public void deviceCalls() throws Exception {
        BridgeJS.playVibrate(120);
        // The requested vibration length must reach the shadow Vibrator unchanged.
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        BridgeJS.setClipboardData("one");
        assertEquals("one", BridgeJS.getClipboardData());
        // copyText must write the same clipboard that getClipboardData reads.
        BridgeJS.copyText("two");
        assertEquals("two", BridgeJS.getClipboardData());

        BridgeJS.getSystemInfo();
        String script = logs("evalString");
        // Cuts the system info object out of the logged script, from its first '{' to its last
        // '}', dropping the surrounding call text.
        JSONObject info = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
        // These equal APP_ID and CLIENT_ID_INT in AggregateConstant.
        assertEquals(20367, info.getInt("appId"));
        assertEquals(26381, info.getInt("intClientId"));
        // No channel() call has been made yet, so this is the channel the app starts with.
        assertEquals("yidunlogin", info.getString("channel"));
        assertEquals("1", info.getString("appVersion"));
        // Only presence is checked for values that depend on the device or build.
        for (String key : new String[]{"gameId", "cloudId", "projectId", "clientId", "loginUrl", "model",
                "sdkVersion", "brand", "cpuCoreCount", "cpuModel", "memorySize"}) {
            assertTrue(key, info.has(key));
        }
        assertEquals(26381, BridgeJS.getClientIdIntSync());
        assertEquals("com.cocos.game", BridgeJS.getPackageName());
        assertEquals("1.0.0", BridgeJS.getVersionName());

        ShadowLog.clear();
        // Without POST_NOTIFICATIONS granted, the result is 0 and a failed-login script (code -1,
        // userId 0) is logged; after granting, the result is 1.
        assertEquals(0, BridgeJS.checkPermission());
        assertEquals("and.onLoginResult({\"code\":-1,\"userId\":0});", logs("evalString"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(1, BridgeJS.checkPermission());
    }

    @Test
    public void loginAndLogout() throws Exception {
        // The first four login routes must each log an onLoginResult carrying a userId; the blank
        // account and password must log the failure script with code -1.
        BridgeJS.loginPwd("13800000000", "secret");
        BridgeJS.loginByToken("token-1");
        BridgeJS.loginByYiDun();
        BridgeJS.loginHwGoogle();
        BridgeJS.loginPwd("", "");
        String[] calls = logs("evalString").split("\n");
        // Exactly five scripts are expected: one per call, with none extra.
        assertEquals(5, calls.length);
        for (int i = 0; i < 4; i++) {
            assertTrue(calls[i], calls[i].startsWith("and.onLoginResult({\"userId\":"));
        }
        assertEquals("and.onLoginResult({\"code\":-1,\"userId\":0});", calls[4]);
        // After switching to huawei5 and logging in again by token, the Huawei/Google login result
        // must name huawei5 as its loginType.
        channel(activity, "huawei5");
        BridgeJS.loginByToken("token-1");
        ShadowLog.clear();
        BridgeJS.loginHwGoogle();
        assertTrue(logs("evalString"), logs("evalString").contains("\"loginType\":\"huawei5\""));
        ShadowLog.clear();
        BridgeJS.logoutAccount();
        assertTrue(logs("evalString").startsWith("and.onLoginOut("));
    }

    @Test
    public void pay() {
        // With no pay request pending, setPayType must only show the failure toast.
        BridgeJS.setPayType("weixin");
        assertEquals("支付失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        BridgeJS.getPayReq("gem_60", "6", "60 gems", "1", "", "order-1");
        // getPayReq asks the game to choose a pay type, offering the two types keyed "1" and "2".
        assertEquals("and.onSelectPayType({\"1\":\"weixin\",\"2\":\"ali.cn.app\"});", logs("evalString"));
        ShadowLog.clear();
        // Choosing weixin now completes the pending request, and the response must name the
        // product gem_60.
        BridgeJS.setPayType("weixin");
        String response = logs("evalString");
        assertTrue(response, response.startsWith("and.onPayResponse(") && response.contains("gem_60"));
    }

    @Test
    public void exit() throws Exception {
        BridgeJS.onExitGame(activity);
        // On the starting channel, onExitGame must not finish the activity.
        assertFalse(activity.isFinishing());
        channel(activity, "mi");
        SecurityManager manager = System.getSecurityManager();
        // This temporary SecurityManager turns System.exit into a SecurityException carrying the
        // status, so the test JVM keeps running. Its empty checkPermission lets every other check
        // pass, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            BridgeJS.onExitGame(activity);
            // Reaching this line means onExitGame returned without calling System.exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(manager);
        }
        // On the mi channel the activity must also be finishing, besides the exit with status 0.
        assertTrue(activity.isFinishing());

        // exitGameProgram must also finish an activity created after the first one.
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        BridgeJS.exitGameProgram("");
        assertTrue(second.isFinishing());
    }

    @Test
    public void store() throws Exception {
        // Each row holds a channel, the intent expected from gotoMarket, and the intent expected
        // from launchReviewFlow. "null" as a package means the intent names none, and a null entry
        // means no activity was started. mi reviews through a comment page, and huawei5 through an
        // app link instead of the package id.
        String[][] stores = {
                {"honor", "com.hihonor.appmarket market://details?id=com.cocos.game",
                        "com.hihonor.appmarket market://details?id=com.cocos.game"},
                {"nearme", "com.heytap.market market://details?id=com.cocos.game",
                        "com.heytap.market market://details?id=com.cocos.game"},
                {"mi", "com.xiaomi.market market://details?id=com.cocos.game",
                        "com.xiaomi.market market://comment?id=com.cocos.game"},
                {"huawei5", "null appmarket://details?id=com.cocos.game",
                        "com.huawei.appmarket market://com.huawei.appmarket.applink?appId=C104408721"},
                {"vivo_union", "com.bbk.appstore market://details?id=com.cocos.game",
                        "com.bbk.appstore market://details?id=com.cocos.game"},
                {"yidunlogin", "null market://details?id=com.cocos.game", null}};
        for (String[] store : stores) {
            channel(activity, store[0]);
            // Each intent is popped right after its call, so every check sees only that call's
            // intent.
            BridgeJS.gotoMarket();
            assertEquals(store[1], next());
            BridgeJS.launchReviewFlow();
            assertEquals(store[2], next());
        }
    }

    @Test
    public void channelSwitchesAndLogging() throws Exception {
        // For each channel, whether AI help and back-to-exit are expected on: vivo_union turns
        // help off, and yidunlogin turns back-to-exit off.
        String[] channels = {"vivo_union", "bdgame", "yidunlogin"};
        boolean[] helpEnabled = {false, true, true};
        boolean[] backExit = {true, true, false};
        for (int i = 0; i < channels.length; i++) {
            channel(activity, channels[i]);
            assertEquals(helpEnabled[i], BridgeJS.isAIHelpEnable());
            assertEquals(backExit[i], BridgeJS.isBackExitEnable());
        }
        BridgeJS.updateAIHelpUserInfo("u7", "s1");
        BridgeJS.showAIHelp();
        BridgeJS.resetAIHelpUserInfo();
        BridgeJS.showAIHelp();
        // The AIHelpSupport log must record the user set, each show with the current user, and the
        // reset, after which shows are anonymous.
        assertEquals("user u7 on s1\nshow E001 for u7\nuser reset\nshow E001 for anonymous", logs("AIHelpSupport"));

        BridgeJS.reportData("level", "3");
        BridgeJS.showSplash(activity);
        assertEquals("reportData a: level, b: 3", logs("BridgeJS"));
        // The first BaiduUtils entry written by showSplash must carry a ClassNotFoundException.
        assertTrue(ShadowLog.getLogsForTag("BaiduUtils").get(0).throwable instanceof ClassNotFoundException);

        ShadowLog.clear();
        CocosCallback callback = new CocosCallback("f");
        // The input it's "a\b" plus a newline must come out as it\'s \"a\\b\"\n: quotes,
        // backslashes and newlines are escaped for the single-quoted script string.
        callback.success("it's \"a\\b\"\n");
        // The error is sent as the JSON {"code":-2,"msg":"bad'"}, escaped the same way before it
        // reaches callBackCallFailure.
        callback.error(new PluginError(-2, "bad'", null));
        assertEquals("window.JsbNativeCall.callBackCallSuccess('f', 'it\\'s \\\"a\\\\b\\\"\\n')\n"
                + "window.JsbNativeCall.callBackCallFailure('f', '{\\\"code\\\":-2,\\\"msg\\\":\\\"bad\\'\\\"}')",
                logs("evalString"));
    }
}
