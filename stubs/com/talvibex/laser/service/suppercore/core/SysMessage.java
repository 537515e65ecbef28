// Stand-in for the gateway platform (not the real one): what the gateway knows of the caller's connection.
package com.talvibex.laser.service.suppercore.core;

public class SysMessage {

    private String remoteHostIp;

    public String getRemoteHostIp() {
        return remoteHostIp;
    }
}
