/*
 * Builds a Swing panel for choosing how an instrument connection is set up: either by filling in
 * settings for one of eleven interface types, or by naming an interface object from the MATLAB
 * workspace. Two radio buttons in one ButtonGroup decide which of two bordered sub-panels is
 * enabled. The interface combo box drives protocolActionPerformed, which takes the rows of the
 * previously shown interface out of hwPanel and adds those of the new one, remembering the shown
 * one in selectedProtocol. All components are built once in initComponents and reused, and several
 * are shared by more than one interface layout. getParameterValues and setParameterValues move
 * every field's value, shown or hidden, to and from name/value pairs keyed by fixed strings.
 */
package com.mathworks.toolbox.instrument.icb;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.AdaptorInfo;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.event.DocumentListener;

/**
 * Holds every widget as a field so the per-interface add and remove methods can move the same
 * instances in and out of hwPanel, and so values typed for a hidden interface survive switching
 * away and back.
 */
public class HardwarePanel extends MJPanel {

    private static final long serialVersionUID = 1L;
    
    /**
     * These indexes must equal each entry's position in PROTOCOLS, because protocolActionPerformed
     * compares protocol.getSelectedIndex() against them; for example picking "VISA USB", the sixth
     * item, gives index 5, which is VISA_USB. UNKNOWN_PROTOCOL matches no case in either switch,
     * so it stands for "no interface rows shown yet".
     */
    public static final int    UNKNOWN_PROTOCOL   = -1;
	public static final int    SERIAL             =  0;
	public static final int    GPIB               =  1;
	public static final int    VISA_SERIAL        =  2;
	public static final int    VISA_GPIB          =  3;
	public static final int    VISA_TCPIP         =  4;
	public static final int    VISA_USB           =  5;
	public static final int    VISA_VXI           =  6;
	public static final int    VISA_VXI_GPIB      =  7;
	public static final int    TCPIP              =  8;
	public static final int    UDP                =  9;
    public static final int    VISA_PXI           = 10;

	/**
	 * Display names loaded into the interface combo box in this order; the chosen string is also
	 * what getParameterValues writes under "protocol" and what setParameterValues selects again,
	 * so renaming an entry changes the saved value.
	 */
	public static final String PROTOCOLS[] = {
		                                      "Serial",
		                                      "GPIB",
											  "VISA Serial",
											  "VISA GPIB",
											  "VISA TCPIP",
											  "VISA USB",
											  "VISA VXI",
                                              "VISA GPIB-VXI",
											  "TCPIP",
											  "UDP",
                                              "VISA PXI"
							                  };

	/**
	 * Fixed choices for the plain serial port combo box; the VISA serial interface uses the
	 * free-text visaSerialPort field instead of this list.
	 */
	public static final String SERIAL_PORTS[] = {
		                                         "COM1",
			                                     "COM2",
								                 "COM3",
								                 "COM4"
							                     };
	

	/**
	 * Choices for the VISA vendor combo box, which is shared by every VISA interface layout, so
	 * one vendor selection applies to all of them.
	 */
	public static final String VISA_VENDORS[] = {
		                                         "Agilent",
			                                     "National Instruments",
							                     "Tektronix"
							                     };

	/**
	 * Index of the interface whose rows are currently in hwPanel, so the next protocol change
	 * knows which rows to remove; it starts at UNKNOWN_PROTOCOL and is updated only at the end of
	 * protocolActionPerformed.
	 */
	private int selectedProtocol;
	/**
	 * Selects the hardware-settings mode; it and wsVariableRadio share one ButtonGroup, so
	 * selecting one deselects the other and both raise item events.
	 */
	private MJRadioButton      slVariableRadio;
	private MJLabel            timeoutLabel;
	private MJTextField        timeout;
	private MJLabel            inputBufferSizeLabel;
	private MJTextField        inputBufferSize;
	private MJLabel            protocolLabel;
	private MJComboBox         protocol;
	private MJLabel            serialPortLabel;
	private MJComboBox         serialPort;
	private MJLabel            baudrateLabel;
	private MJTextField        baudRate;
	private MJLabel            gpibVendorLabel;
	private MJComboBox         gpibVendor;
	private MJLabel            boardIndexLabel;
	private MJTextField        boardIndex;
	private MJLabel            primaryAddressLabel;
	private MJTextField        primaryAddress;
	private MJLabel            secondaryAddressLabel;
	private MJTextField        secondaryAddress;
	private MJLabel            visaVendorLabel;
	private MJComboBox         visaVendor;
	/**
	 * Free-text port entry shown only in the VISA serial layout, where it sits beside the same
	 * serialPortLabel that the plain serial layout uses.
	 */
	private MJTextField        visaSerialPort;
	private MJLabel            chassisIndexLabel;
	private MJTextField        chassisIndex;
	private MJLabel            logicalAddressLabel;
	private MJTextField        logicalAddress;
    private MJLabel            busNumberLabel;
    private MJTextField        busNumber;
    private MJLabel            deviceNumberLabel;
    private MJTextField        deviceNumber;
    private MJLabel            functionNumberLabel;
    private MJTextField        functionNumber;
	private MJLabel            visaTCPBoardIndexLabel;
	private MJTextField        visaTCPBoardIndex;
	private MJLabel            visaTCPRemoteHostLabel;
	private MJTextField        visaTCPRemoteHost;
	private MJLabel            visaUSBBoardIndexLabel;
	private MJTextField        visaUSBBoardIndex;
	private MJLabel            visaUSBManufacturerIDLabel;
	private MJTextField        visaUSBManufacturerID;
	private MJLabel            visaUSBModelCodeLabel;
	private MJTextField        visaUSBModelCode;
	private MJLabel            visaUSBSerialNumberLabel;
	private MJTextField        visaUSBSerialNumber;
	/**
	 * Two labels serve both the TCPIP and UDP layouts, while each layout has its own host and port
	 * fields, so TCP and UDP values are kept and saved separately.
	 */
	private MJLabel            tcpudpRemoteHostLabel;
	private MJLabel            tcpudpRemotePortLabel;
	private MJTextField        tcpRemoteHost;
	private MJTextField        tcpRemotePort;
	private MJTextField        udpRemoteHost;
	private MJTextField        udpRemotePort;
	private MJRadioButton      wsVariableRadio;
	private MJLabel            wsVariableNameLabel;
	private MJTextField        wsVariableName;
	/**
	 * Bordered container holding timeout, buffer size and interface selection in rows 0 to 2; rows
	 * from 3 downward hold whichever interface layout is current and are rebuilt on each interface
	 * change.
	 */
	private MJPanel            hwPanel;	

