package com.welnovik.rtecv.operationstatus;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * CVOperationStatusRegistry class is responsible for collecting the status of all RTECV-CLI components and the status
 * of the RTECV operations.
 * 
 */
public class CVOperationStatusRegistry {

    private static final String EXECUTION_ABORTED_LOG_MSG = "Execution aborted: %s";

    private final Logger logger;

    /**
     * Starts at ALL, the lowest level, so the first added status always raises it.
     */
    private Level statusLevel = Level.ALL;

    /**
     * Constructs a new CVOperationStatusRegistry using the root logger.
     */
    public CVOperationStatusRegistry() {
        // The empty name selects the root logger, which RteCVLogger attaches its handlers to.
        this.logger = Logger.getLogger("");
    }

    /**
     * Constructs a new CVOperationStatusRegistry.
     * 
     * @param logger
     *            The logger to be used for examining the status
     */
    public CVOperationStatusRegistry(Logger logger) {
        this.logger = logger;
    }

    /**
     * Adds the status of an operation.
     * 
     * @param status
     *            The status of the operation
     */
    public void addStatus(CVOperationStatus status) {
        addStatus(status, false);
    }

    /**
     * Adds the status of an operation. Finally aborts the RTECV-CLI execution by throwing a runtime exception.
     * 
     * @param status
     *            The status of the operation
     * @throws CVRuntimeException
     *             The RTECV-CLI execution abort exception
     */
    public void addStatusAndAbort(CVOperationStatus status) throws CVRuntimeException {
        addStatus(status, true);
    }

    /**
     * Gets the highest Level registered by the collector.
     * 
     * @return statusLevel
     */
    public Level getStatusLevel() {
        return statusLevel;
    }

    private void addStatus(CVOperationStatus status, boolean abort) {
        // Only ever raises the level, so it keeps the highest one seen; a status of equal level
        // changes nothing.
        if (status.getLevel().intValue() > statusLevel.intValue()) {
            statusLevel = status.getLevel();
        }

        if (status.getException() != null) {
            // The exception message is logged at SEVERE, whatever the status level, before the
            // status itself.
            logger.log(Level.SEVERE, status.getException().getMessage());
        }

        // On abort the status is logged once with the abort prefix and the throw skips the plain
        // log below.
        if (abort) {
            final String message = String.format(EXECUTION_ABORTED_LOG_MSG, status.toString());
            logger.log(status.getLevel(), message);
            throw new CVRuntimeException(status);
        }

        logger.log(status.getLevel(), status.toString());
    }
}
