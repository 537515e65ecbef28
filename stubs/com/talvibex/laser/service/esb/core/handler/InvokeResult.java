// Stand-in for the gateway platform (not the real one): a handler's verdict; no code means passed.
package com.talvibex.laser.service.esb.core.handler;

public class InvokeResult {

    private String code;

    private String msg;

    public InvokeResult() {
    }

    public InvokeResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