	public HardwarePanel() {
		super();
		// Set before initComponents, because the final combo selection there runs
		// protocolActionPerformed, which must find no earlier rows to remove.
		selectedProtocol = UNKNOWN_PROTOCOL;
		initComponents();
	}
	
	/**
	 * Creates every component, places the fixed ones, and ends by choosing the default mode and
	 * interface; the interface-specific widgets are only created here and get placed later by the
	 * add methods.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());
		
		// Local group, since only its membership matters: it makes the two mode radio buttons
		// mutually exclusive.
		final ButtonGroup sourceBGroup = new ButtonGroup();
		slVariableRadio = new MJRadioButton();
		slVariableRadio.setText("Specify new hardware configuration");		
		sourceBGroup.add(slVariableRadio);
		slVariableRadio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				slVariableRadioItemStateChanged(evt);
			}
		});
		// Outer panel rows: 0 is the hardware radio button, 1 is hwPanel, 2 is the workspace radio
		// button, 3 is the workspace panel and 4 is an empty filler.
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 0;
		bc.insets  = new Insets(0, 5, 0, 0);
		bc.anchor  = GridBagConstraints.NORTHWEST;
		bc.weightx = 1.0;
		add(slVariableRadio, bc);

		// The titled border is given an empty title, so it serves only as a frame around the
		// hardware fields.
		hwPanel = new MJPanel(new GridBagLayout());
		hwPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

		// Rows 0 to 2 of hwPanel are fixed; every interface layout starts at row 3 so it always
		// appears below the interface selector.
		timeoutLabel = new MJLabel("Timeout:");
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 0;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(timeoutLabel, bc);
		timeout = new MJTextField();
		timeout.setColumns(IJFrame.sSmallColumnWidth); 
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 0;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(timeout, bc);

		inputBufferSizeLabel = new MJLabel("Buffer size:");
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 1;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(inputBufferSizeLabel, bc);
		inputBufferSize = new MJTextField();
		inputBufferSize.setColumns(IJFrame.sSmallColumnWidth); 
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 1;
		bc.weightx = 1.0;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(inputBufferSize, bc);
		
		// Items are added before the action listener is attached, so filling the list raises no
		// layout change; the first call that does is the setSelectedIndex at the end of this
		// method.
		protocolLabel = new MJLabel("Interface:");
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 2;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(protocolLabel, bc);
		protocol = new MJComboBox();
		for (int i = 0; i < PROTOCOLS.length; i++) {
			protocol.addItem(new String(PROTOCOLS[i]));
		}
  		  // Each action event, whether from the user or from setSelectedItem or setSelectedIndex
  		  // in code, swaps the interface rows in hwPanel.
  		  protocol.addActionListener(new java.awt.event.ActionListener() {
			  public void actionPerformed(java.awt.event.ActionEvent evt) {
				  protocolActionPerformed(evt);
			  }
		  });		  
		  bc = new GridBagConstraints();
		  bc.gridx   = 1;
		  bc.gridy   = 2;
		  bc.fill    = GridBagConstraints.HORIZONTAL;
		  bc.insets  = new Insets(5, 5, 0, 5);
		  bc.anchor  = GridBagConstraints.WEST;
		  bc.weightx = 1.0;
		  hwPanel.add(protocol, bc);
		  
		  // Horizontal fill with weightx 1 lets hwPanel stretch to the outer panel's width; the
		  // 20-pixel left inset indents it under its radio button.
		  bc = new GridBagConstraints();
		  bc.gridx   = 0;
		  bc.gridy   = 1;
		  bc.fill    = GridBagConstraints.BOTH;
		  bc.insets  = new Insets(0, 20, 0, 4);
		  bc.anchor  = GridBagConstraints.WEST;
		  bc.weightx = 1.0;
		  add(hwPanel, bc);
		  
		  // The components below are created but not placed; the add and remove methods for each
		  // interface put them into hwPanel on demand.
		  serialPortLabel = new MJLabel("Port:");
		  serialPort      = new MJComboBox();
		  for (int i = 0; i < SERIAL_PORTS.length; i++) {
			  serialPort.addItem(new String(SERIAL_PORTS[i]));
		  }
		  baudrateLabel = new MJLabel("Baudrate:");
		  baudRate      = new MJTextField();
		  baudRate.setColumns(IJFrame.sSmallColumnWidth); 

		  gpibVendorLabel = new MJLabel("Board vendor:");
		  gpibVendor = new MJComboBox();
		  // The vendor names come from AdaptorInfo.GPIB_NAMES as they stand, and the selected one
		  // is saved under "gpibVendor".
		  for (int i = 0; i < AdaptorInfo.GPIB_NAMES.length; i++) {
			  gpibVendor.addItem(AdaptorInfo.GPIB_NAMES[i]);
		  }
		  boardIndexLabel = new MJLabel("Board index:");
		  boardIndex      = new MJTextField();
		  boardIndex.setColumns(IJFrame.sSmallColumnWidth); 
		  primaryAddressLabel = new MJLabel("Primary address:");		  		  
		  primaryAddress      = new MJTextField();
		  primaryAddress.setColumns(IJFrame.sSmallColumnWidth); 
		  secondaryAddressLabel = new MJLabel("Secondary address:");		  		  
		  secondaryAddress      = new MJTextField();
		  secondaryAddress.setColumns(IJFrame.sSmallColumnWidth); 

		  visaVendorLabel = new MJLabel("VISA vendor:");
		  visaVendor = new MJComboBox();
		  for (int i = 0; i < VISA_VENDORS.length; i++) {
			  visaVendor.addItem(new String(VISA_VENDORS[i]));
		  }
		  // No label is created for this field; the VISA serial layout reuses serialPortLabel for
		  // it.
		  visaSerialPort  = new MJTextField(); 
		  visaSerialPort.setColumns(IJFrame.sSmallColumnWidth); 
		  chassisIndexLabel = new MJLabel("Chassis index:");		  		  
		  chassisIndex      = new MJTextField();		  
		  chassisIndex.setColumns(IJFrame.sSmallColumnWidth); 		  
		  logicalAddressLabel = new MJLabel("Logical address:");		  		  
		  logicalAddress      = new MJTextField();
		  logicalAddress.setColumns(IJFrame.sSmallColumnWidth); 		  
		  busNumberLabel = new MJLabel("Bus number:");
		  busNumber      = new MJTextField();
		  busNumber.setColumns(IJFrame.sSmallColumnWidth);
		  deviceNumberLabel = new MJLabel("Device number:");
		  deviceNumber      = new MJTextField();
		  deviceNumber.setColumns(IJFrame.sSmallColumnWidth);
		  functionNumberLabel = new MJLabel("Function number:");
		  functionNumber      = new MJTextField();
		  functionNumber.setColumns(IJFrame.sSmallColumnWidth);

		  visaTCPBoardIndexLabel = new MJLabel("Board index:");
		  visaTCPBoardIndex = new MJTextField();
		  visaTCPBoardIndex.setColumns(IJFrame.sSmallColumnWidth); 
		  visaTCPRemoteHostLabel = new MJLabel("Remote host:");
		  visaTCPRemoteHost = new MJTextField();

		  visaUSBBoardIndexLabel = new MJLabel("Board index:");
		  visaUSBBoardIndex = new MJTextField();
		  visaUSBBoardIndex.setColumns(IJFrame.sSmallColumnWidth); 
		  visaUSBManufacturerIDLabel = new MJLabel("Manufacturer ID:");
		  visaUSBManufacturerID = new MJTextField();
		  visaUSBManufacturerID.setColumns(IJFrame.sSmallColumnWidth); 
		  visaUSBModelCodeLabel = new MJLabel("Model code:");
		  visaUSBModelCode = new MJTextField();
		  visaUSBModelCode.setColumns(IJFrame.sSmallColumnWidth); 
		  visaUSBSerialNumberLabel = new MJLabel("Serial number:");
		  visaUSBSerialNumber = new MJTextField();
		  visaUSBSerialNumber.setColumns(IJFrame.sSmallColumnWidth); 

		  // The remote host fields get no column count, so their width depends on the fill set
		  // when they are placed.
		  tcpudpRemoteHostLabel = new MJLabel("Remote host:");		  
		  tcpRemoteHost         = new MJTextField();
		  tcpudpRemotePortLabel = new MJLabel("Port:");		  
		  tcpRemotePort         = new MJTextField();
		  tcpRemotePort.setColumns(IJFrame.sSmallColumnWidth); 
		  udpRemoteHost = new MJTextField();
		  udpRemotePort = new MJTextField();
		  udpRemotePort.setColumns(IJFrame.sSmallColumnWidth); 

		  // Added to the same ButtonGroup as slVariableRadio; its listener toggles only the
		  // workspace field, while slVariableRadio's listener toggles the hardware fields, and a
		  // switch between them fires both.
		  wsVariableRadio = new MJRadioButton();
		  wsVariableRadio.setText("Use interface object from MATLAB workspace");		
		  sourceBGroup.add(wsVariableRadio);
		  wsVariableRadio.addItemListener(new java.awt.event.ItemListener() {
			  public void itemStateChanged(java.awt.event.ItemEvent evt) {
				  wsVariableRadioItemStateChanged(evt);
			  }
		  });
		  bc = new GridBagConstraints();
		  bc.gridx   = 0;
		  bc.gridy   = 2;
		  bc.insets  = new Insets(0, 5, 0, 0);
		  bc.anchor  = GridBagConstraints.NORTHWEST;
		  bc.weightx = 1.0;
		  add(wsVariableRadio, bc);
		  
		  // Holds the single workspace-object name field on row 3 of the outer panel, under its
		  // radio button.
		  MJPanel wsPanel = new MJPanel(new GridBagLayout());
		  wsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		  wsVariableNameLabel = new MJLabel("Workspace object:"); 
		  bc = new GridBagConstraints();
		  bc.gridx  = 0;
		  bc.gridy  = 0;
		  bc.insets = new Insets(0, 5, 0, 0);
		  bc.anchor = GridBagConstraints.WEST;
		  wsPanel.add(wsVariableNameLabel, bc);
		  wsVariableName = new MJTextField();
		  bc = new GridBagConstraints();
		  bc.gridx   = 1;
		  bc.gridy   = 0;
		  bc.fill    = GridBagConstraints.HORIZONTAL;
		  bc.insets  = new Insets(5, 5, 5, 5);
		  bc.anchor  = GridBagConstraints.WEST;
		  bc.weightx = 1.0;
		  wsPanel.add(wsVariableName, bc);

		  bc = new GridBagConstraints();
		  bc.gridx   = 0;
		  bc.gridy   = 3;
		  bc.fill    = GridBagConstraints.BOTH;
		  bc.insets  = new Insets(0, 20, 5, 4);
		  bc.anchor  = GridBagConstraints.NORTHWEST;
		  bc.weightx = 1.0;
		  add(wsPanel, bc);

		  // Filler with weighty 1 takes all spare vertical space, keeping the rows above pinned to
		  // the top when the panel grows taller.
		  bc = new GridBagConstraints();
		  bc.gridx   = 0;
		  bc.gridy   = 4;
		  bc.fill    = GridBagConstraints.BOTH;
		  bc.anchor  = GridBagConstraints.NORTHWEST;
		  bc.weightx = 1.0;
		  bc.weighty = 1.0;
		  add(new MJPanel(), bc);
		  
		  // Selecting this button fires its item listener, which enables the hardware fields.
		  slVariableRadio.setSelected(true);
          // Called directly because wsVariableRadio never changed state here, so no item event
          // would grey out the workspace field.
          disableWorkspaceObject();
          // Runs last because the action event it raises calls protocolActionPerformed, which adds
          // serialPortLabel, serialPort and the baud rate row; those components must already
          // exist.
          protocol.setSelectedIndex(SERIAL);
	}
	
	/**
	 * Forwards the listener to all four combo boxes, so it hears interface changes as well as port
	 * and vendor picks; a null listener is ignored rather than registered.
	 */
	public void addActionListener(final ActionListener al) {
		if (al == null) return;
		protocol.addActionListener(al);
		serialPort.addActionListener(al);
		gpibVendor.addActionListener(al);
		visaVendor.addActionListener(al); 
	}

