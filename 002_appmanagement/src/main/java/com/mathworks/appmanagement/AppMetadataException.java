/*
 * An unchecked exception whose message adds a fixed failure prefix to the given source description
 * and keeps the cause.
 */
package com.mathworks.appmanagement;

class AppMetadataException extends RuntimeException {

    AppMetadataException(final String msg, final Exception e) {
        super("Failed to retrieve MATLAB App metadata from " + msg, e);
    }
}
