// Stand-in for the gateway platform (not the real one): a pre-online limit of an API, filled from the gateway's cache.
package com.talvibex.laser.service.esb.core.auth;

public class Apilimit {

    private String apilimitType;

    public String getApilimitType() {
        return apilimitType;
    }
}
