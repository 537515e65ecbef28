// Stand-in for the gateway platform (not the real one): a blacklisted IP, filled from the gateway's cache.
package com.talvibex.laser.service.esb.core.auth;

public class Blackip {

    private String blackipRemark;

    public String getBlackipRemark() {
        return blackipRemark;
    }
}