	/**
	 * The listener hears both radio buttons, so one mode switch delivers two events, one for the
	 * button deselected and one for the button selected.
	 */
	public void addItemListener(final ItemListener il) {
		if (il == null) return;
		slVariableRadio.addItemListener(il);		
		wsVariableRadio.addItemListener(il);		
	}

    /**
     * Every text field's document gets the listener, including fields of interfaces not currently
     * shown, so programmatic setText calls such as those in setParameterValues also notify it.
     */
    public void addTextListener(final DocumentListener dl) {
        if (dl == null) return;
        timeout.getDocument().addDocumentListener(dl);
        inputBufferSize.getDocument().addDocumentListener(dl);
        baudRate.getDocument().addDocumentListener(dl);
        boardIndex.getDocument().addDocumentListener(dl);
        primaryAddress.getDocument().addDocumentListener(dl);
        secondaryAddress.getDocument().addDocumentListener(dl);
        visaSerialPort.getDocument().addDocumentListener(dl);
        chassisIndex.getDocument().addDocumentListener(dl);
        logicalAddress.getDocument().addDocumentListener(dl);
        busNumber.getDocument().addDocumentListener(dl);
        deviceNumber.getDocument().addDocumentListener(dl);
        functionNumber.getDocument().addDocumentListener(dl);
        visaTCPBoardIndex.getDocument().addDocumentListener(dl);
        visaTCPRemoteHost.getDocument().addDocumentListener(dl);
        visaUSBBoardIndex.getDocument().addDocumentListener(dl);
        visaUSBManufacturerID.getDocument().addDocumentListener(dl);
        visaUSBModelCode.getDocument().addDocumentListener(dl);
        visaUSBSerialNumber.getDocument().addDocumentListener(dl);
        tcpRemoteHost.getDocument().addDocumentListener(dl);
        tcpRemotePort.getDocument().addDocumentListener(dl);
        udpRemoteHost.getDocument().addDocumentListener(dl);
        udpRemotePort.getDocument().addDocumentListener(dl);
        wsVariableName.getDocument().addDocumentListener(dl);
    }

