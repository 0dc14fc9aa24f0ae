/*
 * Process-wide registry that holds plugins and the listeners they register, and passes host
 * activity events on to them. The host adds plugins, then calls initPlugin with the application
 * and activity, passing this manager as each plugin's PluginBinding so plugins can subscribe.
 * Permission and activity results it later receives reach every subscribed listener in
 * registration order. The lists are plain ArrayLists with no locking.
 */
package com.raldarel.plugins.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PluginManager implements PluginBinding{
    private final List<RequestPermissionResultListener> requestPermissionResultListeners = new ArrayList<>();
    private final List<PluginBinding.ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final List<Plugin> plugins = new ArrayList<>();

    private PluginManager() {
    }

    private static class Holder{
        private static final PluginManager INSTANCE = new PluginManager();
    }
    public static PluginManager getsInstance(){
        return Holder.INSTANCE;
    }

    // 添加插件
    public void addPlugin(Plugin plugin) {
        // Duplicates are allowed, and removePlugin drops only the first equal entry.
        plugins.add(plugin);
    }
    // 移除插件
    public void removePlugin(Plugin plugin) {
        plugins.remove(plugin);
    }

    // 根据类型，获取插件
    public Plugin getPlugin(Class clazz) {
        // Matches the exact runtime class, not subclasses, returns the first match, and returns
        // null when none matches.
        for (Plugin plugin : plugins) {
            if (plugin.getClass() == clazz) {
                return plugin;
            }
        }
        return null;
    }

    // Plugin 初始化 和 释放
    public void initPlugin(Application application, Activity activity) {
        for (Plugin plugin : plugins) {
            // Plugins may register listeners here, because this loop iterates plugins and not the
            // listener lists.
            plugin.initPlugin(application, activity,this);
        }
    }
    public void destroyPlugin() {
        for (Plugin plugin : plugins) {
            plugin.destroyPlugin();
        }
    }

    // 分发授权结果
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // A listener must not add or remove listeners from inside its callback, because changing
        // the list during this for-each makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (RequestPermissionResultListener listener : requestPermissionResultListeners) {
            // The boolean result is discarded, so a listener returning true does not stop the
            // later listeners from being called.
            listener.onRequestPermissionResult(requestCode, permissions, grantResults) ;
        }
    }

    // 对Activity ACTIVITY_RESULT 处理分发
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : activityResultListeners) {
             listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void addRequestPermissionsResultListener(RequestPermissionResultListener listener) {
        requestPermissionResultListeners.add(listener);
    }

    @Override
    public void removeRequestPermissionsResultListener(RequestPermissionResultListener listener) {
        requestPermissionResultListeners.remove(listener);
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    @Override
    public void removeActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }
}
