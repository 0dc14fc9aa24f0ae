package com.tuyoo.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.tuyoo.gamesdk.event.data.PayEventData;
import com.tuyoo.gamesdk.login.model.SnsInfo;
import com.tuyoo.gamesdk.pay.model.PayType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here). Sign-ins answer
 * code 0 with {"result":{userId, userName, token, loginType, ...}} computed from the credentials,
 * and code 1 for empty ones. It keeps the server, the issued verify codes and tokens, the phone and
 * sns bindings and the current sign-in's callback, which logout answers with code 3. A sign-in by
 * type shows the channel's page over the activity, so it is lost (logged, not answered) while the
 * activity is paused. Payments answer unpaid unless a test has called setPaid(true). The
 * application's create starts it afresh, as a new process would. Every call is logged under "TuYooSDK".
 */
public class SDKAPI {
    private static final String TAG = "TuYooSDK";
    private static final String[] STORE_PAY_TYPES = {"weixin", "ali.cn.app"};
    private static final SDKAPI sIns = new SDKAPI();
    private static boolean sPaid;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> bindCodes = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> phoneBindings = new HashMap<>();
    private final Map<String, String> snsBindings = new HashMap<>();
    private SDKCallBack.Login loginCallback;
    private JSONObject user;
    private boolean paused;

    public static SDKAPI getIns() {
        return sIns;
    }

    /** Sets whether payments succeed; for tests only. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void init(Activity activity, int appId, String clientId, String server) {
        Log.i(TAG, "init appId " + appId + ", clientId " + clientId + ", server " + server);
        SDKWrapper.getInstance().setServer(server);
    }

    public void updateServer(String server) {
        Log.i(TAG, "updateServer " + server);
        SDKWrapper.getInstance().setServer(server);
    }

    public void lightModeEnable() {
        Log.i(TAG, "lightModeEnable");
    }

    public void onApplicationCreate(Application app) {
        Log.i(TAG, "onApplicationCreate");
        loginCodes.clear();
        bindCodes.clear();
        tokens.clear();
        phoneBindings.clear();
        snsBindings.clear();
        loginCallback = null;
        user = null;
        paused = false;
        sPaid = false;
        LightModeHelper.getInstance().record(null, null);
        SDKWrapper.getInstance().setServer(null);
    }

    public void onAttachBaseContext(Context base, Application app) {
        Log.i(TAG, "onAttachBaseContext");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public void onActivityCreate(Activity activity) {
        Log.i(TAG, "onActivityCreate");
    }

    public void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart");
    }

    public void onActivityRestart(Activity activity) {
        Log.i(TAG, "onActivityRestart");
    }

    public void onActivityResume(Activity activity) {
        Log.i(TAG, "onActivityResume");
        paused = false;
    }

    public void onActivityPause(Activity activity) {
        Log.i(TAG, "onActivityPause");
        paused = true;
    }

    public void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop");
    }

    public void onActivityDestroy(Activity activity) {
        Log.i(TAG, "onActivityDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void loginByType(String type, SDKCallBack.Login callback) {
        Log.i(TAG, "loginByType " + type);
        loginCallback = callback;
        if (paused) {
            Log.i(TAG, "sign-in page for " + type + " lost: the activity is paused");
            return;
        }
        signIn(type, "type:" + type, type, null, callback);
    }

    public void loginByToken(String token, SDKCallBack.Login callback) {
        Log.i(TAG, "loginByToken");
        loginCallback = callback;
        JSONObject known = tokens.get(token);
        if (known != null) {
            answer("token", known, callback);
        } else {
            signIn("token", "token:" + token, "token", null, callback);
        }
    }

    public void loginByPwd(String account, String pwd, SDKCallBack.Login callback) {
        Log.i(TAG, "loginByPwd " + account);
        loginCallback = callback;
        signIn("pwd", TextUtils.isEmpty(pwd) ? null : "account:" + account, account, null, callback);
    }

    public void loginByVerifyCode(String phone, String code, SDKCallBack.Login callback) {
        Log.i(TAG, "loginByVerifyCode " + phone);
        loginCallback = callback;
        if (!useCode(loginCodes, phone, code, callback)) {
            return;
        }
        signIn("phone", "phone:" + phone, phone, null, callback);
        phoneBindings.put(phone, user.optString("userId"));
    }

    public void bindByVerifyCode(String phone, String code, SDKCallBack.Login callback) {
        Log.i(TAG, "bindByVerifyCode " + phone);
        loginCallback = callback;
        if (!useCode(bindCodes, phone, code, callback)) {
            return;
        }
        if (user == null) {
            signIn("phone", "phone:" + phone, phone, null, callback);
        } else {
            put(user, "mobile", phone);
            answer("phone", user, callback);
        }
        phoneBindings.put(phone, user.optString("userId"));
    }

    public void loginBySnsInfo(SnsInfo sns, SDKCallBack.Login callback) {
        Log.i(TAG, "loginBySnsInfo");
        loginCallback = callback;
        boolean empty = sns == null || TextUtils.isEmpty(sns.snsId);
        signIn("sns", empty ? null : "sns:" + sns.snsId, empty ? null : sns.snsType, empty ? null : sns.snsId, callback);
    }

    public void logout(boolean reAuth) {
        Log.i(TAG, "logout reAuth " + reAuth);
        if (loginCallback != null) {
            JSONObject msg = new JSONObject();
            put(msg, "userId", user == null ? null : user.opt("userId"));
            put(msg, "reAuth", reAuth);
            user = null;
            loginCallback.callback(3, msg.toString());
        }
    }

    public void requestLoginVerifyCode(String phone, SDKCallBack<JSONObject> callback) {
        Log.i(TAG, "requestLoginVerifyCode " + phone);
        issueCode(loginCodes, phone, callback);
    }

    public void requestBindVerifyCode(String phone, String bindType, SDKCallBack<JSONObject> callback) {
        Log.i(TAG, "requestBindVerifyCode " + phone + " " + bindType);
        issueCode(bindCodes, phone, callback);
    }

    public void checkUserIsBindMobile(String phone, SDKCallBack<JSONObject> callback) {
        Log.i(TAG, "checkUserIsBindMobile " + phone);
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(phone)) {
            put(json, "error", "empty phone");
            callback.call(1, json, "empty phone");
            return;
        }
        JSONObject result = new JSONObject();
        put(result, "mobile", phone);
        put(result, "isBind", phoneBindings.containsKey(phone) ? 1 : 0);
        put(result, "userId", phoneBindings.get(phone));
        put(json, "result", result);
        callback.call(0, json, json.toString());
    }

    /** The sns account of this type that the device's third-party app signs in as. */
    public void getSnsInfo(String type, SDKCallBack<SnsInfo> callback) {
        Log.i(TAG, "getSnsInfo " + type);
        if (TextUtils.isEmpty(type)) {
            callback.call(1, null, "empty sns type");
            return;
        }
        SnsInfo sns = new SnsInfo();
        sns.snsType = type;
        sns.snsId = type + "_" + userIdOf("sns:" + type);
        sns.snsToken = tokenOf(sns.snsId);
        callback.call(0, sns, "");
    }

