// Stand-in for the host file browser's selection modes of an action.
package com.mathworks.matlab.api.explorer;

public enum SelectionMode {
    EXPLICIT_SINGLE_FILE_SELECTION
}
