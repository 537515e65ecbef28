// Stand-in for the gateway platform (not the real one): the facts of a call that reject rules match.
package com.talvibex.laser.service.esb.core.monitor;

public class IvkRejectFact {

    private String routerDire;
    private String apiKey;
    private String inAppKey;
    private String userCode;
    private String apiAppKey;

    public String getRouterDire() {
        return routerDire;
    }

    public void setRouterDire(String routerDire) {
        this.routerDire = routerDire;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getInAppKey() {
        return inAppKey;
    }

    public void setInAppKey(String inAppKey) {
        this.inAppKey = inAppKey;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getApiAppKey() {
        return apiAppKey;
    }

    public void setApiAppKey(String apiAppKey) {
        this.apiAppKey = apiAppKey;
    }
}
