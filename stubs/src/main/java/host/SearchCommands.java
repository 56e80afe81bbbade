// Host-shell commands of the search library: the host's part of indexing, searching and suggesting.
package host;

final class SearchCommands {

    private SearchCommands() {
    }

    static void register() {
    }
}
