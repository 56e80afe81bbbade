// Stand-in for the host's sign-in service response: the session token of the signed-in user.
package com.mathworks.widgets.login;

public class LoginResponse {

    private final String token;

    public LoginResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