	/**
	 * Writes 28 name/value pairs starting at index count and returns the next free index. For
	 * example, count 3 fills slots 3 to 30 and returns 31. Both arrays need at least count + 28
	 * slots, or an ArrayIndexOutOfBoundsException stops the write part-way. The names must stay
	 * identical to the keys read in setParameterValues.
	 */
	public int getParameterValues(String[] names, String[] values, int count) {
		// The workspace choice is written from wsVariableRadio; setParameterValues reads it back
		// by comparing against "on" ignoring case, so a round trip restores workspace mode only if
		// booleanToString gives that string for true.
		names[count]  = new String("isWorkspaceObject");
		values[count] = new String(IJFrame.booleanToString(wsVariableRadio.isSelected()));
		count++;
		names[count]  = new String("timeout");
		values[count] = timeout.getText(); 
		count++;
		names[count]  = new String("inputBufferSize");
		values[count] = inputBufferSize.getText();
        count++;
        // Saved as the combo's display text, not its index, and the next three combo values are
        // saved the same way.
        names[count]  = new String("protocol"); 
		values[count] = (String)protocol.getSelectedItem(); 
		count++;
        names[count]  = new String("serialPort"); 
		values[count] = (String)serialPort.getSelectedItem();
		count++;
        names[count]  = new String("baudRate"); 
		values[count] = baudRate.getText();
		count++;
        names[count]  = new String("gpibVendor"); 
		values[count] = (String)gpibVendor.getSelectedItem();
		count++;
        names[count]  = new String("boardIndex"); 
		values[count] = boardIndex.getText();
		count++;
        names[count]  = new String("primaryAddress"); 
		values[count] = primaryAddress.getText();
		count++;
        names[count]  = new String("secondaryAddress"); 
		values[count] = secondaryAddress.getText();
		count++;
        names[count]  = new String("visaVendor"); 
		values[count] = (String)visaVendor.getSelectedItem();
		count++;
        names[count]  = new String("visaSerialPort"); 
		values[count] = visaSerialPort.getText();		
		count++;
        names[count]  = new String("chassisIndex"); 
		values[count] = chassisIndex.getText();
		count++;
        names[count]  = new String("logicalAddress"); 
		values[count] = logicalAddress.getText();
		count++;
        names[count]  = new String("busNumber"); 
		values[count] = busNumber.getText();
		count++;
        names[count]  = new String("deviceNumber"); 
		values[count] = deviceNumber.getText();
		count++;
        names[count]  = new String("functionNumber"); 
		values[count] = functionNumber.getText();
		count++;
        names[count]  = new String("tcpRemoteHost"); 
		values[count] = tcpRemoteHost.getText();
		count++;
        names[count]  = new String("tcpRemotePort"); 
		values[count] = tcpRemotePort.getText();
		count++;
        names[count]  = new String("udpRemoteHost"); 
		values[count] = udpRemoteHost.getText();
		count++;
        names[count]  = new String("udpRemotePort"); 
		values[count] = udpRemotePort.getText();
		count++;
		names[count]  = new String("visaTCPBoardIndex");
		values[count] = visaTCPBoardIndex.getText();
		count++;
		names[count]  = new String("visaTCPRemoteHost"); 
		values[count] = visaTCPRemoteHost.getText();		
		count++;
		names[count]  = new String("usbBoardIndex");
		values[count] = visaUSBBoardIndex.getText();
		count++;
		names[count]  = new String("usbManufID"); 
		values[count] = visaUSBManufacturerID.getText();		
		count++;
		names[count]  = new String("usbModelCode");
		values[count] = visaUSBModelCode.getText();
		count++;
		names[count]  = new String("usbSerialNumber");
		values[count] = visaUSBSerialNumber.getText();		
		count++;
        names[count]  = new String("wsVariableName");
		values[count] = wsVariableName.getText();		
		count++;
		return count;
	}
	
	/**
	 * Pairs names[i] with values[i], so values must have at least names.length entries. When a
	 * name repeats, HashMap.put keeps the last value: names {"timeout","timeout"} with values
	 * {"5","10"} restore timeout as "10".
	 */
	public void setParameterValues(String[] names, String[] values) {	
	    Map map = new HashMap();
	    for (int i=0; i<names.length; i++) {
	        map.put(names[i],values[i]);
	    }
	    setParameterValues(map);	      
	}

	/**
	 * Expects at least the keys written by getParameterValues. "isWorkspaceObject" must be
	 * present, since a missing key makes map.get return null and compareToIgnoreCase then throws
	 * NullPointerException before any field is set.
	 */
	public void setParameterValues(Map<String, String> map) {
		// doClick selects the chosen radio button, and the ButtonGroup deselects the other, so
		// both item listeners run and the enabled state of each section follows the restored mode.
		if (map.get("isWorkspaceObject").compareToIgnoreCase("on") == 0) {
			wsVariableRadio.doClick();
		} else {
			slVariableRadio.doClick();
		}
		// A key absent from the map passes null to setText, which leaves the field empty.
		timeout.setText(map.get("timeout"));
		inputBufferSize.setText(map.get("inputBufferSize"));
		// Selecting the interface raises an action event, so protocolActionPerformed swaps the
		// rows in hwPanel here; the text fields set afterward exist whether shown or not, so their
		// order does not matter.
		protocol.setSelectedItem (map.get("protocol"));
		serialPort.setSelectedItem (map.get("serialPort"));
		baudRate.setText(map.get("baudRate"));
		gpibVendor.setSelectedItem (map.get("gpibVendor"));
		boardIndex.setText(map.get("boardIndex"));
		primaryAddress.setText(map.get("primaryAddress"));
		secondaryAddress.setText(map.get("secondaryAddress"));
		visaVendor.setSelectedItem (map.get("visaVendor"));
		visaSerialPort.setText(map.get("visaSerialPort"));
		chassisIndex.setText(map.get("chassisIndex"));
		logicalAddress.setText(map.get("logicalAddress"));
		busNumber.setText(map.get("busNumber"));
		deviceNumber.setText(map.get("deviceNumber"));
		functionNumber.setText(map.get("functionNumber"));
		visaTCPBoardIndex.setText(map.get("visaTCPBoardIndex"));
		visaTCPRemoteHost.setText(map.get("visaTCPRemoteHost"));
		visaUSBBoardIndex.setText(map.get("usbBoardIndex"));
		visaUSBManufacturerID.setText(map.get("usbManufID"));
		visaUSBModelCode.setText(map.get("usbModelCode"));
		visaUSBSerialNumber.setText(map.get("usbSerialNumber"));
		tcpRemoteHost.setText(map.get("tcpRemoteHost"));
		tcpRemotePort.setText(map.get("tcpRemotePort"));
		udpRemoteHost.setText(map.get("udpRemoteHost"));
		udpRemotePort.setText(map.get("udpRemotePort"));
		wsVariableName.setText(map.get("wsVariableName"));
	} 
 
