// Stand-in for the host's proxy settings of the sign-in service.
package com.mathworks.widgets.login;

public class ProxySettings {

    private final String host;
    private final int port;

    public ProxySettings(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
