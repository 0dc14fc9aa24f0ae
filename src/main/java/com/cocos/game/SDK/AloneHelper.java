/*
 * Static bridge between the game's JS layer, reached through BridgeJS, and a game SDK for login,
 * payment, clipboard and exit. init must run first: it stores the context and activity and builds
 * the single login callback that every login method hands to the SDK. That callback sends code 0
 * to onLoginSuccess, 3 to onLoginOut and any other code to onLoginFailed, and each of these
 * reports to JS. Payment runs in stages over shared static fields: getPayReq builds a request and
 * fetches payment methods. With one method it pays at once; with several it sends the choices to
 * JS and waits for setPayType. The pay callback clears that state and forwards the result.
 */
package com.cocos.game.SDK;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.PelnoVia.Interface;
import com.cocos.game.BridgeJS;
import com.tuyoo.gamesdk.api.SDKAPI;
import com.tuyoo.gamesdk.api.SDKCallBack;
import com.tuyoo.gamesdk.event.data.PayEventData;
import com.tuyoo.gamesdk.pay.model.PayType;
import com.tuyoo.gamesdk.pay.model.ProductInfo;
import com.tuyoo.gamesdk.pay.model.response.ProductInfoResult;
import com.tuyoo.gamesdk.util.SDKLog;
import com.tuyoo.gamesdk.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单机游戏SDK接入示例
 *
 */
public class AloneHelper{

    /**
     * Stays null until init; copyText reads ctx, while logoutAccount, the payment toasts and
     * exitGame use act.
     */
    private static  Context ctx;
    private static Activity act;

    private static String loginToken;

    /**
     * Shared by all login methods; it stays null until init assigns it.
     */
    private static SDKCallBack.Login loginCallback;

    public static void init(Context ctx,Activity act){
        Log.e("初始化登录 init", "init()");

        AloneHelper.ctx = ctx;
        AloneHelper.act = act;

        /*
         * 创建登录回调实例
         */
        loginCallback = new SDKCallBack.Login() {
            @Override
            public void callback(int retCode, String msg) {
                try {
                    Log.e("登录完成 =>" + retCode, msg);
                    switch (retCode) {
                        //code = 0表示回调正常
                        case 0:
                            onLoginSuccess(msg);
                            break;
                        //code = 3表示退出登录
                        case 3:
                            onLoginOut(msg);
                            break;
                        default:
                            onLoginFailed(msg);
                            break;
                    }
                } catch (Exception e) {
                    SDKLog.i("exception " + e.getMessage());
                }
            }
        };
    }
    public static void loginByToken(String token){
        AloneHelper.loginToken = token;
        loginType = "token";

        // Only a placeholder is logged, never the token itself.
        Log.e("登录loginToken ", "***");


        // loginType has just been set, so only a null token takes the failure path, which reports
        // code -1 to JS.
        if (loginType != null && AloneHelper.loginToken != null) {
            SDKAPI.getIns().loginByToken(AloneHelper.loginToken, loginCallback);
        } else {
            onLoginFailed("");
        }

    }


    /**
     * 手机号密码登陆
     *
     */
    public static void loginByPhonePwd(String phone, String pwd){
        Log.e("登录开始", "pwd");
        // Unlike the other login methods, this leaves loginType unchanged.
        SDKAPI.getIns().loginByPwd(phone, pwd, loginCallback);
    }


    /**
     * 易盾账号登录
     *
     */
    public static void loginByYidunLogin(){
        loginType = "yidunlogin";

        Log.e("登录开始", "yidunlogin");
        SDKAPI.getIns().loginByType(loginType, loginCallback);
    }

    /**
     * Signs in with the channel's own login type, such as Huawei's or Google's.
     */
    public static void loginByHwGoogleLogin(){
        // The login type comes from Interface at call time, so the method name does not fix which
        // type is used.
        loginType = Interface.GetLoginType();

        Log.e("登录开始", "yidunlogin");
        SDKAPI.getIns().loginByType(loginType, loginCallback);
    }

