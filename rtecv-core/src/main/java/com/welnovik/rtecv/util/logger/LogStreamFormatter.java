package com.welnovik.rtecv.util.logger;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * LogStreamFormatter class defines the format of the log stream output.
 * 
 */
public final class LogStreamFormatter extends SimpleFormatter {

    /**
     * Lazily created singleton. getInstance is synchronized so concurrent first calls share one
     * instance.
     */
    private static LogStreamFormatter instance = null;

    /**
     * Gets the instance of the LogStreamFormatter.
     * 
     * @return The instance
     */
    public static synchronized LogStreamFormatter getInstance() {
        if (instance == null) {
            instance = new LogStreamFormatter();
        }

        return instance;
    }

    /**
     * Constructs a new LogStreamFormatter.
     */
    private LogStreamFormatter() {
    }

    /**
     * Formats a LogRecord into a string message representing it.
     * 
     * @param record
     *            The LogRecord
     * @return The formatted message
     */
    @Override
    public String format(LogRecord record) {
        final StringBuilder message = new StringBuilder();
        message.append('[');
        message.append(record.getLevel().toString());
        message.append("] ");
        // The console line leaves out the source class, e.g. "[WARNING] text". Parameters are not
        // substituted because the raw message is used.
        message.append(record.getMessage());
        message.append(System.getProperty("line.separator"));

        return message.toString();
    }

}
