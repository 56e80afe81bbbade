package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.DefaultSortableTable;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.VisaUSBObject;
import com.mathworks.toolbox.instrument.guiutil.MatrixTableModel;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

public class VisaUSBPage extends InstrumentControlBrowserPage implements ActionListener {

  private static final long serialVersionUID = 1L;
  
  // GUI related variables
  private String[] headings = new String[] { "Vendor", "Configuration", "Identification" };  
  private Object[][] data;
  private MatrixTableModel tableModel;
  private DefaultSortableTable table;
  private JButton scanButton;
  private JLabel lastScanDateLabel;
  private String initialDate;
  
  // Browser related variables
  private InstrumentControlBrowser browser;
  /**
   * This is the tree path under which every USB node is looked up, added and removed.
   */
  private String[] path = new String[] { "Instrument Control Toolbox", "Hardware",
      "VISA", "USB" };
  private Object[] matlabArgs;
  private Vector<BrowserTreeNode> currentNodes = new Vector<BrowserTreeNode>();
  private Vector<BrowserTreeNode> lastNodes = new Vector<BrowserTreeNode>();
  
  // Behavior Control Variables
  // Respond by disabling GUI status controls. This will be 
  // true when the action is initiated by the Scan button and
  // false otherwise.
  private boolean disableOnStart = false;
  // Respond by enabling GUI status controls. This will be 
  // true when the action is initiated by the Scan button and
  // false otherwise.
  private boolean enableOnFinish = false;
  private ScanVISAUSBRunnable scanVISAUSBRunnable = null;
  
