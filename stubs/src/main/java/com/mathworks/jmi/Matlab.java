// Stand-in for the host's engine bridge: runs host-thread work on one thread of its own, evaluates no host-language code, prints every eval/feval; a registered host-function stand-in answers from the request's own arguments, otherwise the answer is empty.
package com.mathworks.jmi;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Matlab {

    private static final ExecutorService HOST_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "host engine");
        t.setDaemon(true);
        return t;
    });

    private static final Map<String, Function<Object[], Object>> FUNCTIONS = new ConcurrentHashMap<>();

    static {
        FUNCTIONS.put("ver", host.engine.Ver::ver);
    }

    /**
     * Registers the stand-in of a host-language function that feval calls answer from. Its answer is the one output,
     * or an Object[] of the outputs when there are several. Answers the stand-in it replaces, or null.
     */
    public static Function<Object[], Object> addFunction(String name, Function<Object[], Object> function) {
        return FUNCTIONS.put(name, function);
    }

    /** The longest name a host-language variable may have. */
    public static int getNameLengthMax() {
        return 63;
    }

    public static boolean isMatlabAvailable() {
        return true;
    }

    public static void whenMatlabReady(Runnable r) {
        HOST_THREAD.execute(r);
    }

    private static final java.util.List<MatlabListener> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The licence stand-in: every feature is refused. */
    public static Object mtSendLicenseCheck(String[] features) {
        System.out.println("engine: licence check " + Arrays.toString(features) + " refused");
        return new boolean[features.length];
    }

    /** Calls a host function whose output goes to the command window. */
    public static void mtFevalConsoleOutput(String function, Object[] args, int nargout) {
        mtFeval(function, args, nargout);
    }

    static boolean isHostThread() {
        return Thread.currentThread().getName().equals("host engine");
    }

    public static void addListener(MatlabListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(MatlabListener listener) {
        LISTENERS.remove(listener);
    }

    /** What the host does as it shuts down: tells its listeners (event type 1) on the host thread and waits for them. */
    public static void shutdown() throws Exception {
        HOST_THREAD.submit(() -> LISTENERS.forEach(l -> l.matlabEvent(new MatlabEvent(0, null, 1)))).get();
    }

    /** Calls a host function on the calling thread: printed, answered by its stand-in or empty. */
    public static Object mtFeval(String function, Object[] args, int nargout) {
        System.out.println("engine: feval " + function + " " + Arrays.deepToString(args));
        Function<Object[], Object> f = FUNCTIONS.get(function);
        return f != null ? f.apply(args) : null;
    }

    /** Calls a host function on the host thread and reports its status and answer to the listener (see below). */
    public void feval(String function, Object[] args, int nargout, MatlabListener listener) {
        fevalConsoleOutput(function, args, nargout,
            (status, result) -> listener.matlabEvent(new MatlabEvent(status, result, 0)));
    }

    public static String matlabRoot() {
        return System.getProperty("host.root", "stubs/root");
    }

    public void interrupt() {
        System.out.println("engine: interrupt");
    }

    public void eval(String command, MatlabListener listener) {
        whenMatlabReady(() -> System.out.println("engine: eval " + command));
    }

    public void evalNoOutput(String command) {
        whenMatlabReady(() -> System.out.println("engine: eval " + command));
    }

    public void evalConsoleOutput(String command) {
        whenMatlabReady(() -> System.out.println("engine: eval " + command));
    }

    public void feval(String function, Object[] args, CompletionObserver observer) {
        fevalConsoleOutput(function, args, 0, observer);
    }

    /** Queues the call on the host thread; the observer hears 0 and the outputs, or 1 and null on an error. */
    public void fevalConsoleOutput(String function, Object[] args, int nargout, CompletionObserver observer) {
        whenMatlabReady(() -> {
            Object result = null;
            int status = 0;
            try {
                result = mtFeval(function, args, nargout);
            } catch (RuntimeException e) {
                System.out.println("engine: error in " + function + ": " + e);
                status = 1;
            }
            if (observer != null) {
                observer.completed(status, result);
            }
        });
    }

    /** The execution status within a completion status: 0 for success. */
    public static int getExecutionStatus(int status) {
        return status;
    }
}
