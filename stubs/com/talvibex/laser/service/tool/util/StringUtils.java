// Stand-in for the gateway platform (not the real one): commons-lang3's StringUtils and a JSON object test.
package com.talvibex.laser.service.tool.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /** 是否为JSON对象文本 */
    public static boolean isMapJson(String text) {
        return isNotBlank(text) && text.trim().startsWith("{") && JsonUtil.getJsonToMap(text) != null;
    }
}
