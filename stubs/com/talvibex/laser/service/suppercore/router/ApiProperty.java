// Stand-in for the gateway platform (not the real one): an API as the gateway's cache holds it.
package com.talvibex.laser.service.suppercore.router;

public class ApiProperty {

    private String appmanageIcode;
    private String appapiCode;
    private String appapiVersion;
    private String appapiName;
    private String appapiCalltype;
    private Integer dataState;

    public String getAppmanageIcode() {
        return appmanageIcode;
    }

    public String getAppapiCode() {
        return appapiCode;
    }

    public String getAppapiVersion() {
        return appapiVersion;
    }

    public String getAppapiName() {
        return appapiName;
    }

    public String getAppapiCalltype() {
        return appapiCalltype;
    }

    public Integer getDataState() {
        return dataState;
    }
}
