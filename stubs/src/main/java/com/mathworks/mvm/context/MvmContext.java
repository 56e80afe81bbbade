// Stand-in for the host's current engine context.
package com.mathworks.mvm.context;

import com.mathworks.mvm.MVM;

public final class MvmContext {
    private static final MVM MVM = new MVM();

    private MvmContext() {
    }

    public static MVM get() {
        return MVM;
    }
}
