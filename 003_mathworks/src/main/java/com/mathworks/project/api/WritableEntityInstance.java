/*
 * Entity instance in a file set whose name can be changed.
 */
package com.mathworks.project.api;

public interface WritableEntityInstance extends ReadableEntityInstance
{
    public void setName(String name);
}
