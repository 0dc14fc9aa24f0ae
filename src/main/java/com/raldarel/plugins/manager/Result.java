/*
 * Callback for an asynchronous outcome: success delivers a value of type T, and error delivers a
 * PluginError.
 */
package com.raldarel.plugins.manager;

public interface Result<T> {
    void success(T t);
    void error(PluginError error);
}
