// Stand-in for the gateway platform (not the real one): the reply of the called API and the body sent back.
package com.talvibex.laser.service.suppercore.core;

import org.apache.commons.lang3.StringUtils;

public class OutMessage {

    private Object reObj;
    private String errorCode;
    private String subCode;
    private String msg;
    private String opErrorCode;
    private String opErrorMsg;
    private String opErrorType;
    private String invokeId;
    private String body;

    public boolean isSuccess() {
        return StringUtils.isBlank(errorCode);
    }

    public boolean isFail() {
        return !isSuccess();
    }

    public boolean isOpSuccess() {
        return StringUtils.isBlank(opErrorCode);
    }

    public Object getReObj() {
        return reObj;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpErrorCode() {
        return opErrorCode;
    }

    public String getOpErrorMsg() {
        return opErrorMsg;
    }

    public String getOpErrorType() {
        return opErrorType;
    }

    public String getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(String invokeId) {
        this.invokeId = invokeId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
