// Stand-in for the host's sign-in dialog and its handler: there is no sign-in service here, so it refuses.
package com.mathworks.widgets.login;

import java.awt.Dimension;

import javax.swing.JPanel;

public class UniversalLoginComponent extends JPanel {

    public enum LoginDisplayType {
        SHORT_LOGIN
    }

    public UniversalLoginComponent() {
        // The size the host's short sign-in form takes; the entitlement chooser opens at this size.
        setPreferredSize(new Dimension(480, 340));
    }

    public void invokeLogin(AuthenticationListener listener, Object persistence, Object user, Object password,
                            LoginDisplayType displayType) {
        throw new UnsupportedOperationException("no sign-in service: the login is refused");
    }
}
