/*
 * Sends messages to one SLF4J logger named after this class, so each line carries that logger's
 * name, not the caller's.
 */
package com.cz.framework;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

    private static final Logger logger = LoggerFactory.getLogger(LogUtil.class);

    public static void info(String msg) {
        logger.info(msg);
    }

    public static void warn(String msg) {
        logger.warn(msg);
    }

    public static void error(String msg, Throwable e) {
        logger.error(msg, e);
    }
}
