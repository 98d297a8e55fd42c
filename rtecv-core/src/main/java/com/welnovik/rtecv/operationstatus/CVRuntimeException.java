package com.welnovik.rtecv.operationstatus;

/**
 * RTECV runtime exception to be thrown by the RTECV-CLI Components.
 * 
 */
public class CVRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -7711076304330060955L;

    private final String message;

    private final int code;

    /**
     * Constructs a new CVRuntimeException.
     * 
     * @param status
     *            The status of the exception
     */
    public CVRuntimeException(CVOperationStatus status) {
        // The wrapped exception's message wins over the status message and may be null. The
        // exception is not kept as the cause.
        if (status.getException() != null) {
            this.message = status.getException().getMessage();
        } else {
            this.message = status.getMessage();
        }

        // Returned by getExitCode as the RTECV-CLI exit code.
        this.code = status.getCode();
    }

    /**
     * Gets the error code of the RTECV-CLI.
     * 
     * @return The error code
     */
    public int getExitCode() {
        return code;
    }

    /**
     * Gets the message of the exception.
     * 
     * @return The message of the exception
     */
    @Override
    public String getMessage() {
        return message;
    }
}
