// Stand-in for the gateway platform (not the real one): an API or route is active in state 1 alone.
package com.talvibex.laser.service.suppercore.router;

public class ApiState {

    public static final int ACTIVE = 1;

    public static boolean isActiveState(Integer state) {
        return state != null && state == ACTIVE;
    }
}
