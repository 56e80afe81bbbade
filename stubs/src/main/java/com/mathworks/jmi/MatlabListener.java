// Stand-in for the host's engine listener: told of engine events and of asynchronous feval results.
package com.mathworks.jmi;

public interface MatlabListener {

    void matlabEvent(MatlabEvent event);
}
