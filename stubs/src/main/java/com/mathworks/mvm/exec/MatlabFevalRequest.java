// Stand-in for the host engine's feval request (function name, output count, arguments).
package com.mathworks.mvm.exec;

public final class MatlabFevalRequest {
    private final String function;
    private final int nargout;
    private final Object[] arguments;

    public MatlabFevalRequest(String function, int nargout, Object[] arguments) {
        this.function = function;
        this.nargout = nargout;
        this.arguments = arguments;
    }

    public String getFunction() { return function; }
    public int getNargout() { return nargout; }
    public Object[] getArguments() { return arguments; }
}
