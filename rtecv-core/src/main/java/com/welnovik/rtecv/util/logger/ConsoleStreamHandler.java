package com.welnovik.rtecv.util.logger;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * ConsoleStreamHandler writes the log records to a console stream, flushing after each record.
 * Closing it flushes the stream but never closes it, so System.out stays usable.
 * 
 */
public final class ConsoleStreamHandler extends StreamHandler {

    /**
     * Constructs a new ConsoleStreamHandler.
     * 
     * @param out
     *            The console stream
     * @param formatter
     *            The formatter of the records
     */
    public ConsoleStreamHandler(OutputStream out, Formatter formatter) {
        super(out, formatter);
    }

    @Override
    public synchronized void publish(LogRecord record) {
        super.publish(record);
        flush();
    }

    @Override
    public synchronized void close() {
        flush();
    }
}
