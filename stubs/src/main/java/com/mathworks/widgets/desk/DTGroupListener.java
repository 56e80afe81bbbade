// Stand-in for the host docking desktop's group listener.
package com.mathworks.widgets.desk;

public interface DTGroupListener {
    void groupActivated(DTGroupEvent event);
    void groupDeactivated(DTGroupEvent event);
    void groupOpened(DTGroupEvent event);
    void groupClosing(DTGroupEvent event);
    void groupClosed(DTGroupEvent event);
}
