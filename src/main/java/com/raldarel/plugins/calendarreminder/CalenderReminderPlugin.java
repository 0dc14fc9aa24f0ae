/*
 * Plugin entry point that forwards addReminder to a CalenderReminderDelegate. initPlugin must run
 * first: it builds the delegate for the given activity and registers it for permission results.
 * destroyPlugin unregisters the delegate and drops both references, so addReminder needs
 * initPlugin to have run and destroyPlugin not to have run yet.
 */
package com.raldarel.plugins.calendarreminder;

import android.app.Activity;
import android.app.Application;

import com.raldarel.plugins.calendarreminder.model.ReminderEventOptions;
import com.raldarel.plugins.manager.Plugin;
import com.raldarel.plugins.manager.PluginBinding;
import com.raldarel.plugins.manager.Result;

public class CalenderReminderPlugin implements CalenderReminderApi, Plugin {

    private PluginBinding pluginBinding;
    private CalenderReminderDelegate delegate;

    @Override
    public void initPlugin(Application application, Activity activity, PluginBinding pluginBinding) {
        delegate = new CalenderReminderDelegate(activity);
        this.pluginBinding = pluginBinding;
        // This registration lets a call that is waiting for calendar permission resume once the
        // result arrives.
        pluginBinding.addRequestPermissionsResultListener(delegate);
    }

    @Override
    public void destroyPlugin() {
        pluginBinding.removeRequestPermissionsResultListener(delegate);
        pluginBinding = null;
        delegate = null;
    }

    @Override
    public void addReminder(ReminderEventOptions options, Result result) {
        delegate.addReminder(options, result);
    }

}
