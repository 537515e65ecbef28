// Stand-in for the gateway platform (not the real one): an app as the gateway's cache holds it.
package com.talvibex.laser.service.suppercore.router;

public class AppProperty {

    private String appmanageIcode;
    private String appmanagePicode;
    private String appmanageRicode;
    private String appmanageExtappcode;
    private String appmanageSecretkey;
    private String userCode;
    private Integer dataState;
    private boolean online;
    private boolean validating;

    public String getAppmanageIcode() {
        return appmanageIcode;
    }

    public String getAppmanagePicode() {
        return appmanagePicode;
    }

    public String getAppmanageRicode() {
        return appmanageRicode;
    }

    public String getAppmanageExtappcode() {
        return appmanageExtappcode;
    }

    public String getAppmanageSecretkey() {
        return appmanageSecretkey;
    }

    public String getUserCode() {
        return userCode;
    }

    public Integer getDataState() {
        return dataState;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isValidating() {
        return validating;
    }
}
