// Host-shell commands of the app management: the host's calls that start each job.
package host;

final class AppCommands {

    private AppCommands() {
    }

    static void register() {
    }
}
