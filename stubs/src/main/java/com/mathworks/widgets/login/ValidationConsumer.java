// Stand-in for the host's description of who shows the login: whether there is a display, and the invoker.
package com.mathworks.widgets.login;

import java.awt.Component;

public interface ValidationConsumer {

    boolean hasDisplay();

    Component getInvoker();
}
