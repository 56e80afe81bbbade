// Stand-in for the host's engine bridge: runs host-thread work on one thread of its own, evaluates no host-language code, prints every eval/feval; a registered host-function stand-in answers from the request's own arguments, otherwise the answer is empty.
package com.mathworks.jmi;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

public class Matlab {

    private static volatile Thread sHostThread;

    private static final ExecutorService HOST_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "host engine");
        t.setDaemon(true);
        sHostThread = t;
        return t;
    });

    private static final Map<String, Function<Object[], Object>> FUNCTIONS = new ConcurrentHashMap<>();

    /**
     * Registers the stand-in of a host-language function that feval calls answer from. Its answer is the one output,
     * or an Object[] of the outputs when there are several.
     */
    public static void addFunction(String name, Function<Object[], Object> function) {
        FUNCTIONS.put(name, function);
    }

    public static boolean isMatlabAvailable() {
        return true;
    }

    public static void whenMatlabReady(Runnable r) {
        HOST_THREAD.execute(r);
    }

    public static String matlabRoot() {
        return System.getProperty("host.root", "stubs/root");
    }

    public void interrupt() {
        System.out.println("engine: interrupt");
    }

    public void evalConsoleOutput(String command) {
        whenMatlabReady(() -> System.out.println("engine: eval " + command));
    }

    public void evalNoOutput(String command) {
        evalConsoleOutput(command);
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
                result = call(function, args, nargout);
            } catch (RuntimeException e) {
                System.out.println("engine: error in " + function + ": " + e);
                status = 1;
            }
            if (observer != null) {
                observer.completed(status, result);
            }
        });
    }

    /** Calls a host function and waits for its outputs (at once when already on the host thread). */
    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        return onHostThread(() -> call(function, args, nargout));
    }

    /** The execution status within a completion status: 0 for success. */
    public static int getExecutionStatus(int status) {
        return status;
    }

    static Object onHostThread(Callable<Object> work) throws Exception {
        if (Thread.currentThread() == sHostThread) {
            return work.call();
        }
        Future<Object> f = HOST_THREAD.submit(work);
        try {
            return f.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new Exception(e.getCause());
        }
    }

    private static Object call(String function, Object[] args, int nargout) {
        System.out.println("engine: feval " + function + " " + (args == null ? "[]" : Arrays.deepToString(args))
                + (nargout > 0 ? " nargout=" + nargout : ""));
        Function<Object[], Object> f = FUNCTIONS.get(function);
        return f == null ? null : f.apply(args == null ? new Object[0] : args);
    }
}
