package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.util.Hashtable;

/**
 * Reads a VXIplug&play function panel file (.fp): the driver's prefix, vendor and model, and one
 * FunctionPanel per driver function. The .fp file is a third party's binary format whose layout
 * the project does not document, so parse() reports the file as unreadable; the getters then give
 * what little is known from the file's name.
 */
public class FunctionPanelParser {

    private final String fFileName;
    private final Hashtable<String, FunctionPanel> fFunctionPanels = new Hashtable<String, FunctionPanel>();

    public FunctionPanelParser(String fileName) {
        fFileName = fileName;
    }

    public void parse() throws TMException {
        File file = new File(fFileName);
        if (!file.isFile()) {
            throw new TMException("The function panel file " + fFileName + " does not exist.");
        }
        throw new TMException("The function panel file " + fFileName
            + " cannot be read: its binary format is not supported.");
    }

    /** The driver's prefix: the file's name without its extension. */
    public String getPrefix() {
        String name = new File(fFileName).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getVendorName() {
        return "";
    }

    public String getDriverName() {
        return getPrefix();
    }

    /** The vendor's abbreviation: the first two letters of the prefix, as VXIplug&play names go. */
    public String getVendorAbbreviation() {
        String prefix = getPrefix();
        return prefix.length() >= 2 ? prefix.substring(0, 2) : prefix;
    }

    public Hashtable<String, FunctionPanel> getFunctionPanels() {
        return fFunctionPanels;
    }
}
