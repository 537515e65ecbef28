// Stand-in for the gateway platform (not the real one): a value bound to a caller, filled from the gateway's cache.
package com.talvibex.laser.service.esb.core.auth;

public class ApiparamAllot {

    private String allotValue;

    public String getAllotValue() {
        return allotValue;
    }
}
