/*
 * Unchecked exception that carries an integer code and an arbitrary details object along with its
 * message; ERROR_CODE defines -1 for use as a code.
 */
package com.raldarel.plugins.manager;

public class PluginError extends RuntimeException {
    public static final int ERROR_CODE = -1;

    public final int code;
    public final Object details;

    public PluginError(int code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
