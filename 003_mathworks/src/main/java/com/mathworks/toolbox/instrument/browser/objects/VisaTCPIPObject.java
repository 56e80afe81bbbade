/*
 * Builds the VISA TCP/IP resource name from its parts and otherwise behaves as a plain
 * BrowserObject.
 */
package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument reached through VISA over TCP/IP (VXI-11): TCPIP<board>::<host>::<device>::INSTR.
 */
public class VisaTCPIPObject extends BrowserObject {

    public VisaTCPIPObject(String vendor, String primaryAddress, String interfaceNumber, String secondaryAddress,
            String identification, String scanDate) {
        // The parts go in a different order than the parameters: interface 0, host h and device
        // inst0 give TCPIP0::h::inst0::INSTR.
        super(vendor, "TCPIP" + interfaceNumber + "::" + primaryAddress + "::" + secondaryAddress + "::INSTR",
            identification, scanDate);
    }
}