    public void bindBySnsId(SnsInfo sns, String uid, SDKCallBack.Base1 callback) {
        Log.i(TAG, "bindBySnsId " + sns.snsId + " to " + uid);
        if (TextUtils.isEmpty(uid)) {
            callback.callback(1, "empty uid");
            return;
        }
        snsBindings.put(sns.snsType + ":" + sns.snsId, uid);
        JSONObject result = new JSONObject();
        put(result, "snsId", sns.snsId);
        put(result, "userId", uid);
        callback.callback(0, wrap(result).toString());
    }

    public void checkSnsInfo(SnsInfo sns, SDKCallBack.Base1 callback) {
        Log.i(TAG, "checkSnsInfo " + sns.snsId);
        JSONObject result = new JSONObject();
        put(result, "exist", snsBindings.containsKey(sns.snsType + ":" + sns.snsId) ? "1" : "0");
        callback.callback(0, wrap(result).toString());
    }

    /** Answers the store's pay types with the requested product. */
    public void charge(PayEventData.PayReq req, SDKCallBack.Base1 callback) {
        Log.i(TAG, "charge " + req.prodId);
        if (TextUtils.isEmpty(req.prodId)) {
            callback.callback(1, "no product");
            return;
        }
        JSONObject result = new JSONObject();
        put(result, "prodId", req.prodId);
        put(result, "prodName", req.prodName);
        put(result, "prodPrice", req.prodPrice);
        put(result, "prodCount", req.prodCount);
        JSONArray payTypes = new JSONArray();
        for (String type : STORE_PAY_TYPES) {
            JSONObject payType = new JSONObject();
            put(payType, "paytype", type);
            payTypes.put(payType);
        }
        put(result, "store_payment", payTypes);
        callback.callback(0, wrap(result).toString());
    }

