package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument on a serial port. It is reached through the serial port driver, or through VISA
 * on the VISA port chosen for it.
 */
public class SerialObject extends BrowserObject {

    // the place of the port among the serial ports found
    private int index;

    private String visaPort = "";

    public SerialObject(String port, int index, String identification, String scanDate) {
        super("", port, identification, scanDate);
        this.index = index;
    }

    /** The port's place among the serial ports found, which picks its VISA port at first. */
    public int getIndex() {
        return index;
    }

    public void setVISAPort(String visaPort) {
        this.visaPort = visaPort;
    }

    public String getDescriptiveText() {
        return "Serial-" + resourceName;
    }

    public Object[] getCreationArguments() {
        if (getUseVISA()) {
            return new Object[] {"visa", vendor, visaPort};
        }
        return new Object[] {"serial", resourceName};
    }
}
