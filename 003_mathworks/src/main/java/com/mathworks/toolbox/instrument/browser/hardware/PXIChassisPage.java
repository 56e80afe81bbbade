package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.PXIObject;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import org.w3c.dom.Element;

/**
* PXI Chassis Page - Used for displaying and identifying PXI Chassis
*/
public class PXIChassisPage extends BoardPage {
  private static final long serialVersionUID = 1L;
  
  /**
  * public PXIChassisPage(InstrumentControlBrowser browser, String address, 
  *   String resourceName, String alias, String lastScanDate) -
  *
  * Constructor.
  */
  public PXIChassisPage(InstrumentControlBrowser browser, String address, 
      String resourceName, String alias, String lastScanDate) {
    super(browser, address, resourceName, alias, lastScanDate);
    // Runs init() after the BoardPage constructor has finished.
    init();
  }

  /**
  * protected void init() -
  *
  * Initializes the page, it is separated for access by subclasses.  This method is called from 
  * the constructor.
  */
  protected void init() {
    // Assigned before super.init() runs, so these values are already in place when it does.
    statusMessage = "Scanning for PXI instruments";
    headings = new String[2];
    headings[0] = "Slot Number";
    headings[1] = "Instrument Model Name";
    super.init();
  }
  
  /**
  * public void load(String address, String lastScanDate, String alias, Element element) -
  *
  * Reads a table row from the given element and adds its node to the tree.
  *
  * @param address The address of the instrument this element refers to.
  * @param lastScanDate Date of the last scan.
  * @param alias The alias of the instrument this element refers to.
  * @param element The element to load from.
  */
  public void load(String address, String lastScanDate, String alias, Element element) {
    // Two columns, in the order of the headings set in init().
    Object[] rowData = new Object[2];

    // Scan the attibutes for this Node element.
    String slotNumber = element.getAttribute("SlotNumber");
    String instrument = element.getAttribute("InstrumentModelName");

    rowData[0] = slotNumber;
    rowData[1] = instrument;
    tableModel.append(rowData);
    data = tableModel.getData();
    // Node name is "SLOT" plus the slot number; for example, slot "3" gives "SLOT3". The alias is
    // passed in the port position.
    BrowserTreeNode childNode = createNode("SLOT" + slotNumber, address, alias, slotNumber, 
      instrument, lastScanDate);
    
    // Loaded nodes are tracked in lastNodes.
    lastNodes.addElement(childNode);
  }  
  
  /**
  * protected void constructDataArray(Object results, String lastScanDate) -
  *
  * Constructs the data array and updates the tree for each node found.
  *
  * @param results The results from the MATLAB call.
  * @param lastScanDate The scan date stored with this object.
  */
  protected void constructDataArray(Object results, String lastScanDate) {
    BrowserTreeNode childNode;

    // Results are flattened slot/model pairs. For example, 6 strings give 3 rows, and an odd
    // trailing string is dropped by the integer division.
    String[] nodes = (String[])results;
    int k = 0;
    
    data = new Object[nodes.length/2][headings.length];

    // matlabArgs[2] and [3] must hold the address and alias as Strings.
    String address = (String)matlabArgs[2];
    String alias = (String)matlabArgs[3];

    // An empty result still produces one row, with an empty slot and NO_INSTRUMENT_STRING, shown
    // as the "PAD-" node.
    if (data.length == 0) {
      data = new Object[1][headings.length];
      data[0][0] = "";
      data[0][1] = NO_INSTRUMENT_STRING;
      childNode = createNode("PAD-", address, alias, "", NO_INSTRUMENT_STRING, lastScanDate);
      currentNodes.add(childNode);
    } else {
      for (int i = 0; i < data.length; i++) {
        data[i][0] = nodes[k++];
        data[i][1] = nodes[k++];
        
        childNode = createNode("SLOT" + data[i][0], address, alias, (String)data[i][0], 
          (String)data[i][1], lastScanDate);
        currentNodes.add(childNode);
      }
    }
    // Runs after currentNodes holds every node from this scan.
    cleanupNodes();
  }
  
  /**
  * private BrowserTreeNode createNode(String nodeName, String address, String port, String slot,
  *   String identification, String scanDate) -
  *
  * Create a node for the PXI Chassis slot, or update the node if it already exists.
  */
  private BrowserTreeNode createNode(String nodeName, String address, String port, 
      String slot, String identification, String scanDate) {
    // There are three cases: a no-instrument placeholder, a new instrument node, or an existing
    // node whose identification and date are updated.
    BrowserTreeNode childNode;
    String idString = defineNodeIDString(identification);

    // Look up an existing node with this name.
    childNode = browser.getNode(path, nodeName);

    // A placeholder node is created only when no node with this name exists. An existing node is
    // returned unchanged.
    if (identification.equals(NO_INSTRUMENT_STRING)) {
      if (childNode == null) {
        childNode = new BrowserTreeNode(nodeName + idString, browser);
        childNode.setType(16);
        childNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\pxi_instrument.html");
        childNode.setPanel(new InstrumentControlBrowserPage());
        // The counter advances once for each placeholder node created.
        childNode.setUserData(new Integer(NO_INSTRUMENT_NODE_COUNT++));
        // Add child to the selected group.
        browser.addNode(nodeName, path, childNode);
      }
    } else if (childNode == null) {  
      BrowserObject browserObject;
      CommunicationPage communicationPage;
      CommunicationInfo communicationInfo;
      
      childNode = new BrowserTreeNode(nodeName + idString, browser);
  
      // Create browser object & communication page for this PXIObject.
      browserObject = createBrowserObject(address, port, slot, identification, scanDate);

      childNode.setType(4);
      communicationPage = CommunicationPage.getInstance(browser);
      communicationInfo = new CommunicationInfo(browserObject);
    
      // Cross-link CommunicationPage and BrowserObject.
      browser.addToCommunicationInfoStore(communicationInfo);
      browserObject.setPanel(communicationPage);
      childNode.setPanel(communicationPage);
      childNode.setUserData(communicationInfo);

      // Add child to the selected group.
      browser.addNode(nodeName, path, childNode);    
      childNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\pxi_instrument.html");
      childNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "pxi_config");
    } else {
      // An existing node must carry a CommunicationInfo. A placeholder node created above carries
      // an Integer instead, and this cast would throw on it.
      BrowserObject browserObject = ((CommunicationInfo)childNode.getUserData()).getBrowserObject();
      browserObject.setIdentification(identification);
      browserObject.setScanDate(scanDate);
      childNode.setName(nodeName + idString);
    }
    
    return childNode;
  }

  /**
  * private BrowserObject createBrowserObject(String address, String port, String slot, 
  *   String identification, String scanDate) -
  *
  * Creates the appropriate BrowserObject from the data given.
  */
  private BrowserObject createBrowserObject(String address, String port, String slot, 
      String identification, String scanDate) {
    return new PXIObject(address, port, slot, identification, scanDate);
  }
}
