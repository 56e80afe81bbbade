// Stand-in for the host's result of a login workflow: its outcome and, on success, the sign-in response.
package com.mathworks.widgets.login;

public class WorkFlowReturn {

    private final CompletionStatus completionStatus;
    private final LoginResponse loginResponse;

    public WorkFlowReturn(CompletionStatus completionStatus, LoginResponse loginResponse) {
        this.completionStatus = completionStatus;
        this.loginResponse = loginResponse;
    }

    public CompletionStatus getCompletionStatus() {
        return completionStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }
}
