package com.mathworks.toolbox.instrument.device;

/**
 * Told when a device object is created or deleted.
 */
public interface DeviceObjectListener {

    void deviceObjectAdded(Device device, String type);

    void deviceObjectDeleted(Device device, String name);
}
