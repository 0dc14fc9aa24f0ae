/*
 * Lifecycle contract: initPlugin gives a plugin the application, the activity and a PluginBinding
 * for its result listeners, and destroyPlugin releases it.
 */
package com.raldarel.plugins.manager;

import android.app.Activity;
import android.app.Application;

public interface Plugin {

    // 构造和销毁方法
    void initPlugin(Application application, Activity activity, PluginBinding binding);

    void destroyPlugin();
}
