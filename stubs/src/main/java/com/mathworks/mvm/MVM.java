// Stand-in for the host's engine instance: hands out its executor.
package com.mathworks.mvm;

import com.mathworks.mvm.exec.MatlabExecutor;

public final class MVM {
    private final MatlabExecutor executor = new MatlabExecutor();

    public MatlabExecutor getExecutor() {
        return executor;
    }
}
