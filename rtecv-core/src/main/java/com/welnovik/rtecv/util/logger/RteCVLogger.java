package com.welnovik.rtecv.util.logger;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * RteCVLogger static class is the logging system of the RTECV-CLI based on the Java Logger API. As a general used
 * system, a centralized logger is needed so that the logger can be used in any component of the RTECV-CLI. The logger
 * will be used specifically for tracking the execution of the RTECV-CLI and for keeping the logs available to the user
 * so that the user can examine the execution each time.
 * 
 */
public final class RteCVLogger {

    private static final String ROOT_LOGGER_NAME = "";

    private static final String LOG_FILE_NAME = "log.txt";

    private static FileHandler fileHandler = null;

    private static ConsoleStreamHandler consoleHandler = null;

    private static LogFileFormatter logFileFormatter = null;

    private static LogStreamFormatter logStreamFormatter = null;

    /**
     * Private constructor in order to prevent instantiation.
     */
    private RteCVLogger() {

    }

    /**
     * Initialises the logger for the RTECV-CLI.
     * 
     * @throws SecurityException
     *             Security violation occurs
     * @throws IOException
     *             IO exception occurs
     */
    public static void initLogger() throws SecurityException, IOException {
        // Fixes the default locale so locale-sensitive output is the same on every machine.
        Locale.setDefault(Locale.US);

        // Reset closes and removes all existing handlers, including the default root console
        // handler, so records are not printed twice and a repeated call closes the previous log
        // file.
        LogManager.getLogManager().reset();

        // Create log file formatter
        logFileFormatter = LogFileFormatter.getInstance();

        // Create log file handler
        fileHandler = new FileHandler(LOG_FILE_NAME);
        // log.txt is resolved against the working directory and is overwritten on each run, since
        // FileHandler does not append by default.
        fileHandler.setFormatter(logFileFormatter);

        // Create log stream formatter
        logStreamFormatter = LogStreamFormatter.getInstance();

        // Create log console handler
        consoleHandler = new ConsoleStreamHandler(System.out, logStreamFormatter);

        // Setup log handlers
        final Logger rootLogger = getLogger(ROOT_LOGGER_NAME);
        // Handlers sit on the root logger, so any named logger that keeps parent propagation
        // reaches both file and console.
        rootLogger.addHandler(fileHandler);
        rootLogger.addHandler(consoleHandler);
    }

    /**
     * Gets a logger with a specific name.
     * 
     * @param name
     *            The logger name
     * @return The logger
     */
    public static synchronized Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
