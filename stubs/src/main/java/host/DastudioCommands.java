// Host-shell commands of the array editor, diagnostic viewer, truth-table editor, native embedding: the host's calls that start each job.
package host;

final class DastudioCommands {

    private DastudioCommands() {
    }

    static void register() {
    }
}
