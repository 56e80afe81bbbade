// Stand-in for the host's adapter from its proxy preferences to the sign-in proxy settings (here the JVM's).
package com.mathworks.widgets.login;

public class LoginProxyConfigurationToProxySettingsAdapter {

    public ProxySettings adaptProxyConfiguration() {
        return new ProxySettings(System.getProperty("https.proxyHost"),
                Integer.getInteger("https.proxyPort", 0));
    }
}
