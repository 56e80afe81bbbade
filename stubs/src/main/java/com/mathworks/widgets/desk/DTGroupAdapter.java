// Stand-in for the host docking desktop's empty group listener.
package com.mathworks.widgets.desk;

public class DTGroupAdapter implements DTGroupListener {
    public void groupActivated(DTGroupEvent event) { }
    public void groupDeactivated(DTGroupEvent event) { }
    public void groupOpened(DTGroupEvent event) { }
    public void groupClosing(DTGroupEvent event) { }
    public void groupClosed(DTGroupEvent event) { }
}
