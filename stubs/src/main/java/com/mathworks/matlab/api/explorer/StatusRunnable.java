// Stand-in for the host file browser's action code.
package com.mathworks.matlab.api.explorer;

public interface StatusRunnable<T> {
    Status run(T input);
}
