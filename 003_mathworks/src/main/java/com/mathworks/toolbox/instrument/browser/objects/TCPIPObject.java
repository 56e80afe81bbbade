package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument at a TCP/IP host and port.
 */
public class TCPIPObject extends BrowserObject {

    protected String port;

    public TCPIPObject(String address, String port, String identification, String scanDate) {
        super("", address, identification, scanDate);
        this.port = port;
    }

    /** The interface type the host's creation helper takes. */
    protected String getType() {
        return "tcpip";
    }

    public String getDescriptiveText() {
        return getType().toUpperCase() + "-" + resourceName + (port.equals("") ? "" : ":" + port);
    }

    public Object[] getCreationArguments() {
        return new Object[] {getType(), resourceName, port};
    }
}
