// Stand-in for the gateway platform (not the real one): the active states of an app; any other code, and null, is inactive.
package com.talvibex.laser.service.suppercore.router;

public enum AppState {

    ONLINE(1), PRE_ONLINE(2), APPLY_ONLINE(3);

    private final int code;

    AppState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static boolean isActiveState(Integer state) {
        for (AppState s : values()) {
            if (state != null && s.code == state) {
                return true;
            }
        }
        return false;
    }
}
