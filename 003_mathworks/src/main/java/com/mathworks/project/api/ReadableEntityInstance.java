/*
 * Read-only view of an entity in a file set, exposing only its name.
 */
package com.mathworks.project.api;

public interface ReadableEntityInstance
{
    public String getName();
}
