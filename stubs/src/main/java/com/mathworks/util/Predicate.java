// Stand-in for the host's predicate type.
package com.mathworks.util;

public interface Predicate<T> {
    boolean accept(T t);
}
