// Stand-in for the host's outcome of a login workflow.
package com.mathworks.widgets.login;

public enum CompletionStatus {
    SUCCEEDED,
    FAILED,
    CANCELLED
}
