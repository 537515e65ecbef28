// Stand-in for the gateway platform (not the real one): tagged logging over slf4j.
package com.talvibex.laser.service.esb.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenLogUtil {

    private final Logger logger;

    public OpenLogUtil(Class<?> type) {
        logger = LoggerFactory.getLogger(type);
    }

    public void info(String tag, String msg) {
        logger.info("[{}] {}", tag, msg);
    }

    public void debug(String tag, String msg) {
        logger.debug("[{}] {}", tag, msg);
    }
}
