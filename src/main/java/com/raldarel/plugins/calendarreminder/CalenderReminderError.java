/*
 * Plugin error for the calendar reminder, with failure codes from -300 to -305; the code, message
 * and data go unchanged to PluginError.
 */
package com.raldarel.plugins.calendarreminder;

import com.raldarel.plugins.manager.PluginError;

public class CalenderReminderError extends PluginError {

    public static final int ERROR_CODE_NO_ACTIVITY = -300;

    public static final int ERROR_CODE_NO_CALENDAR = -301;

    public static final int ERROR_CODE_INSERT_EVENT = -302;

    public static final int ERROR_CODE_UPDATE_EVENT = -303;

    /**
     * Reported when addReminder is called while an earlier call is still pending.
     */
    public static final int ERROR_CODE_ALREADY_ACTIVE = -304;

    public static final int ERROR_CODE_WRITE_CALENDAR_ACCESS_DENIED = -305;

    public CalenderReminderError(int code, String message, Object data) {
        super(code, message, data);
    }
}
