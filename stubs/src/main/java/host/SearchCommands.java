// Host-shell commands of the search library, product discovery and the project API: the host's calls that start each job.
package host;

final class SearchCommands {

    private SearchCommands() {
    }

    static void register() {
    }
}
