package com.welnovik.rtecv.util.parser;

/**
 * Signals an error in the command line or in the option file.
 */
public class ParserErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParserErrorException(String message) {
        super(message);
    }

    public ParserErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
