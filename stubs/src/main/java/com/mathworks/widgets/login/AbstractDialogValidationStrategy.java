// Stand-in for the host's base of login strategies that sign in through the host's login dialog.
package com.mathworks.widgets.login;

public abstract class AbstractDialogValidationStrategy implements ValidationStrategy {

    private UniversalLoginComponent loginHandler;

    /** The host's login dialog; made on first use (on the event dispatch thread, where callers use it). */
    public UniversalLoginComponent getUniversalLoginHandler() {
        if (loginHandler == null) {
            loginHandler = new UniversalLoginComponent();
        }
        return loginHandler;
    }

    /** How the host keeps a sign-in between sessions: the stand-in keeps none. */
    public Object getLoginPersistenceStrategy() {
        return null;
    }
}
