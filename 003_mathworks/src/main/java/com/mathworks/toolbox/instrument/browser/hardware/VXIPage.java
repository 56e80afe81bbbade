package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;

/**
 * The VXI page: the VXI chassis found through VISA, each with its VISA vendor (the alias).
 */
public class VXIPage extends BusPage {

    private static final long serialVersionUID = 1L;

    public VXIPage(InstrumentControlBrowser browser) {
        super(browser, "VXI", "vxi", new String[] {"Instrument Control Toolbox", "Hardware", "VISA", "VXI"}, "Chassis",
            "Scan for VXI instruments", "vxi.html", new String[] {"Chassis", "Resource Name", "Vendor"});
    }
}
