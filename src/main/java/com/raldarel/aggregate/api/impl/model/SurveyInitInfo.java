/*
 * Holds, immutably, the five identity values the push SDK starts with, all set once by the
 * constructor. Its parameters have the same types and order as AggregateConstant's APP_ID,
 * GAME_ID, CLOUD_ID, PROJECT_ID and CLIENT_ID.
 */
package com.raldarel.aggregate.api.impl.model;

/**
 * The game's identity that the push SDK is started with.
 */
public class SurveyInitInfo {
    private final String appId;
    /**
     * Two ids are ints and three are strings; the getters return them unchanged.
     */
    private final int gameID;
    private final int cloudId;
    private final String projectId;
    private final String clientId;

    public SurveyInitInfo(String appId, int gameID, int cloudId, String projectId, String clientId) {
        this.appId = appId;
        this.gameID = gameID;
        this.cloudId = cloudId;
        this.projectId = projectId;
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public int getGameID() {
        return gameID;
    }

    public int getCloudId() {
        return cloudId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        // Prints every field unquoted, so a null field shows as null and an empty one as nothing
        // after "=".
        return "SurveyInitInfo{appId=" + appId + ", gameID=" + gameID + ", cloudId=" + cloudId
                + ", projectId=" + projectId + ", clientId=" + clientId + "}";
    }
}
