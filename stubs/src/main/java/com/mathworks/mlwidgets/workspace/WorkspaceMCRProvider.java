// Stand-in for the host's provider of the engine connection that runs the user's workspace actions.
package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.Matlab;

public final class WorkspaceMCRProvider {

    private static final UserActions USER_ACTIONS = new UserActions();

    private WorkspaceMCRProvider() {
    }

    public static UserActions getMCRForUserActions() {
        return USER_ACTIONS;
    }

    /** The engine connection: evaluates nothing, prints each command on the engine's host thread. */
    public static final class UserActions {
        public void evalNoOutput(String command) {
            Matlab.whenMatlabReady(() -> System.out.println("engine: eval " + command));
        }
    }
}
