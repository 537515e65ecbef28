// Stand-in for the gateway platform (not the real one): null-safe map helpers.
package com.talvibex.laser.service.tool.util;

import java.util.Map;

public class MapUtil {

    public static Object get(Map<?, ?> map, Object key) {
        return map == null ? null : map.get(key);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
