package com.netease.mobsec.xs;

/**
 * NTESCSDevice 的初始化参数：自建域名或地址、海外区、三项采集开关、超时（毫秒）与缓存时间（分钟）。
 */
public class NTESCSConfig {
    private String host = "";
    private String url = "";
    private boolean overseas = false;
    private boolean collectWifiInfo = false;
    private boolean collectLocationInfo = false;
    private boolean collectCallState = false;
    private int timeout = 5000;
    private int cacheTime = 0;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public boolean getCollectWifiInfo() {
        return collectWifiInfo;
    }

    public void setCollectWifiInfo(boolean collectWifiInfo) {
        this.collectWifiInfo = collectWifiInfo;
    }

    public boolean getCollectLocationInfo() {
        return collectLocationInfo;
    }

    public void setCollectLocationInfo(boolean collectLocationInfo) {
        this.collectLocationInfo = collectLocationInfo;
    }

    public boolean getCollectCallState() {
        return collectCallState;
    }

    public void setCollectCallState(boolean collectCallState) {
        this.collectCallState = collectCallState;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }
}
