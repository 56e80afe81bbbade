// Stand-in for the host installer's marker of named components.
package com.mathworks.instutil.wizard;

public interface ComponentName {
}
