// Stand-in for the host docking desktop's client listener.
package com.mathworks.widgets.desk;

public interface DTClientListener {
    void clientActivated(DTClientEvent event);
    void clientActivating(DTClientEvent event);
    void clientClosed(DTClientEvent event);
    void clientClosing(DTClientEvent event);
    void clientDeactivated(DTClientEvent event);
    void clientDocked(DTClientEvent event);
    void clientDocking(DTClientEvent event);
    void clientOpened(DTClientEvent event);
    void clientRelocated(DTClientEvent event);
    void clientResized(DTClientEvent event);
    void clientUndocked(DTClientEvent event);
    void clientUndocking(DTClientEvent event);
}
