// Stand-in for the host's engine bridge (Matlab): runs engine work on one thread of its own, evaluates no
// host-language code, prints every eval/feval it is sent and answers a feval from a host-function stand-in
// (host.engine.HostFunctions) when one is registered under that name, else empty.
package com.mathworks.jmi;

import host.engine.HostFunctions;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Matlab {
    private static volatile Thread sEngineThread;
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "host engine");
        t.setDaemon(true);
        sEngineThread = t;
        return t;
    });

    public Matlab() {
    }

    public static boolean isMatlabAvailable() {
        return true;
    }

    /** The stand-in host root: the system property host.root, else stubs/root. */
    public static String matlabRoot() {
        return System.getProperty("host.root", "stubs/root");
    }

    public static boolean isEngineThread() {
        return Thread.currentThread() == sEngineThread;
    }

    /** Runs the work on the engine thread (at once when already there) and waits for its result. */
    static Object onEngine(Callable<Object> work) throws Exception {
        if (isEngineThread()) {
            return work.call();
        }
        Future<Object> f = ENGINE.submit(work);
        try {
            return f.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new Exception(e.getCause());
        }
    }

    /** Queues the work on the engine thread. */
    static void later(Runnable work) {
        ENGINE.execute(work);
    }

    /** Calls a host function with nargout outputs: one output comes back as it is, more as an Object[]. */
    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        return onEngine(() -> call(function, args, nargout));
    }

    private static Object call(String function, Object[] args, int nargout) throws Exception {
        System.out.println("engine: feval " + function + describe(args) + " nargout=" + nargout);
        HostFunctions.Function f = HostFunctions.get(function);
        return f == null ? null : f.call(args == null ? new Object[0] : args, nargout);
    }

    private static String describe(Object[] args) {
        if (args == null) {
            return "()";
        }
        StringBuilder b = new StringBuilder("(");
        for (Object a : args) {
            if (b.length() > 1) {
                b.append(", ");
            }
            if (a instanceof Object[]) {
                b.append(Arrays.deepToString((Object[]) a));
            } else if (a instanceof double[]) {
                b.append(Arrays.toString((double[]) a));
            } else if (a instanceof String) {
                b.append('\'').append(a).append('\'');
            } else {
                b.append(a);
            }
        }
        return b.append(')').toString();
    }

    public void evalNoOutput(String command) {
        later(() -> System.out.println("engine: eval " + command));
    }

    /** Queues the call on the engine thread; the observer hears 0 and the outputs, or 1 and null on error. */
    public void fevalConsoleOutput(String function, Object[] args, int nargout, CompletionObserver observer) {
        later(() -> {
            Object result;
            int status = 0;
            try {
                result = call(function, args, nargout);
            } catch (Exception e) {
                System.out.println("engine: error in " + function + ": " + e);
                result = null;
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

    public static void whenMatlabReady(Runnable work) {
        later(work);
    }
}