    /**
     * 登录成功
     *
     * @param msg
     */
    public static void onLoginSuccess(String msg) {
        if (null != msg) {
            try {
                // If msg has no "result" object, userInfo is null and the next call throws; the
                // catch below only logs it, and JS gets no login result.
                JSONObject mRoot = new JSONObject(msg);
                //登录成功后的账号信息
                userInfo = mRoot.optJSONObject("result");

                String userId = userInfo.optString("userId");
                String authorCode = userInfo.optString("authorCode");
                String nickName = userInfo.optString("userName");
                String pic = userInfo.optString("snsPic");// 用户头像
                String purl = userInfo.optString("purl");// 默认头像
                String isCreate = userInfo.optString("isCreate");
                String mobile = userInfo.optString("mobile");
                String snsId = userInfo.optString("snsId");
                String mLoginToken = userInfo.optString("token");

                // optString returns an empty string for a missing key, so a missing or empty
                // avatar both fall back to the default avatar URL.
                if (pic == null || "".equals(pic)) {
                    Log.d("不存在三方头像", "替换为  " + purl);
                    pic = purl;
                }

                // JS receives the whole result object as JSON text, not the fields extracted
                // above.
                BridgeJS.onLoginResult(userInfo.toString());
                // Runs after JS is notified; a non-numeric userId makes parseInt throw, which is
                // caught and logged.
                _setUserInfo();
            } catch (Exception e) {
                SDKLog.i("exception " + e.getMessage());
            }
        }
    }
    /**
     * 登录失败
     *
     * @param msg
     */
    public static void onLoginFailed(String msg) {
        Log.e("登录失败 onLoginFailed", msg);


        try {
            JSONObject json = new JSONObject();
            // JS gets a fixed payload, {"code":-1,"userId":0}; msg is only logged.
            json.put("code", -1);
            json.put("userId",0);
            BridgeJS.onLoginResult(json.toString());

        } catch (Exception e) {
            Log.e("onLoginFailed", e.getMessage());
        }
    }

    /*
     * 退出登录，通知 JS 层
     */
    public static void onLoginOut(String msg) {
        Log.e("退出登录，onLoginOut", msg);
        BridgeJS.onLoginOut(msg);
    }

    private static JSONObject userInfo;

    private static void _setUserInfo() {
        Log.d("_setUserInfo", userInfo.optString("userId"));
        Log.d("jwttoken", "***");
        String jwtToken = userInfo.optString("jwttoken");
        int uid = Integer.parseInt(userInfo.optString("userId"));

    }

    public static void logoutAccount(){

        // The SDK logout runs on the activity's UI thread, so init must have supplied act.
        act.runOnUiThread(new Runnable() {
            public void run() {
                SDKAPI.getIns().logout(true);
            }
        });
    }

    private static final int OK_LOGIN = 1;
    private static final int NOT_OK_LOGIN = 0;

    private static Message mMs;
    private static Handler mHandler;

    private static String loginType;

    private static PayEventData.PayReq mPayReq;
    private static JSONArray mTypeArray;
    private static ProductInfo mProInfo;
    private static PayType curPayType;


    public static void getPayReq(String prodId, String prodPrice, String prodName,String prodCount ,String extra,String appInfo) {

        Log.e("getPayReq", "extraAppInfo:" + appInfo);

        // The previous request is dropped first, so only the latest request can be paid.
        mPayReq = null;
        PayEventData.PayReq payReq = new PayEventData.PayReq();
        payReq.prodId = prodId;
        payReq.prodName = prodName;
        payReq.prodCount = prodCount;
        payReq.prodPrice = prodPrice;
        payReq.appInfo = appInfo;

        HashMap<String, String> hashMap = new HashMap<>();
        // appInfo is sent twice: as a field and under the "appInfo" key of extra.
        hashMap.put("appInfo", appInfo);
        payReq.extra = hashMap;

        mPayReq = payReq;
        // getChargeType reads mPayReq, so the assignment above must happen first.
        getChargeType();
    }


