/*
 * Application subclass that stores itself in a static Instance and forwards attach, create and
 * configuration-change hooks to Interface. It also supplies a default WorkManager configuration.
 * During onCreate it compares the installed version code with the one saved in the
 * "appVersionInfo" preferences. When the installed code is higher, it deletes the sg-remote-asset
 * folder under the files directory, and it then records the current code. If that check throws,
 * the app relaunches AppActivity in a fresh task and exits the process.
 */
package com.cocos.game;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.PelnoVia.Interface;

import java.io.File;

public class GameApplication extends Application implements androidx.work.Configuration.Provider {

    public void initSDK(){
    }

    public static GameApplication Instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Instance must be set before clearLocalRemoteAsset runs, because it and getWritablePath
        // read through Instance.
        Instance = this;
        initSDK();
        Interface.onApplicationCreate(this);
        clearLocalRemoteAsset();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Interface.onApplicationAttachBaseContext(this, base);
    }

    /**
     * WorkManager starts on demand with this configuration; no library manifest starts it here.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Interface.onConfigurationChanged(this, newConfig);
    }

    /**
     * 版本更新
     */
    public void clearLocalRemoteAsset(){

        try {
            String packageName = Instance.getPackageName();
            PackageManager packageManager = Instance.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            long curAppVersionCode = -1L;
            // getLongVersionCode exists only from API 28; older devices expose just the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                curAppVersionCode =  packageInfo.getLongVersionCode();
                System.out.println("curAppVersionCode:: "+curAppVersionCode);}
            else {
                curAppVersionCode = packageInfo.versionCode;
                System.out.println("curAppVersionCode:: "+curAppVersionCode);
            }

            SharedPreferences preferences = getSharedPreferences ("appVersionInfo",Context.MODE_PRIVATE);
            // The default of -1 makes a first run count as an upgrade. With 12 saved and 13
            // installed, the folder is deleted; with 13 saved and 13 installed, it is kept.
            long localAppVersion = preferences.getLong("appVersion", -1);
            if (localAppVersion < curAppVersionCode){
                String path = getWritablePath();
                File dir = new File(path+"/sg-remote-asset");
                deleteDirWihtFile(dir);
                System.out.println("版本号更新，清除本地老资源  "+dir.getAbsolutePath());
            }
            // Written on every launch, including downgrades, so the stored code always follows the
            // installed one.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong("appVersion",curAppVersionCode);
            edit.apply();

        } catch (Exception e) {
            restartApp(getApplicationContext());
            e.printStackTrace();
        }
    }

    public String getWritablePath(){
        return  Instance.getApplicationContext().getFilesDir().toString();
    }

    /**
     * Depth-first: files are removed and subfolders are recursed into first, so the directory is
     * empty when it is itself deleted.
     */
    public void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    public void restartApp(Context context){
        Intent intent = new Intent (context, AppActivity.class);
        // NEW_TASK is required when starting from a non-Activity context, and together with
        // CLEAR_TASK it replaces any existing task so AppActivity starts alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK );
        context.startActivity(intent);
        // Ends this process right after the launch request, so the new activity starts in a new
        // process.
        System.exit (0);
    }



}
