/*
 * Contract for adding a calendar reminder from event options, with the outcome reported through a
 * Result instead of a return value.
 */
package com.raldarel.plugins.calendarreminder;

import com.raldarel.plugins.calendarreminder.model.ReminderEventOptions;
import com.raldarel.plugins.manager.Result;

public interface CalenderReminderApi {
    void addReminder(ReminderEventOptions options, Result result);
}
