package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import org.w3c.dom.Element;

/**
 * The page of the other VISA resources (serial, GPIB and so on) that the installed VISA vendors
 * find: the host answers vendor, resource name and identification of each; each becomes a node
 * that talks to its instrument through VISA.
 */
public class VisaMorePage extends BoardPage {

    private static final long serialVersionUID = 1L;

    public VisaMorePage(InstrumentControlBrowser browser) {
        super(browser, "", "", "", TMStringUtil.getDate());
        path = new String[] {"Instrument Control Toolbox", "Hardware", "VISA", "More"};
        headings = new String[] {"Vendor", "Resource Name", "Identification"};
        statusMessage = "Scanning for more VISA instruments";
        init();
    }

    protected Object[] getScanArguments() {
        return new Object[] {"privateBrowserHelper", "identifyVISAMoreInstruments",
            TMStringUtil.vector2StringArray(Instrument.getScanCommands())};
    }

    protected BrowserTreeNode createRowNode(int index, Object[] row, String scanDate) {
        BrowserObject object = new BrowserObject((String) row[0], (String) row[1], (String) row[2], scanDate);
        return createInstrumentNode((String) row[1], object, "more_instrument.html");
    }

    public void save(BrowserConfigFileWriter writer, Element parent) {
        save(writer, parent, "visa-more");
    }

    public void load(String identification, String lastScanDate, Element element) {
        load("", lastScanDate, "", element);
    }
}
