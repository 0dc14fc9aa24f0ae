/*
 * Provides static entry points that the Cocos script layer calls, plus result hooks that native
 * SDK code uses to answer it. Each result hook builds a script call such as and.onPayResult(...),
 * turns the payload into a literal with toJsArgument and passes it to runCocos2dxJSOnGLThread,
 * which evaluates it on the game thread. Deep links live in static fields: handleIntent records a
 * link, getDeepLink returns it through a CocosCallback, and consumeDeepLink clears it. Device,
 * package and clipboard queries all go through AppActivity.S_APP_ACTIVITY, so it must be set
 * first. Store, review, exit and help behaviour is chosen from the channel string returned by
 * Interface.GetLoginType().
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.PelnoVia.Interface;
import com.cocos.game.SDK.AloneHelper;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.raldarel.aggregate.api.impl.AggregateConstant;
import com.raldarel.plugins.calendarreminder.CalenderReminderPlugin;
import com.raldarel.plugins.calendarreminder.model.ReminderEventOptions;
import com.raldarel.plugins.manager.PluginError;
import com.raldarel.plugins.manager.PluginManager;
import com.tuyoo.gamesdk.api.SDKAPI;
import com.tuyoo.gamesdk.api.SDKCallBack;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;

public class BridgeJS {

    private static final String TAG = "BridgeJS";
    /**
     * Empty text means no link is pending; only consumeDeepLink, called with the same text, resets
     * it.
     */
    private static String deepLink = "";
    public static JSONObject gameInfo;
    private static boolean launchedByNewIntent = false; // 记录是否来自 onNewIntent
    /**
     * consumeDeepLink does not reset this, so once a link has been consumed, the same link
     * delivered again is still ignored until a different link arrives.
     */
    private static String lastProcessedLink = ""; // 记录上一次处理的 DeepLink

    public static void handleIntent(Activity activity, Intent intent, boolean fromNewIntent) {
        // An intent that carries no data URI leaves all of the deep-link state unchanged.
        if (intent != null && intent.getData() != null) {
            String currentLink = intent.getData().toString();
            // 防止重复处理相同的 DeepLink
            if (currentLink.equals(lastProcessedLink)) {
                Log.d(TAG, "忽略重复 DeepLink: " + currentLink);
                return;
            }
            // Example: link A arrives and is consumed, then link B arrives, then A again; the
            // second A is accepted because the last processed link is now B.
            deepLink = currentLink;
            launchedByNewIntent = fromNewIntent;  // 记录是否来自 onNewIntent
            lastProcessedLink = currentLink;
            Log.d(TAG, "DeepLink: " + deepLink + ", fromNewIntent=" + launchedByNewIntent);
        }
    }

    /**
     * Answers straight away through the callback with the pending link, or empty text when there
     * is none, and leaves the link pending.
     */
    public static void getDeepLink(String callbackId, String env) {
        Log.e(TAG, "getDeepLink: " + callbackId);
        CocosCallback sdkCallback = new CocosCallback(callbackId);
        sdkCallback.success(deepLink == null ? "" : deepLink);
    }

    public static void consumeDeepLink(String link) {
        Log.e(TAG, "consumeDeepLink: " + link);
        // The link is cleared only when the caller names the link that is currently pending, so a
        // late consume of an older link leaves a newer link in place.
        if (deepLink != null && deepLink.equals(link)) {
            deepLink = "";
            launchedByNewIntent = false; // 也重置标志位
        }
    }

    private static Vibrator mVibrator;

    /**
     * The vibrator is fetched once and then reused. The duration is in milliseconds, and amplitude
     * 1 is the weakest non-zero level. Below Android O nothing vibrates.
     */
    public static void playVibrate(int duration) {
        if (mVibrator == null) {
            initVibrator();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = VibrationEffect.createOneShot(duration, 1);
            mVibrator.vibrate(effect);
        }
    }

    private static void initVibrator() {
        mVibrator = (Vibrator) AppActivity.S_APP_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * When reqGamePermission returns 0, this reports a login failure with an empty message and
     * returns 0; any other value returns 1.
     */
    public static int checkPermission() {
        if (AppActivity.S_APP_ACTIVITY.reqGamePermission() == 0) {
            AloneHelper.onLoginFailed("");
            return 0;
        }
        return 1;
    }


    public static void copyText(String content) {
        AloneHelper.copyText(content);
    }

    /**
     * 渠道支持时调用 SDK 的退出流程，确认退出后结束进程
     */
    public static void onExitGame(Activity activity) {
        // Channels for which isBackExitEnable is false skip the SDK exit flow, and the call does
        // nothing.
        if (isBackExitEnable()) {
            Log.e("exitGame","exitGame");
            SDKAPI.getIns().exit(new SDKCallBack.Exit() {
                @Override
                public void callback(int code) {
                    Log.e("exitGame","exitGame code: " + code);
                    // Only code 0 ends the game. The task is finished and then System.exit stops
                    // the process; any other code leaves the game running.
                    if (code == 0) {
                        //退出游戏
                        if (activity != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activity.finishAndRemoveTask();
                            } else {
                                activity.finishAffinity();
                            }
                        }
                        System.exit(0);
                    }
                }
            });
        }
    }

    public static void exitGameProgram(String exitGame) {
        AloneHelper.exitGame();
    }

    public static void setPayType(String payType){
        AloneHelper.setPayType(payType);
    }

    public static void onBindResult(String bind) {
        // Example: bind {"ok":1} is emitted as and.onBindResult({"ok":1});
        runCocos2dxJSOnGLThread("and.onBindResult(" + toJsArgument(bind) + ");");
    }

    public static void onLoginResult(String token) {
        runCocos2dxJSOnGLThread("and.onLoginResult(" + toJsArgument(token) + ");");
    }

    /**
     * 将回调数据转换为 javascript 参数字面量
     */
    private static String toJsArgument(String value) {
        // Objects, arrays, numbers, booleans and JSON null pass through as literals, while a
        // parsed string or unparseable text is quoted. Examples: 42 stays 42, abc becomes "abc",
        // and {"a":1} is unchanged. Null gives the literal null, and blank text gives an empty
        // argument, so the script call has no arguments.
        if (value == null) {
            return "null";
        }
        if (value.trim().isEmpty()) {
            return "";
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray
                    || parsed instanceof Number || parsed instanceof Boolean
                    || parsed == JSONObject.NULL) {
                return parsed.toString();
            }
            return JSONObject.quote(String.valueOf(parsed));
        } catch (JSONException e) {
            return JSONObject.quote(value);
        }
    }

    public static void getSystemInfo() {
        try {
            String res = getSystemInfoSync();
            Log.d("onGetSystemInfo", res);
            // The system info is already JSON object text, so it is inserted directly as an object
            // literal without going through toJsArgument.
            runCocos2dxJSOnGLThread("and.SDK.onGetSystemInfo(" + res + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each group of fields is guarded separately, so a failure only leaves out the affected
     * fields. appId and projectId are left out when their constants are not integers. The device
     * fields fall back to "unknown" and the version code to 1 when the package lookup fails.
     */
    public static String getSystemInfoSync() {
        JSONObject result = new JSONObject();
        try {
            result.put("appId", Integer.parseInt(AggregateConstant.APP_ID));
        } catch (Exception e) {
            Log.e("onGetSystemInfo", "err1", e);
        }
        try{
            result.put("gameId", AggregateConstant.GAME_ID);
            result.put("cloudId", AggregateConstant.CLOUD_ID);
            try{
                result.put("projectId", Integer.parseInt(AggregateConstant.PROJECT_ID));
            }catch (Exception e) {
                Log.e("onGetSystemInfo", "err2", e);
            }
            result.put("clientId", AggregateConstant.CLIENT_ID);
            result.put("intClientId", AggregateConstant.CLIENT_ID_INT);
            result.put("loginUrl", AggregateConstant.LOGIN_AND_PAY_SERVER_URL);
            result.put("channel", Interface.GetLoginType());

            String model = "unknown";
            String os = "unknown";
            String manufacturer = "unknown";
            long versionCode = 1;
            try {
                model = Build.MODEL;
                os = Build.VERSION.RELEASE;
                manufacturer = Build.MANUFACTURER;
                String packageName = getPackageName();
                PackageInfo packInfo = AppActivity.S_APP_ACTIVITY.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
                // getLongVersionCode exists from Android P on; older releases only offer the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    versionCode = packInfo.getLongVersionCode();
                }else{
                    versionCode = packInfo.versionCode;
                }
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
            result.put("model", model);
            result.put("sdkVersion", os);
            result.put("brand", manufacturer);
            // Sent as text, for example "1" when the package lookup failed.
            result.put("appVersion", String.valueOf(versionCode));

            // A failure here stops the remaining hardware fields but keeps those already put, for
            // example cpuCoreCount survives a failing getCpuModel.
            try{
                result.put("cpuCoreCount", CpuInformation.getNumberOfCores());
                result.put("cpuModel", CpuInformation.getCpuModel());
                result.put("memorySize", new MemoryInformation(AppActivity.getContext()).getTotalRam());
            } catch (Exception e){
                Log.e("", e.getMessage());
            }
        } catch (Exception e){
            Log.d("BridgeJS", "getSystemInfoSync", e);
        }
        return result.toString();
    }

    public static int getClientIdIntSync(){
        return Interface.GetClientIdIntSync();
    }

    public static void onFreshSurveyInfo(String result) {
        runCocos2dxJSOnGLThread("and.onFreshSurveyInfo(" + toJsArgument(result) + ");");
    }

    public static void onSurveyResult(String result) {
        runCocos2dxJSOnGLThread("and.onSurveyResult(" + toJsArgument(result) + ");");
    }

    public static void onResurveyResult(String result) {
        runCocos2dxJSOnGLThread("and.onResurveyResult(" + toJsArgument(result) + ");");
    }

    public static void onLoginOut(String result) {
        runCocos2dxJSOnGLThread("and.onLoginOut(" + toJsArgument(result) + ");");
    }

    public static void setExitGame(String exitGame) {
        runCocos2dxJSOnGLThread("and.exitGame(" + toJsArgument(exitGame) + ");");
      }

    public static void onPayResult(String result) {
        runCocos2dxJSOnGLThread("and.onPayResult(" + toJsArgument(result) + ");");
    }

    public static void onSelectPayType(String result) {
        runCocos2dxJSOnGLThread("and.onSelectPayType(" + toJsArgument(result) + ");");
    }

    /**
     * 异步支付结果回调，通用化接口
     * @param result 回调的结果
     */
    public static void onPayResponse(String result) {
        runCocos2dxJSOnGLThread("and.onPayResponse(" + toJsArgument(result) + ");");
    }

    /**
     * 在 Cocos 主线程中执行相应的 javascript 代码
     */
    public static void runCocos2dxJSOnGLThread(final String script) {
        // Callers may be on any thread; evaluation always happens on the Cocos game thread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * 设置粘贴板的内容
     */
    public static void setClipboardData(String text) {
        ClipboardManager clipboard =(ClipboardManager) AppActivity.S_APP_ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with the label "text".
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 获取粘贴板的内容
     */
    public static String getClipboardData() {
        ClipboardManager clipboard =(ClipboardManager) AppActivity.S_APP_ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        String text = "";
        // Only the first clip item is read; a non-text item, or an empty clipboard, yields empty
        // text.
        if (clip!=null && clip.getItemCount() > 0) {
            CharSequence clipText = clip.getItemAt(0).getText();
            System.out.println("text: "+clipText);
            text = clipText == null ? "" : clipText.toString();
        }
        return text;
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        return AppActivity.S_APP_ACTIVITY.getPackageName();
    }
    public static String getVersionName() {
        // Stays empty when the package lookup throws NameNotFoundException.
        String versionName = "";

        try {
            PackageInfo pi=AppActivity.S_APP_ACTIVITY.getPackageManager().getPackageInfo(AppActivity.S_APP_ACTIVITY.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void loginHwGoogle() {
        AloneHelper.loginByHwGoogleLogin();
    }
    public static void loginPwd(String acc, String pwd) {
        AloneHelper.loginByPhonePwd(acc, pwd);
    }
    public static void loginByYiDun() {
        AloneHelper.loginByYidunLogin();
    }
    public static void loginByToken(String token) {
        AloneHelper.loginByToken(token);
    }
    public static void logoutAccount() {
        AloneHelper.logoutAccount();
    }
    public static String getDeviceId() {
        return "";
    }
    public static void getSurveyInfo() {
    }
    public static void refreshSurveyInfo() {
    }

    public static void getPayReq(String cpOrderNo, String cpPayCallBackUrl, String cpUserId, String cpUserName, String level, String sign) {
        AloneHelper.getPayReq(cpOrderNo, cpPayCallBackUrl, cpUserId, cpUserName, level, sign);
    }
    public static void setRealNameAuthentication(String callBackUrl, String userId) {
    }
    public static void resetRealNameAuthentication(String callBackUrl, String userId, String customParam, String s) {
    }
    public static void updateAIHelpUserInfo(String userId, String serverId) {
        // The serverId argument is stored as the help desk's user name field.
        AIHelpSupport.updateUserInfo(new UserConfig.Builder().setUserId(userId).setUserName(serverId).build());
    }
    public static void resetAIHelpUserInfo() {
        AIHelpSupport.resetUserInfo();
    }
    public static void showAIHelp() {
        Log.e("ShowAIHelp", "ShowAIHelp");
        AIHelpSupport.show("E001");
    }
     public static void reportData(String a, String b) {
         Log.d("BridgeJS", "reportData a: " + a + ", b: " + b);
     }
     public static void appsflyer(String a, String b) {
         Log.d("BridgeJS", "appsflyer a: " + a + ", b: " + b);
     }
     public static void firebaseAnalytics(String a, String b) {
         Log.d("BridgeJS", "firebaseAnalytics a: " + a + ", b: " + b);
     }
     public static void facebookLogEvent(String a, String b) {
         Log.d("BridgeJS", "facebookLogEvent a: " + a + ", b: " + b);
     }
     public static void getSKUDataList() {
         Log.d("BridgeJS", "getSKUDataList");
     }


    public static void showSplash(Activity activity) {
        try {
            // The splash SDK classes are resolved by reflection; if they are missing, the error is
            // only logged and no splash is shown. A null response listener is passed.
            Class gameSDK = Class.forName("com.baidu.gamesdk.BDGameSDK");
            Class iResponse = Class.forName("com.baidu.gamesdk.IResponse");
            Method showSplash = gameSDK.getDeclaredMethod("showSplash", Activity.class, iResponse);
            showSplash.invoke(null, activity, null);
        } catch (Exception e) {
            Log.e("BaiduUtils", "", e);
        }
    }

    /**
     * 判断是否有帮助中心
     *
     * @return true有 false没有
     */
    public static boolean isAIHelpEnable() {
        // A null channel counts as enabled. The five listed channels disable help, and every other
        // channel enables it.
        String channel = Interface.GetLoginType();
        if (channel == null) {
            return true;
        }
        if ("vivo_union".equals(channel) ||
                "nearme".equals(channel) ||
                "mi".equals(channel) ||
                "huawei5".equals(channel) ||
                "honor".equals(channel)) {
            return false;
        }
        return true;
    }

    /**
     * 判断退出游戏按钮, 是否需要游戏自己实现
     *
     * @return 是否需要游戏自己实现, false不支持, true支持
     */
    public static boolean isBackExitEnable() {
        // True for "bdgame" and for the same five channels that isAIHelpEnable turns off; false
        // for null and for every other channel.
        String channel = Interface.GetLoginType();
        if (channel == null) {
            return false;
        }
        if ("bdgame".equals(channel)) {
            return true;
        }
        if ("vivo_union".equals(channel) ||
                "nearme".equals(channel) ||
                "mi".equals(channel) ||
                "huawei5".equals(channel) ||
                "honor".equals(channel)) {
            return true;
        }
        return false;
    }

    public static void gotoMarket() {
        try {
            Activity activity = AppActivity.S_APP_ACTIVITY;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String packageName = activity.getPackageName();
            String channel = Interface.GetLoginType();
            // Each known channel pins its own store package, except "huawei5", which uses the
            // appmarket scheme with no package. Unknown channels use a plain market URI that the
            // system resolves. Only "nearme" adds FLAG_ACTIVITY_NEW_TASK, and a failure to start
            // the activity is caught and logged.
            if ("honor".equals(channel)) {
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.setPackage("com.hihonor.appmarket");
            } else if ("nearme".equals(channel)) {
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The store package for "nearme" depends on whether the device runs Android Q or
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.setPackage("com.heytap.market");
                } else {
                    intent.setPackage("com.oppo.market");
                }
            } else if ("mi".equals(channel)) {
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.setPackage("com.xiaomi.market");
            } else if ("huawei5".equals(channel)) {
                intent.setData(Uri.parse("appmarket://details?id=" + packageName));
            } else if ("vivo_union".equals(channel)) {
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.setPackage("com.bbk.appstore");
            } else {
                intent.setData(Uri.parse("market://details?id=" + packageName));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("BridgeJS", "gotoMarket", e);
        }
    }

    //执行评论逻辑
    public static void launchReviewFlow() {
        // Unlike gotoMarket, channels not listed here do nothing. Several channels switch to a
        // comment URI only when the installed store's version code reaches a set minimum.
        // getVersionCode returns -1 for a store that is not installed, so such devices fall back
        // to the details page.
        try {
            Activity activity = AppActivity.S_APP_ACTIVITY;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String packageName = activity.getPackageName();
            String channel = Interface.GetLoginType();
            if ("honor".equals(channel)) {
                String marketUri = "market://details?id=" + packageName;
                if (getVersionCode(activity, "com.hihonor.appmarket") >= 160036301L) {
                    marketUri = "market://comment?id=" + packageName;
                }
                intent.setData(Uri.parse(marketUri));
                intent.setPackage("com.hihonor.appmarket");
                activity.startActivity(intent);
            }else if("nearme".equals(channel)) {
                String storePackage = "com.heytap.market";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    storePackage = "com.oppo.market";
                }
                String marketUri = "market://details?id=" + packageName;
                // At or above the minimum store version, the comment URI is started for a result
                // with request code 30000.
                if (getVersionCode(activity, storePackage) >= 84000L) {
                    marketUri = "oaps://mk/developer/comment?pkg=" + packageName;
                    intent.setData(Uri.parse(marketUri));
                    intent.setPackage(storePackage);

                    // 使用 startActivityForResult 启动
                    activity.startActivityForResult(intent, 30000);
                } else {
                    intent.setData(Uri.parse(marketUri));
                    intent.setPackage(storePackage);
                    activity.startActivity(intent);
                }
            } else if ("mi".equals(channel)) {
                // If the comment URI cannot be started, the same store package is retried with the
                // details page.
                try{
                    intent.setData(Uri.parse("market://comment?id=" + packageName));
                    intent.setPackage("com.xiaomi.market");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.xiaomi.market");
                    activity.startActivity(intent);
                }
            }else if("huawei5".equals(channel)){
                // The app id comes from manifest meta-data, with the "appid=" prefix removed, and
                // a literal C placed in front.
                intent.setData(Uri.parse("market://com.huawei.appmarket.applink?appId=C" + getHuaweiAppId(activity.getApplicationContext())));
                intent.setPackage("com.huawei.appmarket");
                activity.startActivity(intent);
            } else if("vivo_union".equals(channel)) {
                String marketUri = "market://details?id=" + packageName;
                // At or above the minimum store version, the th_name=need_comment query parameter
                // is added to the details URI.
                if (getVersionCode(activity, "com.bbk.appstore") >= 5020L) {
                    marketUri = "market://details?id=" + packageName +
                            "&th_name=need_comment";
                }
                intent.setData(Uri.parse(marketUri));
                intent.setPackage("com.bbk.appstore");
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("BridgeJS", "gotoMarket", e);
        }
    }

    /**
     * Returns -1 when the package is not installed or its info is null.
     */
    private static long getVersionCode(Activity activity, String packageName) {
        long versionCode = -1;
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                        packageInfo.getLongVersionCode() : packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return versionCode;
    }

    /**
     * Example: meta-data "appid=123" returns "123", a value without the prefix is returned
     * unchanged, and null is returned when the app has no meta-data.
     */
    private static String getHuaweiAppId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String str;
                if ((str = appInfo.metaData.getString("com.huawei.hms.client.appid")) != null && str.startsWith("appid=")) {
                    str = str.substring("appid=".length());
                }
                return str;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both success and failure are reported through the callback for callbackId. Missing keys
     * default to empty text or 0, and a parse error or an unregistered plugin is reported as error
     * code -1.
     */
    public static void addReminder(String jsonString, String callbackId) {
        CocosCallback cocosCallback = new CocosCallback(callbackId);

        try {
            // 使用 org.json 解析 JSON
            JSONObject json = new JSONObject(jsonString);

            // 安全地提取数据
            String id = json.optString("id");
            String accountName = json.optString("accountName");
            String accountType = json.optString("accountType");
            String accountDisplayName = json.optString("accountDisplayName");
            String title = json.optString("title");
            String desc = json.optString("desc");
            // optLong and optInt return 0 when a key is missing or cannot be read as a number, so
            // a missing time becomes 0 here.
            long startMillis = json.optLong("startMillis");
            long endMillis = json.optLong("endMillis");
            int beforeMinutes = json.optInt("beforeMinutes");
            String permissionTips = json.optString("permissionTips");

            // 创建 Builder
            ReminderEventOptions.Builder builder = new ReminderEventOptions.Builder();
            builder.setId(id);
            builder.setAccountName(accountName);
            builder.setAccountType(accountType);
            builder.setAccountDisplayName(accountDisplayName);
            builder.setTitle(title);
            builder.setDesc(desc);
            builder.setStartMillis(startMillis);
            builder.setEndMillis(endMillis);
            builder.setBeforeMinutes(beforeMinutes);
            builder.setTips(permissionTips);

            CalenderReminderPlugin plugin = (CalenderReminderPlugin) PluginManager.getsInstance().getPlugin(CalenderReminderPlugin.class);
            if (plugin != null)
                plugin.addReminder(builder.build(), cocosCallback);
            else
                cocosCallback.error(new PluginError(-1, "CalenderReminderPlugin not init", null));
        } catch (Exception e) {
            cocosCallback.error(new PluginError(-1, e.getMessage(), null));
            Log.e("CalendarReminder", "JSON 解析失败", e);
        }
    }

    public static void endForceUpdate() {}
}
