// Stand-in for the host's PropertyTarget: what the property inspector edits (the source of its changes).
package com.mathworks.mlwidgets.inspector;

public interface PropertyTarget {
    Object[] getObjects();
}
