// Stand-in for the gateway platform (not the real one): a pre-online parameter constraint of an API.
package com.talvibex.laser.service.esb.core.auth;

public class ApiparamCon {

    private String conType;
    private String paramVerifyCode;
    private String paramName;

    public String getConType() {
        return conType;
    }

    public String getParamVerifyCode() {
        return paramVerifyCode;
    }

    public String getParamName() {
        return paramName;
    }
}
