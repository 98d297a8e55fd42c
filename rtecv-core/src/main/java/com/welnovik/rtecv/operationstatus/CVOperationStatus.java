package com.welnovik.rtecv.operationstatus;

import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * CVOperationStatus class describes the status of an operation.
 * 
 */
public class CVOperationStatus {

    /**
     * Matches markers such as "(line 42) " including trailing whitespace. equals and hashCode
     * strip them, so statuses that differ only in the reported line compare equal, e.g. "(line 42)
     * Missing port" becomes "Missing port".
     */
    private static final Pattern LINE_NUMBER_PATTERN = Pattern.compile("\\(line \\d+\\)\\s+");

    private final String message;

    private final Level level;

    private final int code;

    /**
     * Exception and label are set afterwards by the fluent with* methods and take no part in
     * equals or hashCode.
     */
    private Exception exception = null;

    private String label = null;

    /**
     * Constructs a new CVOperationStatus.
     * 
     * @param message
     *            A descriptive message for the status
     * @param level
     *            The status level of the operation
     */
    public CVOperationStatus(String message, Level level) {
        this.message = message;
        this.level = level;
        // This constructor always records the success code, whatever the level, even SEVERE.
        this.code = CVErrorCodes.SUCCESS_ERROR_CODE;
    }

    /**
     * Constructs a new CVOperationStatus specifying also the error code.
     * 
     * @param message
     *            The text message
     * @param level
     *            The operation status level
     * @param errorCode
     *            The error code
     */
    public CVOperationStatus(String message, Level level, int errorCode) {
        this.message = message;
        this.level = level;
        this.code = errorCode;
    }

    /**
     * Adds an Exception to the CVOperationStatus.
     * 
     * @param exception
     *            Exception to be added
     * 
     * @return The improved CVOperationStatus
     */
    public CVOperationStatus withException(Exception exception) {
        this.exception = exception;

        return this;
    }

    /**
     * Sets the label of this CVOperationStatus.
     * 
     * @param labelText
     *            The label text
     * 
     * @return The labeled CVOperationStatus
     */
    public CVOperationStatus withLabel(String labelText) {
        this.label = labelText;

        return this;
    }

    /**
     * Creates a printable string representation of the CVOperationStatus instance.
     * 
     * @return A printable string representation
     */
    @Override
    public String toString() {
        // getLabel already appends ": " when a label exists, so no separator is added here.
        return getLabel() + getMessage();
    }

    /**
     * Gets the exception of the CVOperationStatus.
     * 
     * @return The exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Gets the message of the CVOperationStatus.
     * 
     * @return The message or empty string if there is none
     */
    public String getMessage() {
        return message != null ? message : "";
    }

    /**
     * Gets the level of the CVOperationStatus.
     * 
     * @return The level
     */
    public Level getLevel() {
        return level;
    }

    /**
     * Gets the error code of the CVOperationStatus.
     * 
     * @return The error code
     */
    public int getCode() {
        return code;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + code;
        result = prime * result + ((level == null) ? 0 : level.hashCode());
        // Uses the stripped message so the hash agrees with equals; a null message hashes as 0.
        result = prime * result + ((message == null) ? 0 : getMessageWithoutLineNumber().hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        CVOperationStatus other = (CVOperationStatus) obj;

        if (code != other.code) {
            return false;
        }
        if (level == null) {
            if (other.level != null) {
                return false;
            }
        } else if (!level.equals(other.level)) {
            return false;
        }
        // A null message equals only another null message, although getMessage maps null to "".
        if (message == null) {
            if (other.message != null) {
                return false;
            }
        } else if (!getMessageWithoutLineNumber().equals(other.getMessageWithoutLineNumber())) {
            return false;
        }

        return true;
    }

    private String getMessageWithoutLineNumber() {
        return LINE_NUMBER_PATTERN.matcher(getMessage()).replaceAll("");
    }

    /**
     * Gets the label of the CVOperationStatus.
     * 
     * @return The label followed by a colon and a space or empty string if there is none
     */
    public String getLabel() {
        // A null or empty label yields "", otherwise "label: ", e.g. "Import: ".
        return (this.label == null || this.label.isEmpty()) ? "" : this.label + ": ";
    }
}
