// Stand-in for the gateway platform (not the real one): a route of an API (method-version-routerDire).
package com.talvibex.laser.service.suppercore.router;

public class ApiRouterProperty {

    private Integer routerLimiter;
    private Integer routerFile;
    private Integer routerDire;
    private String routerOutformat;
    private Integer dataState;

    public Integer getRouterLimiter() {
        return routerLimiter;
    }

    public Integer getRouterFile() {
        return routerFile;
    }

    public Integer getRouterDire() {
        return routerDire;
    }

    public String getRouterOutformat() {
        return routerOutformat;
    }

    public Integer getDataState() {
        return dataState;
    }
}
