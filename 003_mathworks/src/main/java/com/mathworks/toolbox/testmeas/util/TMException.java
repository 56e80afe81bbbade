package com.mathworks.toolbox.testmeas.util;

/**
 * An error of a test-and-measurement tool, with the message shown to the user.
 */
public class TMException extends Exception {

    private static final long serialVersionUID = 1L;

    public TMException(String message) {
        super(message);
    }
}
