package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;

/**
 * The GPIB-VXI page: the GPIB-VXI chassis found through VISA, each with its VISA vendor (the alias).
 */
public class GPIBVXIPage extends BusPage {

    private static final long serialVersionUID = 1L;

    public GPIBVXIPage(InstrumentControlBrowser browser) {
        super(browser, "GPIBVXI", "gpib-vxi", new String[] {"Instrument Control Toolbox", "Hardware", "VISA", "GPIB-VXI"}, "Chassis",
            "Scan for GPIB-VXI instruments", "gpib_vxi.html", new String[] {"Chassis", "Resource Name", "Vendor"});
    }
}
