package com.mathworks.toolbox.instrument.browser.objects;

/**
 * An instrument in a slot of a PXI chassis, reached through VISA.
 */
public class PXIObject extends BrowserObject {

    private String alias;
    private String slot;

    /**
     * @param chassis the chassis number
     * @param alias the chassis' alias ("" for none)
     * @param slot the slot number
     */
    public PXIObject(String chassis, String alias, String slot, String identification, String scanDate) {
        super("", "PXI0::CHASSIS" + chassis + "::SLOT" + slot + "::INSTR", identification, scanDate);
        this.alias = alias;
        this.slot = slot;
    }

    public String getDescriptiveText() {
        return alias.equals("") ? resourceName : alias + " slot " + slot;
    }
}