  /* Constructor */
  public VisaUSBPage(InstrumentControlBrowser browser) {
    this.browser = browser;
    setLayout(new BorderLayout(0, 0));
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5)); 
    layoutPanel();
    // The feval arguments are passed to "instrgate" by the runnable when the scan runs.
    matlabArgs = new Object[]{"privateBrowserHelper", "identifyVISAUSB"};
    // This removes the listener added in createButtonPanel, so the Scan button does nothing until
    // setup() is called.
    cleanup();
  }

  /**
   * Layout the page components.
   */
  private void layoutPanel() {
    // Create the right panel container.
    JPanel parentPanel = new JPanel(new BorderLayout());
    parentPanel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
    add(parentPanel, BorderLayout.CENTER);

    // Create the table
    tableModel = new MatrixTableModel(headings); 
    table = new DefaultSortableTable(tableModel);    
    // Set table name for use with test automation
    table.setName("Serial Hardware Table");
    table.getTableHeader().setReorderingAllowed(true);
    table.getColumnModel().getColumn(0).setPreferredWidth(200); //vendor
    table.getColumnModel().getColumn(1).setPreferredWidth(400); //configuration
    table.getColumnModel().getColumn(2).setPreferredWidth(400); //ident
    JScrollPane scrollPane = new JScrollPane(table);
    parentPanel.add(scrollPane, BorderLayout.CENTER);
    // The small preferred size lets the scroll pane shrink. BorderLayout CENTER still stretches it
    // to the free space.
    scrollPane.setPreferredSize(new Dimension(50, 50));

    // Subpanel
    JPanel scanButtonPanel = new JPanel(new BorderLayout(0, 0));
    initialDate = TMStringUtil.getDate();
    lastScanDateLabel = new JLabel("Last scan date: " + initialDate);
    scanButtonPanel.add(lastScanDateLabel, BorderLayout.WEST);    
    scanButtonPanel.add(createButtonPanel(), BorderLayout.CENTER);
    parentPanel.add(scanButtonPanel, BorderLayout.SOUTH);
  }
  
  /**
   * Creates button panel
   * @return panel of buttons
   */
  private JPanel createButtonPanel() {
    JPanel viewBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));    
    JPanel groupPanel = new JPanel( new GridLayout( 1, 1, 0, 0 ) );      
    scanButton = new JButton("Scan");
    scanButton.addActionListener(this);
    // Test automation looks up this name, so it must stay unchanged.
    scanButton.setName("Serial Scan Button"); // for test automation 
    groupPanel.add(scanButton);    
    viewBtnPanel.add(groupPanel);
    return viewBtnPanel;
  }
  
  /**
   * overrides InstrumentControlBrowserPage.setup() to add the actionPerformed
   * listener
   */
  @Override
  public void setup() {
    // Swing keeps duplicate registrations. Calling setup() twice without cleanup() would run two
    // scans per click.
    scanButton.addActionListener(this);
  }

  /** overrides InstrumentControlBrowserPage.cleanup() to remove the actionPerformed listener */
  @Override
  public void cleanup() {
    scanButton.removeActionListener(this);
  }

  /**
   * overrides InstrumentControlBrowserPage.dispose() to clean up everything
   */
  @Override
  public void dispose() {
    cleanup();
    // After dispose, a scan would fail at headings.length, and save() returns early because data
    // is null.
    headings = null;
    data = null;
  }

  /**
   * Writes the scanned instruments to the browser configuration.
   * 
   * @param bConfigWriter the configuration file writer
   * @param parent the element in the xml doc of which the newly created nodes
   *          will become the children of
   */
  public void save(BrowserConfigFileWriter bConfigWriter, Element parent) {
    // this will be true when someone creates a new scan page
    if (data == null) {
      return;
    }

    Element current;
    String deviceString;

    // get the scan date from the panel
    String lastScanDate = lastScanDateLabel.getText();
    int index = 0;

    /*
     * Store instrument rows under an "Instrument" node under the parent node.
     * Set its Type attribute to "visa-usb" and Vendor, Configuration, and Identification
     * attributes according to the corresponding data.
     * Note that in the case of no instruments there will be only one data 
     * row, with no useful information.
     */

    while (index < data.length) {
      deviceString = (String) data[index][0];
      // Placeholder rows from an empty scan are never written.
      if (deviceString.equals(BoardPage.NO_INSTRUMENT_STRING)) {
        index++;
        continue;
      }
      current = bConfigWriter.addNode(parent, "Instrument");
      current.setAttribute("Type", "visa-usb");
      // The full label text, prefix included, is stored here. load() strips the prefix again.
      current.setAttribute("LastScanDate", lastScanDate);
      current.setAttribute("Identification",(String) data[index][2]);
      current.setAttribute("Vendor", (String) data[index][0]);
      current.setAttribute("Configuration", (String) data[index][1]);
      index++;
    }
  }

  /**
   * Restores one instrument row from the browser configuration.
   * 
   * @param identification the identification string
   * @param scanDate the scan date label text
   * @param device the xml node representing the device
   */
  public void load(String identification, String scanDate, Element device) {

    lastScanDateLabel.setText(scanDate);

    // take out "Last scan date:" and the space before the date
    scanDate = scanDate.substring(scanDate.indexOf(": ") + 2);

    // gather the info from the xml
    String vendor = device.getAttribute("Vendor");
    String configuration = device.getAttribute("Configuration");

    Object[] newData = new Object[3];
    newData[0] = vendor;
    newData[1] = configuration;
    newData[2] = identification;

    tableModel.append(newData);
    // Re-reading the model keeps data in step with the table, so save() writes loaded rows. The
    // node added to lastNodes below becomes the baseline that the next scan's cleanup compares
    // against.
    data = tableModel.getData();

    // Create node for tree traversal
    BrowserTreeNode newNode = createNode(vendor, configuration, identification, scanDate);
    // Add it to the last nodes added during scan
    lastNodes.add(newNode);

  }

  /**
   * overrides ActionListener.actionPerformed(ActionEvent)
   * 
   * @param actionEvent the ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // Specify disable/enable GUI should be affected
    // For this case both are true
    disableOnStart = true;
    enableOnFinish = true;
    // Defer longer actions to allow GUI redraw
    getGUIReadyForMATLABCall();
  }

  /**
   * Used to propagate refresh calls from parent for this page only. It is not
   * intended to increase coupling.
   * 
   */
  public void scanForAll() {
    // Specify disable/enable GUI should be affected
    // For this case both are true
    disableOnStart = true;
    enableOnFinish = true;
    getGUIReadyForMATLABCall();
  }
  
  /**
   * Used to propagate refresh calls from parent for this page
   * only. It is not intended to increase coupling.
   *
   * @param disableOnStart If true, turn off GUI controls -
   *  this refresh is the result of global refresh
   * @param enableOnFinish If true, turn on GUI controls
   *  this refresh is the result of global refresh
   * 
   */
  @Override
  public void scanForAll( boolean disableOnStart, 
      boolean enableOnFinish ) {
    // Specify disable/enable GUI should be affected
    this.disableOnStart = disableOnStart;
    this.enableOnFinish = enableOnFinish;
    // Defer longer actions to allow GUI redraw
    getGUIReadyForMATLABCall();
  }

  /*
   * Main processing call that handles blocking events, GUI status updates,
   * calls to MATLAB worker runnable class, etc. It is important to keep this
   * method as short as possible as it will be blocking the EDT and negatively
   * impacting the main application thread.
   * 
   * Longer actions are deferred to be handled by workers.
   */
  public void getGUIReadyForMATLABCall() {

    // These flags are fields read later in matlabEvent. Starting another scan before the previous
    // one finishes overwrites them.
    if (disableOnStart) { // check if we should stop events
      browser.postBlockEventsEvent(true);
    }

    // update status bar in case this is called by "scan for all"
    String toolTipText = "Scanning for USB instruments"; 
    browser.postStatusBarUpdateEvent(toolTipText);

    // do not generate object events during scan
    Instrument.enableInstrumentObjectEvents(false);
    
    // One runnable and its Matlab instance are created lazily and reused for every scan.
    if( scanVISAUSBRunnable == null ){
      scanVISAUSBRunnable = new ScanVISAUSBRunnable();
    }
    
    // Marshal MATLAB evaluation to main thread once it's ready. 
    Matlab.whenMatlabReady( scanVISAUSBRunnable );
    
  }

  /**
   * Process results of scan. Note that an invalid scan attempt will return
   * with the following data: data[0][0] == BoardPage.NO_INSTRUMENT_STRING
   * @param result Output of MATLAB call obtained by a local 
   * matlabEvent call in the ScanVISAUSBRunnable class.
   */
  private void updateTableData(Object result) {
    String deviceDescriptor;
    int index = 0;
    String resString[] = null;
    // check possible results and assign values accordingly

    // update scan time
    String date = TMStringUtil.getDate();
    // The date label is updated even when nothing is found.
    lastScanDateLabel.setText("Last scan date: " + date);

    // find out what type of object for output argument
    String className = result.getClass().getComponentType().getName();

    if (className.equals("java.lang.String")) {
      resString = (String[]) result; 
    } else {
      Object[] rawResults = (Object[]) result;
      String[] stringResult = (String[]) rawResults[0];
      if (stringResult != null) {
        // The buffer is sized from the first inner array, so every inner array is expected to hold
        // that many strings. The inner arrays are joined in order.
        resString = new String[(rawResults.length * stringResult.length)];
        int count = 0;
        for (int i = 0; i < rawResults.length; i++) {
          String[] temp = (String[]) rawResults[i];
          System.arraycopy(temp, 0, resString, count, temp.length);
          count += temp.length;
        }
      }
    }

    // There are 7 Strings for each instrument
    if (resString != null) {
      // Integer division drops a trailing partial group. For example, 15 strings give 2 rows and
      // the last string is ignored.
      data = new Object[resString.length/7][headings.length];
    } else {
      data = null;
    }

    // An empty or missing result becomes one placeholder row rather than an empty table. save()
    // skips this row.
    if (data == null || data.length == 0) {
      data = new Object[1][headings.length];
      data[0][0] = BoardPage.NO_INSTRUMENT_STRING;
      data[0][1] = "";
      data[0][2] = "";

    } else {
      String boardIndex;
      String manufacturerID;
      String modelCode;
      String serialNumber;
      String interfaceType;

      // store the returned info into the two-dimensional array:
      // row: number of instruments found
      for (int i = 0; i < data.length; i++) {
        // field 1: vendor
        data[i][0] = resString[index++];
        // field 2: board index
        boardIndex = resString[index++];
        // field 3: manufacturerID
        manufacturerID = resString[index++];
        // field 4: model code
        modelCode = resString[index++];
        // field 5: serial number
        serialNumber = resString[index++];
        // field 6: interface type
        interfaceType = resString[index++];
        // This builds the same five-part form that the four-argument createNode parses back when
        // rows are reloaded from the configuration.
        deviceDescriptor = "USB" + boardIndex + "::" + manufacturerID + "::"
            + modelCode + "::" + serialNumber + "::" + interfaceType;
        // column 2: visa resource string
        data[i][1] = deviceDescriptor;
        // field 7 / column 3: identification i.e. output of *idn?
        data[i][2] = resString[index++]; 
        
        // failures creating a node are ignored
        try {
          // Create a node for this instrument
          BrowserTreeNode newNode = createNode((String) data[i][0],
              (String) data[i][1], boardIndex, manufacturerID, modelCode,
              serialNumber, interfaceType, (String) data[i][2], date);
          // Add it for possible discovery in tree traversal
          currentNodes.add(newNode);
        } catch (Exception ignore) {
        }
      }
    }
    // reset table data
    if (tableModel != null) {
      tableModel.setData(data);
    }
    // This must run after the loop has filled currentNodes. Otherwise every node from the previous
    // scan counts as stale.
    cleanupNodes();
  }  
  
  private BrowserTreeNode createNode(String vendor,
                                     String visaResourceString, 
                                     String identification, 
                                     String scanDate) {
    // The resource string must have the form
    // "USB<board>::<manufacturer>::<model>::<serial>::<interface>" with four "::" separators, or
    // an indexOf returns -1 and substring throws. substring(3) skips the "USB" prefix. For
    // example, "USB0::0x1234::0x5678::ABC::0" yields board "0", manufacturer "0x1234", model
    // "0x5678", serial "ABC" and interface "0".
    int curIndex = visaResourceString.indexOf("::");
    String boardIndex = visaResourceString.substring(3, curIndex);
    // USB0::0x0957::0x0687::MY40014754::0 
    int nextIndex = visaResourceString.indexOf("::", curIndex+1);
    String manufacturerID = visaResourceString.substring(curIndex+2, nextIndex);
    curIndex = nextIndex;
    nextIndex = visaResourceString.indexOf("::", curIndex+1);
    String modelCode = visaResourceString.substring(curIndex+2, nextIndex);
    curIndex = nextIndex;
    nextIndex = visaResourceString.indexOf("::", curIndex+1);
    String serialNumber = visaResourceString.substring(curIndex+2, nextIndex);
    String interfaceString = visaResourceString.substring(nextIndex+2);
    
    return createNode(vendor, visaResourceString, boardIndex, 
        manufacturerID, modelCode, serialNumber, 
        interfaceString, identification, scanDate);
  }

  /**
   * Helper method that finds or creates the corresponding tree node and
   * updates its identification and scan date
   * 
   * @param vendor
   * @param visaResourceString
   * @param boardIndex
   * @param manufacturerID
   * @param modelCode
   * @param serialNumber
   * @param interfaceString
   * @param identification
   * @param scanDate
   */
  private BrowserTreeNode createNode(String vendor, String visaResourceString,
                                     String boardIndex, String manufacturerID,
                                     String modelCode, String serialNumber,
                                     String interfaceString, String identification, 
                                     String scanDate) {
    BrowserTreeNode node = null;

    // Determine NodeID string to append to tree node and usb object
    String nodeIDString = defineNodeIDString(identification);
    // get node with a path identical to the template
    String nodeName = visaResourceString;
    // if the node already exists
    node = browser.getNode(path, nodeName);
    // if device cannot be identified, put into "no instrument" branch of tree
    if (identification.equals(BoardPage.NO_INSTRUMENT_STRING)) {
      if (node == null) {
        node = new BrowserTreeNode(nodeName + nodeIDString, browser);
        node.setType(16);
        node
            .setHelpDirectoryAndPage("instrument", "tmtool_csh\\usb_instrument.html");
        node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot()
            + "/toolbox/instrument/instrument.map", "usb_comm");
        // update node
        InstrumentControlBrowserPage newPanel = new InstrumentControlBrowserPage();
        node.setPanel(newPanel);
        // The post-increment on the shared counter gives each new no-instrument node its own
        // number.
        node.setUserData(new Integer(BoardPage.NO_INSTRUMENT_NODE_COUNT++));
        // add node to the tree
        browser.addNode(nodeName, path, node);
      }
    }// if device is identified, put into regular subdirectories
    else {
      if (node == null) {
        node = new BrowserTreeNode(nodeName + nodeIDString, browser);
        node.setType(4);
        node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\usb_instrument.html");
        node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot()
            + "/toolbox/instrument/instrument.map", "usb_comm");
        // create browser object
        VisaUSBObject browserObj = new VisaUSBObject(vendor, boardIndex, manufacturerID, modelCode, 
                                                     serialNumber, interfaceString, identification, scanDate);
        // create communication panel
        CommunicationPage newPanel = CommunicationPage.getInstance(browser);
        CommunicationInfo commInfo = new CommunicationInfo(browserObj);
        browser.addToCommunicationInfoStore(commInfo);
        browserObj.setPanel(newPanel);
        // update node
        node.setPanel(newPanel);
        node.setUserData(commInfo);
        // add node to the tree
        browser.addNode(nodeName, path, node);
      } else {
        // An existing identified node must carry CommunicationInfo user data. It is refreshed in
        // place, so its panel and store entry are kept.
        BrowserObject browserObj = ((CommunicationInfo) node.getUserData())
            .getBrowserObject();
        browserObj.setIdentification(identification);
        browserObj.setScanDate(scanDate);
        // The name is reset because the identification suffix may have changed since the last
        // scan.
        node.setName(nodeName + nodeIDString);
      }
    }
    // Return the node so the caller can track it for tree traversal.
    return node;
  }

  /**
   * Define visible field for node and stored identification.
   * 
   * @param identification
   * @return String to append to node path name identifier
   */
  private String defineNodeIDString(String identification) {
    String procIdentify = identification;
    String nodeIDString;
    // Only this literal gives an empty suffix. Any other identification is wrapped in parentheses,
    // for example "ABC" gives " (ABC)".
    if(procIdentify.equals("No instrument was identified")){
      nodeIDString = "";
    }
    else{
      nodeIDString = " (" + procIdentify + ")";
    }
    return nodeIDString;
  }
  
  /**
   * Iterate through the last Vector and current vector to determine which
   * nodes need to be removed from tree display and browser page's communicationInfoStore
   */
  private void cleanupNodes() {
    for (int i = 0; i < lastNodes.size(); i++) {
      // contains() matches the same node object. A persisting instrument matches because
      // createNode returns the existing tree node from browser.getNode.
      if (!currentNodes.contains(lastNodes.elementAt(i))) {
        BrowserTreeNode node = lastNodes.elementAt(i);
        browser.removeNode(node.getName(), path, node.getUserData());
        
        //remove stale entry from browser communicationInfoStore
        if (node.getUserData() instanceof CommunicationInfo) {
          browser.removeBrowserObjectFromCommunicationInfoStore((CommunicationInfo) node.getUserData());
        }
      }
    }
    // store the currentNodes vector into the lastNodes
    lastNodes = currentNodes;
    // and create a new vector to put the newly added nodes
    currentNodes = null;
    // A fresh Vector is required because lastNodes now refers to the old currentNodes object.
    // Clearing that object instead would empty lastNodes too.
    currentNodes = new Vector<BrowserTreeNode>();
  }
  
  /* Inner class that runs the VISA-USB scan in MATLAB and processes
  the result when MATLAB completes. */
  public class ScanVISAUSBRunnable implements Runnable, MatlabListener {

    // MATLAB interface used for the scan call
    private Matlab matlab = new Matlab();
    
    @Override
    public void run() {
      try {
        // The call asks for one output. this receives the completion event.
        matlab.feval("instrgate", matlabArgs, 1, this);
      } catch (Exception matlabException) {
        // It ends the scan as a failed call does.
        matlabEvent(new MatlabEvent(1, null, 0));
      }
    }

    /* matlabEvent() is called when MATLAB completes its computation */
    public void matlabEvent(MatlabEvent anEvent) {
      //enable object events
      Instrument.enableInstrumentObjectEvents(true);

      // Process scan results and update GUI if successful
      if (anEvent.getStatus() == 0) {
        Object returnArgs = anEvent.getResult();
        updateTableData(returnArgs);
      }
      // The status text is cleared on both success and failure.
      browser.postStatusBarUpdateEvent(""); 
      
      // re-enable buttons and child node events if
      // they were disabled in the first place
      if (enableOnFinish) {
        // Unblocking happens only when requested, so a caller that blocked without asking for this
        // keeps events blocked.
        browser.postBlockEventsEvent(false);
      }
      // Let parent know we're finished with any GUI
      // update work. Required for "Scan for all" to 
      // ensure proper serialization of GUI processing. 
      browser.postRefreshFinishedEvent();
      
    }
    
  }
//END INNER CLASS
  
}
