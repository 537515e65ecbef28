// Stand-in for the gateway platform (not the real one): a system error with a code, unchecked.
package com.talvibex.laser.service.esb.core;

public class SysException extends RuntimeException {

    private final String code;

    public SysException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
