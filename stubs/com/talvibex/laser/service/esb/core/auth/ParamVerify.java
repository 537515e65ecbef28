// Stand-in for the gateway platform (not the real one): a verify rule (eq, in, range), filled from the gateway's cache.
package com.talvibex.laser.service.esb.core.auth;

public class ParamVerify {

    private String paramVerifyRule;

    public String getParamVerifyRule() {
        return paramVerifyRule;
    }
}
