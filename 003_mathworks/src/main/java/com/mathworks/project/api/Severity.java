/*
 * Severity of a ValidationMessage: a warning or an error.
 */
package com.mathworks.project.api;

public enum Severity
{
    WARNING,
    ERROR;
}
