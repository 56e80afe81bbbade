// Stand-in for the host's marker interface of Java components its GUIs embed.
package com.mathworks.jmi;

public interface ComponentBridge {
}
