// Stand-in for the gateway platform (not the real one): logging over slf4j.
package com.talvibex.laser.service.suppercore.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupperLogUtil {

    private final Logger logger;

    public SupperLogUtil(Class<?> type) {
        logger = LoggerFactory.getLogger(type);
    }

    public void info(String msg) {
        logger.info(msg);
    }
}
