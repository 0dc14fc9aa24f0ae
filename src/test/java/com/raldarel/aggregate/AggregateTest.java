/*
 * Exercises the SDK wrapper that Interface hands to the game, a push wrapper and GameAgent's log
 * routing. Each wrapper call answers through Rec, which keeps answers in order, so a test reads
 * the latest with last() and parses its JSON body. Tests chain calls: a login token, a verify code
 * or an SNS payload from one answer feeds the next call, and later answers are compared with
 * earlier ones. Where a call has no answer of its own, ShadowLog lines under tags such as
 * TuYooSDK, PushSDK and evalString show what it did.
 */
package com.raldarel.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.PelnoVia.IUnityCallBack;
import com.PelnoVia.Interface;
import com.cocos.game.AppActivity;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.SDKWrapper;
import com.raldarel.aggregate.api.impl.PushWrapperImpl;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.raldarel.aggregate.api.utils.GameAgent;
import com.tuyoo.gamesdk.api.SDKAPI;
import com.tuyoo.gamesdk.util.TuYooUtil;
import com.tuyoo.pushbase.PushSDKManager;
import com.tuyoo.pushbase.params.PushEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The aggregate layer's jobs: the channel SDK wrapper through Interface, push and GameAgent. */
@RunWith(RobolectricTestRunner.class)
public class AggregateTest {
    /**
     * The same wrapper object Interface gives the game, so login state set by one call is what
     * later calls read.
     */
    private final SDKWrapper w = Interface.GetSDKWrapper();
    private final Rec rec = new Rec();

    /** Keeps every answer, "ok " or "err " first. */
    static class Rec implements IUnityCallBack {
        final List<String> out = new ArrayList<>();

        public void onSuccess(String data) {
            out.add("ok " + data);
        }

        public void onError(String error) {
            out.add("err " + error);
        }

        String last() {
            return out.get(out.size() - 1);
        }

        JSONObject json() throws Exception {
            // Cuts at the first space to drop the "ok " or "err " prefix; an answer whose rest is
            // not a JSON object throws.
            return new JSONObject(last().substring(last().indexOf(' ') + 1));
        }

        JSONObject result() throws Exception {
            return json().getJSONObject("result");
        }
    }

    /** The manifest's meta-data that ChannelUtils reads; Robolectric restores it for each test. */
    static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // The Bundle is the live one inside the package info, so puts on it are seen by code that
        // reads the app's meta-data later in the test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Keeps, in logged order, the messages for tag that begin with start.
     */
    static List<String> logs(String tag, String start) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void logins() throws Exception {
        // Nothing is logged in yet, so both lookups fail with fixed messages.
        w.getLoginData(rec);
        w.getLoginLastType(rec);
        assertEquals(List.of("err Not found Login Data.", "err Not found Login Last Type."), rec.out);

        w.loginByType("wx", rec);
        JSONObject wx = rec.result();
        assertEquals("wx", wx.getString("loginType"));
        // Throws, failing the test, unless userId is a decimal integer.
        Integer.parseInt(wx.getString("userId"));
        // An empty type falls back to yidunlogin.
        w.loginByType("", rec);
        assertEquals("yidunlogin", rec.result().getString("loginType"));
        w.loginByGuest("phone", rec);
        assertEquals("tyGuest", rec.result().getString("loginType"));
        // The wx login's token logs the same user back in.
        w.loginByToken(wx.getString("token"), rec);
        assertEquals(wx.getString("userId"), rec.result().getString("userId"));
        w.loginByPwd("alice", "", rec);
        // An empty password answers with code 1 in its JSON.
        assertEquals(1, rec.json().getInt("code"));
        w.loginByPwd("alice", "pw", rec);
        String pwd = rec.last();
        assertEquals("alice", rec.result().getString("userName"));

        // getLoginData replays the last login's answer word for word, and the last type becomes
        // pwd.
        w.getLoginData(rec);
        assertEquals(pwd, rec.last());
        w.getLoginLastType(rec);
        assertEquals("ok pwd", rec.last());
        // logout takes no callback, yet a new answer reaches rec, since "ok pwd" is not JSON. It
        // carries code 3 and the pwd user's id; substring(3) strips "ok " from the saved answer.
        w.logout("1", true);
        assertEquals(3, rec.json().getInt("code"));
        assertEquals(rec.json().getString("userId"), new JSONObject(pwd.substring(3)).getJSONObject("result").getString("userId"));
    }

