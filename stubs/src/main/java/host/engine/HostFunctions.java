// Stand-ins of host-language functions that the engine stand-in (com.mathworks.jmi.Matlab) answers fevals with.
package host.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostFunctions {
    /** A host-language function: its outputs (one as it is, more as an Object[]) from its arguments. */
    public interface Function {
        Object call(Object[] args, int nargout) throws Exception;
    }

    private static final Map<String, Function> FUNCTIONS = new ConcurrentHashMap<>();

    private HostFunctions() {
    }

    public static void register(String name, Function function) {
        FUNCTIONS.put(name, function);
    }

    public static Function get(String name) {
        return FUNCTIONS.get(name);
    }
}
