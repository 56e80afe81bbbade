package com.mathworks.toolbox.instrument.device.guiutil.midtool.event;

/**
 * Told of changes to a driver model, its groups, properties and functions.
 */
public interface DriverModelListener {

    void driverStateChanged(DriverModelEvent event);
}
