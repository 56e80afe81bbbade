// Stand-in for the host docking desktop's source of a group's properties.
package com.mathworks.widgets.desk;

public interface DTGroupPropertyProvider {
    Object getGroupProperty(DTProperty key);
}
