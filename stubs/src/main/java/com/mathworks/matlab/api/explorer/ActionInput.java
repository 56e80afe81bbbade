// Stand-in for the host file browser's input of an action: the selection.
package com.mathworks.matlab.api.explorer;

import java.util.List;

public interface ActionInput {
    List<?> getSelection();
}
