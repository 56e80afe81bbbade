// Host-shell commands of the licence login: the host's calls that start each job.
package host;

import com.mathworks.lmlogin.OnlineLicenseLogin;

final class LoginCommands {

    private LoginCommands() {
    }

    static void register() {
        HostShell.add("login", " sign in for a licence as the host's licence manager does (the sign-in service "
                + "stand-in refuses)", (args, out) -> {
            OnlineLicenseLogin login = new OnlineLicenseLogin();
            out.println("status " + login.getLoginStatus());
            out.println("token \"" + login.getLoginToken() + "\"");
            out.println("entitlement \"" + login.getEntitlementId() + "\"");
        });
    }
}
