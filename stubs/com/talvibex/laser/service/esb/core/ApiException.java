// Stand-in for the gateway platform (not the real one): a refusal with a code, unchecked.
package com.talvibex.laser.service.esb.core;

public class ApiException extends RuntimeException {

    private final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
