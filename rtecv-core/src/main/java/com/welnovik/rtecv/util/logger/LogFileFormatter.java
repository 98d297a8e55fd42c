package com.welnovik.rtecv.util.logger;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * LogFileFormatter class defines the format of the log file.
 * 
 */
public final class LogFileFormatter extends SimpleFormatter {

    /**
     * Lazily created singleton. getInstance is synchronized so concurrent first calls share one
     * instance.
     */
    private static LogFileFormatter sInstance = null;

    /**
     * Gets the instance of the LogFileFormatter.
     * 
     * @return The instance
     */
    public static synchronized LogFileFormatter getInstance() {
        if (sInstance == null) {
            sInstance = new LogFileFormatter();
        }

        return sInstance;
    }

    /**
     * Constructs a new LogFileFormatter.
     */
    private LogFileFormatter() {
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
        message.append(record.getSourceClassName());
        message.append(": ");
        // getMessage is the raw record text, so "{0}"-style parameters are not substituted. A line
        // looks like "[SEVERE] com.example.Foo: text".
        message.append(record.getMessage());
        // Uses the platform line separator, so log.txt line endings follow the host OS.
        message.append(System.getProperty("line.separator"));

        return message.toString();
    }
}
