package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;

/**
 * Reads the attribute side file (.sub) of a VXIplug&play or IVI-C driver. Its layout is a third
 * party's and not documented in the project, so parse() reports the file as unreadable.
 */
public class SubFileParser {

    private final String fFileName;

    public SubFileParser(String fileName) {
        fFileName = fileName;
    }

    public void parse() throws TMException {
        if (!new File(fFileName).isFile()) {
            throw new TMException("The attribute file " + fFileName + " does not exist.");
        }
        throw new TMException("The attribute file " + fFileName + " cannot be read: its format is not supported.");
    }
}
