package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.PlatformInfo;

/**
 * Run on the host thread when the instrument classes load elsewhere: checks the licence (as
 * Instrument's static initializer does on the host thread) and, when it is granted on Windows,
 * asks the host for the GPIB vendor.
 */
class ToolboxInitializer implements Runnable {

    public void run() {
        try {
            Instrument.IS_TOOLBOX_INSTALLED = ((boolean[]) Matlab.mtSendLicenseCheck(
                new String[] {"Instr_Control_Toolbox"}))[0];
        } catch (Exception e) {
            Instrument.IS_TOOLBOX_INSTALLED = false;
        }
        try {
            if (Instrument.IS_TOOLBOX_INSTALLED && PlatformInfo.isWindows()) {
                String path = (String) Matlab.mtFeval("which", new String[] {"instrgate"}, 1);
                Instrument.updateGpib32DllVendor(path != null && path.length() > 0
                    ? (String) Matlab.mtFeval("instrgate", new String[] {"privateGetGpib32DllVendor"}, 1) : "");
            }
        } catch (Exception e) {
            Instrument.updateGpib32DllVendor("");
        }
    }
}