    public void pay(String prodId, String prodName, String prodCount, int gameId, SDKCallBack.Pay callback,
                    String orderId, HashMap<String, String> extra) {
        Log.i(TAG, "pay " + prodId);
        payAnswer(prodId, prodName, prodCount, null, orderId, extra, callback);
    }

    public void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay callback) {
        PayEventData.PayReq req = payData.payReq;
        Log.i(TAG, "payNew " + req.prodId + " by " + payType.paytype);
        payAnswer(req.prodId, req.prodName, req.prodCount, payType.paytype, req.appInfo, req.extra, callback);
    }

    public void exit(SDKCallBack.Exit callback) {
        Log.i(TAG, "exit");
        callback.callback(0);
    }

    public void exit(String type, SDKCallBack.Exit callback) {
        Log.i(TAG, "exit " + type);
        callback.callback(0);
    }

    public void thirdExtend(String json, SDKCallBack.Extend callback) {
        Log.i(TAG, "thirdExtend " + json);
        String action;
        try {
            action = new JSONObject(json).optString("action");
        } catch (JSONException e) {
            callback.callback(1, "not JSON: " + json);
            return;
        }
        if (action.isEmpty()) {
            callback.callback(1, "no action");
        } else {
            callback.callback(0, action);
        }
    }

    public void showCollectedUserInfo() {
        Log.i(TAG, "showCollectedUserInfo");
    }

    public void showCollectedThirdInfo() {
        Log.i(TAG, "showCollectedThirdInfo");
    }

    public void showCollectedThirdInfo(Activity activity, String server, String appId, String gameId, String clientId) {
        Log.i(TAG, "showCollectedThirdInfo " + server + " " + appId + " " + gameId + " " + clientId);
    }

    private void signIn(String type, String key, String name, String snsId, SDKCallBack.Login callback) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name)) {
            callback.callback(1, "empty credentials for " + type);
            return;
        }
        int userId = userIdOf(key);
        JSONObject result = new JSONObject();
        put(result, "userId", userId);
        put(result, "userName", name);
        put(result, "token", tokenOf(key));
        put(result, "loginType", type);
        put(result, "mobile", key.startsWith("phone:") ? name : null);
        put(result, "snsId", snsId);
        tokens.put(result.optString("token"), result);
        answer(type, result, callback);
    }

    private void answer(String type, JSONObject result, SDKCallBack.Login callback) {
        user = result;
        String msg = wrap(result).toString();
        LightModeHelper.getInstance().record(type, msg);
        callback.callback(0, msg);
    }

    private void issueCode(Map<String, String> codes, String phone, SDKCallBack<JSONObject> callback) {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(phone)) {
            put(json, "error", "empty phone");
            callback.call(1, json, "empty phone");
            return;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        JSONObject result = new JSONObject();
        put(result, "mobile", phone);
        // Stands for the SMS the service would send.
        put(result, "verifyCode", code);
        put(json, "result", result);
        callback.call(0, json, json.toString());
    }

    private boolean useCode(Map<String, String> codes, String phone, String code, SDKCallBack.Login callback) {
        if (code == null || !code.equals(codes.get(phone))) {
            callback.callback(2, "wrong verify code for " + phone);
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private void payAnswer(String prodId, String prodName, String prodCount, String payType, String orderId,
                           Map<String, String> extra, SDKCallBack.Pay callback) {
        JSONObject msg = new JSONObject();
        put(msg, "prodId", prodId);
        put(msg, "prodName", prodName);
        put(msg, "prodCount", prodCount);
        put(msg, "paytype", payType);
        put(msg, "appInfo", orderId);
        put(msg, "extra", extra == null ? null : new JSONObject(extra));
        put(msg, "state", sPaid ? "paid" : "unpaid");
        callback.callback(sPaid ? 0 : 1, msg.toString());
    }

    private static int userIdOf(String key) {
        return 10000000 + (key.hashCode() & 0x7fffffff) % 90000000;
    }

    private static String tokenOf(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JSONObject wrap(JSONObject result) {
        JSONObject json = new JSONObject();
        put(json, "result", result);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
