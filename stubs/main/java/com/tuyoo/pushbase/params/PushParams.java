package com.tuyoo.pushbase.params;

import com.tuyoo.gamecenter.android.third.params.UpushParams;

/**
 * Stand-in for the push SDK (a push server, not rebuilt here): the game's identity and channels the
 * push SDK starts with.
 */
public class PushParams {
    private boolean logEnable;
    private String clientId;
    private String gameId;
    private String cloudId;
    private String appId;
    private String project;
    private UpushParams channelParams;
    private PushEnum push;

    @Override
    public String toString() {
        return "push " + push + ", appId " + appId + ", gameId " + gameId + ", cloudId " + cloudId
                + ", project " + project + ", clientId " + clientId + ", log " + logEnable
                + ", channels " + channelParams;
    }

    public static class builder {
        private final PushParams params = new PushParams();

        public builder withLogEnable(boolean logEnable) {
            params.logEnable = logEnable;
            return this;
        }

        public builder withClientId(String clientId) {
            params.clientId = clientId;
            return this;
        }

        public builder withGameId(String gameId) {
            params.gameId = gameId;
            return this;
        }

        public builder withCloudId(String cloudId) {
            params.cloudId = cloudId;
            return this;
        }

        public builder withAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public builder withProject(String project) {
            params.project = project;
            return this;
        }

        public builder withPushChannelParams(UpushParams channelParams) {
            params.channelParams = channelParams;
            return this;
        }

        public builder withPush(PushEnum push) {
            params.push = push;
            return this;
        }

        public PushParams build() {
            return params;
        }
    }
}
