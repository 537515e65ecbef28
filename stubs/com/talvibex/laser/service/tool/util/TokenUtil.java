// Stand-in for the gateway platform (not the real one): cache keys: the parts joined by "-".
package com.talvibex.laser.service.tool.util;

public class TokenUtil {

    public static String genToken(Object... parts) {
        return StringUtils.join(parts, "-");
    }
}
