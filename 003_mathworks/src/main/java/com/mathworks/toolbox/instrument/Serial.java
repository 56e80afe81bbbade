/*
 * Holds a serial port's line settings and pin signals over a backend supplied by subclasses
 * through the abstract setHardware and getHardware methods. Each setter checks its value, pushes
 * it to the port only while status is OPEN, then stores the field and posts a property-changed
 * event. Values set while closed are kept in the fields and applied in one pass by
 * updatePropsOnOpen. While open, DataTerminalReady, RequestToSend and PinStatus are read back from
 * the port instead of the fields.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The serial port objects (through the port library or through VISA): the port, its line
 * settings and pins. The settings are kept while closed and set on the port when it opens, or at
 * once while it is open.
 */
public abstract class Serial extends InstrumentAsyncContinuous {

    /**
     * The stored parity code indexes this array, so valid codes are 0 to 4 (none to space);
     * setParity and getNonDefaultPVPairs both look names up here.
     */
    protected static final String[] ParVals = {"none", "odd", "even", "mark", "space"};
    protected static final Object[] dBitVals = {new Double(5), new Double(8)};
    protected static final String[] flowVals = {"none", "hardware", "software"};
    /**
     * This order decides which hardware getter fills each key in getPinStatus.
     */
    protected static final String[] PINS = {"CarrierDetect", "ClearToSend", "DataSetReady", "RingIndicator"};

    /** PinStatus while closed: every pin off. */
    protected static final Hashtable<String, String> pss = new Hashtable<String, String>();

    static {
        // Filled once at class load, so every closed object reports all four pins off from this
        // same table.
        for (String pin : PINS) {
            pss.put(pin, "off");
        }
    }

    protected String port = "";
    protected int baudRate = 9600;
    protected int dataBits = 8;
    protected int parity = 0;
    protected double stopBits = 1;
    protected int flowControl = 0;
    protected boolean dataTerminalReady = true;
    protected boolean requestToSend = true;

    public void setPort(String port) throws TMException {
        // Port can only change while closed.
        if (status == OPEN)
            displayError("Port " + OPENOBJECT);
        this.port = port;
        // The backend is told of the new port even while closed, right after the field changes and
        // before the event is posted.
        setHardwarePort();
        postPropertyChangedEvent("Port", port);
    }

    public String getPort() {
        return port;
    }

