// Host-shell commands of the tool-group window, tear-off dialog, value summary bar: the host's calls that start each job.
package host;

final class ControllibCommands {

    private ControllibCommands() {
    }

    static void register() {
    }
}
