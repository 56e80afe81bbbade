// Stand-in for the host engine's listener of eval completions.
package com.mathworks.jmi;

public interface MatlabListener {
}
