// Stand-in for the host file browser's registry of the actions of a file type.
package com.mathworks.matlab.api.explorer;

public interface ActionRegistry {
    ActionConfiguration getAction(CoreActionID id);
}