    /**
     * 获取支付方式选择列表
     * 说明：
     * 此方法根据 prodId 拉取商品
     */
    private static void getChargeType() {
        // The SDK answers asynchronously; code 0 carries JSON with result.store_payment listing
        // the payment methods.
        SDKAPI.getIns().charge(mPayReq, new SDKCallBack.Base1() {
            @Override
            public void callback(final int code, String msg) {
                SDKLog.e("getChargeType====> code= " + code + "  msg= " + msg);
                if (code == 0) {
                    try {
                        JSONObject result = new JSONObject(msg);
                        JSONObject jsonResult = result.getJSONObject("result");
                        JSONArray paytypes = jsonResult.optJSONArray("store_payment");
                        // Parsed from the whole response and used by both the immediate and the
                        // JS-chosen payment path.
                        mProInfo = new ProductInfoResult().parse(msg).productInfo;
                        // A missing or empty store_payment list ends here with no toast and no
                        // reply to JS.
                        if (paytypes != null && paytypes.length() > 0) {
                            if (paytypes.length() > 1) {
                                // 多种支付方式时交给 JS 层选择
                                mTypeArray = paytypes;
                                JSONObject typeJson = new JSONObject();
                                // "weixin" goes under key "1" and "ali.cn.app" under "2"; other
                                // types stay in mTypeArray but are not offered. Example: [weixin,
                                // ali.cn.app] gives {"1":"weixin","2":"ali.cn.app"}.
                                for (int i = 0; i < mTypeArray.length(); i++) {
                                    PayType mPayType = Util.fromJson(mTypeArray.optJSONObject(i).toString(),
                                            PayType.class);
                                    SDKLog.e("支付paytype " + mPayType.paytype);
                                    if (mPayType.paytype.equals("weixin")) {
                                        typeJson.put("1", mPayType.paytype);
                                    } else if (mPayType.paytype.equals("ali.cn.app")) {
                                        typeJson.put("2", mPayType.paytype);
                                    }
                                }
                                // setPayType later matches its argument against the paytype
                                // strings in mTypeArray.
                                BridgeJS.onSelectPayType(typeJson.toString());
                            } else {
                                curPayType = Util.fromJson(paytypes.optJSONObject(0).toString(), PayType.class);

                                //调用支付接口，唤起支付框
                                pay(mPayReq, curPayType, mProInfo);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed lookup only shows a toast; JS gets no callback.
                    Toast.makeText(act, "获取支付方式失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public static void setPayType(String payTypes) {
        // Needs a pending multi-method lookup; after a pay callback has cleared these fields,
        // every call lands here.
        if (mTypeArray == null || mPayReq == null || mProInfo == null) {
            Toast.makeText(act, "支付失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < mTypeArray.length(); i++) {
            PayType type = Util.fromJson(mTypeArray.optJSONObject(i).toString(),
                    PayType.class);
            // Exact string match. With the list above, "ali.cn.app" selects the second entry, and
            // a value that matches nothing returns without paying or notifying.
            if (type.paytype.equals(payTypes)) {
                curPayType = type;
                pay(mPayReq, type, mProInfo);
                return;
            }
        }
    }

    /**
     * 支付
     * 说明：
     * 此方法调用支付请求的接口
     */
    private static void pay(PayEventData.PayReq req, PayType payType, ProductInfo pInfo) {
        PayEventData.PayData payData = new PayEventData.PayData();
        payData.payReq = req;
        payData.productInfo = pInfo;

        SDKCallBack.Pay callback = new SDKCallBack.Pay() {

            @Override
            public void callback(int code, String msg) {

                // Clearing the shared state means a repeated setPayType after a result is refused
                // by its guard.
                mPayReq = null;
                mTypeArray = null;
                curPayType = null;
                mProInfo = null;

                SDKLog.e("支付结果 code = " + code + " \n msg = " + msg);

                // The SDK message goes to JS unchanged whatever the code, so JS must read success
                // or failure from msg.
                BridgeJS.onPayResponse(msg);
            }
        };
        SDKAPI.getIns().payNew(payData, payType, callback);
    }


    public static void copyText(String key){

        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies plain text with no label onto the system clipboard; ctx must be set by init.
        ClipData clip = ClipData.newPlainText(null, key);
        clipboard.setPrimaryClip(clip);
    }

    public static void exitGame(){
        Log.e("exitGame", "exitGame11");
        SDKAPI.getIns().exit(new SDKCallBack.Exit(){

            @Override
            public void callback(int code) {
                // Only code 0 finishes the activity; any other code leaves the game running.
                if(code == 0) {
                    /*-------------退出游戏 需要加这句---------------*/
                    act.finish();
                }
            }
        });
    }


    private static String shareUrl = "";





}
