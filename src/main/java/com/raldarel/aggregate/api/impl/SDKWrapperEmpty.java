/*
 * Implements SDKWrapper with no behaviour at all. Every method returns at once, and getLoginType,
 * the only method with a result, returns null. It keeps no state, so calls may come in any order,
 * and none of the IUnityCallBack arguments is ever invoked.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.SDKWrapper;

/**
 * Callers must not wait on a callback from this wrapper, since none is ever answered.
 */
public class SDKWrapperEmpty implements SDKWrapper {
    @Override
    public void initSDK(Activity activity, int gameId, String clientId, String loginType) {
    }

    @Override
    public void logout(String param, boolean sync) {
    }

    @Override
    public void checkIdentity(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void pay(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void exitGame(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void getServer(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void loginByToken(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void bindAccount(String type, String param, IUnityCallBack unityCallBack) {

    }

    @Override
    public void loginBySns(String type, IUnityCallBack unityCallBack) {
    }

    @Override
    public void updateServer(String server) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void thirdExtend(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void thirdExtendWithCallback(String param, String funcName, IUnityCallBack unityCallBack) {
    }

    @Override
    public void getSnsInfo(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void getLoginData(IUnityCallBack unityCallBack) {
    }

    /**
     * Returns null whether or not initSDK was called, so callers that compare or print the login
     * type must handle null.
     */
    @Override
    public String getLoginType() {
        return null;
    }

    @Override
    public void loginByGuest(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void loginByPwd(String name, String pwd, IUnityCallBack unityCallBack) {
    }

    @Override
    public void getLoginLastType(IUnityCallBack unityCallBack) {
    }

    @Override
    public void loginByType(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void getPayTypes(String param, IUnityCallBack unityCallBack) {
    }

    @Override
    public void checkPhoneReg(String phoneNum, IUnityCallBack unityCallBack) {

    }

    @Override
    public void loginWithPhone(String phoneNum, String pwd, IUnityCallBack unityCallBack) {

    }

    @Override
    public void bindAndLoginWithPhone(String phoneNum, String vrifyCode, IUnityCallBack unityCallBack) {

    }

    @Override
    public void getPhoneLoginVerify(String phoneNum, IUnityCallBack unityCallBack) {

    }

    @Override
    public void getPhoneBindVerify(String phoneNum, String userName, IUnityCallBack unityCallBack) {

    }

    @Override
    public void log(String msg) {
    }

    @Override
    public void nicaiEncode(String text, IUnityCallBack unityCallBack) {
    }

    @Override
    public void setYidunUIPrivacyURLString(String params) {
    }

    @Override
    public void setYidunLoginUIConfig(String params) {
    }

    @Override
    public void showCollectedThirdInfo(Activity unityPlayerActivity, String params) {
    }

    @Override
    public void showCollectedUserInfo(Activity unityPlayerActivity, String params) {
    }

    /**
     * Lifecycle hooks from here on do nothing, so forwarding application and activity events here
     * has no side effects.
     */
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

}
