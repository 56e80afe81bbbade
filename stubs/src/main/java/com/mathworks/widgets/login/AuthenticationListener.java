// Stand-in for the host's listener of a sign-in attempt.
package com.mathworks.widgets.login;

public interface AuthenticationListener {
}
