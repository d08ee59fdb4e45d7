/*
 * Writes each warning as one WARN line through the class's SLF4J logger: the type in brackets,
 * then the title and detail.
 */
package com.cz.gameplat.manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the platform's warnings to the log.
 */
public class WarningLog {

    private static final Logger logger = LoggerFactory.getLogger(WarningLog.class);

    public static void log(WarningType type, String title, String detail) {
        logger.warn("[{}] {} {}", type, title, detail);
    }
}
