/*
 * A build or package run over a configuration. It can be started and cancelled, reports the
 * sub-process type it began with and the one it is in now, and accepts monitors.
 */
package com.mathworks.project.api;

public interface DeploymentProcess
{
    public void start();

    public ReadableConfiguration getConfiguration();

    public SubProcessType getInitialSubProcessType();

    public SubProcessType getCurrentSubProcessType();

    public void cancel();

    public void addMonitor(DeploymentProcessMonitor monitor);

    public void removeMonitor(DeploymentProcessMonitor monitor);
}
