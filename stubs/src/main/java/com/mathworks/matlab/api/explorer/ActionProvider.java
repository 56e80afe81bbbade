// Stand-in for the host file browser's provider of actions for its files.
package com.mathworks.matlab.api.explorer;

public interface ActionProvider {
    void configureActions(ActionRegistry registry);
}