    @Test
    public void phoneAndSns() throws Exception {
        String phone = "13800000001";
        // A number not yet used answers isBind 0; after logging in with it, 1.
        w.checkPhoneReg(phone, rec);
        assertEquals(0, rec.result().getInt("isBind"));
        // The code is read from the answer itself; a wrong one is refused with an err answer.
        w.getPhoneLoginVerify(phone, rec);
        String code = rec.result().getString("verifyCode");
        w.loginWithPhone(phone, "wrong", rec);
        assertTrue(rec.last().startsWith("err "));
        w.loginWithPhone(phone, code, rec);
        String userId = rec.result().getString("userId");
        w.checkPhoneReg(phone, rec);
        assertEquals(1, rec.result().getInt("isBind"));
        // Binding a second number with its own bind code keeps the same user and changes its
        // mobile.
        w.getPhoneBindVerify("13800000002", "bind", rec);
        w.bindAndLoginWithPhone("13800000002", rec.result().getString("verifyCode"), rec);
        assertEquals(userId, rec.result().getString("userId"));
        assertEquals("13800000002", rec.result().getString("mobile"));

        w.getSnsInfo("wechat", rec);
        // The SNS payload, minus "ok ", is kept to log in with later.
        String sns = rec.last().substring(3);
        w.checkIdentity("wechat", rec);
        // checkIdentity answers code -1 until the account is bound to the user, then 0.
        assertEquals(-1, rec.json().getInt("code"));
        w.bindAccount("wechat", userId, rec);
        w.checkIdentity("wechat", rec);
        assertEquals(0, rec.json().getInt("code"));
        w.loginBySns(sns, rec);
        assertEquals(new JSONObject(sns).getString("snsId"), rec.result().getString("snsId"));
    }

    @Test
    public void pay() throws Exception {
        w.getPayTypes("{\"prodId\":\"p1\",\"prodName\":\"Gem\"}", rec);
        assertEquals("Gem", rec.result().getString("prodName"));
        // The second store_payment entry is ali.cn.app.
        assertEquals("ali.cn.app", rec.result().getJSONArray("store_payment").getJSONObject(1).getString("paytype"));

        // Left open so each call appends its payType value and the closing brace.
        String order = "{\"prodId\":\"p1\",\"prodName\":\"Gem\",\"orderId\":\"o1\",\"payType\":";
        w.pay(order + "\"weixin\"}", rec);
        // Until SDKAPI.setPaid(true), a weixin payment fails. Its error JSON echoes paytype and
        // prodId, and extra.appInfo carries orderId o1.
        JSONObject msg = rec.json();
        assertTrue(rec.last().startsWith("err "));
        assertEquals("weixin p1 o1", msg.getString("paytype") + " " + msg.getString("prodId") + " " + msg.getJSONObject("extra").getString("appInfo"));
        w.pay(order + "\"unionpay\"}", rec);
        assertEquals("err can not find payType!", rec.last());
        // With an empty payType the answer keeps prodId but has no paytype key.
        w.pay(order + "\"\"}", rec);
        assertEquals("p1 false", rec.json().getString("prodId") + " " + rec.json().has("paytype"));
        SDKAPI.setPaid(true);
        w.pay(order + "\"weixin\"}", rec);
        assertTrue(rec.last().startsWith("ok "));
    }

    @Test
    public void extendExitServerAndYidunConfig() throws Exception {
        // Answers land in call order. thirdExtend with JSON echoes the action as msg with code 0,
        // plain text fails with the parser's message, exitGame answers code 0, and nicaiEncode
        // returns desEncodeString of its input.
        w.thirdExtend("{\"action\":\"share\"}", rec);
        w.thirdExtend("share", rec);
        w.exitGame("x", rec);
        w.nicaiEncode("abc", rec);
        // updateServer takes no callback, so five calls answer, and getServer returns the URL just
        // set.
        w.updateServer("https://s2.example.com/");
        w.getServer("x", rec);
        assertEquals(List.of("ok {\"code\":0,\"msg\":\"share\"}", "err org.json.JSONException: Value share"
                + " of type java.lang.String cannot be converted to JSONObject", "ok {\"code\":0}",
                "ok " + TuYooUtil.desEncodeString("abc"), "ok https://s2.example.com/"), rec.out);

        w.setYidunLoginUIConfig("{\"hideGuest\":true,\"hideWx\":false}");
        // Only one yidunLoginUI thirdExtend is logged, carrying the first config's keys; the
        // second config, with hideGuest alone, adds no line.
        w.setYidunLoginUIConfig("{\"hideGuest\":true}");
        List<String> ui = logs("TuYooSDK", "thirdExtend {\"action\":\"yidunLoginUI\"");
        assertEquals(1, ui.size());
        assertTrue(ui.get(0).contains("\"hideGuest\":true,\"hideWx\":false"));
    }

