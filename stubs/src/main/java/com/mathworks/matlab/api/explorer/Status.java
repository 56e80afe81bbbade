// Stand-in for the host file browser's status of an action or panel.
package com.mathworks.matlab.api.explorer;

public enum Status {
    COMPLETED, FAILED
}
