/*
 * Value of one warning identifier in a warnings parameter map: ON, OFF or ERROR.
 */
package com.mathworks.project.api;

public enum WarningState
{
    ON,
    OFF,
    ERROR;
}
