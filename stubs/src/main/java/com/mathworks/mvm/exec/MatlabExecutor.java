// Stand-in for the host engine's executor: runs each request on one engine thread of its own, evaluates no
// host-language code and prints the feval it was sent; the answer is empty.
package com.mathworks.mvm.exec;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class MatlabExecutor {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "engine");
        t.setDaemon(true);
        return t;
    });

    public Future<Object> submit(MatlabFevalRequest request) {
        return thread.submit(() -> {
            System.out.println("engine: feval " + request.getFunction() + " nargout=" + request.getNargout()
                    + " args=" + Arrays.deepToString(request.getArguments()));
            return null;
        });
    }
}
