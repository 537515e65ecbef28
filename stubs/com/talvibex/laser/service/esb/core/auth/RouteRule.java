// Stand-in for the gateway platform (not the real one): the route rule of a call; strict refuses where nothing is configured.
package com.talvibex.laser.service.esb.core.auth;

public class RouteRule {

    private boolean strict;

    public boolean isStrict() {
        return strict;
    }
}
