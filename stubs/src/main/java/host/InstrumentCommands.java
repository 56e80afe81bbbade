// Host-shell commands of the instrument driver editor and other instrument tools: the host's calls that start each job.
package host;

final class InstrumentCommands {

    private InstrumentCommands() {
    }

    static void register() {
    }
}
