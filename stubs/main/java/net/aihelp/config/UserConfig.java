package net.aihelp.config;

/**
 * Stand-in for the help-centre SDK's user config (a service, not rebuilt here).
 */
public class UserConfig {
    private final String userId;
    private final String userName;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public static class Builder {
        private String userId;
        private String userName;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
