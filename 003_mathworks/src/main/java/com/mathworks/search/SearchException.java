package com.mathworks.search;

/**
 * Thrown when an error occurs while searching the index.  If another exception (e.g. {@link
 * java.io.IOException}) occurred during the operation, it is wrapped in this type and included as
 * part of the stack trace.
 * 
 *
 */
public class SearchException extends Exception {
    protected SearchException() {
    }

    public SearchException(Throwable cause) {
        // The message stays null here and is not filled in from the cause.
        this(null, cause);
    }

    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
