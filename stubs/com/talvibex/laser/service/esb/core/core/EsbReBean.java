// Stand-in for the gateway platform (not the real one): the reply bean that also carries the invoke id.
package com.talvibex.laser.service.esb.core.core;

import com.talvibex.laser.service.suppercore.core.JsonReBean;

public class EsbReBean extends JsonReBean {

    private String invokeId;

    public String getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(String invokeId) {
        this.invokeId = invokeId;
    }
}
