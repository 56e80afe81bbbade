/*
 * Checked exception for a target key that cannot be found. It keeps that key, which the message
 * also shows.
 */
package com.mathworks.project.api;

public final class UnavailableTargetException extends Exception
{
    private final String fTargetKey;

    public UnavailableTargetException(final String targetKey)
    {
        super("Unavailable target: " + targetKey);
        fTargetKey = targetKey;
    }

    public String getTargetKey()
    {
        return fTargetKey;
    }
}
