// Stand-in for the host's marker: the engine turns Java strings this object returns into host text.
package com.mathworks.jmi;

public interface AutoConvertStringToMatlabChar {
}
