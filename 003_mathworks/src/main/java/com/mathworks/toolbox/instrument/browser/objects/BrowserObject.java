package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;

/**
 * An instrument a hardware scan found: how it is reached, what it answered (its identification)
 * and when. By itself it is an instrument reached through VISA by its resource name; the
 * subclasses reach theirs through other interfaces. The interface object that talks to it is
 * made by the host when the user first connects (see getCreationArguments) and kept here.
 */
public class BrowserObject {

    protected String vendor;
    protected String resourceName;
    private String identification;
    private String scanDate;
    private Instrument instrumentObject = null;
    private CommunicationPage panel = null;
    private boolean useVISA = false;

    public BrowserObject(String vendor, String resourceName, String identification, String scanDate) {
        this.vendor = vendor;
        this.resourceName = resourceName;
        this.identification = identification;
        this.scanDate = scanDate;
    }

    /** The interface object made for this instrument, or null while there is none. */
    public Instrument getInstrumentObject() {
        return instrumentObject;
    }

    public void setInstrumentObject(Instrument instrument) {
        instrumentObject = instrument;
    }

    /** The instrument's interface and address, as the page heading names it. */
    public String getDescriptiveText() {
        return resourceName;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }

    public void setPanel(CommunicationPage panel) {
        this.panel = panel;
    }

    /** Whether the interface object is made through VISA (for instruments with a choice of driver). */
    public boolean getUseVISA() {
        return useVISA;
    }

    public void setUseVISA(boolean useVISA) {
        this.useVISA = useVISA;
    }

    /**
     * The arguments of the host's object creation helper (privateCreateObjHelper) that make the
     * interface object: the interface type, then its address.
     */
    public Object[] getCreationArguments() {
        return new Object[] {"visa", vendor, resourceName};
    }
}
