package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument at a primary address of a GPIB board. It is reached through the board vendor's
 * GPIB driver, or through that vendor's VISA.
 */
public class GPIBObject extends BrowserObject {

    private String boardIndex;
    private String primaryAddress;

    public GPIBObject(String vendor, String boardIndex, String primaryAddress, String identification, String scanDate) {
        super(vendor, "GPIB" + boardIndex + "::" + primaryAddress + "::INSTR", identification, scanDate);
        this.boardIndex = boardIndex;
        this.primaryAddress = primaryAddress;
    }

    public String getDescriptiveText() {
        return "GPIB" + boardIndex + "-" + primaryAddress;
    }

    public Object[] getCreationArguments() {
        if (getUseVISA()) {
            return super.getCreationArguments();
        }
        return new Object[] {"gpib", vendor, boardIndex, primaryAddress};
    }
}
