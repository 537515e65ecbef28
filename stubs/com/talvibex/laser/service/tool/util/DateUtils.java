// Stand-in for the gateway platform (not the real one): commons-lang3's DateUtils and the ten-minute span.
package com.talvibex.laser.service.tool.util;

public class DateUtils extends org.apache.commons.lang3.time.DateUtils {

    /** 十分钟（毫秒） */
    public static final long MINUTES_TEN = 10 * MILLIS_PER_MINUTE;
}
