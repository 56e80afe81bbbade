package com.mathworks.toolbox.instrument.device.drivers.vxipnp;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.BasicParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.DefaultVendorParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.FunctionPanelParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.VendorParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub.DefaultAttributeParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub.SubFileParser;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * This class takes a VXIplug&play function panel (.FP file) being imported and converts 
 * this to a DriverModel using parsers from sub package (com.mathworks.toolbox.
 * instrument.device.drivers.vxipnp.fp).
 */
public class VXIPnPLoader {
    // Return the minimum number of properties a device must implement - may be set by
    // the user - to be included in generated device group.
    public static int getMinPropertiesPerGroup() {
        String strMin = Instrument.getPreferenceFile().read("DeviceObjectMinProperties");
		
        // A missing or non-integer preference gives 0; negative values are returned as they are.
        if (strMin == null) {
			return 0;
        }

        try {
            return Integer.parseInt(strMin);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    // Return the minimum number of functions a device must implement - may be set 
    // by the user - to be included in generated device group.
    public static int getMinFunctionsPerGroup() {
        String strMin = Instrument.getPreferenceFile().read("DeviceObjectMinFunctions");

        // A missing or non-integer preference gives 0; negative values are returned as they are.
        if (strMin == null) {
			return 0;
        }

        try {
            return Integer.parseInt(strMin);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    // Create parser to load a vxip module.
    public static DriverModel toDriverModel(String functionPanel, boolean ivi) throws TMException {
        // Create a parser object
        VXIPnPLoader loader = new VXIPnPLoader(functionPanel, ivi);

        // Set the vendor parser
        loader.applyVendorParser();

        // Set the attribute parser
        loader.applyAttributeParser();

        // Return the model
        return (loader.getModel());
    }

    // Create parser to load a vxip module using a basic parser.
    public static DriverModel toBasicMatlabDriverModel(String functionPanel) throws TMException {
        // Create a parser object
        VXIPnPLoader loader = new VXIPnPLoader(functionPanel, false);

        // Set the vendor parser
        loader.applyVendorParser(new BasicParser());

        // Return the model
        return (loader.getModel());
    }
    
    // This list includes all names of VXIplug&play C Class drivers that should
    // be loaded as IVI drivers
    private final List<String> iviCClassDriverNames = Arrays.asList(
    			"ividcpwr.fp",
    			"ividmm.fp",
    			"ivifgen.fp",
    			"ivipwrmeter.fp",
    			"Ivirfsiggen.fp",
    			"iviscope.fp",
    			"Ivispecan.fp",
    			"iviswtch.fp");

    // Function panel filename and parser.
    String fFunctionPanel = "";
    FunctionPanelParser fParser = null;

    // The module
    DriverModel fModel = null;

    // Constructor
    private VXIPnPLoader(String panel, boolean ivi) throws TMException {
        // Initialize
        fFunctionPanel = panel;

        // Get the function panel parser
        try {
            fParser = new FunctionPanelParser(fFunctionPanel);
            fParser.parse();

            // Create the model
            fModel = new DefaultDriverModel();

            // Parse the function and file information
            fModel.setDriverName(fParser.getPrefix());
            fModel.setDriverType(1);
            fModel.setInstrumentVersion("1.0");
            fModel.setInstrumentType("VXIPnPInstrument");
            fModel.setInstrumentManufacturer(fParser.getVendorName());
            fModel.setInstrumentModel(fParser.getDriverName());
            fModel.setErrorCommand("");
            fModel.setIdentifyCommand("");
            fModel.setResetCommand("");
            fModel.setSelfTestCommand("");
            fModel.setConnectInitType(1);
            fModel.setDisconnectType(1);
        } catch (Exception ex) {
            // Any failure while parsing or filling the model becomes this one message, and the
            // original cause is dropped.
            throw new TMException("The driver function panel could not be read.");
        }

        // finally, check the getDriverName() string. If its empty, use file name instead.
        if (fModel.getDriverName().length() == 0) {
            File f = new File(fFunctionPanel);
            fModel.setDriverName(f.getName());
        }

        // deal with the ivi driver state
        if (ivi) {
	        fModel.setDriverType(2);
	        fModel.setInstrumentType("IVIInstrument");
        }
        
        // deal with the ivi c-class driver state
        if (isIviCClassDriver(fFunctionPanel)) {
        	fModel.setDriverType(7);
        	fModel.setInstrumentType("IVIInstrument");
        }
    }
    
    /**
     * Checks whether the function panel whose path was passed in represent
     * an IVI-C-Class driver or just a traditional VXIPlug&play driver
     * @param pathToFP The path to the function panel (.fp) file being loaded
     * @return true if function panel maps to an IVI-C-Class driver
     */
    private boolean isIviCClassDriver(String pathToFP) {

    	// Get the filename from the absolute path
    	String fileName = pathToFP.substring(pathToFP.lastIndexOf(File.separator)+1);
    	
    	// The match is case-sensitive and uses the text after the last separator, or the whole
    	// path if there is none.
    	if (iviCClassDriverNames.contains(fileName)) {
    		return true;
    	}
    	return false;
    }

    // Sets the vendor parser.
    private void applyVendorParser() throws TMException {
        VendorParser vendorParser = null;

        try {
            // The parser class is found by name from the upper-cased vendor abbreviation: "ag"
            // loads ...vxipnp.fp.AGParser. Any load or cast failure falls back to the default
            // vendor parser.
            vendorParser = loadVendorParser(fParser.getVendorAbbreviation());
        } catch (TMException ex) {
            // Illegal vendor format, use the default vendor Parser
            vendorParser = new DefaultVendorParser();
        }

        applyVendorParser(vendorParser);
    }

    // Sets the vendor parser.
    private void applyVendorParser(VendorParser vendorParser) throws TMException {
        try {
            vendorParser.parseFunctionPanels(fModel, fParser.getFunctionPanels());
        } catch (Exception ex) {
            throw new TMException(ex.getMessage());
        }
    }

    // Loads the attributes from the .sub file next to the function panel.
    private void applyAttributeParser() throws TMException {
        try {
            // Side file present? Then use the sub parser to load the attributes.
            String basePath = new File(fFunctionPanel).getParent() + File.separator + fModel.getDriverName();
            String subFileName = basePath + ".sub";
            File subFile = new File(subFileName);
            
            // A missing .sub file is not an error; the model then simply has no attributes from
            // it.
            if (subFile.exists()) {
                SubFileParser subParser = new SubFileParser(subFileName);
                subParser.parse();

                DefaultAttributeParser attributeParser = new DefaultAttributeParser();
                attributeParser.parseAttributes(subParser, fModel);
            }
        } catch (Exception ex) {
            throw new TMException(ex.getMessage());
        }
    }

    // Loads the vendor parser.
    private VendorParser loadVendorParser(String vendorName) throws TMException {
        VendorParser vendor = null;

        try {
            vendor = (VendorParser) Class.forName("com.mathworks.toolbox.instrument.device.drivers." +
                                                  "vxipnp.fp." + vendorName.toUpperCase() +
                                                  "Parser").newInstance();
        } catch (Exception ex) {
            throw new TMException(ex.getMessage());
        }

        return (vendor);
    }

    // Return the model
    private DriverModel getModel() {
        return (fModel);
    }
}