    public void setBaudRate(int value) throws TMException {
        if (value <= 0)
            displayError("BaudRate must be greater than 0.");
        // The port is set before the field, so if setHardwareBaudRate throws, baudRate keeps its
        // old value and no event is posted; the other setters follow the same order.
        if (status == OPEN)
            setHardwareBaudRate(value);
        baudRate = value;
        postPropertyChangedEvent("BaudRate", new Integer(baudRate));
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setDataBits(int value) throws TMException {
        // Accepted values are 5 through 8.
        if (!verifySetRange(value, 5, 8))
            displayError("DataBits must be 5, 6, 7 or 8.");
        if (status == OPEN)
            setHardwareDataBits(value);
        dataBits = value;
        postPropertyChangedEvent("DataBits", new Integer(dataBits));
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setParity(int value) throws TMException {
        // The code must be 0 to 4, since the event looks up ParVals[parity] after the field is
        // stored.
        if (status == OPEN)
            setHardwareParity(value);
        parity = value;
        postPropertyChangedEvent("Parity", ParVals[parity]);
    }

    public int getParity() {
        return parity;
    }

    public void setStopBits(double value) throws TMException {
        // The allowed values come from the backend's getValidStopBits.
        if (!verifySetValues(getValidStopBits(), value))
            displayError("StopBits could not be set to the specified value.");
        if (status == OPEN)
            setHardwareStopBits(value);
        stopBits = value;
        postPropertyChangedEvent("StopBits", new Double(stopBits));
    }

    public double getStopBits() {
        return stopBits;
    }

    public void setFlowControl(int value) throws TMException {
        // The code must be 0 to 2, as flowVals is indexed with it.
        if (status == OPEN)
            setHardwareFlowControl(value);
        flowControl = value;
        postPropertyChangedEvent("FlowControl", flowVals[flowControl]);
    }

    public int getFlowControl() {
        return flowControl;
    }

    public void setDataTerminalReady(boolean value) throws TMException {
        if (status == OPEN)
            setHardwareDataTerminalReady(value);
        dataTerminalReady = value;
        postPropertyChangedEvent("DataTerminalReady", bool2OnOff(value));
    }

    public boolean getDataTerminalReady() {
        // While open this reads the port, so it shows the actual line level rather than the last
        // value set.
        return status == OPEN ? getHardwareDataTerminalReady() : dataTerminalReady;
    }

    public void setRequestToSend(boolean value) throws TMException {
        if (status == OPEN)
            setHardwareRequestToSend(value);
        requestToSend = value;
        postPropertyChangedEvent("RequestToSend", bool2OnOff(value));
    }

    public boolean getRequestToSend() {
        return status == OPEN ? getHardwareRequestToSend() : requestToSend;
    }

    public void setPinStatus(Object value) throws TMException {
        displayError(createReadOnlyPropertyError("PinStatus"));
    }

    /** The state of the input pins, read from the port while open. */
    public Hashtable<String, String> getPinStatus() {
        // Closed objects get the shared all-off table.
        if (status != OPEN)
            return pss;
        // While open, each call builds a new table from the port's current pin states.
        Hashtable<String, String> pins = new Hashtable<String, String>();
        pins.put(PINS[0], getHardwareCarrierDetect());
        pins.put(PINS[1], getHardwareClearToSend());
        pins.put(PINS[2], getHardwareDataSetReady());
        pins.put(PINS[3], getHardwareRingIndicator());
        return pins;
    }

    /** Sets the settings kept while closed on the port just opened. */
    protected void updatePropsOnOpen() throws Exception {
        // Each kept setting is sent again because the port starts with none of them; this includes
        // the terminator and timeout held by the superclass.
        setHardwareBaudRate(baudRate);
        setHardwareDataBits(dataBits);
        setHardwareParity(parity);
        setHardwareStopBits(stopBits);
        setHardwareFlowControl(flowControl);
        setHardwareDataTerminalReady(dataTerminalReady);
        setHardwareRequestToSend(requestToSend);
        setHardwareTerminator(terminator);
        setHardwareTimeout(timeout);
    }

    public Object[] getNonDefaultPVPairs() {
        Vector<Comparable<?>> pvPairs = getPVPairs();
        addPVPair(pvPairs, "BaudRate", baudRate);
        addPVPair(pvPairs, "DataBits", dataBits);
        addPVPair(pvPairs, "Parity", ParVals[parity]);
        addPVPair(pvPairs, "FlowControl", flowVals[flowControl]);
        addPVPair(pvPairs, "DataTerminalReady", bool2OnOff(dataTerminalReady));
        addPVPair(pvPairs, "RequestToSend", bool2OnOff(requestToSend));
        addPVPair(pvPairs, "ReadAsyncMode", RA_MODES[readAsyncMode]);
        // StopBits is added only when it is not 1; for example, 1.5 adds "StopBits" followed by
        // 1.5.
        if (stopBits != 1) {
            pvPairs.addElement("StopBits");
            pvPairs.addElement(new Double(stopBits));
        }
        // Terminator is added only when it is not LINEFEED, as its integer code.
        if (terminator != LINEFEED) {
            pvPairs.addElement("Terminator");
            pvPairs.addElement(new Integer(terminator));
        }
        return pvPairs.toArray();
    }

    public String[] getBrowserInfo() {
        return new String[] {"Port:", port, "BaudRate:", String.valueOf(baudRate)};
    }

    public String getBrowserString() {
        return port;
    }

    /**
     * Called by setPort whatever the status, so it must cope with a closed port.
     */
    protected abstract void setHardwarePort();

    protected abstract void setHardwareBaudRate(int value) throws TMException;

    protected abstract void setHardwareDataBits(int value) throws TMException;

    protected abstract void setHardwareParity(int value) throws TMException;

    protected abstract void setHardwareStopBits(double value) throws TMException;

    protected abstract double[] getValidStopBits();

    protected abstract void setHardwareFlowControl(int value) throws TMException;

    protected abstract void setHardwareDataTerminalReady(boolean value) throws TMException;

    protected abstract boolean getHardwareDataTerminalReady();

    protected abstract void setHardwareRequestToSend(boolean value) throws TMException;

    protected abstract boolean getHardwareRequestToSend();

    protected abstract String getHardwareCarrierDetect();

    protected abstract String getHardwareClearToSend();

    protected abstract String getHardwareDataSetReady();

    protected abstract String getHardwareRingIndicator();
}
