package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument at a UDP host and port.
 */
public class UDPObject extends TCPIPObject {

    public UDPObject(String address, String port, String identification, String scanDate) {
        super(address, port, identification, scanDate);
    }

    protected String getType() {
        return "udp";
    }
}
