// Stand-in for the host file browser's built-in actions.
package com.mathworks.matlab.api.explorer;

public enum CoreActionID {
    OPEN, OPEN_AS_TEXT, OPEN_OUTSIDE_MATLAB, IMPORT_DATA
}
