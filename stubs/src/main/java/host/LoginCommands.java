// Host-shell commands of the licence login: the host's calls that start each job.
package host;

final class LoginCommands {

    private LoginCommands() {
    }

    static void register() {
    }
}
