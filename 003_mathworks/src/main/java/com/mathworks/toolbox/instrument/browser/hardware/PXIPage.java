package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;

/**
 * The PXI page: the PXI chassis found through VISA, each with its alias; a chassis' page lists the
 * instruments in its slots.
 */
public class PXIPage extends BusPage {

    private static final long serialVersionUID = 1L;

    public PXIPage(InstrumentControlBrowser browser) {
        super(browser, "PXI", "pxi", new String[] {"Instrument Control Toolbox", "Hardware", "VISA", "PXI"}, "Chassis",
            "Scan for PXI instruments", "pxi.html", new String[] {"Chassis", "Resource Name", "Alias"});
    }

    protected BoardPage createBoardPage(String chassis, String chassisResourceName, String chassisAlias,
            String scanDate) {
        return new PXIChassisPage(browser, chassis, chassisResourceName, chassisAlias, scanDate);
    }
}
