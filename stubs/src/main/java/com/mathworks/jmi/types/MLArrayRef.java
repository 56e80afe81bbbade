// Stand-in for the host's reference to a host-language array (a type only).
package com.mathworks.jmi.types;

public class MLArrayRef {
}
