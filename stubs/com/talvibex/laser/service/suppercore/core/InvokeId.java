// Stand-in for the gateway platform (not the real one): the id of the call that entered the gateway and its current invoke.
package com.talvibex.laser.service.suppercore.core;

public class InvokeId {

    private final String msgRid;

    private final InvokeSupport current;

    public InvokeId(String msgRid, InvokeSupport current) {
        this.msgRid = msgRid;
        this.current = current;
    }

    public InvokeSupport peek() {
        return current;
    }

    public String getMsgRid() {
        return msgRid;
    }
}
