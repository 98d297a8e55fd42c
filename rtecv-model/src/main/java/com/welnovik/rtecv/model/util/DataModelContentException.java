/*
 * Checked exception that carries a message and, through its second constructor, an underlying
 * cause.
 */
package com.welnovik.rtecv.model.util;

public class DataModelContentException extends Exception {

    private static final long serialVersionUID = 3587423532637685213L;

    public DataModelContentException(String message) {
        super(message);
    }

    public DataModelContentException(String message, Throwable cause) {
        super(message, cause);
    }
}
