package com.welnovik.rtecv.util.datamodel;

import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;

import java.util.logging.Level;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

/**
 * Collects the validation events raised while unmarshalling the XML data model.
 * 
 *
 */
final class DataModelValidationListener implements ValidationEventHandler {

    /** boolean on error during validation */
    public boolean fatalError = false;

    /** bullet point symbol for log messages */
    private static final String BULLET_POINT_LOG_MSG = RteCVOperationStatus.get("ParserHandler.INFO.BULLET_POINT_LOG_MSG");

    /** registry object for logging */
    private final CVOperationStatusRegistry registry;

    /**
     * DataModelValidationListener constructor
     * 
     * @param registry
     *            status registry for logging
     */
    public DataModelValidationListener(CVOperationStatusRegistry registry) {
        this.registry = registry;
    }

    /**
     * Logs fatal validation errors and remembers that one occurred.
     * 
     * @param event
     *            the validation event
     * @return always {@code true}, so unmarshalling continues
     */
    @Override
    public boolean handleEvent(ValidationEvent event) {
        // Only fatal errors are logged and counted. Warnings and ordinary errors are ignored.
        if (event.getSeverity() == ValidationEvent.FATAL_ERROR) {
            // Example output: the bullet, then "Model validation error (line 12, col 5): " and the
            // parser message.
            String message = String.format("%sModel validation error (line %d, col %d): %s", BULLET_POINT_LOG_MSG,
                    event.getLocator().getLineNumber(), event.getLocator().getColumnNumber(), event.getMessage());
            registry.addStatus(new CVOperationStatus(message, Level.SEVERE));
            fatalError = true;
        }
        // Returning true lets unmarshalling continue, so every fatal error in the file is reported
        // in one run. The caller checks fatalError afterwards.
        return true;
    }
}
