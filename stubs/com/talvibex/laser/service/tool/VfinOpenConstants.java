// Stand-in for the gateway platform (not the real one): the platform's constants.
package com.talvibex.laser.service.tool;

public class VfinOpenConstants {

    /** API调用类型：回调 */
    public static final String APPAPI_CALLTYPE_CALL = "1";
}
