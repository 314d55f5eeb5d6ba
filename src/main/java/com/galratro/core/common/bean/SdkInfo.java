/*
 * The game's SDK settings, set by UnionSDK.init.
 */
package com.galratro.core.common.bean;

/**
 * Holds the two ids that UnionSDK.init stores, and AccountManager.startOuth reads appId for every
 * oauth request.
 */
public class SdkInfo {

    private static SdkInfo sInstance;
    private String appId;
    private String unionAnalysisId;

    /**
     * Created on the first call and shared after that, so values set by init are seen by every
     * later reader.
     */
    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnionAnalysisId() {
        return unionAnalysisId;
    }

    public void setUnionAnalysisId(String unionAnalysisId) {
        this.unionAnalysisId = unionAnalysisId;
    }
}
