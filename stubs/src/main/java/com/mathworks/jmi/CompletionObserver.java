// Stand-in for the host engine's completion observer of an feval (the project passes only null).
package com.mathworks.jmi;

public interface CompletionObserver {
}
