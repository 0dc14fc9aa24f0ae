/*
 * Declares the channel SDK surface the game drives, with the application and activity life-cycle
 * from AppLifeCycle. Nearly every call returns void and reports through an IUnityCallBack. The
 * exceptions are initSDK, setUserId, logout, updateServer, log, the two Yidun setters and the two
 * show methods, which take no callback, and getLoginType.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;

/**
 * The channel SDK as the game sees it: login, binding, pay, exit and the Yidun login screen.
 */
public interface SDKWrapper extends AppLifeCycle {
    void initSDK(Activity activity, int appId, String clientId, String server);

    void setUserId(String userId);

    void logout(String bExitFlg, boolean reAuth);

    void checkIdentity(String snsType, IUnityCallBack callBack);

    void pay(String jsonContent, IUnityCallBack callBack);

    void exitGame(String type, IUnityCallBack callBack);

    void getServer(String name, IUnityCallBack callBack);

    void updateServer(String server);

    void loginByToken(String token, IUnityCallBack callBack);

    void bindAccount(String typeName, String uid, IUnityCallBack callBack);

    void loginBySns(String snsInfo, IUnityCallBack callBack);

    void thirdExtend(String action, IUnityCallBack callBack);

    /**
     * Unlike thirdExtend, this passes an extend string alongside the action.
     */
    void thirdExtendWithCallback(String action, String extend, IUnityCallBack callBack);

    void getSnsInfo(String typeName, IUnityCallBack callBack);

    void getLoginData(IUnityCallBack callBack);

    /**
     * The only query in this interface that returns its answer directly rather than through a
     * callback.
     */
    String getLoginType();

    void loginByGuest(String type, IUnityCallBack callBack);

    void loginByPwd(String account, String pwd, IUnityCallBack callBack);

    void getLoginLastType(IUnityCallBack callBack);

    void loginByType(String typeName, IUnityCallBack callBack);

    void getPayTypes(String jsonContent, IUnityCallBack callBack);

    void checkPhoneReg(String phoneNum, IUnityCallBack callBack);

    void loginWithPhone(String phoneNum, String verifyCode, IUnityCallBack callBack);

    void bindAndLoginWithPhone(String phoneNum, String verifyCode, IUnityCallBack callBack);

    void getPhoneLoginVerify(String phoneNum, IUnityCallBack callBack);

    void getPhoneBindVerify(String phoneNum, String bindType, IUnityCallBack callBack);

    void log(String msg);

    void nicaiEncode(String text, IUnityCallBack callBack);

    void setYidunUIPrivacyURLString(String content);

    void setYidunLoginUIConfig(String content);

    /**
     * Both show methods take the activity to show on and a content string, and they report nothing
     * back.
     */
    void showCollectedThirdInfo(Activity activity, String content);

    void showCollectedUserInfo(Activity activity, String content);
}
