/*
 * Carries one calendar reminder request from the game as an immutable value. The Builder collects
 * fields through chained setters, and build copies them into the private constructor. Nothing is
 * checked or defaulted beyond Java's own defaults. Unset strings stay null and unset numbers stay
 * 0, so a bare build() gives a start and end of 0 and no advance warning.
 */
package com.raldarel.plugins.calendarreminder.model;

/**
 * What the game asks for in one reminder: the calendar account, the event (tagged by id) and how
 * many minutes before its start the reminder fires. Built with {@link Builder}.
 */
public class ReminderEventOptions {
    private final String id;
    private final String accountName;
    private final String accountType;
    private final String accountDisplayName;
    private final String title;
    private final String desc;
    /**
     * Milliseconds by name; nothing here checks that the end comes after the start.
     */
    private final long startMillis;
    private final long endMillis;
    /**
     * Counts back from startMillis: with startMillis 3,600,000 and beforeMinutes 15, the reminder
     * is due at 2,700,000 (3,600,000 − 15 × 60,000).
     */
    private final int beforeMinutes;
    private final String tips;

    /**
     * Copies each builder field once, so later setter calls on the same Builder change neither
     * this object nor earlier builds.
     */
    private ReminderEventOptions(Builder builder) {
        id = builder.id;
        accountName = builder.accountName;
        accountType = builder.accountType;
        accountDisplayName = builder.accountDisplayName;
        title = builder.title;
        desc = builder.desc;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        beforeMinutes = builder.beforeMinutes;
        tips = builder.tips;
    }

    public String getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountDisplayName() {
        return accountDisplayName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public int getBeforeMinutes() {
        return beforeMinutes;
    }

    /**
     * Setters return the Builder for chaining and do no validation; calling one twice keeps the
     * last value.
     */
    public static class Builder {
        private String id;
        private String accountName;
        private String accountType;
        private String accountDisplayName;
        private String title;
        private String desc;
        private long startMillis;
        private long endMillis;
        /**
         * An int, so a warning longer than Integer.MAX_VALUE minutes cannot be expressed.
         */
        private int beforeMinutes;
        private String tips;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public Builder setAccountType(String accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder setAccountDisplayName(String accountDisplayName) {
            this.accountDisplayName = accountDisplayName;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        public Builder setEndMillis(long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        public Builder setBeforeMinutes(int beforeMinutes) {
            this.beforeMinutes = beforeMinutes;
            return this;
        }

        /**
         * The text the game would show before asking for calendar access; kept with the options.
         */
        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        /**
         * Each call returns a new object, and the Builder stays usable for building variants.
         */
        public ReminderEventOptions build() {
            return new ReminderEventOptions(this);
        }
    }
}
