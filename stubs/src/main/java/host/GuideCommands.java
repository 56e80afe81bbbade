// Host-shell commands of the GUI layout editor: the host's calls that start each job.
package host;

final class GuideCommands {

    private GuideCommands() {
    }

    static void register() {
    }
}