    @Test
    public void vivoLoginRetriesUntilAResult() throws Exception {
        // Sets the channel to vivo_union with vivo push on, for this test only.
        metaData().putString("channel", "vivo_union");
        metaData().putBoolean("vivo_push", true);
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(app.get().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // A permission dialog pauses the activity, and the sign-in page is lost.
        app.pause();
        w.loginByType(null, rec);
        // While paused, 5 seconds of looper time give two login attempts and no answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, logs("TuYooSDK", "loginByType vivo_union").size());
        assertEquals(0, rec.out.size());
        app.resume();
        // After resume, 30 more seconds bring a third attempt and exactly one answer, which names
        // vivo_union.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, logs("TuYooSDK", "loginByType vivo_union").size());
        assertEquals(1, rec.out.size());
        assertNotEquals(-1, rec.last().indexOf("vivo_union"));
    }

    @Test
    public void push() throws Exception {
        // Interface's own wrapper is shared by every test in the JVM, so it may have been started already.
        PushWrapperImpl push = new PushWrapperImpl(new AggregateAPI());
        // Before initPushSDK the check answers "err 0". After it, the answer is "ok 2" with
        // notifications enabled and "ok 1" once they are disabled.
        push.checkNotifyAuthorization("", rec);
        Activity activity = Robolectric.setupActivity(Activity.class);
        SurveyInitInfo info = new SurveyInitInfo("1", 2, 3, "4", "c");
        push.initPushSDK(activity, info);
        // A second init with the same info does not start the push SDK again: one "init " line is
        // logged.
        push.initPushSDK(activity, info);
        assertEquals(1, logs("PushSDK", "init ").size());
        push.checkNotifyAuthorization("", rec);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        push.checkNotifyAuthorization("", rec);
        assertEquals(List.of("err 0", "ok 2", "ok 1"), rec.out);

        // m1 arrives before remote push is enabled and is dropped. After enabling, a plain
        // delivery goes to ReceiveRemoteNoteInfo_CB and a clicked one to
        // ReceiveRemoteNoteInfoClickCallBack_CB, with CR and LF written as backslash escapes
        // inside the quoted JS string.
        PushSDKManager.getInstance().deliver(PushEnum.UPUSH, "m1", false);
        push.setReceiveRemotePushEnable(true);
        PushSDKManager.getInstance().deliver(PushEnum.UPUSH, "m2", false);
        PushSDKManager.getInstance().deliver(PushEnum.UPUSH, "m3\r\nend", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("window.JsbNativeCall.notifyListener('ReceiveRemoteNoteInfo_CB', 'm2')",
                "window.JsbNativeCall.notifyListener('ReceiveRemoteNoteInfoClickCallBack_CB', 'm3\\r\\nend')"), logs("evalString", ""));
    }

    @Test
    public void gameAgent() {
        GameAgent.setLogEnable(true);
        // Each tag maps to an Android log priority: Log 4, LogDebug 3, LogInfo 4, LogWarning 5,
        // LogAssert 5, LogError 6, LogException 6, and untagged text 2.
        for (String line : new String[]{"<Log>", "<LogDebug>", "<LogInfo>", "<LogWarning>", "<LogAssert>", "<LogError>", "<LogException>", "x"}) {
            GameAgent.printLog(line);
        }
        // Category 3 adds one priority-6 line ending "unknown: 3", the ninth digit. printLog after
        // logging is disabled adds nothing.
        GameAgent.postException(3, "loc", "m3", "t3", false);
        GameAgent.setLogEnable(false);
        GameAgent.printLog("<Log>");
        StringBuilder levels = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport-GameAgent")) {
            levels.append(item.type);
        }
        assertEquals("434556626", levels.toString());
        assertTrue(logs("CrashReport-GameAgent", "The category").get(0).endsWith("unknown: 3"));

        // Categories 1 and 2 go to SDKLog as message and trace joined by a newline; category 3
        // left no SDKLog line starting with m.
        GameAgent.postException(1, "loc", "m1", "t1", false);
        GameAgent.postException(2, "loc", "m2", "t2", false);
        assertEquals(List.of("m1\nt1", "m2\nt2"), logs("SDKLog", "m"));
    }
}