	/**
	 * Greys out every hardware setting, including components of interfaces not currently placed,
	 * so whichever interface is picked later is already in the right state.
	 */
	private void disableHardwareConfiguration() {
		protocol.setEnabled(false);
		protocolLabel.setEnabled(false);
		timeout.setEnabled(false);
		// Setting the background to the panel's own colour makes disabled text fields blend in;
		// enableHardwareConfiguration has to restore the colour itself because this overwrites the
		// field's original one.
		timeout.setBackground(getBackground());
		timeoutLabel.setEnabled(false);
		inputBufferSize.setEnabled(false);
		inputBufferSize.setBackground(getBackground());
		inputBufferSizeLabel.setEnabled(false);
		
		serialPortLabel.setEnabled(false);
		serialPortLabel.setBackground(getBackground());
		serialPort.setEnabled(false);
		baudrateLabel.setEnabled(false);
		baudrateLabel.setBackground(getBackground());
		baudRate.setEnabled(false);
		baudRate.setBackground(getBackground());

		gpibVendor.setEnabled(false);
		boardIndex.setEnabled(false);
		boardIndex.setBackground(getBackground());
		primaryAddress.setEnabled(false);
		primaryAddress.setBackground(getBackground());
		secondaryAddress.setEnabled(false);
		secondaryAddress.setBackground(getBackground());
		gpibVendorLabel.setEnabled(false);
		boardIndexLabel.setEnabled(false);
		primaryAddressLabel.setEnabled(false);
		secondaryAddressLabel.setEnabled(false);

		serialPortLabel.setEnabled(false);
		serialPortLabel.setBackground(getBackground());
		serialPort.setEnabled(false);
		baudrateLabel.setEnabled(false);
		baudrateLabel.setBackground(getBackground());
		baudRate.setEnabled(false);
		baudRate.setBackground(getBackground());
		visaVendorLabel.setEnabled(false);
		visaVendor.setEnabled(false);
		
		visaSerialPort.setEnabled(false);
		visaSerialPort.setBackground(getBackground());
		chassisIndexLabel.setEnabled(false);
		chassisIndex.setEnabled(false);
		chassisIndex.setBackground(getBackground());
		logicalAddressLabel.setEnabled(false);
		logicalAddress.setEnabled(false);
		logicalAddress.setBackground(getBackground());
		busNumberLabel.setEnabled(false);
		busNumber.setEnabled(false);
		busNumber.setBackground(getBackground());
		deviceNumberLabel.setEnabled(false);
		deviceNumber.setEnabled(false);
		deviceNumber.setBackground(getBackground());
		functionNumberLabel.setEnabled(false);
		functionNumber.setEnabled(false);
		functionNumber.setBackground(getBackground());
		
		visaTCPBoardIndexLabel.setEnabled(false);
		visaTCPBoardIndex.setEnabled(false);
		visaTCPBoardIndex.setBackground(getBackground());
		visaTCPRemoteHostLabel.setEnabled(false);
		visaTCPRemoteHost.setEnabled(false);
		visaTCPRemoteHost.setBackground(getBackground());
		
		visaUSBBoardIndexLabel.setEnabled(false);
		visaUSBBoardIndex.setEnabled(false);
		visaUSBBoardIndex.setBackground(getBackground());
		visaUSBManufacturerIDLabel.setEnabled(false);
		visaUSBManufacturerID.setEnabled(false);
		visaUSBManufacturerID.setBackground(getBackground());
		visaUSBModelCodeLabel.setEnabled(false);
		visaUSBModelCode.setEnabled(false);
		visaUSBModelCode.setBackground(getBackground());
		visaUSBSerialNumberLabel.setEnabled(false);
		visaUSBSerialNumber.setEnabled(false);
		visaUSBSerialNumber.setBackground(getBackground());
		
		tcpudpRemoteHostLabel.setEnabled(false);
		tcpudpRemotePortLabel.setEnabled(false);		
		tcpRemoteHost.setEnabled(false);
		tcpRemoteHost.setBackground(getBackground());
		tcpRemotePort.setEnabled(false);
		tcpRemotePort.setBackground(getBackground());
		udpRemoteHost.setEnabled(false);
		udpRemoteHost.setBackground(getBackground());
		udpRemotePort.setEnabled(false);
		udpRemotePort.setBackground(getBackground());
	}

    /**
     * Greys the workspace name field, painting it in the panel background just as the hardware
     * fields are painted when disabled.
     */
    private void disableWorkspaceObject() {
        wsVariableNameLabel.setEnabled(false);
        wsVariableName.setEnabled(false);
        wsVariableName.setBackground(getBackground());
    }

    /**
     * Turns off both mode buttons as well as both sections, leaving nothing in the panel editable
     * until enableComponents runs.
     */
    public void disableComponents() {
        slVariableRadio.setEnabled(false);
        wsVariableRadio.setEnabled(false);
        disableWorkspaceObject();
        disableHardwareConfiguration();
    }

    /**
     * Re-enables the mode buttons but only the section that matches the selected button, so the
     * other section stays greyed as it would after a normal mode switch.
     */
    public void enableComponents() {
        slVariableRadio.setEnabled(true);
        wsVariableRadio.setEnabled(true);
        if (slVariableRadio.isSelected()) {
            enableHardwareConfiguration();
        } else {
            enableWorkspaceObject();
        }
    }
      

