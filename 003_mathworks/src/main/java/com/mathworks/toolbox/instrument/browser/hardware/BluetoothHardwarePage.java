package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import org.w3c.dom.Element;

/**
 * The Bluetooth page: the Bluetooth devices in range with the serial port channel of each, as the
 * host finds them (name, address, channel). Bluetooth objects are made with the new object dialog.
 */
public class BluetoothHardwarePage extends BoardPage {

    private static final long serialVersionUID = 1L;

    public BluetoothHardwarePage(InstrumentControlBrowser browser) {
        super(browser, "", "", "", TMStringUtil.getDate());
        path = new String[] {"Instrument Control Toolbox", "Hardware", "Bluetooth"};
        headings = new String[] {"Name", "Address", "Channel"};
        statusMessage = "Scanning for Bluetooth devices";
        init();
    }

    protected Object[] getScanArguments() {
        return new Object[] {"privateBrowserHelper", "findBluetoothDevices"};
    }

    /** A device gets no node of its own. */
    protected BrowserTreeNode createRowNode(int index, Object[] row, String scanDate) {
        return null;
    }

    public void save(BrowserConfigFileWriter writer, Element parent) {
        save(writer, parent, "bluetooth");
    }

    public void load(String identification, String lastScanDate, Element element) {
        load("", lastScanDate, "", element);
    }
}
