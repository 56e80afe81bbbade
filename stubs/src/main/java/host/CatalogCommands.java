// Host-shell commands of the XML message catalogs: the host's calls that start each job.
package host;

final class CatalogCommands {

    private CatalogCommands() {
    }

    static void register() {
    }
}