	private void enableHardwareConfiguration() {
		// A fresh, unmodified text field supplies the default background, since the real fields'
		// background was replaced by the panel colour when they were disabled.
		MJTextField comp = new MJTextField();
		Color normalBackground = comp.getBackground();
		protocol.setEnabled(true);
		protocolLabel.setEnabled(true);
		timeout.setEnabled(true);
		timeout.setBackground(normalBackground);
		timeoutLabel.setEnabled(true);
		inputBufferSize.setEnabled(true);
		inputBufferSize.setBackground(normalBackground);
		inputBufferSizeLabel.setEnabled(true);

		gpibVendor.setEnabled(true);
		boardIndex.setEnabled(true);
		boardIndex.setBackground(normalBackground);
		primaryAddress.setEnabled(true);
		primaryAddress.setBackground(normalBackground);
		secondaryAddress.setEnabled(true);
		secondaryAddress.setBackground(normalBackground);
		gpibVendorLabel.setEnabled(true);
		boardIndexLabel.setEnabled(true);
		primaryAddressLabel.setEnabled(true);
		secondaryAddressLabel.setEnabled(true);

		serialPortLabel.setEnabled(true);
		serialPortLabel.setBackground(normalBackground);
		serialPort.setEnabled(true);
		baudrateLabel.setEnabled(true);
		baudrateLabel.setBackground(normalBackground);
		baudRate.setEnabled(true);
		baudRate.setBackground(normalBackground);
		visaVendorLabel.setEnabled(true);
		visaVendor.setEnabled(true);
                
		visaSerialPort.setEnabled(true);
		visaSerialPort.setBackground(normalBackground);
		chassisIndexLabel.setEnabled(true);
		chassisIndex.setEnabled(true);
		chassisIndex.setBackground(normalBackground);
		logicalAddressLabel.setEnabled(true);
		logicalAddress.setEnabled(true);
		logicalAddress.setBackground(normalBackground);
		busNumberLabel.setEnabled(true);
		busNumber.setEnabled(true);
		busNumber.setBackground(normalBackground);
		deviceNumberLabel.setEnabled(true);
		deviceNumber.setEnabled(true);
		deviceNumber.setBackground(normalBackground);
		functionNumberLabel.setEnabled(true);
		functionNumber.setEnabled(true);
		functionNumber.setBackground(normalBackground);

		visaTCPBoardIndexLabel.setEnabled(true);
		visaTCPBoardIndex.setEnabled(true);
		visaTCPBoardIndex.setBackground(normalBackground);
		visaTCPRemoteHostLabel.setEnabled(true);
		visaTCPRemoteHost.setEnabled(true);
		visaTCPRemoteHost.setBackground(normalBackground);

		visaUSBBoardIndexLabel.setEnabled(true);
		visaUSBBoardIndex.setEnabled(true);
		visaUSBBoardIndex.setBackground(normalBackground);
		visaUSBManufacturerIDLabel.setEnabled(true);
		visaUSBManufacturerID.setEnabled(true);
		visaUSBManufacturerID.setBackground(normalBackground);
		visaUSBModelCodeLabel.setEnabled(true);
		visaUSBModelCode.setEnabled(true);
		visaUSBModelCode.setBackground(normalBackground);
		visaUSBSerialNumberLabel.setEnabled(true);
		visaUSBSerialNumber.setEnabled(true);
		visaUSBSerialNumber.setBackground(normalBackground);

		tcpudpRemoteHostLabel.setEnabled(true);
		tcpudpRemotePortLabel.setEnabled(true);		
		tcpRemoteHost.setEnabled(true);
		tcpRemoteHost.setBackground(normalBackground);
		tcpRemotePort.setEnabled(true);
		tcpRemotePort.setBackground(normalBackground);
		udpRemoteHost.setEnabled(true);
		udpRemoteHost.setBackground(normalBackground);
		udpRemotePort.setEnabled(true);
		udpRemotePort.setBackground(normalBackground);
	}

    /**
     * Same approach as enableHardwareConfiguration: a throwaway text field provides the normal
     * background to restore on the workspace name field.
     */
    private void enableWorkspaceObject() {
        MJTextField comp = new MJTextField();
        Color normalBackground = comp.getBackground();
        wsVariableNameLabel.setEnabled(true);
        wsVariableName.setEnabled(true);
        wsVariableName.setBackground(normalBackground);
    }


	/** Per-interface components, swapped in and out of hwPanel when the interface changes */

