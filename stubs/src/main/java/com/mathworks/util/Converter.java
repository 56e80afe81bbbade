// Stand-in for the host's converter of one value into another.
package com.mathworks.util;

public interface Converter<S, T> {
    T convert(S source);
}
