// Stand-in for the host's factory of engine instances: the one engine of this process.
package com.mathworks.jmi;

public final class MatlabMCRFactory {

    private static final MatlabMCR CURRENT = new MatlabMCR();

    private MatlabMCRFactory() {
    }

    public static MatlabMCR getForCurrentMCR() {
        return CURRENT;
    }
}
