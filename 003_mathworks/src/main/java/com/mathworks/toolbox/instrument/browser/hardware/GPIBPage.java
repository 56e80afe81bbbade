package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;

/**
 * The GPIB page: the GPIB boards, each with the vendor of its driver (the alias);
 * a board's instruments are reached through that vendor's GPIB driver or VISA.
 */
public class GPIBPage extends BusPage {

    private static final long serialVersionUID = 1L;

    public GPIBPage(InstrumentControlBrowser browser) {
        super(browser, "GPIB", "gpib", new String[] {"Instrument Control Toolbox", "Hardware", "GPIB"}, "Board",
            "Scan for GPIB instruments", "gpib.html", new String[] {"Board Index", "Resource Name", "Vendor"});
    }
}
