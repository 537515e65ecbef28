// Stand-in for the gateway platform (not the real one): the request of one call as the handlers see it.
package com.talvibex.laser.service.suppercore.core;

import com.talvibex.laser.service.suppercore.router.AppProperty;

import java.util.HashMap;
import java.util.Map;

public class InMessage {

    private Map<String, String> allParamMap = new HashMap<String, String>();
    private Map<String, String> sysParamMap = new HashMap<String, String>();
    private SysMessage sysMessage = new SysMessage();
    private Integer routerDire;
    private InvokeId invokeId;
    private InvokeSupport invoke;
    private String sendAppmanageIcode;
    private String toAppmanageIcode;
    private String toRAppmanageIcode;
    private String nowAppmanageIcode;
    private AppProperty toApp;
    private AppProperty toRApp;

    public String getParam(String name) {
        return allParamMap.get(name);
    }

    public Map<String, String> getAllParamMap() {
        return allParamMap;
    }

    public Map<String, String> getSysParamMap() {
        return sysParamMap;
    }

    public SysMessage getSysMessage() {
        return sysMessage;
    }

    public Integer getRouterDire() {
        return routerDire;
    }

    public InvokeId getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(InvokeId invokeId) {
        this.invokeId = invokeId;
    }

    public InvokeSupport getInvoke() {
        return invoke;
    }

    public void setInvoke(InvokeSupport invoke) {
        this.invoke = invoke;
    }

    public String getSendAppmanageIcode() {
        return sendAppmanageIcode;
    }

    public void setSendAppmanageIcode(String sendAppmanageIcode) {
        this.sendAppmanageIcode = sendAppmanageIcode;
    }

    public String getToAppmanageIcode() {
        return toAppmanageIcode;
    }

    public void setToAppmanageIcode(String toAppmanageIcode) {
        this.toAppmanageIcode = toAppmanageIcode;
    }

    public String getToRAppmanageIcode() {
        return toRAppmanageIcode;
    }

    public void setToRAppmanageIcode(String toRAppmanageIcode) {
        this.toRAppmanageIcode = toRAppmanageIcode;
    }

    public String getNowAppmanageIcode() {
        return nowAppmanageIcode;
    }

    public void setNowAppmanageIcode(String nowAppmanageIcode) {
        this.nowAppmanageIcode = nowAppmanageIcode;
    }

    public void setToApp(AppProperty toApp) {
        this.toApp = toApp;
    }

    public void setToRApp(AppProperty toRApp) {
        this.toRApp = toRApp;
    }
}
