/*
 * Runs or cancels a wrapped process. Instances come from ProcessWrapperApi's wrap methods.
 */
package com.mathworks.project.api;

public interface ProcessWrapper
{
    public void cancel();

    public void execute();
}
