package com.cz.gameplat.sys.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class QueueManagerTest {

    /**
     * The standalone concurrency check runs in a JVM of its own, where no log thread drains the queue.
     */
    @Test
    void mainPrintsEveryQueuedEntry() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), QueueManager.class.getName()).start();
        String printed = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor());
        assertEquals("10000", printed);
    }
}
