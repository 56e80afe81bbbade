package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.DriverUtil;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class NewObjectDialog extends ObjectCreationDialog implements java.awt.event.ItemListener, java.awt.event.MouseListener, java.awt.event.ActionListener, com.mathworks.toolbox.instrument.InstrumentObjectListener{
	
	
	private static final long serialVersionUID = 1L;
	
	// String used to create action listener properties in the button
	public static final String ACTION = "ACTION";
	
	// Labels used for the action listener properties
	private static final int BROWSE                 = 1000;
	private static final int CREATE                 = 1001;
	private static final int DRIVER_NAME            = 1002;
	
	// Types of instrument objects to create
	
	// Instrument object creation constants in the keywords
	public static final int INSTRUMENT  = 0;
	public static final int INTERFACE   = 1;
	public static final int DEVICE      = 2;
	
	//  These constants represent the index of the tab. They relate to the
	//  order of the list INSTRUMENT_OBJECT_TYPES and need to be changed if the
	//  list INSTRUMENT_OBJECT_TYPES changes.
	private static final int GPIB       = 0;
	private static final int VISA       = 1;
	private static final int TCPIP      = 2;
	private static final int UDP        = 3;
	private static final int SERIAL     = 4;
	private static final int BLUETOOTH  = 5;
	private static final int DEVICE_OBJ = 6;
	/**
	 * These Linux indices follow INSTRUMENT_LINUX_OBJECT_TYPES and must change with it.
	 */
	private static final int LINUX_TCPIP      = 0;
	private static final int LINUX_UDP        = 1;
	private static final int LINUX_SERIAL     = 2;
	private static final int LINUX_DEVICE_OBJ = 3;
	
	/**
	 * Order must match the tab index constants above. Each interface list is the instrument list
	 * without "device", so indices agree for both.
	 */
	private static final String[] INSTRUMENT_OBJECT_TYPES = {"GPIB", "VISA", "TCPIP", "UDP", "serial port", "Bluetooth", "device"};
	private static final String[] INTERFACE_OBJECT_TYPES  = {"GPIB", "VISA", "TCPIP", "UDP", "serial port", "Bluetooth"};
	private static final String[] INSTRUMENT_LINUX_OBJECT_TYPES = {"TCPIP", "UDP", "serial port", "device"};
	private static final String[] INTERFACE_LINUX_OBJECT_TYPES  = {"TCPIP", "UDP", "serial port"};
	private static final String[] DEVICE_OBJECT_TYPES = {"device"};
	
	private int     fInstrumentObjType = INTERFACE; // Default is Interface
	// used to switch between instrument, interface, and device layouts. They
	// are needed since object creation is implemented different
	
	//------------ GPIB stuff
	private static boolean isInitialized = false;    // used to initialize the dialog
	private static String[] sInstalledGPIBVendors;  // installed vendors on the machine
	private static java.util.Hashtable<String, String[]>          sVendorsAndBids = new java.util.Hashtable<String, String[]>();    // installed vendor with board ids
	private static java.util.Hashtable<Object, Object>            sBidsAndPads    = new java.util.Hashtable<Object, Object>();      // installed board ids with pad ids
	private static java.util.Hashtable<String, Object>            sAllMatlabDrivers        = new java.util.Hashtable<String, Object>();           // all known instrument drivers, including browsed ones
	private static java.util.Hashtable<String, String>            sMatlabDriversOnPath     = new java.util.Hashtable<String, String>();           // instrument drivers on the MATLAB path 
	private static java.util.Hashtable<String, Object>            sBrowsedDrivers          = new java.util.Hashtable<String, Object>();           // instrument drivers loaded by the browser
	private static int              sFirstAdaptorWithBid = -1;  // the first GPIB vendor with a Board ID - default BID for the adaptor
	private static final String     sGpibNotInstalled = sResources.getString("NewObject.NoGpibVendors");
	
	// Last valid values of the editable GPIB combo boxes, restored on invalid input
	// primary address should be in the range [1 - 30] and board index should not be negative
	private String  fLastBoardIndex       = "0";
	private String  fLastPrimaryAddress   = "1";
	
	//------------ VISA stuff
	private static String[]         sInstalledVisaVendors;  // installed VISA vendors on the machine
	private static String[]         sVisaRsrcNames;         // installed VISA instances on the machine
	private static final String     sVisaNotInstalled = sResources.getString("NewObject.NoVisaVendors");
	
	// ----------- Serial stuff
	private static String[] sSerialPorts;                   // serial ports on the machine
	
	//--- Bluetooth Stuff
	private static String[] sBluetoothDevices;              // list of bluetooth devices with their channel
	private static final String     sBluetoothAdaptorOrDevicesNotDetected = sResources.getString("NewObject.NoBluetoothAdaptorOrDevices");
	
	// topPad is used to align the box layouts.  This makes sure that the JLabels and ComboBoxes
	// are aligned for the layout
	private       int topPad     = 0;					    // compute the indent pad to align all the components
	private       MJLabel fTempLabel;      					// used to compute various sizes		
	
	//------------ GPIB components
	private MJPanel         fGpibPanel;                 // the GPIB panel
	private MJComboBox      fGpibVendor;                // list of installed GPIB vendors
	private MJComboBox      fGpibBoardIndex;            // list of board ids of the selected GPIB vendor
	private MJComboBox      fGpibPrimaryAddress;        // list of primary addresses of the selected GPIB board ID
	
	//------------ Serial port components
	private MJPanel         fSerialPanel;
	private MJComboBox      fAvailableSerialPorts;      // serial ports
	
	//------------ Bluetooth components
	private	MJPanel			fBluetoothPanel;			// the bluetooth panel
	private	MJComboBox		fAvailableBluetoothDevices;	// available Bluetooth devices
	
	//------------ VISA components
	private MJPanel          fVisaPanel;
	private MJComboBox       fVisaVendor;               // list of installed VISA vendors
	private MJComboBox       fVisaRsrcName;             // possible VISA resource names
	
	//------------ TCPIP components
	private MJPanel          fTcpipPanel;
	private MJTextField      fTcpipRemoteHost;          // remote host name
	private RangeTextField   fTcpipRemotePort;          // remote port number
	
	//----------- UDP components
	private MJPanel          fUdpPanel;
	private MJTextField      fUdpRemoteHost;            // remote host name
	private RangeTextField   fUdpRemotePort;            // remote port number
	
	//----------- Device components
	private MJPanel          fDevicePanel;
	private MJComboBox       fDriverComboBox;           // the device driver 
	
	private MJLabel          fInterfaceLabel;           // renamed based on the driver constructor
	private MJComboBox       fInterfaceBox;             // interface combo box for instruments
	private MJTextField      fInterfaceField;           // interface text field for other IO types
	
	private MJButton         fBrowseButton;             // used to browse drivers
	private MJButton         fCreateButton;             // used to create drivers
	
	private MJPanel          fInterfacePanelHolder;     // used to swap between interface box and field
	
	/**
	 * 0 selects the interface combo layout, and any other value the resource name text field.
	 */
	private int              fDriverType               = 0;           // determines if driver is faux or not
	
	String  fInterfaceText = sResources.getString("NewObject.Device.Interface");
	String  fResourceNameText = sResources.getString("NewObject.Device.ResourceName");
	
	/**
	 * Maps each listed Instrument to its unique display name in fInterfaceBox. It is rebuilt
	 * together with the box.
	 */
	private java.util.Hashtable<Instrument, String>        fInstrumentObjects = new java.util.Hashtable<Instrument, String>();  // list of instrument objects mapped to names in the combo box
	
	private Object[] fMatlabArgs; // arguments to instrgate
	
	// Constructor 
	public NewObjectDialog(int instTyp){
		super();
		
		fInstrumentObjType = instTyp;
		
		// set the appropriate object type
		switch (fInstrumentObjType){
		case INTERFACE:
			fTempLabel =   new MJLabel(sResources.getString("NewObject.ObjectTypeLabel.Interface"));
			
			break;
			
		case DEVICE:
			fTempLabel = new MJLabel(sResources.getString("NewObject.ObjectTypeLabel.Device"));
			break;
			
		default:
			fTempLabel = new MJLabel(sResources.getString("NewObject.ObjectTypeLabel.Instrument"));
			break;
		}
		
		// Determine the indent or pad for all components so that they are correctly aligned
		
		topPad = fTempLabel.getPreferredSize().width+8;	// compute the indent pad to align all the components
		
		// want to listen to the instrument objects for interface since interfaces can be added and deleted
		// while the dialog is open.
		if(fInstrumentObjType != INTERFACE){
			Instrument.addInstrumentObjectListener(this);
		}
		
	}
	
	// Make dialog visible
	protected void makeVisible(){
		
		setMode(0);
		
		// isInitialized is static, so hardware discovery is scheduled once per session, for the
		// first dialog shown, and waits until MATLAB is ready. Later dialogs only reload the
		// driver names.
		if(!isInitialized){
			// Initialize if not done before
			isInitialized = true;
			Matlab.whenMatlabReady(new CreationDialogRunnable(this));
		}else{
			// Just refresh the list of drivers
			updateDeviceComponents();
			setMode(1);
		}
		
		super.makeVisible();
	}
	
	// updates hardware
	public void updateForData(){
		
		
		// The GPIB refresh touches Swing components, so off the event thread it goes through
		// invokeAndWait. That blocks the caller until the refresh is done.
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				AWTUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Refreshes only when the GPIB tab is current and its panel exists.
						// fGpibVendor stays null until createGPIBPanel runs.
						if(NewObjectDialog.this.getObjTypeIndex() == GPIB && fGpibVendor != null){
							NewObjectDialog.this.updateGPIBComponents();
						}
					}
				});
			}catch(Throwable anyError){
				// can't really do anything here
			}
		}else if(NewObjectDialog.this.getObjTypeIndex() == GPIB && fGpibVendor != null){
			updateGPIBComponents();
		}
		
		
	}
	
	// initialize the hardware that the test/measurement tool uses to populate this layout
	public static void initHardwareForLayout(Object[] serialPorts, Object[] gpibHardware, Object[] visaVendors, Object[] visaRsrcNames, Object[] bluetoothDevices, Object[] matlabDrivers){		 
		
		sSerialPorts = (String[]) serialPorts;
		sBluetoothDevices = (String[]) bluetoothDevices;
		// Reset so a vendor found by an earlier call is not preselected.
		sFirstAdaptorWithBid = -1;
		
		if(gpibHardware != null){
			
			int index = 0;
			// gpibHardware is a flat list of triples: vendor name, a String[] of board ids, and an
			// Object[] with one address list per board id. A length of 9 gives three vendors.
			sInstalledGPIBVendors = new String[gpibHardware.length/3];
			
			// get the list of installed vendors
			for(int j=0;j<gpibHardware.length;j+=3){
				
				// extract the list of vendors, boardIds, and padIds
				
				// extract the list of vendors
				sInstalledGPIBVendors[index] = (String) gpibHardware[j];
				
				// extract the list of BIDs
				String[] bids  = (String[]) gpibHardware[j+1];
				
				// extract the list of PADs for each BID and its vendor
				Object[] pads = (Object[]) gpibHardware[j+2];
				
				// if no BIDs is found then no need to save that
				if(bids != null){
				    
				    // Records the first vendor with at least one board id so updateGPIBComponents
				    // can preselect it. It stays -1 when no vendor has any.
				    if(bids.length > 0 && sFirstAdaptorWithBid < 0){
				        // record the first Board Id
				        sFirstAdaptorWithBid = index;
				    }
					// store the list of Board IDs corresponding to the vendor
					sVendorsAndBids.put(sInstalledGPIBVendors[index], bids);
					
					
					// store the list of PADs corresponding to each board ID
					for(int k=0;k<bids.length;k++){
						
						// pads runs parallel to bids: pads[k] holds the address list for bids[k],
						// stored under vendor + bid, so vendor "V" and board "0" give the key
						// "V0". A null entry stores nothing, so that board later shows only the
						// default address.
						if(pads[k] != null)
							sBidsAndPads.put(sInstalledGPIBVendors[index] + bids[k], convertToStringArray((Object[]) pads[k]));
					}
					
					
				}
				
				index++;
			}
					
		}
		
		if(visaVendors != null){
		// get the list of VISA vendors on the machine
			sInstalledVisaVendors  = convertToStringArray(visaVendors);
		}
		
		if(visaRsrcNames != null){
			// get a list of possible VISA resource names
			sVisaRsrcNames =  convertToStringArray(visaRsrcNames);
		}
		
		// matlabDrivers has the static type Object[], so this calls the path-list overload, not
		// the Object[][] one.
		updateDriversForLayout(matlabDrivers);
		
	}
	
	// populate drivers from rows of driver information; column 0 is the driver name and
	// column 2 its directory
	public static void updateDriversForLayout(Object[][] matlabDrivers){
		
		// Both tables are rebuilt from scratch. Browsed drivers survive in sBrowsedDrivers and are
		// merged back by addBrowsedDrivers.
		sMatlabDriversOnPath.clear();
		sAllMatlabDrivers.clear();
		
		if(matlabDrivers != null){
			
			String name      = "";
			String vers      = "";
			String path      = "";
			
			for(int m=0;m<matlabDrivers.length;m++){
				
				name      = DriverUtil.parseDriverName(matlabDrivers[m][0].toString()); // strip off the suffix
				
				vers      = matlabDrivers[m][2].toString();
				path      = vers + Instrument.FILESEP + name;
				
				// A later row with the same stripped name replaces the earlier one.
				sMatlabDriversOnPath.put(name , path);
				sAllMatlabDrivers.put(name , path);
			}
			
		}
		
		addBrowsedDrivers();
		
	}
	// populate drivers from a list of driver paths
	public static void updateDriversForLayout(Object[] matlabDriverPaths){	
		
		sMatlabDriversOnPath.clear();
		sAllMatlabDrivers.clear();
		
		if(matlabDriverPaths != null){
			
			String path      = "";
			String name      = "";
			
			for(int m=0;m<matlabDriverPaths.length;m++){
				
				path      = (String)matlabDriverPaths[m];			
				name      = DriverUtil.parseDriverName(path);
				
				// A later path with the same driver name replaces the earlier one.
				sMatlabDriversOnPath.put(name , path);
				sAllMatlabDrivers.put(name , path);
				
			}
			
		}
		
		addBrowsedDrivers();
		
	}
	

	private static void addBrowsedDrivers(){
		
		String name = "";
		int counter = 1;
		String key = "";
		
		java.util.Enumeration enumeration = sBrowsedDrivers.keys();
		
		// add the browsed drivers
		while(enumeration.hasMoreElements()){
			// Each browsed name starts its suffix search at 1.
			counter = 1;
			name = (String)enumeration.nextElement();
			
			// Hashtable.contains tests values, so this matches when the browsed file's path is
			// already on the MATLAB path under any name. Nothing is added then.
			if(sMatlabDriversOnPath.contains(sBrowsedDrivers.get(name))){
				// if the same name and path
				// then don't add anything
				continue;
			}else if(sMatlabDriversOnPath.keySet().contains(name)){ 
				// since drivers can be added to the path dynamcially
				// then we need to check for driver names on the list before adding,
				// otherwise we can overwrite some other driver with the same file name
				// that is in a different directory
				// add it with name (counter)
				while(sMatlabDriversOnPath.keySet().contains(name + " (" + counter + ")")){
					counter++;
				}				
				// A browsed driver whose file name clashes with another driver on the path is
				// re-keyed with the first suffix not used on the path, e.g. "scope" becomes "scope
				// (1)", or "scope (2)" if that is taken. The entry in sBrowsedDrivers is renamed
				// too, so later rebuilds keep that name.
				key = name;
				Object temp = sBrowsedDrivers.get(key);
				sBrowsedDrivers.remove(key);
				sBrowsedDrivers.put(key + " (" + counter + ")", temp);		
				sAllMatlabDrivers.put(key + " (" + counter + ")", temp);				
			}else{
				// otherwise add to the list
				sAllMatlabDrivers.put(name, sBrowsedDrivers.get(name));
			}
		}
		
	}
	
	
	// Dynamically change the instrument object type used in the dialog
	// from an instrument, interface or device
	public void setInstrumentObjType(int InstType){
		
		int temp = fInstrumentObjType;
		
		// set the appropriate object type
		fInstrumentObjType = InstType;
		
		// want to listen to the instrument objects for interface since interfaces can be added
		// or deleted while the dialog is open or closed.
		if(fInstrumentObjType != INTERFACE){
			Instrument.addInstrumentObjectListener(this);
		}
		
		// update runs only when the type really changed.
		if(temp != fInstrumentObjType){
			// need to update
			update();
		}
	}
	
	// Get the label appropriate for the object type
	public String getObjectTypeLabel(){
		String objTypeLabel = "";
		switch (fInstrumentObjType){
		case INTERFACE:
			objTypeLabel = sResources.getString("NewObject.ObjectTypeLabel.Interface");
			break;
			
		case DEVICE:
			objTypeLabel = sResources.getString("NewObject.ObjectTypeLabel.Device");
			break;
			
		default:
			objTypeLabel = sResources.getString("NewObject.ObjectTypeLabel.Instrument");
			break;
		}
		return objTypeLabel;
	}
	
	// Get the object types appropriate for the object type
	public String[] getObjectTypes(){
		switch (fInstrumentObjType){
		case INSTRUMENT:
			if(PlatformInfo.isLinux()){
				return INSTRUMENT_LINUX_OBJECT_TYPES;
			}else{
				return INSTRUMENT_OBJECT_TYPES;
			}
			
		case INTERFACE:
			if(PlatformInfo.isLinux()){
				return INTERFACE_LINUX_OBJECT_TYPES;
			}else{
				return INTERFACE_OBJECT_TYPES;
			}
			
		case DEVICE:
			return DEVICE_OBJECT_TYPES;
			
		default:
			return DEVICE_OBJECT_TYPES;
		}
	}
	
	/**
	 * A panel with all the necessary fields is returned depending on the
	 * type value. Some panels may contain a combination of combo boxes, number and
	 * text fields. The type is the order of the JTabbedPane.
	 * 
	 * If the above structure changes, the type value also has to be changed.
	 * 
	 * @param type   0 = Gpib
	 *               1 = VISA 
	 *               2 = Tcpip
	 *               3 = Udp
	 *               4 = Serial
	 *               5 = Bluetooth
	 *               6 = Device
	 * @return MJPanel with type.                   
	 */        
	public MJPanel getPanel(int type){
		
		// Device mode has a single tab, so the type index is ignored.
		if(fInstrumentObjType == DEVICE){
			// only a device panel
			return createDevicePanel();
		}
		
		// Linux uses its own tab order
		if(PlatformInfo.isLinux()){
			// Linux offers four tabs, indexed by the LINUX_ constants in the order of the Linux
			// type arrays.
			switch(type){
			case LINUX_TCPIP:     return createTCPIPPanel(); 
			case LINUX_UDP:       return createUDPPanel();  
			case LINUX_SERIAL:    return createSerialPortPanel(); 
			case LINUX_DEVICE_OBJ:return createDevicePanel();
			}
			
		}
		
		switch(type){
		case GPIB:     return createGPIBPanel();
		case VISA:     return createVISAPanel();
		case TCPIP:    return createTCPIPPanel();
		case UDP:      return createUDPPanel();
		case SERIAL:   return createSerialPortPanel();
		case BLUETOOTH:return createBluetoothPanel();
		case DEVICE_OBJ:return createDevicePanel();  // device
		default:
			// default panel
			return null;
		}
		
	}
	
	// creates the GPIB panel
	private MJPanel createGPIBPanel(){
		
		if(fGpibPanel != null){
			// if we already created it, no need to do it again
			return fGpibPanel;
		}
		
		//------------ vendors
		
		String lblVendor = sResources.getString("NewObject.Gpib.VendorLabel");
		
		//------------ board index
		
		String lblBoardIndex = sResources.getString("NewObject.Gpib.BoardIdxLabel");
		
		//------------ primary address
		
		String lblPrimaryAddress = sResources.getString("NewObject.Gpib.PrimaryAddrLabel");
		
		//------------
		
		// collect the texts and components  and check to see which one is longer
		String[] gNames = {lblVendor, lblBoardIndex, lblPrimaryAddress};
		
		fTempLabel.setText(lblVendor);		
		int maxWidth = fTempLabel.getPreferredSize().width;
		
		fTempLabel.setText(lblBoardIndex);
		
		int bdWidth = fTempLabel.getPreferredSize().width;
		
		if(bdWidth > maxWidth){
			maxWidth = bdWidth;
		}
		
		fTempLabel.setText(lblPrimaryAddress);
		
		bdWidth = fTempLabel.getPreferredSize().width;
		
		if(bdWidth > maxWidth){
			maxWidth = bdWidth;
		}
		
		// collect the texts and components

		String[]    gNameLabels = {"GPIB Vendor Combobox", "GPIB BoardIndex Combobox", "GPIB PrimaryAddress Combobox"};					
		
		javax.swing.JComponent[]   jc   = new javax.swing.JComponent[3];
		
		//--------------
		fGpibVendor = new MJComboBox();
		
		// create Board Id component
        fGpibBoardIndex = new MJComboBox();
        
		// create Primary Address component
		fGpibPrimaryAddress = new MJComboBox();
		
		// make all the combo boxes editable, users want to be able to select a device and not be locked into
		// what we have
		fGpibBoardIndex.setEditable(true); 
		fGpibPrimaryAddress.setEditable(true); 
		
		jc[0]  = fGpibVendor;
		jc[1]  = fGpibBoardIndex;
		jc[2]  = fGpibPrimaryAddress;
		
		// Add Item listeners need to activate changes
		fGpibVendor.addItemListener(this);
		fGpibBoardIndex.addItemListener(this);
		fGpibPrimaryAddress.addItemListener(this);
		
		// update the components
		updateGPIBComponents();
		
		// The last argument is the gap between the longest label and the combo boxes, as computed
		// from topPad.
		fGpibPanel = createPanel(gNames, jc, gNameLabels, topPad - maxWidth);
		
		return fGpibPanel;
	}
	
	// creates the VISA panel
	private MJPanel createVISAPanel(){
		
		if(fVisaPanel != null){
			return fVisaPanel;
		}
		//--------------
        String lblVendor = sResources.getString("NewObject.Visa.VendorLabel");
        
        //--------------
        String lblResourceName = sResources.getString("NewObject.Visa.ResourceNameLabel");
        
        //-------------- 
        String[] VISA_NAMES = {lblVendor, lblResourceName};
        
        // Find where to adjust the field indentation based on the 
        // width of the field names
        
        fTempLabel.setText(lblVendor);
        int maxVISA = fTempLabel.getPreferredSize().width;
        
        fTempLabel.setText(lblResourceName);
        int vWidth = fTempLabel.getPreferredSize().width;
        
        if(vWidth > maxVISA){
            maxVISA = vWidth;
        }
        String[]    gNameLabels = {"VISA Vendor Combobox", "VISA RsrcName Combobox"};					
        
        javax.swing.JComponent[]   jc   = new javax.swing.JComponent[2];
        
        fVisaVendor = new MJComboBox();
        
        if(sVisaRsrcNames != null && sVisaRsrcNames.length > 0){
            fVisaRsrcName = new MJComboBox(sVisaRsrcNames);
        }else{
            fVisaRsrcName = new MJComboBox();
        }
        
        jc[0]  = fVisaVendor;
        jc[1]  = fVisaRsrcName;
        
        // make the combo box editable
        
        fVisaRsrcName.setEditable(true);
        
        if(sInstalledVisaVendors != null && sInstalledVisaVendors.length > 0){
            for(int i=0;i<sInstalledVisaVendors.length;i++){
                fVisaVendor.addItem(sInstalledVisaVendors[i]);
            }
            fVisaVendor.setSelectedItem(sInstalledVisaVendors[0]);
        }else{
            // With no VISA vendors the placeholder is shown and both boxes are disabled.
            fVisaVendor.addItem(sVisaNotInstalled);
            fVisaVendor.setSelectedIndex(0);
            fVisaVendor.setEnabled(false);
            fVisaRsrcName.setEditable(false);
            fVisaRsrcName.setEnabled(false);
        }
        
        fVisaPanel = createPanel(VISA_NAMES, jc, gNameLabels, topPad - maxVISA);
        
		return fVisaPanel;
	}
	
	// creates the Serial port panel
	private MJPanel createSerialPortPanel(){
		
		if(fSerialPanel != null){
			return fSerialPanel;
		}
		
		String lblPort = sResources.getString("NewObject.Serial.PortLabel");
		
		// collect the texts and components
		String[] sts = {lblPort};
		
		fTempLabel.setText(lblPort);
		int port = fTempLabel.getPreferredSize().width;
		
		// create the combox box
		String[]    gNameLabels = {"Serial Ports Combobox"};					
		
		javax.swing.JComponent[]   jc   = new javax.swing.JComponent[1];
		
		fAvailableSerialPorts = new MJComboBox(sSerialPorts);
		fAvailableSerialPorts.setEditable(false);
		jc[0] = fAvailableSerialPorts;
		fSerialPanel = createPanel(sts, jc, gNameLabels, topPad - port);
		
		return fSerialPanel;
	}
	
	// creates the Bluetooth panel
	private MJPanel createBluetoothPanel(){
		
		if(fBluetoothPanel != null){
			return fBluetoothPanel;
		}
		
		String lblBluetooth  = sResources.getString("NewObject.Bluetooth.Label");
		
		// collect the texts and components
		
		String[] sts = {lblBluetooth};
		
		fTempLabel.setText(lblBluetooth);
		
		int blue = fTempLabel.getPreferredSize().width;
		
		// create the combo box
		String []    gNameLabels = {"Bluetooth Combobox"};
		
		javax.swing.JComponent[]   jc   = new javax.swing.JComponent[1];
		
		if(sBluetoothDevices != null){
			fAvailableBluetoothDevices  = new MJComboBox(sBluetoothDevices);
		}else{
			fAvailableBluetoothDevices  = new MJComboBox();
		}
		
		fAvailableBluetoothDevices.setEditable(false);
		
		// Shows the placeholder in a disabled box. createObject recognises it by its text.
		if(sBluetoothDevices == null || sBluetoothDevices.length == 0){
			// if a BT adaptor or BT devices were not detected
			fAvailableBluetoothDevices.addItem(sBluetoothAdaptorOrDevicesNotDetected);
			fAvailableBluetoothDevices.setEnabled(false);
		}
		
		jc[0] = fAvailableBluetoothDevices;
		fBluetoothPanel = createPanel(sts, jc, gNameLabels, topPad - blue);
		
		return fBluetoothPanel;
	}
	
	
	// createTCPIPPanel
	private MJPanel createTCPIPPanel(){
		
		if(fTcpipPanel != null){
			return fTcpipPanel;
		}
		
		//--------------
        String lblHost = sResources.getString("NewObject.Network.RemoteHostLabel");
        
        //--------------
        String lblPort = sResources.getString("NewObject.Network.RemotePortLabel");
        
        //-------------- 
        String[] TCPIP_NAMES = {lblHost, lblPort};
        
        fTempLabel.setText(lblHost);
        int maxWidth = fTempLabel.getPreferredSize().width;
		
		fTempLabel.setText(lblPort);
        int portWidth = fTempLabel.getPreferredSize().width;
        
        if(portWidth > maxWidth){
        	maxWidth = portWidth;
        }
              
      
        
        String[]    gNameLabels = {"TCPIP RemoteHost Textfield", "TCPIP RemotePort Textfield"};					
        
        javax.swing.JComponent[]   jc   = new javax.swing.JComponent[2];
        
        fTcpipRemoteHost = new MJTextField("127.0.0.1");
        // The port accepts 1 to 65535 and may be left empty. The TCPIP default is 80 and the UDP
        // default 9090.
        fTcpipRemotePort = new RangeTextField(lblPort, 1.0, 65535.0, "80");
        fTcpipRemotePort.setOKToBeEmpty(true);
        
        
        jc[0]  = fTcpipRemoteHost;
        jc[1]  = fTcpipRemotePort;
      
        fTcpipPanel = createPanel(TCPIP_NAMES, jc, gNameLabels, topPad - maxWidth);
        
		return fTcpipPanel;
	}
	
	// createUDPPanel
	private MJPanel createUDPPanel(){
		
		if(fUdpPanel != null){
			return fUdpPanel;
		}
		
		//--------------
        String lblHost = sResources.getString("NewObject.Network.RemoteHostLabel");
        
        //--------------
        String lblPort = sResources.getString("NewObject.Network.RemotePortLabel");
        
        //-------------- 
        String[] UDP_NAMES = {lblHost, lblPort};
        
        fTempLabel.setText(lblHost);
        int maxWidth = fTempLabel.getPreferredSize().width;
		
		fTempLabel.setText(lblPort);
        int portWidth = fTempLabel.getPreferredSize().width;
        
        if(portWidth > maxWidth){
        	maxWidth = portWidth;
        }
        
        String[]    gNameLabels = {"UDP RemoteHost Textfield", "UDP RemotePort Textfield"};					
        
        javax.swing.JComponent[]   jc   = new javax.swing.JComponent[2];
        
        fUdpRemoteHost = new MJTextField("127.0.0.1");
        fUdpRemoteHost.selectAll();
        fUdpRemotePort = new RangeTextField(lblPort, 1.0, 65535.0, "9090");
        fUdpRemotePort.setOKToBeEmpty(true);
        
        jc[0]  = fUdpRemoteHost;
        jc[1]  = fUdpRemotePort;
        fUdpPanel = createPanel(UDP_NAMES, jc, gNameLabels, topPad - maxWidth);
        
		return fUdpPanel;
	}
	
	private MJPanel createDevicePanel(){
		// A panel built earlier is reused, but its interface list is refreshed since instrument
		// objects may have been added.
		if(fDevicePanel != null){
			updateInterfaceComboBox();
			return fDevicePanel;
		}
		
		String[] DRIVER_NAMES = {sResources.getString("NewObject.Device.Driver"), fInterfaceText};
		
		fTempLabel.setText(sResources.getString("NewObject.Device.Driver"));
        int driver = fTempLabel.getPreferredSize().width;
        
        fTempLabel.setText(fInterfaceText);
        int interfaceLbl = fTempLabel.getPreferredSize().width;
        
        if(interfaceLbl > driver){
        	driver = interfaceLbl;
        }
		
		fDriverComboBox    = new MJComboBox();
		fInterfaceBox      = new MJComboBox();	
		fInterfaceField    = new MJTextField(20);
		fDriverComboBox.setName("Driver Text Field");
		fInterfaceBox.setName("Interface Combobox");
		fInterfaceField.setName("Interface Text Field");
		
		fBrowseButton      = new MJButton(sResources.getString("NewObject.Button.Browse"));
		fCreateButton      = new MJButton(sResources.getString("NewObject.Button.Create"));
		
		// set the width of the buttons
		Dimension buttonDim = new Dimension(100, 21);
		fBrowseButton.setPreferredSize(buttonDim);
		fCreateButton.setPreferredSize(buttonDim);
		
		fBrowseButton.setName("Browse Button");
		
		fCreateButton.setName("Create Button");
		
		// Hashtable key order is not defined, so drivers appear in no particular order.
		java.util.Enumeration enumeration = sAllMatlabDrivers.keys();
		
		while(enumeration.hasMoreElements()){
			fDriverComboBox.addItem(enumeration.nextElement());
		}
		
		MJPanel comboPanel = new MJPanel(new java.awt.BorderLayout(2, 0));
		
		MJPanel buttonPanel = new MJPanel(new java.awt.GridLayout(2, 1, 0, 4));
		
		buttonPanel.add(fBrowseButton);
		buttonPanel.add(fCreateButton);
		
		comboPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
		
		MJPanel panel = new MJPanel(new java.awt.GridLayout(2, 1, 0, 4));
		
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints(0, 0, 
        		1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST , java.awt.GridBagConstraints.HORIZONTAL, 
        		new java.awt.Insets(0, 0, 0, 0), 0, 0);
		
		MJPanel driverPanel = new MJPanel(new java.awt.GridBagLayout());
		driverPanel.add(fDriverComboBox, gbc);
		
		panel.add(driverPanel);
		
		// The interface panel will hold either a combo box for the driver
		// constructor or a text entry for other I/O interface arguments, based
		// on the type of driver call.
		
        fInterfacePanelHolder   = new MJPanel(new java.awt.GridBagLayout());
        fInterfacePanelHolder.add(fInterfaceBox, gbc);
        
		panel.add(fInterfacePanelHolder);
		
		comboPanel.add(panel, java.awt.BorderLayout.CENTER);
		
		// Keep interface combo disabled until we know what it is
		fInterfaceBox.setEnabled(false);	
		// Create stays disabled until updateGUIWithDriverInfo below has inspected the selected
		// driver.
		fCreateButton.setEnabled(false);
		
		fBrowseButton.putClientProperty(ACTION, new Integer(BROWSE));
		fBrowseButton.addActionListener(this);
		
		fCreateButton.putClientProperty(ACTION, new Integer(CREATE));
		fCreateButton.addActionListener(this);
		
		fDriverComboBox.putClientProperty(ACTION, new Integer(DRIVER_NAME));
		fDriverComboBox.addActionListener(this);
		
		fDriverComboBox.addMouseListener(this);
		
		MJPanel devPanel = new MJPanel(new java.awt.BorderLayout(topPad - driver, 0));
		devPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(sResources.getString("ObjectCreate.ConfigureCreation.Border")));
		
		MJPanel driverPanelNames = new MJPanel(new java.awt.GridLayout(DRIVER_NAMES.length, 1, 0, 2));
		
		driverPanelNames.add(new MJLabel(DRIVER_NAMES[0]));
		fInterfaceLabel   =      new MJLabel(fInterfaceText);
		
		driverPanelNames.add(fInterfaceLabel);
		devPanel.add(driverPanelNames,  java.awt.BorderLayout.WEST);
		devPanel.add(comboPanel, java.awt.BorderLayout.CENTER);	
		fDevicePanel = devPanel;
		
		// Runs last because it uses the label, buttons and holder created above.
		updateGUIWithDriverInfo();
		return fDevicePanel;
	}
	
	
	// Update the combo boxes as needed
	protected void updateGPIBComponents(){
		
		// Item listeners are detached while the boxes are refilled. Otherwise removeAllItems and
		// the selections below would fire itemStateChanged, which would validate half-filled boxes
		// and overwrite the saved last valid values.
		fGpibVendor.removeItemListener(this);
		fGpibBoardIndex.removeItemListener(this);
		fGpibPrimaryAddress.removeItemListener(this);
		
		fGpibVendor.removeAllItems();
		
		boolean enabled = false;
		// Vendors count as installed only if the list is non-empty and its first entry is
		// non-null.
		if(sInstalledGPIBVendors != null && sInstalledGPIBVendors.length > 0  && sInstalledGPIBVendors[0] != null){
			for(int i=0;i<sInstalledGPIBVendors.length;i++){
				fGpibVendor.addItem(sInstalledGPIBVendors[i]);
			}
			
			int selectedVendor = 0;
			
			if(sFirstAdaptorWithBid >= 0){
			    selectedVendor = sFirstAdaptorWithBid;
			}
						
			fGpibVendor.setSelectedIndex(selectedVendor);
			
			// update the BID list
			updateComboBoxValues(fGpibBoardIndex, sVendorsAndBids.get(sInstalledGPIBVendors[selectedVendor]));
			
			// save the selected BID
			fLastBoardIndex = (String)fGpibBoardIndex.getSelectedItem();
			
			// update the PAD list
			updateComboBoxValues(fGpibPrimaryAddress, (String[]) sBidsAndPads.get(sInstalledGPIBVendors[selectedVendor] + fGpibBoardIndex.getSelectedItem()));
			
			// save the selected PAD
			fLastPrimaryAddress = (String)fGpibPrimaryAddress.getSelectedItem();
			
			// A null selection means the list was empty, so the defaults "0" and "1" used by these
			// fields are added.
			if(fLastBoardIndex == null){
                // no items in the list
			    fGpibBoardIndex.addItem("0");
			    fLastBoardIndex = "0";
			}
			
			 if(fLastPrimaryAddress == null){
                 // no items in the list
                 fGpibPrimaryAddress.addItem("1");
                 fLastPrimaryAddress = "1";
             }
                        
			enabled = true;
		}else{
			fGpibVendor.addItem(sGpibNotInstalled);
			fGpibVendor.setSelectedIndex(0);		
		}
		
		fGpibVendor.setEnabled(enabled);
		fGpibBoardIndex.setEnabled(enabled);
		fGpibBoardIndex.setEditable(enabled);
		fGpibPrimaryAddress.setEnabled(enabled);
		fGpibPrimaryAddress.setEditable(enabled);
		
		
		// Listeners go back on only after all three boxes hold their final contents.
		fGpibVendor.addItemListener(this);
		fGpibBoardIndex.addItemListener(this);
		fGpibPrimaryAddress.addItemListener(this);
	}
	
	
	public void updateDeviceComponents(){
		
		if(fDriverComboBox == null){
			return;
		}
		
		// updated with new MATLAB driver Names
		fDriverComboBox.removeAllItems();
		
		java.util.Enumeration enumeration = sAllMatlabDrivers.keys();
		
		while(enumeration.hasMoreElements()){
			fDriverComboBox.addItem(enumeration.nextElement());
		}
		
	}
	
	
	// updates the object creation panel
	protected void updateObjectCreationPanel(){
		
		// get the panel for the object tyoe selected
		MJPanel objCreationPanel = getPanel(getObjTypeIndex());
		
		if(objCreationPanel == null){
			// A null panel from an unmatched index resets the dialog to its default size instead
			// of packing.
			getDialog().setSize(getDialogDefaultSize());
			return;
		}
		
		if(objCreationPanel == fTcpipPanel ){
			// preselect the remote host text
			fTcpipRemoteHost.requestFocus();
			fTcpipRemoteHost.selectAll();
		}else if(objCreationPanel == fUdpPanel ){
			// preselect the remote host text
			fUdpRemoteHost.requestFocus();
			fUdpRemoteHost.selectAll();
		}else if(objCreationPanel == fBluetoothPanel ){
			// focus the device combo box
			fAvailableBluetoothDevices.requestFocus();
		}
		
		super.updateObjectCreationPanel();
		
		getDialog().pack();
	
		getDialog().repaint();
		
	}
	
	
	/***************************************************************************
	 * Implements an action event
	 ***************************************************************************/
	public void actionPerformed(java.awt.event.ActionEvent evt) { 
		
		// If an instrument is added/deleted while in Interface type wizard mode, the
		// add/delete handlers are called so we need to disable them
		// the user hits cancel or create or changes the selection.
		int action = ((Integer)( ((javax.swing.JComponent)evt.getSource()).getClientProperty(ACTION))).intValue();
		
		// Every source routed here must carry an Integer under ACTION, or the unboxing throws.
		// BROWSE, CREATE and DRIVER_NAME start at 1000 to stay apart from the values 0 and 1
		// handled below.
		switch(action){
			
		case 0:
		    // if not in interface mode
		    if(fInstrumentObjType != INTERFACE){
		        Instrument.removeInstrumentObjectListener(this);
		    }
			// call parent class to perform operations
			super.actionPerformed(evt); break;
			
		case 1: 
		    
            // if not in interface mode
            if(fInstrumentObjType != INTERFACE){
                Instrument.removeInstrumentObjectListener(this);
            }
            // call parent class to perform operations
            super.actionPerformed(evt); break;
			                    
		case BROWSE:
			// The driver fields are refreshed only when a file was chosen. createLoadDialog
			// reports CANCEL_OPTION on any error, so a failure changes nothing.
			if(createLoadDialog() == JFileChooser.APPROVE_OPTION){
				updateGUIWithDriverInfo();
			}			
			break;
			
		case CREATE:
		   // open a dialog to create an interface object, then fall through to refresh the driver info
		   new NewObjectDialog(INTERFACE).showAsDialog((MJDialog)SwingUtilities.windowForComponent(fCreateButton), 20, 20);
           
		case DRIVER_NAME:
			updateGUIWithDriverInfo();
			break;
			
		default: 
			// only browse and create are handled here, all others are handled by parent class
			super.actionPerformed(evt); break;
		}
	}
	
	/***************************************************************************
	 * Implements an item state changed event. This method is called when
	 * items are selected in any combo box. 
	 ***************************************************************************/
	public void itemStateChanged(java.awt.event.ItemEvent ie) {
		
		// get the component that generated this combo box event
		javax.swing.JComponent jc = (javax.swing.JComponent)ie.getSource();
		
		if(jc.equals(fGpibVendor)){
			updateComboBoxValues( fGpibBoardIndex, sVendorsAndBids.get(fGpibVendor.getSelectedItem()));
			
			// A vendor without board ids gets a single "0" entry, so a board index can always be
			// chosen.
			if(fGpibBoardIndex.getItemCount() == 0){
			    
				// no items in the list
				fGpibBoardIndex.addItem("0");
				fGpibBoardIndex.setSelectedIndex(0);
			}
		}else{
			
			if(jc.equals(fGpibBoardIndex)){
				
				try {
					// validate the selected board index
					int intVal = TMStringUtil.str2int((String)fGpibBoardIndex.getSelectedItem());
					if(intVal < 0){
					
						// The board index must be zero or more, and an invalid entry is replaced
						// with the last accepted value. Setting it fires this handler again, and
						// that pass succeeds because the value was accepted before.
						fGpibBoardIndex.setSelectedItem(fLastBoardIndex);
						return;
					}
				} catch (Exception e) {
					fGpibBoardIndex.setSelectedItem(fLastBoardIndex);
					return;
				}
				// Address lists are keyed by vendor name and board index joined with no separator,
				// the same keys initHardwareForLayout builds. A pair with no stored list leaves
				// the box empty, and "1" is added below.
				updateComboBoxValues( fGpibPrimaryAddress, (String[]) sBidsAndPads.get((String)fGpibVendor.getSelectedItem() + fGpibBoardIndex.getSelectedItem()));
				
				if(fGpibPrimaryAddress.getItemCount() == 0){
				    // no items in the list
					fGpibPrimaryAddress.addItem("1");
					fGpibPrimaryAddress.setSelectedIndex(0);
				}
				
				// The value is saved only after it passed validation and its address list was
				// loaded.
				fLastBoardIndex = (String)fGpibBoardIndex.getSelectedItem();
				
			}else if(jc.equals(fGpibPrimaryAddress)){
				
				try {
					// validate the selected primary address
					int intVal = TMStringUtil.str2int((String)fGpibPrimaryAddress.getSelectedItem());
					// The primary address must lie in 1 to 30 inclusive. Out-of-range text, or
					// text whose parsing throws, reverts to the last accepted value and leaves the
					// saved value unchanged.
					if(intVal < 1 || intVal > 30){
						fGpibPrimaryAddress.setSelectedItem(fLastPrimaryAddress);
						return;
					}
					
				} catch (Exception e) {
					fGpibPrimaryAddress.setSelectedItem(fLastPrimaryAddress);
					return;
				}
				
				fLastPrimaryAddress = (String)fGpibPrimaryAddress.getSelectedItem();
				
			}
		}
		
	}
	
	/***************************************************************************
	 * Implements mouse entered to display tool tips for the driver combo box.
	 ***************************************************************************/
	public void mouseEntered(java.awt.event.MouseEvent evt) {
		
		// only do this when selecting the driver name
		if(fDriverComboBox.getSelectedItem() == null){
			return;
		}
		
		// Show the driver path as the tool tip of the combo box
		Object temp = sAllMatlabDrivers.get(fDriverComboBox.getSelectedItem());
		
		if(temp == null){
			// no driver name is selected so return
			return;
		}
		
		// Shows the full path of the selected driver while the pointer is over the box.
		fDriverComboBox.setToolTipText(temp.toString());
	}
	
	/***************************************************************************
	 * Implements mouse exited to clear the tool tip of the driver combo box.
	 ***************************************************************************/
	public void mouseExited(java.awt.event.MouseEvent evt) {
		
		// Clear the tool tip on the combo box
		fDriverComboBox.setToolTipText(null);
		
	}
	/***************************************************************************
	 * Not used. Needed for the mouse listener
	 ***************************************************************************/
	public void mouseClicked(java.awt.event.MouseEvent evt) {
	}
	
	/***************************************************************************
	 * Not used. Needed for the mouse listener
	 ***************************************************************************/
	public void mousePressed(java.awt.event.MouseEvent evt) {
	}
	
	/***************************************************************************
	 * Not used. Needed for the mouse listener
	 ***************************************************************************/
	public void mouseReleased(java.awt.event.MouseEvent evt) {
	}
	
	// used to add an instrument to the combo list
	public void instrumentObjectAdded(com.mathworks.toolbox.instrument.Instrument obj,
			String instrumentObjectType,
			String instrumentName){
		
		// The device panel may not be built yet, and then there is nothing to refresh.
		if(fInterfaceBox == null){
			return;
		}
		// if an item is added to the combo box then update the list in the combo box
		updateInterfaceComboBox();
		
	}
	
	// used to delete an instrument to the combo list
	public void instrumentObjectDeleted(com.mathworks.toolbox.instrument.Instrument ob,
			String instrumentObjectType,
			String instrumentName){
		// currently not supported
	}
	
	private void updateGUIWithDriverInfo(){
		
		try{
				
			String temp = "";
			
			temp = (String)sAllMatlabDrivers.get(fDriverComboBox.getSelectedItem());
			Parser parser = new Parser(temp);
			parser.parse();
			fDriverType = parser.getDriverTypeId(); // determine the type of the driver
			parser.dispose();
		}catch(Exception e){
			// Any failure, including no driver selected or a file that does not parse, falls back
			// to type 0, the interface combo layout.
			fDriverType = 0;
		}
		
		// Type 0 takes an interface object from the combo box and offers Create. Any other type
		// takes free text as a resource name and hides Create.
		if(fDriverType == 0){
			fInterfaceBox.setEnabled(true);
			fInterfaceBox.setEditable(false);
			fCreateButton.setEnabled(true);
			fCreateButton.setVisible(true);
			fInterfaceLabel.setText(fInterfaceText);
			updateInterfaceComboBox();
			
			// We need to show the combo box in the panel holder, if it was not already there
			updateInterfacePanel(fInterfaceField, fInterfaceBox);
			
		}else{
			fInterfaceLabel.setText(fResourceNameText);
			
			// We need to also disable the Create button
			fCreateButton.setEnabled(false);
			fCreateButton.setVisible(false);
			
			// Remove the combo box from panel holder, and add the text field instead
			updateInterfacePanel(fInterfaceBox, fInterfaceField);
			
			validate();
			repaint();
			
		}
	}
	
	private void updateInterfaceComboBox(){
		
		// This must run before the box and map are cleared below, so the same object can be
		// reselected after the refresh. Reversing the order loses the selection.
		Instrument ins = getInstrument();
		
		fInstrumentObjects.clear();
		String instrName;
		
		// within this class reset
		fInterfaceBox.removeAllItems();
		
		int selItem = -1;
		
		// Only get the non-locked objects, we locked when downloading data
		java.util.Vector ar = Instrument.getNonLockedObjects();
		
		Instrument anObj  = null;
		
		for(int m=0;m<ar.size();m++){
			anObj = (Instrument) ar.elementAt(m);
			// Display names are made unique before adding, since getInstrument maps a selected
			// name back to its object by searching fInstrumentObjects for that name.
			instrName = getInstrumentNameForComboBox(anObj.getName());
			// Objects whose display name is "Serial-TEMP" are never offered.
			if(!instrName.equals("Serial-TEMP")){
				fInterfaceBox.addItem(instrName);
				fInstrumentObjects.put(anObj, instrName);
				if(anObj.equals(ins)){
					// index of the item just added to the combo box
					selItem = fInterfaceBox.getItemCount() - 1;
				}
			}
		}
		
		if(selItem != -1){
			fInterfaceBox.setSelectedIndex(selItem);
		}else{
			// nothing is selected so select the first one
			if(fInterfaceBox.getItemCount() > 0){
				fInterfaceBox.setSelectedIndex(0);
			}
		}
	}
	
	// give the instrument a name
	private String getInstrumentNameForComboBox(String name){
		// Counts items equal to the name or starting with "name (". With "obj" and "obj (1)"
		// listed, the next one becomes "obj (2)". Only items already added are seen, so call this
		// before addItem.
		int cntr = 0;
		String curItem;
		String startsWithName = name + " (";
		for(int m=0;m<fInterfaceBox.getItemCount();m++){
			curItem = (String) fInterfaceBox.getItemAt(m);
			if(curItem.equals(name) || curItem.startsWith(startsWithName)){
				cntr++;
			}
		}
		return (cntr == 0) ? name: (name + " (" + cntr + ")");
	}
	
	
	// Swaps the component shown in the interface panel holder, removes the previous component
	private void updateInterfacePanel(javax.swing.JComponent oldComp, javax.swing.JComponent newComp){
		
		// If the new component is already displayed, we don't want to re-add it
		if(newComp.getParent() != null){
			return;
		}
		
		fInterfacePanelHolder.remove(oldComp);
		
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints(0, 0, 
				1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST , java.awt.GridBagConstraints.HORIZONTAL, 
				new java.awt.Insets(0, 0, 0, 0), 0, 0);
		
		fInterfacePanelHolder.add(newComp, gbc);
		repaint();
		
		return;
	}
	
	
	private Instrument getInstrument(){		 
		String inst = (String)fInterfaceBox.getSelectedItem();
		
		if(inst == null){
			return null;
		}
		
		Instrument objName = null;
		
		java.util.Enumeration e = fInstrumentObjects.keys();
		
		boolean found = false;
		
		// look for the object name in the hash table
		while(e.hasMoreElements()){
			objName = (Instrument) e.nextElement();
			if(fInstrumentObjects.get(objName).equals(inst)){
				found = true;
				break;
			}
		}
		
		if(!found){
			return null;
		}
		
		return objName;
		
	}
	
	
	private Object getSecondArgumentForDeviceConstructor(){
		Object name;
		
		// Type 0 passes the selected Instrument object itself, which is null when the box is empty
		// or its name is not found. Other types pass the raw text.
		if(fDriverType == 0){
			name = getInstrument();
		}else{
			name = fInterfaceField.getText();
		}
		
		return name;
	}
	
	//------------------------------------------------------------------
	// Used to get the file name to load multiple mdd files
	//------------------------------------------------------------------
	private int createLoadDialog() {
		
		try {
			
			TMFileDialog fc = new TMFileDialog(sResources.getString("NewObject.LoadDialog.Title"), 
					"mdd", "MATLAB Instrument Driver (*.mdd)");
			// The chooser opens in the folder saved under "SaveDirectory", and that key is set to
			// the chosen file's folder once a file is accepted.
			fc.setCurrentDirectory(new java.io.File(Instrument.getPreferenceFile().read("SaveDirectory")));
			String name = "";
			int counter = 1;
			MJFrame ownerFrame = new MJFrame();
			int returnVal;
			try {
				returnVal = fc.showDialog(1, ownerFrame);
			} finally {
				ownerFrame.dispose();
			}
			
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				java.io.File file = fc.getSelectedFile();
				
				String fileName =  file.getAbsolutePath();
				name = DriverUtil.parseDriverName(fileName);
				// Hashtable.contains compares values, so this detects a file path already listed
				// under some name.
				if(sAllMatlabDrivers.contains(fileName)){
					// if the same name and path
					// select - nothing needs to be done since it is already in the combo box
					for(java.util.Map.Entry<String, Object> entry : sAllMatlabDrivers.entrySet()){
						if(fileName.equals(entry.getValue())){
							fDriverComboBox.setSelectedItem(entry.getKey());
							break;
						}
					}
				}else if(sAllMatlabDrivers.keySet().contains(name)){
					// if the same name but different paths then 
					// need to change the name
					counter = 1;
					// Same rule as in addBrowsedDrivers, but checked against all known drivers:
					// the first free "name (n)" is used.
					while(sAllMatlabDrivers.keySet().contains(name + " (" + counter + ")")){
					    counter++;
					}
					sAllMatlabDrivers.put(name + " (" + counter + ")", fileName);
					// Also recorded in sBrowsedDrivers so the entry survives the rebuilds in
					// updateDriversForLayout.
					sBrowsedDrivers.put(name + " (" + counter + ")", fileName);
					fDriverComboBox.addItem(name + " (" + counter + ")");
					fDriverComboBox.setSelectedItem(name + " (" + counter + ")");
				}else{
					// add to the list and select it
					sAllMatlabDrivers.put(name, fileName);
					sBrowsedDrivers.put(name, fileName);
					fDriverComboBox.addItem(name);
					fDriverComboBox.setSelectedItem(name);
				}
				Instrument.getPreferenceFile().update("SaveDirectory", fc.getSelectedFile().getParentFile().getPath());
			}
			
			return returnVal;
			
		} catch (Exception e) {
			return JFileChooser.CANCEL_OPTION;
		}
	}
	
	
	private void updateComboBoxValues( MJComboBox comboBox, String[] vals){
		
		comboBox.removeAllItems();
		
		// A null list leaves the box empty, and a non-empty one selects its first entry. That
		// selection fires item events if listeners are attached.
		if(vals == null){
			return;
		}
		
		for(int m=0;m<vals.length;m++){
			comboBox.addItem(vals[m]);
		}
		
		if(vals.length != 0){
			comboBox.setSelectedIndex(0);
		}
		
	}
	
	
	private boolean isValidDriverName(){
		
		// check to see if the driver name is invalid before doing anything
		if(fDriverComboBox.getSelectedIndex() < 0){
			// A negative index means no driver is selected in the box.
			TMStringUtil.error(getFrame(), sResources.getString("NewObject.ErrorDialog.Title"), sResources.getString("NewObject.ErrorDialog.Message"));
			return false;
		}
		return true;
		
	}
	
	// creates an object based on the index
	public boolean createObject(int objTypeIndex){
		
		if(fInstrumentObjType == DEVICE){
			
			// Checked first, since the driver table lookup below needs a selected entry.
			if(!isValidDriverName()){
				return false;
			}
			
			// create a device
			fMatlabArgs = new Object[4];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "device";
			fMatlabArgs[2] = sAllMatlabDrivers.get(fDriverComboBox.getSelectedItem()).toString();
			fMatlabArgs[3] = getSecondArgumentForDeviceConstructor();
			// Creation runs later on the MATLAB thread, so true only means the request was queued.
			// A failure is shown afterwards in an error dialog. The worker takes fMatlabArgs when
			// it is made, so it must be fully filled before.
			new CreateObjectWorker().start();
			return true;
		}
		
		// a bad port shows its error, and nothing is created
		boolean linux = PlatformInfo.isLinux();
		RangeTextField port = objTypeIndex == (linux ? LINUX_TCPIP : TCPIP) ? fTcpipRemotePort
			: objTypeIndex == (linux ? LINUX_UDP : UDP) ? fUdpRemotePort : null;
		if(port != null && !port.isValidValue()){
			port.error();
			return false;
		}
		
		// need to consider Linux
		if(PlatformInfo.isLinux()){
			switch (objTypeIndex){
				
			case LINUX_TCPIP:
				fMatlabArgs = new Object[4];
				fMatlabArgs[0] = "privateCreateObjHelper";
				fMatlabArgs[1] = "tcpip";
				fMatlabArgs[2] = fTcpipRemoteHost.getText();
				fMatlabArgs[3] = fTcpipRemotePort.getText();
				break;
				
			case LINUX_UDP:
				fMatlabArgs = new Object[4];
				fMatlabArgs[0] = "privateCreateObjHelper";
				fMatlabArgs[1] = "udp";
				fMatlabArgs[2] = fUdpRemoteHost.getText();
				fMatlabArgs[3] = fUdpRemotePort.getText();
				break;
				
			case LINUX_SERIAL:
				fMatlabArgs = new Object[3];
				fMatlabArgs[0] = "privateCreateObjHelper";
				fMatlabArgs[1] = "serial";
				fMatlabArgs[2] = fAvailableSerialPorts.getSelectedItem();
				break;
				
			case LINUX_DEVICE_OBJ:
				if(!isValidDriverName()){
					return false;
				}

				fMatlabArgs = new Object[4];
				fMatlabArgs[0] = "privateCreateObjHelper";
				fMatlabArgs[1] = "device";
				fMatlabArgs[2] = sAllMatlabDrivers.get(fDriverComboBox.getSelectedItem()).toString();
				fMatlabArgs[3] = getSecondArgumentForDeviceConstructor();
				break;
				
			}
			
			new CreateObjectWorker().start();
			return true;
		}
		

		
		switch (objTypeIndex){
	
		case GPIB:
			fMatlabArgs = new Object[5];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "gpib";
			fMatlabArgs[2] = fGpibVendor.getSelectedItem();
			fMatlabArgs[3] = fGpibBoardIndex.getSelectedItem();
			fMatlabArgs[4] = fGpibPrimaryAddress.getSelectedItem();
			break;
			
		case VISA:
			fMatlabArgs = new Object[4];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "visa";
			fMatlabArgs[2] = fVisaVendor.getSelectedItem();
			fMatlabArgs[3] = fVisaRsrcName.getSelectedItem();
			break;
			
		case TCPIP:
			fMatlabArgs = new Object[4];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "tcpip";
			fMatlabArgs[2] = fTcpipRemoteHost.getText();
			fMatlabArgs[3] = fTcpipRemotePort.getText();
			break;
			
		case UDP:
			fMatlabArgs = new Object[4];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "udp";
			fMatlabArgs[2] = fUdpRemoteHost.getText();
			fMatlabArgs[3] = fUdpRemotePort.getText();
			break;
			
		case SERIAL:
			fMatlabArgs = new Object[3];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "serial";
			fMatlabArgs[2] = fAvailableSerialPorts.getSelectedItem();
			break;
			
		case BLUETOOTH:
			
			fMatlabArgs = new Object[4];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "Bluetooth";
			String[] remoteIds = new String[2]; 
			remoteIds[0] = ""; remoteIds[1] = "";
			String temp = (String)fAvailableBluetoothDevices.getSelectedItem();
			
			// The placeholder entry shown when nothing was detected is recognised by its text and
			// sent as two empty strings.
			if(temp.equals(sBluetoothAdaptorOrDevicesNotDetected)){
				fMatlabArgs[2] = "";
				fMatlabArgs[3] = "";
				break;
			}else{
				if(temp.contains("[check device, rescan]")){
					// a bluetooth device was not detected but has been previously connected
					remoteIds[0] = temp.split("\\[check device, rescan\\]")[0];
					remoteIds[1] = "0]";
				}else{
					try {
						// just split the string by " [Channel: "
						remoteIds = temp.split(" \\[Channel: ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// find out if the device is in the name
			try {
				Long.parseLong(remoteIds[0],16);				
        		// if this is not an address (e.g. name of device then it will not parse)
				fMatlabArgs[2] = "btspp://" + remoteIds[0];
            } catch (Exception e) {
                // assume that what is in the combobox is the devicename
        		fMatlabArgs[2] = remoteIds[0];
            }
			
			// The channel is the text after the " [Channel: " marker up to the closing "]". For
			// "0016A4 [Channel: 1]" the split gives "0016A4" and "1]", so "1" is passed
			// on. The rescan branch above supplies "0]" so that it yields "0".
			fMatlabArgs[3] = remoteIds[1].split("\\]")[0];
			break;
			
		case DEVICE_OBJ:
			if(!isValidDriverName()){
				return false;
			}

			fMatlabArgs = new Object[4];
			fMatlabArgs[0] = "privateCreateObjHelper";
			fMatlabArgs[1] = "device";
			fMatlabArgs[2] = sAllMatlabDrivers.get(fDriverComboBox.getSelectedItem()).toString();
			fMatlabArgs[3] = getSecondArgumentForDeviceConstructor();
			
			break;
		}
		
		new CreateObjectWorker().start();
		
		return true;
	}
	
	private class CreateObjectWorker extends MatlabWorker<Object>{
	
	    // the arguments of this request, kept from later requests made before it runs
	    private final Object[] args = fMatlabArgs;
        
	    /**
	     * Returns null on success, or the exception message, which the next method shows on the
	     * event thread.
	     */
	    public Object runOnMatlabThread(){
	        String errorMessage = null;
            // call the mex to perform the operation
	        try {
                // call
	            feval("instrgate", args, 0, false);	
	        } catch (Exception e) {
	              errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
	        }
	        return errorMessage;
	    }

	    public void runOnAWTEventDispatchThread(Object result){
	        // show any errors that occured in the dispatch thread	
	        if(result != null && result instanceof String){
    	        com.mathworks.toolbox.testmeas.util.TMStringUtil.error(NewObjectDialog.this.getFrame(),
                        sResources.getString("NewObject.ErrorDialog.Title"), ((String)result).toString());
	        }
	    }
	    
	    
	}
	
	
	//-----------------------------------------------------------------
	// convert Object Array to string Array
	//-----------------------------------------------------------------
	private static String[] convertToStringArray(Object[] obj){
	    
	    // convert Object Array to string Array
	    String[] mcStrArray = new String[obj.length];
	    
	    for(int i=0;i<mcStrArray.length;i++){
	        // Each element must be a String or null, and any other type throws ClassCastException.
	        mcStrArray[i] =  (String) obj[i];
	    }
	    
	    return mcStrArray;
	    
	}
	
	
}
