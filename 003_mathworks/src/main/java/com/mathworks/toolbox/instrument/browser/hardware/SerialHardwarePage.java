package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.SerialComm;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.objects.SerialObject;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import org.w3c.dom.Element;

/**
 * The serial page: the serial ports of this machine (from the serial port driver), each with what
 * its instrument answered the scan commands (the host identifies them; a port it did not identify
 * is listed as such). Each port is a node that talks to its instrument.
 */
public class SerialHardwarePage extends BoardPage {

    private static final long serialVersionUID = 1L;

    public SerialHardwarePage(InstrumentControlBrowser browser) {
        super(browser, "", "", "", TMStringUtil.getDate());
        path = new String[] {"Instrument Control Toolbox", "Hardware", "Serial"};
        headings = new String[] {"Port", "Identification"};
        statusMessage = "Scanning for serial instruments";
        init();
    }

    /** The nodes of the ports found as the browser opens, not identified yet. */
    public void addInitialNodes(String[] ports) {
        if (ports == null) {
            return;
        }
        for (String port : ports) {
            Object[] row = {port, NOT_IDENTIFIED};
            tableModel.append(row);
            data = tableModel.getData();
            addLoadedNode(createRowNode(data.length - 1, row, TMStringUtil.getDate()));
        }
    }

    // the ports of the scan running
    private String[] ports = new String[0];

    /** The host identifies the instruments on the ports found now: it answers an identification a port. */
    protected Object[] getScanArguments() {
        try {
            ports = SerialComm.findAllPorts();
        } catch (LinkageError e) {
            ports = new String[0];
        }
        return new Object[] {"privateBrowserHelper", "identifySerialInstruments", ports,
            TMStringUtil.vector2StringArray(Instrument.getScanCommands())};
    }

    /** A row a port found, with the host's identification (none when it gave none). */
    protected void constructDataArray(Object results, String lastScanDate) {
        String[] identifications = (String[]) results;
        String[] rows = new String[ports.length * 2];
        for (int i = 0; i < ports.length; i++) {
            rows[2 * i] = ports[i];
            rows[2 * i + 1] = i < identifications.length ? identifications[i] : NOT_IDENTIFIED;
        }
        super.constructDataArray(rows, lastScanDate);
    }

    protected BrowserTreeNode createRowNode(int index, Object[] row, String scanDate) {
        SerialObject object = new SerialObject((String) row[0], index, (String) row[1], scanDate);
        return createInstrumentNode((String) row[0], object, "serial_instrument.html");
    }

    public void save(BrowserConfigFileWriter writer, Element parent) {
        save(writer, parent, "serial");
    }

    public void load(String identification, String lastScanDate, Element element) {
        load("", lastScanDate, "", element);
    }
}
