// Stand-in for the host docking desktop's empty client listener.
package com.mathworks.widgets.desk;

public class DTClientAdapter implements DTClientListener {
    public void clientActivated(DTClientEvent event) { }
    public void clientActivating(DTClientEvent event) { }
    public void clientClosed(DTClientEvent event) { }
    public void clientClosing(DTClientEvent event) { }
    public void clientDeactivated(DTClientEvent event) { }
    public void clientDocked(DTClientEvent event) { }
    public void clientDocking(DTClientEvent event) { }
    public void clientOpened(DTClientEvent event) { }
    public void clientRelocated(DTClientEvent event) { }
    public void clientResized(DTClientEvent event) { }
    public void clientUndocked(DTClientEvent event) { }
    public void clientUndocking(DTClientEvent event) { }
}
