/*
 * Kinds of sub-process a DeploymentProcess starts with or is currently running.
 */
package com.mathworks.project.api;

public enum SubProcessType
{
    USER_REQUESTED_BUILD,
    USER_REQUESTED_PACKAGE,
    BUILD_OUTDATED,
    BUILD_MISSING,
    WORKFLOW_STEP;
}
