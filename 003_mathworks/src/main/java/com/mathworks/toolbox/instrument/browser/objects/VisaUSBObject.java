/*
 * Joins its parts into a VISA USB resource name and otherwise behaves as a plain BrowserObject
 * reached through VISA.
 */
package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument reached through VISA over USB:
 * USB<board>::<manufacturer>::<model>::<serial number>::<interface>::INSTR.
 */
public class VisaUSBObject extends BrowserObject {

    public VisaUSBObject(String vendor, String boardIndex, String manufacturerID, String modelCode,
            String serialNumber, String interfaceNumber, String identification, String scanDate) {
        // The parts are joined in parameter order with ::, and the name ends in ::INSTR.
        super(vendor, "USB" + boardIndex + "::" + manufacturerID + "::" + modelCode + "::" + serialNumber + "::"
            + interfaceNumber + "::INSTR", identification, scanDate);
    }
}
