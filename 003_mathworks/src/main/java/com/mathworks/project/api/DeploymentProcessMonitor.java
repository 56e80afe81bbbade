/*
 * Receives a DeploymentProcess's progress: sub-process and command starts, command output and
 * error lines, and finish, failure or cancellation.
 */
package com.mathworks.project.api;

public interface DeploymentProcessMonitor
{
    void subProcessStarted(SubProcessType subProcessType);

    void commandStarted(String name);

    void commandOutput(String line);

    void commandError(String line);

    void finished();

    void failed();

    void canceled();
}
