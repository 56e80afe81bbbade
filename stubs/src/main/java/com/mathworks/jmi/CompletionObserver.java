// Stand-in for the host's CompletionObserver: told the status and outputs when engine work completes.
package com.mathworks.jmi;

public interface CompletionObserver {
    void completed(int status, Object result);
}
