package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.util.Vector;

/**
 * The model of an instrument driver: its summary, initialization and cleanup, and its groups
 * with their properties and functions. The group "parent" holds the device-level ones and is
 * always the first group.
 */
public interface DriverModel {

    /* Driver types */
    int INTERFACE_DRIVER = 0;
    int VXIPNP_DRIVER = 1;
    int IVI_COM_DRIVER = 2;
    int GENERIC_DRIVER = 4;
    int IVI_C_DRIVER = 7;

    int getDriverType();

    void setDriverType(int type);

    String getDriverName();

    void setDriverName(String name);

    String getInstrumentType();

    void setInstrumentType(String type);

    String getInstrumentManufacturer();

    void setInstrumentManufacturer(String manufacturer);

    String getInstrumentModel();

    void setInstrumentModel(String model);

    String getInstrumentVersion();

    void setInstrumentVersion(String version);

    /** How the device is set up on connect and cleaned up on disconnect: 0 commands, 1 M-code. */
    void setConnectInitType(int type);

    void setDisconnectType(int type);

    String getIdentifyCommand();

    void setIdentifyCommand(String command);

    String getResetCommand();

    void setResetCommand(String command);

    String getSelfTestCommand();

    void setSelfTestCommand(String command);

    String getErrorCommand();

    void setErrorCommand(String command);

    DriverGroup createGroup(String name);

    DriverProperty createProperty(String name, DriverGroup group);

    void add(DriverGroup group);

    void add(DriverProperty property);

    void add(DriverFunction function);

    void remove(DriverGroup group);

    void remove(DriverProperty property);

    void remove(DriverFunction function);

    DriverGroup getGroup(String name);

    DriverGroup[] getGroups();

    Vector<String> getGroupNames();

    DriverProperty getProperty(String name, String groupName);

    DriverFunction getFunction(String name, DriverGroup group);

    /** The properties of the group, and of the parent group, that have string enumerations. */
    Vector<DriverProperty> getEnumeratedProperties(String groupName);

    void addDriverModelListener(DriverModelListener l);

    void removeDriverModelListener(DriverModelListener l);
}
