// Stand-in for the host engine's execution failure.
package com.mathworks.mvm.exec;

public class MvmExecutionException extends Exception {
    public MvmExecutionException(String message) {
        super(message);
    }
}
