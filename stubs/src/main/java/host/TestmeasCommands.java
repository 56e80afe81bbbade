// Host-shell commands of the tree-browser framework and TablePanel: the host's calls that start each job.
package host;

final class TestmeasCommands {

    private TestmeasCommands() {
    }

    static void register() {
    }
}