	private void addSerialConfiguration() {		
		// Serial layout: port combo on row 3 and baud rate on row 4, sharing the labels and baud
		// field that the VISA serial layout also uses.
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(serialPortLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(serialPort, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(baudrateLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(baudRate, bc);
	}

	/**
	 * Must remove exactly what addSerialConfiguration placed, or those rows would remain under the
	 * next interface's rows.
	 */
	private void removeSerialConfiguration() {
		hwPanel.remove(serialPortLabel);
		hwPanel.remove(serialPort);
		hwPanel.remove(baudrateLabel);
		hwPanel.remove(baudRate);
	}

	/**
	 * GPIB layout uses rows 3 to 6: vendor, board index, primary address, secondary address. The
	 * board index and address fields are the same instances the VISA GPIB layout shows, so their
	 * values carry over between the two.
	 */
	private void addGPIBConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(gpibVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(gpibVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(boardIndexLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(boardIndex, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(primaryAddressLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(primaryAddress, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 6;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(secondaryAddressLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 6;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(secondaryAddress, bc);
	}
	
	/**
	 * Removing a component not in hwPanel has no effect, so this method only matters when the GPIB
	 * rows are actually shown.
	 */
	private void removeGPIBConfiguration() {
		hwPanel.remove(gpibVendorLabel);
		hwPanel.remove(gpibVendor);
		hwPanel.remove(boardIndexLabel);
		hwPanel.remove(boardIndex);
		hwPanel.remove(primaryAddressLabel);
		hwPanel.remove(primaryAddress);
		hwPanel.remove(secondaryAddressLabel);
		hwPanel.remove(secondaryAddress);
	}

	/**
	 * VISA serial layout: vendor on row 3, port on row 4 using serialPortLabel beside
	 * visaSerialPort, and baud rate on row 5, sharing baudRate with the plain serial layout.
	 */
	private void addVISASerialConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		// The plain serial label is reused here, so both serial layouts present the port row with
		// the same text.
		hwPanel.add(serialPortLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaSerialPort, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(baudrateLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(baudRate, bc);
	}
	
	/**
	 * Also takes out serialPortLabel and the shared baud rate row, which the plain serial layout
	 * adds back at its own rows if chosen next.
	 */
	private void removeVISASerialConfiguration() {
		hwPanel.remove(visaVendorLabel);
		hwPanel.remove(visaVendor);
		hwPanel.remove(serialPortLabel);
		hwPanel.remove(visaSerialPort);
		hwPanel.remove(baudrateLabel);
		hwPanel.remove(baudRate);
	}
	
	/**
	 * Same rows as the GPIB layout except that row 3 holds the VISA vendor instead of the GPIB
	 * board vendor.
	 */
	private void addVISAGPIBConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(boardIndexLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(boardIndex, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(primaryAddressLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(primaryAddress, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 6;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(secondaryAddressLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 6;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(secondaryAddress, bc);
	}

	private void removeVISAGPIBConfiguration() {
		hwPanel.remove(visaVendorLabel);
		hwPanel.remove(visaVendor);
		hwPanel.remove(boardIndexLabel);
		hwPanel.remove(boardIndex);
		hwPanel.remove(primaryAddressLabel);
		hwPanel.remove(primaryAddress);
		hwPanel.remove(secondaryAddressLabel);
		hwPanel.remove(secondaryAddress);
	}
	
	/**
	 * VXI layout: vendor, chassis index and logical address on rows 3 to 5; the VISA GPIB-VXI
	 * layout places the same three fields identically.
	 */
	private void addVISAVXIConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(chassisIndexLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(chassisIndex, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(logicalAddressLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(logicalAddress, bc);
	}
	
	private void removeVISAVXIConfiguration() {
		hwPanel.remove(visaVendorLabel);
		hwPanel.remove(visaVendor);
		hwPanel.remove(chassisIndexLabel);
		hwPanel.remove(chassisIndex);
		hwPanel.remove(logicalAddressLabel);
		hwPanel.remove(logicalAddress);
	}
	
    /**
     * PXI layout is the tallest, using rows 3 to 7, which is why protocolActionPerformed packs the
     * window after a switch.
     */
    private void addVISAPXIConfiguration() {
        GridBagConstraints bc = new GridBagConstraints();
        bc.gridx   = 0;
        bc.gridy   = 3;
        bc.insets  = new Insets(5, 5, 0, 0);
        bc.anchor  = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, bc);
        bc = new GridBagConstraints();
        bc.fill    = GridBagConstraints.HORIZONTAL;
        bc.gridx   = 1;
        bc.gridy   = 3;
        bc.insets  = new Insets(5, 5, 0, 5);
        bc.anchor  = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 0;
        bc.gridy   = 4;
        bc.insets  = new Insets(5, 5, 0, 0);
        bc.anchor  = GridBagConstraints.WEST;
        hwPanel.add(chassisIndexLabel, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 1;
        bc.gridy   = 4;
        bc.insets  = new Insets(5, 5, 0, 0);
        bc.anchor  = GridBagConstraints.WEST;
        bc.weightx = 1.0;
        hwPanel.add(chassisIndex, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 0;
        bc.gridy   = 5;
        bc.insets  = new Insets(5, 5, 0, 0);
        bc.anchor  = GridBagConstraints.WEST;
        hwPanel.add(busNumberLabel, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 1;
        bc.gridy   = 5;
        bc.insets  = new Insets(5, 5, 5, 0);
        bc.anchor  = GridBagConstraints.WEST;
        bc.weightx = 1.0;
        hwPanel.add(busNumber, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 0;
        bc.gridy   = 6;
        bc.insets  = new Insets(5, 5, 0, 0);
        bc.anchor  = GridBagConstraints.WEST;
        hwPanel.add(deviceNumberLabel, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 1;
        bc.gridy   = 6;
        bc.insets  = new Insets(5, 5, 5, 0);
        bc.anchor  = GridBagConstraints.WEST;
        bc.weightx = 1.0;
        hwPanel.add(deviceNumber, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 0;
        bc.gridy   = 7;
        bc.insets  = new Insets(5, 5, 0, 0);
        bc.anchor  = GridBagConstraints.WEST;
        hwPanel.add(functionNumberLabel, bc);
        bc = new GridBagConstraints();
        bc.gridx   = 1;
        bc.gridy   = 7;
        bc.insets  = new Insets(5, 5, 5, 0);
        bc.anchor  = GridBagConstraints.WEST;
        bc.weightx = 1.0;
        hwPanel.add(functionNumber, bc);
    }
	
    /**
     * Removes the five label and field pairs that addVISAPXIConfiguration placed.
     */
    private void removeVISAPXIConfiguration() {
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(chassisIndexLabel);
        hwPanel.remove(chassisIndex);
        hwPanel.remove(busNumberLabel);
        hwPanel.remove(busNumber);
        hwPanel.remove(deviceNumberLabel);
        hwPanel.remove(deviceNumber);
        hwPanel.remove(functionNumberLabel);
        hwPanel.remove(functionNumber);
    }

	/**
	 * Identical placement to addVISAVXIConfiguration, so VXI and GPIB-VXI share chassis index and
	 * logical address values.
	 */
	private void addVISAVXIGPIBConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(chassisIndexLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(chassisIndex, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(logicalAddressLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(logicalAddress, bc);
	}
	
	private void removeVISAVXIGPIBConfiguration() {
		hwPanel.remove(visaVendorLabel);
		hwPanel.remove(visaVendor);
		hwPanel.remove(chassisIndexLabel);
		hwPanel.remove(chassisIndex);
		hwPanel.remove(logicalAddressLabel);
		hwPanel.remove(logicalAddress);
	}
	
	/**
	 * VISA TCPIP layout: vendor, board index and remote host on rows 3 to 5; the host field fills
	 * the row because it has no column count of its own.
	 */
	private void addVISATCPConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaTCPBoardIndexLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(visaTCPBoardIndex, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaTCPRemoteHostLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.insets  = new Insets(5, 5, 5, 5);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(visaTCPRemoteHost, bc);
	}
	
	/**
	 * Clears the VISA vendor, board index and remote host rows placed by addVISATCPConfiguration.
	 */
	private void removeVISATCPConfiguration() {
		hwPanel.remove(visaVendorLabel);
		hwPanel.remove(visaVendor);
		hwPanel.remove(visaTCPBoardIndexLabel);
		hwPanel.remove(visaTCPBoardIndex);
		hwPanel.remove(visaTCPBoardIndexLabel);
		hwPanel.remove(visaTCPBoardIndex);
		hwPanel.remove(visaTCPRemoteHostLabel);
		hwPanel.remove(visaTCPRemoteHost);
	}
	
	/**
	 * VISA USB layout: vendor, board index, manufacturer ID, model code and serial number on rows
	 * 3 to 7.
	 */
	private void addVISAUSBConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendorLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaVendor, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaUSBBoardIndexLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(visaUSBBoardIndex, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaUSBManufacturerIDLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 5;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(visaUSBManufacturerID, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 6;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(visaUSBModelCodeLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 6;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaUSBModelCode, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 7;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		bc.weightx = 1.0;
		hwPanel.add(visaUSBSerialNumberLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 7;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(visaUSBSerialNumber, bc);
	}
	
	/**
	 * Removes all five VISA USB rows so the next layout starts from row 3 with no leftovers.
	 */
	private void removeVISAUSBConfiguration() {
		hwPanel.remove(visaVendorLabel);
		hwPanel.remove(visaVendor);
		hwPanel.remove(visaUSBBoardIndexLabel);
		hwPanel.remove(visaUSBBoardIndex);
		hwPanel.remove(visaUSBManufacturerIDLabel);
		hwPanel.remove(visaUSBManufacturerID);
		hwPanel.remove(visaUSBModelCodeLabel);
		hwPanel.remove(visaUSBModelCode);
		hwPanel.remove(visaUSBSerialNumberLabel);
		hwPanel.remove(visaUSBSerialNumber);
	}
	
	/**
	 * TCPIP layout: remote host on row 3 and port on row 4, using the labels shared with UDP but
	 * TCP's own fields.
	 */
	private void addTCPIPConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(tcpudpRemoteHostLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		// Horizontal fill is what gives the host field its width, since it was created without a
		// column count.
		hwPanel.add(tcpRemoteHost, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(tcpudpRemotePortLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(tcpRemotePort, bc);
	}

	/**
	 * Leaves the shared host and port labels free for the UDP layout to place again if it is
	 * chosen next.
	 */
	private void removeTCPIPConfiguration() {
		hwPanel.remove(tcpudpRemoteHostLabel);
		hwPanel.remove(tcpRemoteHost);
		hwPanel.remove(tcpudpRemotePortLabel);
		hwPanel.remove(tcpRemotePort);
	}
	
	/**
	 * UDP layout matches TCPIP's placement but shows the UDP host and port fields, so switching
	 * between the two keeps each one's entries.
	 */
	private void addUDPConfiguration() {
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(tcpudpRemoteHostLabel, bc);
		bc = new GridBagConstraints();
		bc.fill    = GridBagConstraints.HORIZONTAL;
		bc.gridx   = 1;
		bc.gridy   = 3;
		bc.insets  = new Insets(5, 5, 0, 5);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(udpRemoteHost, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 0;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(tcpudpRemotePortLabel, bc);
		bc = new GridBagConstraints();
		bc.gridx   = 1;
		bc.gridy   = 4;
		bc.insets  = new Insets(5, 5, 5, 0);
		bc.anchor  = GridBagConstraints.WEST;
		hwPanel.add(udpRemotePort, bc);
	}
	
	/**
	 * Removes the shared labels together with the UDP fields.
	 */
	private void removeUDPConfiguration() {
		hwPanel.remove(tcpudpRemoteHostLabel);
		hwPanel.remove(udpRemoteHost);
		hwPanel.remove(tcpudpRemotePortLabel);
		hwPanel.remove(udpRemotePort);
	}
	
	/**
	 * Called for every action event from the protocol combo. Example: going from Serial (0) to
	 * VISA USB (5), the first switch runs removeSerialConfiguration, the second runs
	 * addVISAUSBConfiguration, and selectedProtocol becomes 5.
	 */
	private void protocolActionPerformed(ActionEvent evt) { 		
		// Take out the components of the previous interface, then show those of the new one
		switch(selectedProtocol) {
		// The first switch keys on selectedProtocol, the previous choice; at start-up it is
		// UNKNOWN_PROTOCOL, which matches no case, so nothing is removed.
		case SERIAL:
			removeSerialConfiguration();
			break;
		case GPIB:
			removeGPIBConfiguration();
			break;
		case VISA_SERIAL:
			removeVISASerialConfiguration();
			break;
		case VISA_GPIB:
			removeVISAGPIBConfiguration();
			break;
		case VISA_TCPIP:
			removeVISATCPConfiguration();
			break;
		case VISA_USB:
			removeVISAUSBConfiguration();
			break;
		case VISA_VXI:
			removeVISAVXIConfiguration();
			break;
		case VISA_VXI_GPIB:
			removeVISAVXIGPIBConfiguration();
			break;
		case TCPIP:
			removeTCPIPConfiguration();
			break;
		case UDP:
			removeUDPConfiguration();
			break;
        case VISA_PXI:
            removeVISAPXIConfiguration();
            break;
		}

		// getSelectedIndex returns -1 when nothing is selected; that matches no case, so no rows
		// are added and selectedProtocol becomes -1.
		int selectedIndex = protocol.getSelectedIndex();
		switch(selectedIndex) {
		case SERIAL:
			addSerialConfiguration();
			break;
		case GPIB:
			addGPIBConfiguration();
			break;
		case VISA_SERIAL:
			addVISASerialConfiguration();
			break;
		case VISA_GPIB:
			addVISAGPIBConfiguration();
			break;
		case VISA_TCPIP:
			addVISATCPConfiguration();
			break;
		case VISA_USB:
			addVISAUSBConfiguration();
			break;
		case VISA_VXI:
			addVISAVXIConfiguration();
			break;
		case VISA_VXI_GPIB:
			addVISAVXIGPIBConfiguration();
			break;
		case TCPIP:
			addTCPIPConfiguration();
			break;
		case UDP:
			addUDPConfiguration();
			break;
        case VISA_PXI:
            addVISAPXIConfiguration();
            break;
		}		

		// Updated only after both switches so the removal step above always sees the previous
		// interface.
		selectedProtocol = protocol.getSelectedIndex();

		// Lays out hwPanel again after the rows changed, so the new components get positions
		// before the window is resized.
		validate(); 
		
		// Resizes the window to fit layouts with different row counts, from two rows for serial up
		// to five for PXI and USB. The cast requires the top-level ancestor to be an MJFrame;
		// while the panel is not yet in a window the ancestor is null and packing is skipped.
		MJFrame toplevel = (MJFrame)super.getTopLevelAncestor();
		if (toplevel != null) { 
			toplevel.pack();		
		}		
	}

	/**
	 * Runs on both selection and deselection, so switching to workspace mode greys the hardware
	 * fields through this same handler.
	 */
	private void slVariableRadioItemStateChanged(java.awt.event.ItemEvent evt) { 
		if (slVariableRadio.isSelected()) { 
            enableHardwareConfiguration();
		} else {
            disableHardwareConfiguration();
		}
	}
	
	/**
	 * Mirrors the handler above for the workspace name field; its enabled state always follows
	 * this button's selection.
	 */
	private void wsVariableRadioItemStateChanged(java.awt.event.ItemEvent evt) {
        if (wsVariableRadio.isSelected()) {
            enableWorkspaceObject();
        } else {
            disableWorkspaceObject();
        }
	}	
}
