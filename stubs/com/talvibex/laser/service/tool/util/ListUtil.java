// Stand-in for the gateway platform (not the real one): list helpers.
package com.talvibex.laser.service.tool.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
