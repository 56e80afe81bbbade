// Stand-in for the host's login-workflow strategy: what the workflow asks of the component that wants a login.
package com.mathworks.widgets.login;

public interface ValidationStrategy {

    void workFlowComplete(WorkFlowReturn workFlowReturn);

    boolean forceNewAuthentication();

    String getValidationCriteria();

    String getClientString();

    ProxySettings getProxySettings();

    void doAuthentication(AuthenticationListener authListener);

    ValidationConsumer getValidationConsumer();
}
