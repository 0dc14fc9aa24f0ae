/*
 * Connects a game-side SDK facade, which passes JSON strings and IUnityCallBack listeners, to the
 * SDKAPI singleton. Lifecycle methods forward straight to SDKAPI. Login methods hand their results
 * to SingleLoginCallback, which turns them into success or error strings. Payment parses the
 * request JSON, asks SDKAPI.charge for the available payment entries, and either pays with the
 * matching entry in doPay or goes through doPayWithUi on some channels; wrapPayExtra builds the
 * extra map for both pay paths. The activity field is set by initSDK and the one-argument
 * onActivityCreate, and the Vivo branch of loginByType reads it, so one of those must run first.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.SDKWrapper;
import com.raldarel.aggregate.api.utils.JSONHelper;
import com.tuyoo.gamesdk.api.LightModeHelper;
import com.tuyoo.gamesdk.api.SDKAPI;
import com.tuyoo.gamesdk.api.SDKCallBack;
import com.tuyoo.gamesdk.api.SDKCallBacks;
import com.tuyoo.gamesdk.event.data.PayEventData;
import com.tuyoo.gamesdk.login.model.SnsInfo;
import com.tuyoo.gamesdk.pay.model.PayType;
import com.tuyoo.gamesdk.util.SDKLog;
import com.tuyoo.gamesdk.util.TuYooUtil;
import com.tuyoo.gamesdk.util.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKWrapperImpl implements SDKWrapper {

    /**
     * Used as the tag for every Log call and for the isLoggable check that sets DEBUG.
     */
    private static final String TAG = "D.SDKWrapperImpl";

    /**
     * Evaluated once, when the class is initialized, so changing the log level for this tag later
     * has no effect until the process restarts; every debug log below is guarded by it.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * Receives init results through sendMessage and parse or JSON failures through sendError;
     * every use is guarded by a null check, so a null instance only drops those reports.
     */
    private final AggregateAPI aggregateAPI;

    /**
     * Holds the last activity given to initSDK or to the one-argument onActivityCreate; the
     * two-argument overload does not update it.
     */
    private Activity activity;

    public SDKWrapperImpl(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void initSDK(Activity activity, int appId, String clientId, String server) {
        // Init runs first; if it throws, the exception is only logged under DEBUG, and the
        // channel-specific steps below still run.
        if (DEBUG) {
            Log.d(TAG, "initSDK appId: " + appId + ", clientId: " + clientId + ", server: " + server);
        }
        try {
            // Stored before the SDK call so that the activity is kept even when init throws.
            this.activity = activity;
            SDKAPI.getIns().init(activity, appId, clientId, server);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "initSDK err:", e);
            }
        }

        // On the Baidu channel an extra "init" action goes through thirdExtend, and its outcome
        // reaches the game as an InitSDK_CB message rather than through a callback.
        if (ChannelUtils.isBaidu()) {
            try {
                JSONObject json = new JSONObject();
                json.put("action", "init");
                SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                    @Override
                    public void callback(int code, String value) {
                        if (DEBUG) {
                            Log.d(TAG, "code:" + code + ", msg: " + value);
                        }
                        try {
                            // The result is a JSON object with the raw code and value; for
                            // example, code 0 with value "ok" is sent as {"code":0,"msg":"ok"}.
                            JSONObject result = new JSONObject();
                            result.put("code", code);
                            result.put("msg", value);
                            if(aggregateAPI != null){
                                if (DEBUG) {
                                    Log.d(TAG, "CallBackFunctionName_InitSDKBack obj:" + result);
                                }
                                aggregateAPI.sendMessage("InitSDK_CB", result.toString());
                            }
                        } catch (Exception e) {
                            // A failure to build or send the message is logged and not rethrown,
                            // so no InitSDK_CB message arrives in that case.
                            Log.e(TAG, "thirdExtend callback err:", e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "thirdExtend err:", e);
            }
        }

        // On Yidun the login-button visibility comes from the AggregateConstant flags at init;
        // setYidunLoginUIConfig can change it later.
        if (ChannelUtils.isYidun()) {
            //初始化时用易盾的隐藏按钮
            ChannelUtils.hideYidunLoginButton(AggregateConstant.YIDUN_HIDE_GUEST, AggregateConstant.YIDUN_HIDE_WX);
        }
    }

    @Override
    public void onApplicationCreate(Application app) {
        // Light mode is switched on each time the application is created, right after the
        // application-level setup call.
        SDKAPI.getIns().onApplicationCreate(app);
        SDKAPI.getIns().lightModeEnable();//轻度模式
    }

    @Override
    public void onApplicationAttachBaseContext(Application app, Context base) {
        // The SDK takes the base context first and the application second, the reverse of this
        // method's parameters.
        SDKAPI.getIns().onAttachBaseContext(base, app);
    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {
        SDKAPI.getIns().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityCreate activity: " + activity);
        }
        // The activity is stored here so that the Vivo login path in loginByType can take its
        // application context.
        this.activity = activity;
        SDKAPI.getIns().onActivityCreate(activity);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike the one-argument overload, this one leaves the stored activity unchanged and does
        // not pass savedInstanceState on.
        if (DEBUG) {
            Log.d(TAG, "onActivityCreate bundle activity: " + activity);
        }
        SDKAPI.getIns().onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        SDKAPI.getIns().onActivityStart(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        SDKAPI.getIns().onActivityRestart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        SDKAPI.getIns().onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        SDKAPI.getIns().onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        SDKAPI.getIns().onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request code, result code and intent reach the SDK; the activity parameter is
        // dropped.
        SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        // The activity parameter is dropped; only the new intent is forwarded.
        SDKAPI.getIns().onNewIntent(intent);
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
        //没有用到
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //没有用到
    }

    @Override
    public void getPhoneBindVerify(String phoneNum, String bindType, final IUnityCallBack callBack) {
        // The result is reported asynchronously: code 0 sends the response JSON as text to
        // onSuccess, and any other code sends msg to onError. A null callBack drops the result.
        SDKAPI.getIns().requestBindVerifyCode(phoneNum, bindType, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getPhoneBindVerify code: " + code + ", json: " + json.toString() + ", msg: " + msg);
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void bindAndLoginWithPhone(String phoneNum, String verifyCode, final IUnityCallBack callBack) {
        // Binding the phone also logs the user in, so the result goes through the same
        // SingleLoginCallback mapping as the other login calls, tagged for the logs.
        SDKAPI.getIns().bindByVerifyCode(phoneNum, verifyCode, new SingleLoginCallback(callBack, "bindAndLoginWithPhone"));
    }

    @Override
    public void getPhoneLoginVerify(String phoneNum, final IUnityCallBack callBack) {
        // Same success and error mapping as getPhoneBindVerify: code 0 sends the JSON text, and
        // any other code sends msg.
        SDKAPI.getIns().requestLoginVerifyCode(phoneNum, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getPhoneLoginVerify code: " + code + ", json: " + json.toString() + ", msg: " + msg);
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void loginByToken(String strToken, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByToken");
        }
        // The token is passed through unchanged; only the callback mapping is added.
        SDKAPI.getIns().loginByToken(strToken, new SingleLoginCallback(callBack, "loginByToken"));
    }

    @Override
    public void loginByType(String typeName, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByType typeName: " + typeName);
        }
        // A null or empty type is replaced with the default login type, the same value that
        // getLoginType returns.
        if (typeName == null || typeName.length() == 0) {
            //根据后台配置设置一个新的
            typeName = ChannelUtils.getDefaultLoginType();
            if (DEBUG) {
                Log.d(TAG, "loginByType default typeName: " + typeName);
            }
        }

        // The Vivo path is taken only when both Vivo checks return true. It runs through VivoLogin
        // with the stored activity's application context; every other channel goes through
        // SDKAPI.loginByType.
        if (ChannelUtils.isVivo() && ChannelUtils.isVivoPush()) {
            VivoLogin vivoLogin = new VivoLogin(activity.getApplicationContext(), typeName, callBack);
            vivoLogin.loginByType();
        } else {
            SDKAPI.getIns().loginByType(typeName, new SingleLoginCallback(callBack, "loginByType"));
        }
    }

    @Override
    public void loginByGuest(String type, IUnityCallBack back) {
        if (DEBUG) {
            Log.d(TAG, "loginByGuest type: " + type);
        }
        // The type argument is only logged; the login always uses "tyGuest", so it passes through
        // loginByType, including its Vivo branch.
        loginByType("tyGuest", back);
    }

    @Override
    public void loginWithPhone(String phoneNum, String verifyCode, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginWithPhone phone: " + phoneNum + ", smsCode: " + verifyCode);
        }
        // The SMS code is written to the debug log together with the phone number.
        SDKAPI.getIns().loginByVerifyCode(phoneNum, verifyCode, new SingleLoginCallback(callBack, "loginWithPhone"));
    }

    @Override
    public void loginByPwd(String account, String pwd, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByPwd account: " + account);
        }
        // Only the account goes to the debug log; the password is passed straight to the SDK.
        SDKAPI.getIns().loginByPwd(account, pwd, new SingleLoginCallback(callBack, "loginByPwd"));
    }

    @Override
    public void loginBySns(String strSnsInfo, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginBySns snsInfo: " + strSnsInfo);
        }
        // The game sends SnsInfo as JSON text, and JSONHelper turns it into the SDK model before
        // the SNS login.
        SnsInfo sns = JSONHelper.fromJson(strSnsInfo, SnsInfo.class);
        SDKAPI.getIns().loginBySnsInfo(sns, new SingleLoginCallback(callBack, "loginBySns"));
    }

    @Override
    public void getSnsInfo(String typeName, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "getSnsInfo typeName: " + typeName);
        }
        // On code 0 the SnsInfo object is serialized back to JSON for the game; any other code
        // reports msg.
        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getSnsInfo SDKCallBack code: " + code + ", snsInfo: " + snsInfo + ", msg: " + msg);
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(JSONHelper.toJson(snsInfo));
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public String getLoginType() {
        // Returns the channel default rather than the type of the last login; getLoginLastType
        // reads that one.
        return ChannelUtils.getDefaultLoginType();
    }

    @Override
    public void getLoginData(IUnityCallBack callBack) {
        // With a null callBack nothing happens, and LightModeHelper is not queried at all.
        if (callBack != null) {
            String info = LightModeHelper.getInstance().getLoginData();
            if (DEBUG) {
                Log.d(TAG, "getLoginData info: " + info);
            }
            // A null or empty string counts as no login data and is reported through onError with
            // a fixed message.
            if (info == null || info.length() == 0) {
                callBack.onError("Not found Login Data.");
            } else {
                callBack.onSuccess(info);
            }
        }
    }

    @Override
    public void getLoginLastType(IUnityCallBack callBack) {
        if (callBack != null) {
            String info = LightModeHelper.getInstance().getLastLoginType();
            if (DEBUG) {
                Log.d(TAG, "getLoginLastType info: " + info);
            }
            // A null or empty string means no last login type has been recorded.
            if (info == null || info.length() == 0) {
                callBack.onError("Not found Login Last Type.");
            } else {
                callBack.onSuccess(info);
            }
        }
    }

    @Override
    public void checkPhoneReg(String phoneNum, final IUnityCallBack callBack) {
        // Same mapping as the other verify calls: code 0 sends the response JSON text, and any
        // other code sends msg.
        SDKAPI.getIns().checkUserIsBindMobile(phoneNum, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "checkPhoneReg code: " + code + ", json: " + json.toString() + ", msg: " + msg);
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void bindAccount(final String typeName, final String uid, final IUnityCallBack callBack) {
        // Two chained asynchronous steps: first the SNS info for typeName is fetched, then it is
        // bound to uid. Only the bind step's result reaches onSuccess.
        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(final int code, final SnsInfo snsInfo, final String msg) {
                if (DEBUG) {
                    Log.d(TAG, "bindAccount code: " + code + ", snsInfo: " + snsInfo + ", msg: " + msg);
                }
                if (code == 0 && snsInfo != null) {
                    // The inner callback's code and msg shadow the outer ones, so the callback is
                    // given the bind result, not the getSnsInfo result.
                    SDKAPI.getIns().bindBySnsId(snsInfo, uid, new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            if (DEBUG) {
                                Log.d(TAG, "bindBySnsId code: " + code + ", msg: " + msg);
                            }
                            if (code == 0) {
                                if (callBack != null) {
                                    callBack.onSuccess(msg);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(msg);
                                }
                            }
                        }
                    });
                } else {
                    // A nonzero code or a null snsInfo stops the chain here, and the getSnsInfo
                    // message is reported as the error.
                    SDKLog.i("BindAccount  getSnsInfo fail for " + msg);
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void checkIdentity(String snsType, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "checkIdentity typeName: " + snsType);
        }
        // Fetches the SNS info for snsType, then asks the SDK whether that identity is already
        // bound. A completed check always ends in onSuccess with a JSON object that carries the
        // serialized info under "sns" and a binding flag under "code".
        SDKAPI.getIns().getSnsInfo(snsType, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, final SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "checkIdentity getSnsInfo code: " + code + ", snsInfo: " + snsInfo + ", msg: " + msg);
                }
                if (code == 0 && snsInfo != null) {
                    SDKAPI.getIns().checkSnsInfo(snsInfo, new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            if (DEBUG) {
                                Log.d(TAG, "checkIdentity code: " + code + ", msg: " + msg);
                            }
                            if (code == 0) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("sns", JSONHelper.toJson(snsInfo));
                                    // An empty msg cannot be parsed, so it counts as not bound
                                    // (-1) instead of reaching the JSON parser.
                                    if (TextUtils.isEmpty(msg)) {
                                        json.put("code", -1);
                                    } else {
                                        // msg must be JSON text. For example,
                                        // {"result":{"exist":"1"}} gives code 0, while
                                        // {"result":{"exist":0}} gives "0" through optString, and
                                        // so -1.
                                        JSONObject jsonMsg = new JSONObject(msg);
                                        JSONObject jsonResult = jsonMsg.optJSONObject("result");
                                        //result.exist=1 表示已经绑定了sns
                                        if (jsonResult != null && jsonResult.optString("exist").equals("1")) {
                                            json.put("code", 0);
                                        } else {
                                            json.put("code", -1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // On a parse failure the error is only logged, and the
                                    // callback below still gets onSuccess with whatever fields
                                    // were already put, which may be just "sns".
                                    if (DEBUG) {
                                        Log.e(TAG, "checkSnsInfo fail for exception ", e);
                                    }
                                    e.printStackTrace();
                                }
                                if (callBack != null) {
                                    callBack.onSuccess(json.toString());
                                }
                            } else {
                                // A nonzero check code is the only case in this step that reaches
                                // onError.
                                if (callBack != null) {
                                    callBack.onError(msg);
                                }
                            }

                        }
                    });
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "CheckIdentity getSnsInfo fail for " + msg);
                    }
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
                // Runs in both branches once the getSnsInfo result has been handled, right after
                // checkSnsInfo is started rather than after its result arrives.
                SDKCallBacks.getIns().setSnsCallbackHook(null);
            }
        });
    }

    @Override
    public void getServer(String name, IUnityCallBack callBack) {
        // The name argument is not used. The SDK's own SDKWrapper has to be written with its full
        // name, because the simple name here refers to the imported aggregate interface.
        String server = com.tuyoo.gamesdk.api.SDKWrapper.getInstance().getServer();
        if (DEBUG) {
            Log.d(TAG, "getServer server " + server);
        }
        if (callBack != null) {
            callBack.onSuccess(server);
        }
    }

    @Override
    public void updateServer(String server) {
        // Forwarded unchanged; getServer then reads the server from the SDK's SDKWrapper.
        SDKAPI.getIns().updateServer(server);
    }

    @Override
    public void pay(String jsonContent, IUnityCallBack callBack) {
        //将String转为json
        try {
            // Parses the request first; a parse failure is reported both to aggregateAPI.sendError
            // and to callBack.onError.
            final JSONObject content = new JSONObject(jsonContent);
            // optString returns "" for a missing key, so an absent payType is caught by the length
            // check.
            String payType = content.optString("payType");
            // On Yidun or Douyin-open channels, a request with no payType goes to the SDK's pay
            // UI, which skips the charge lookup and the payment-entry matching.
            if ((ChannelUtils.isYidun() || ChannelUtils.isDouyinOpen()) && (payType == null || payType.length() == 0)) {
                //使用支付ui来支付
                doPayWithUi(content, callBack);
            } else {
                //如果没有支付方式就根据后台配置动态设置一个默认的
                if (payType == null || payType.length() == 0) {
                    // Other channels fill in a default payType and write it back into content,
                    // because doPay later matches that field against the entries from the charge
                    // lookup. For example, {"prodId":"p1","orderId":"o9"} becomes
                    // {"prodId":"p1","orderId":"o9","payType":<default>}.
                    payType = ChannelUtils.getDefaultPayType();
                    content.put("payType", payType);
                    if (DEBUG) {
                        Log.d(TAG, "pay use default type: " + payType);
                    }
                }

                // The charge lookup is asynchronous; content is final so the callback can pass the
                // same object on to doPay.
                getPayTypesWithCallBack(content, new SDKCallBack.Base1() {
                    @Override
                    public void callback(int code, String msg) {
                        if (DEBUG) {
                            Log.d(TAG, "====> code= " + code + "  msg= " + msg);
                        }
                        if (code == 0) {
                            try {
                                // A successful msg must be JSON with a "result" object; otherwise
                                // getJSONObject throws and onError gets msg followed by the
                                // exception text.
                                JSONObject chargeMsg = new JSONObject(msg);
                                JSONObject result = chargeMsg.getJSONObject("result");
                                doPay(content, result, callBack);
                            } catch (JSONException e) {
                                if (callBack != null) {
                                    callBack.onError(msg + " error: " + e.toString());
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(msg);
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // This catch covers only JSON errors raised before the charge request, from parsing
            // jsonContent or writing the default payType.
            if (aggregateAPI != null) {
                aggregateAPI.sendError("Pay Function Error  msg  -> " + jsonContent + "<- error: " + e.toString(), e);
            }
            if (callBack != null) {
                callBack.onError(e.toString());
            }
        }
    }

    @Override
    public void thirdExtendWithCallback(String action, String extend, IUnityCallBack callFunction) {
    }

    @Override
    public void thirdExtend(String action, final IUnityCallBack callFunction) {
        try {
            // Parsing checks that action is JSON before it is serialized again for the SDK;
            // invalid text ends in the catch below, with sendError and onError.
            JSONObject json = new JSONObject(action);
            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {
                    try {
                        // Every SDK outcome, whatever its code, is reported through onSuccess as
                        // {"code":...,"msg":...}, so the caller has to read the code itself.
                        JSONObject jsonMsg = new JSONObject();
                        jsonMsg.put("code", code);
                        jsonMsg.put("msg", msg);
                        callFunction.onSuccess(jsonMsg.toString());
                    } catch (JSONException e) {
                        if (aggregateAPI != null) {
                            aggregateAPI.sendError("thirdExtend Function Error  msg  -> " + code + "<- error: " + e.toString(), e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("thirdExtend Function Error content -> " + action + "<- error: " + e.toString(), e);
            }
            if (callFunction != null) {
                callFunction.onError(e.toString());
            }
        }
    }

    @Override
    public void getPayTypes(String jsonContent, final IUnityCallBack callBack) {
        //将String转为json
        try {
            // The charge response is returned as raw text on code 0, without the store_payment
            // parsing that pay does.
            JSONObject content = new JSONObject(jsonContent);
            getPayTypesWithCallBack(content, new SDKCallBack.Base1() {
                @Override
                public void callback(int code, String msg) {
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("GetPayTypes Function Error  msg  -> " + jsonContent + "<- error: " + e.toString(), e);
            }
            if (callBack != null) {
                callBack.onError(e.toString());
            }
        }
    }

    /**
     * Only prodId and prodName are sent to charge. Its response carries the "result" object with
     * the store_payment list that doPay searches; pay and getPayTypes both use this helper.
     */
    private void getPayTypesWithCallBack(JSONObject content, SDKCallBack.Base1 onCharge) {
        PayEventData.PayReq payReq = new PayEventData.PayReq();
        payReq.prodId = content.optString("prodId");
        payReq.prodName = content.optString("prodName");
        SDKAPI.getIns().charge(payReq, onCharge);
    }

    @Override
    public void exitGame(String type, final IUnityCallBack callBack) {
        // The exit result code is wrapped as {"code":n} and always reported through onSuccess,
        // whatever the code.
        SDKAPI.getIns().exit(type, new SDKCallBack.Exit() {
            @Override
            public void callback(int code) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    if (callBack != null) {
                        callBack.onSuccess(result.toString());
                    }
                } catch (JSONException e) {
                    if (aggregateAPI != null) {
                        aggregateAPI.sendError("ExitGame Function Error  msg  -> " + code + "<- error: " + e.toString(), e);
                    }
                }

            }
        });

    }

    @Override
    public void logout(String bExitFlg, boolean reAuth) {
        // bExitFlg is not used; only reAuth reaches the SDK.
        SDKAPI.getIns().logout(reAuth);
    }

    @Override
    public void log(String type) {
        // Every message from the game is written at error level through SDKLog, whatever its
        // content.
        SDKLog.e(type);
    }

    @Override
    public void nicaiEncode(String des, IUnityCallBack callBack) {
        // Runs synchronously and has no null check on callBack, unlike the other methods, so the
        // caller must pass a callback.
        callBack.onSuccess(TuYooUtil.desEncodeString(des));
    }

    @Override
    public void setYidunUIPrivacyURLString(String content) {
        // Only logs the content; no setting is applied.
        if (DEBUG) {
            Log.d(TAG, "setYidunUIPrivacyURLString content: " + content);
        }
    }

    @Override
    public void setYidunLoginUIConfig(String content) {
        if (DEBUG) {
            Log.d(TAG, "setYidunLoginUIConfig content: " + content);
        }
        try {
            // Both keys must be JSON booleans, for example {"hideGuest":true,"hideWx":false}.
            // getBoolean throws if either is missing or invalid, and the exception is only logged,
            // so the buttons keep their current state.
            JSONObject object = new JSONObject(content);
            boolean hideGuest = object.getBoolean("hideGuest");
            boolean hideWx = object.getBoolean("hideWx");

            ChannelUtils.hideYidunLoginButton(hideGuest, hideWx);
        } catch (Exception e) {
            Log.e(TAG, "setYidunLoginUIConfig err:", e);
        }
    }

    @Override
    public void showCollectedUserInfo(Activity activity, String content) {
        if (DEBUG) {
            Log.d(TAG, "showCollectedUserInfo content: " + content);
        }
        try {
            // The activity and content arguments are only logged; the SDK call takes neither.
            SDKAPI.getIns().showCollectedUserInfo();
        } catch (Exception e) {
            Log.e(TAG, "showCollectedUserInfo err:", e);
        }
    }

    @Override
    public void showCollectedThirdInfo(Activity activity, String content) {
        if (DEBUG) {
            Log.d(TAG, "showCollectedThirdInfo content: " + content);
        }
        try {
            // With null or empty content the SDK's no-argument form is used. Otherwise all four
            // keys are required: if any is missing getString throws, the exception is only logged,
            // and nothing is shown.
            if (content == null || content.length() == 0) {
                SDKAPI.getIns().showCollectedThirdInfo();
            } else {
                JSONObject object = new JSONObject(content);
                String server = object.getString("serverUrl");
                String appId = object.getString("appId");
                String gameId = object.getString("gameId");
                String clientId = object.getString("clientId");
                SDKAPI.getIns().showCollectedThirdInfo(activity, server, appId, gameId, clientId);
            }

        } catch (Exception e) {
            Log.e(TAG, "showCollectedThirdInfo err:", e);
        }
    }

    /**
     * Picks the store_payment entry whose "paytype" equals the request's payType, turns it into a
     * PayType, and starts payNew with the product fields from content. For example, payType
     * "wxpay" with entries [{"paytype":"alipay"},{"paytype":"wxpay"}] selects the second.
     */
    private void doPay(JSONObject content, JSONObject result, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "doPay jsonContent: " + content.toString() + ", chargeMsg: " + result.toString());
        }
        JSONArray typeArray = result.optJSONArray("store_payment");
        if (typeArray != null && typeArray.length() > 0) {
            //获取支付方式
            String payType = content.optString("payType");
            JSONObject jsonPayType = null;
            // The search stops at the first match, so only the first of several entries with the
            // same paytype is used.
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject json = typeArray.optJSONObject(i);
                String tmp = json.optString("paytype");
                if (tmp.equals(payType)) {
                    jsonPayType = json;
                    break;
                }
            }

            // No matching entry ends the payment with an error before any SDK pay call.
            if (jsonPayType == null) {
                if (callBack != null) {
                    callBack.onError("can not find payType!");
                }
                return;
            }

            final String strPayType = jsonPayType.toString();
            final PayType pt = Util.fromJson(strPayType, PayType.class);
            PayEventData.PayData payData = new PayEventData.PayData();
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = content.optString("prodId");
            payReq.prodName = content.optString("prodName");

            payReq.prodCount = content.optString("prodCount");
            // The order id travels as appInfo on the request and is also offered to wrapPayExtra,
            // which adds it under "appInfo" only if the extra JSON has no such key.
            payReq.appInfo = content.optString("orderId");
            payData.payReq = payReq;

            // gameId is fixed at "-1" on this path; doPayWithUi passes -1 as an argument instead.
            payReq.gameId = "-1";
            payReq.extra = wrapPayExtra(content.optJSONObject("extra"), payReq.appInfo);

            // The pay result is mapped in the same way as the other calls: code 0 sends msg to
            // onSuccess, and anything else sends msg to onError.
            SDKAPI.getIns().payNew(payData, pt, new SDKCallBack.Pay() {
                @Override
                public void callback(int code, String msg) {
                    if (DEBUG) {
                        Log.d(TAG, "支付结果 code = " + code + " \n msg = " + msg);
                    }
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });
        } else {
            // Reached when the charge result has no store_payment array or an empty one.
            if (callBack != null) {
                callBack.onError("typeArray != null || typeArray.length() == 0");
            }
        }
    }

    private void doPayWithUi(JSONObject content, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "doPayWithUi jsonContent: " + content.toString());
        }
        // Missing fields become "" through optString; no payment entry is looked up, because the
        // SDK's pay UI handles the choice of method.
        String prodId = content.optString("prodId");
        String prodName = content.optString("prodName");
        String prodCount = content.optString("prodCount");
        String orderId = content.optString("orderId");
        HashMap<String, String> extra = wrapPayExtra(content.optJSONObject("extra"), orderId);

        // -1 fills the numeric parameter, and the order id and extras go in after the callback, as
        // this SDK overload expects.
        SDKAPI.getIns().pay(prodId, prodName, prodCount, -1, new SDKCallBack.Pay() {
            @Override
            public void callback(int code, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "支付结果 code = " + code + " \n msg = " + msg);
                }

                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        }, orderId, extra);
    }

    /**
     * 填充支付额外信息
     */
    private HashMap<String, String> wrapPayExtra(JSONObject json, String orderId) {
        // Builds the map in three steps, and later steps can replace earlier ones: the Yidun
        // wxappId first, then every key from the extra JSON, then appInfo only if it is still
        // absent. For example, extra {"appInfo":"a1","k":"v"} with orderId "o9" keeps "a1".
        HashMap<String, String> extra = new HashMap<>();
        if (DEBUG) {
            Log.d(TAG, "wrapExtra wx_appId = " + AggregateConstant.WX_APPID + ", appInfo: " + orderId + ", extraJson: " + json);
        }

        // wxappId is set before the extra JSON is copied, so an extra key named "wxappId" replaces
        // it.
        if (ChannelUtils.isYidun()) {
            //易盾需要传入微信
            extra.put("wxappId", AggregateConstant.WX_APPID);
        }

        //用户自定义的字段
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String iterKey = iterator.next();
                // optString turns every value into text; for example, a numeric 5 becomes "5" and
                // a nested object becomes its JSON text.
                String val = json.optString(iterKey);
                extra.put(iterKey, val);
            }
        }

        //如果appInfo本身有值，不会覆盖
        if (orderId != null && orderId.length() != 0) {
            if (extra.containsKey("appInfo")) {
                if (DEBUG) {
                    Log.d(TAG, "extra has appInfo: " + extra.get("appInfo") + ", ignore appInfo:" + orderId);
                }
            } else {
                extra.put("appInfo", orderId);
            }
        }

        return extra;
    }

    /**
     * Turns an SDK login result into an IUnityCallBack call. Code 0 passes msg to onSuccess
     * unchanged. Any other code passes msg to onError after ChannelUtils.wrapJSONObject wraps it
     * and a "code" field is added; if that throws, the raw msg is sent instead.
     */
    static class SingleLoginCallback implements SDKCallBack.Login {
        private IUnityCallBack callBack;
        /**
         * Prefixed to each log line to show which login method the result belongs to.
         */
        private String tag;
        /**
         * Set to false in the constructor, never changed in this class, and only written to the
         * debug log.
         */
        private boolean custom;

        public SingleLoginCallback(IUnityCallBack callBack, String tag) {
            this.callBack = callBack;
            this.tag = tag;
            this.custom = false;
        }

        @Override
        public void callback(int code, String msg) {
            if (DEBUG) {
                Log.d(TAG, tag + " custom : " + custom);
            }

            if (DEBUG) {
                Log.d(TAG, tag + " code: " + code + ", msg: " + msg);
            }
            if (code == 0) {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            } else if (code == 4) {
                try {
                    JSONObject json = ChannelUtils.wrapJSONObject(msg);
                    json.put("code", code);
                    if (callBack != null) {
                        callBack.onError(json.toString());
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            } else {
                //返回的数据封装在json对象中
                try {
                    // For example, code 2 sends onError the wrapped msg with "code":2 added, so
                    // the game can read the code from the error text.
                    JSONObject json = ChannelUtils.wrapJSONObject(msg);
                    json.put("code", code);
                    if (callBack != null) {
                        callBack.onError(json.toString());
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        }
    }
}
