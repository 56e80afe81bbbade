package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.DefaultSortableTable;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.TCPIPObject;
import com.mathworks.toolbox.instrument.browser.objects.UDPObject;
import com.mathworks.toolbox.instrument.guiutil.MatrixTableModel;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Element;

/**
* TCPIP/UDP Page - Used for TCPIP/UDP selections
*/
public class NetworkPage extends InstrumentControlBrowserPage implements ActionListener, KeyListener {
  /**
   * TCPIP and UDP index TYPES, so any other type value makes the constructor throw when it reads
   * TYPES[type].
   */
  static final long serialVersionUID = 0L;
  
  public static final int TCPIP = 0;
  public static final int UDP = 1;
  public static final String[] TYPES = { "TCPIP", "UDP" };
  /**
   * Action codes are stored on each button under the "ACTION" client property, and actionPerformed
   * switches on them.
   */
  private static final int ADD = 0;
  private static final int REMOVE = 1;
  private static final int IDENTIFY = 2;
  private static final int OK = 3;
  private static final int CLOSE = 4;
  
  /**
   * Column order is fixed. save(), isAdded(), identify() and removeFromTableData() read address,
   * port, identification and date at indices 0 to 3.
   */
  private String[] headings = {"Address", "Port", "Identification", "Date Added On"};
  private Object[][] data;

  private InstrumentControlBrowser browser;
  /**
   * The last element is filled with the protocol name in the constructor and names the tree group
   * that this page's nodes live under.
   */
  private String[] path = { "Instrument Control Toolbox", "Hardware", ""};
  private MatrixTableModel tableModel;
  private DefaultSortableTable table;
  private JButton identifyButton, removeButton, addButton, okDialog, addDialog, closeDialog;
  private JTextField address;
  private RangeTextField port;
  private JTextField oldAddress;
  private RangeTextField oldPort;
  /**
   * Set by identify() and read later, when the MATLAB call completes in IdentifyNetworkRunnable.
   */
  private boolean disableOnStart = false, enableOnFinish = false;
  /**
   * Layout: [0] helper name, [1] helper function, [2] the flattened address/port pairs built by
   * identify().
   */
  private Object[] matlabArgs;
  private int type;
  private String protocolType;
  private MJDialog dialog;
  private IdentifyNetworkRunnable identifyNetworkRunnable = null;
  
  /**
  * public NetworkPage(int type, InstrumentControlBrowser browser) -
  *
  * Constructor.
  */
  public NetworkPage(int type, InstrumentControlBrowser browser) {
    /************************************************************************/
    // Initialize member variables.
    /************************************************************************/
    this.type = type;
    this.protocolType = TYPES[this.type];
    this.browser = browser;
    this.path[2] = protocolType;

    // Create panel with border layout.
    setLayout(new BorderLayout(0, 0));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Must run before cleanup(), because it creates the buttons and the port field that cleanup()
    // detaches.
    layoutPanel();
    
    /************************************************************************/
    // Initialize runnable/listener for running identification MATLAB call.
    /************************************************************************/
    matlabArgs = new Object[3];
    matlabArgs[0] = "privateBrowserHelper";
    matlabArgs[1] = "identify" + protocolType + "Instruments";

    // layoutPanel() registered this page on its buttons and port field. Removing those
    // registrations leaves the page inert until setup() is called.
    cleanup();
  }

  /**
  * Set up the action listeners.
  *
  */
  public void setup() {
    // Each call adds another registration, so calling setup() twice without cleanup() makes each
    // click act twice.
    identifyButton.addActionListener(this);
    removeButton.addActionListener(this);
    addButton.addActionListener(this);
    port.addKeyListener(this);  
  }

  /**
  * Clean up the action listeners.
  *
  */  
  public void cleanup() {
    identifyButton.removeActionListener(this);
    removeButton.removeActionListener(this);
    addButton.removeActionListener(this);
    port.removeKeyListener(this);    
  }
  
  /**
  * Clean up & dispose object.
  *
  */  
  public void dispose() {
    cleanup();
    data = null;
    headings = null;
    path = null;
  }

  /**
  * Clean up the action listeners in the dialog & reset the old fields.
  *
  */    
  public void cleanupDialog() {
    // showAddBox() pointed address and port at the dialog's fields. The page's own fields are
    // restored here, after detaching the dialog's port listener.
    closeDialog.removeActionListener(this);
    addDialog.removeActionListener(this);
    okDialog.removeActionListener(this);
    port.removeKeyListener(this);
    address = oldAddress;
    port = oldPort;
  }
  
  /**
  * public void save(BrowserConfigFileWriter writer, Element root) -
  *
  * Writes the table to a BrowserConfigFileWriter.
  *
  * @param writer BrowserConfigFileWriter to write to
  * @param root The root element to write to.
  */
  public void save(BrowserConfigFileWriter writer, Element root) {
      Element element;

      // With no rows, nothing is written.
      if (data == null) {
        return;
      }
    
      // Writes one Instrument element per table row, with every column stored as a String
      // attribute.
      for (int i = 0; i < data.length; i++) {
        element = writer.addNode(root, "Instrument");
        element.setAttribute("Type", protocolType);
        element.setAttribute("Address", (String)data[i][0]);
        element.setAttribute("Port", (String)data[i][1]);
        element.setAttribute("Identification", (String)data[i][2]);
        element.setAttribute("LastScanDate", (String)data[i][3]);
      }
  }

  /**
  * public void load(String id, String lastScanDate, Element element) -
  *
  * Reads a table row from the given element and adds its node to the tree.
  *
  * @param id Identification of the instrument.
  * @param lastScanDate Date of the last scan.
  * @param element The element holding the address and port.
  */
  public void load(String id, String lastScanDate, Element element) {
    // Scan the attibutes for this Node element.
    String address = element.getAttribute("Address");
    String port = element.getAttribute("Port");
  
    // The table row is added first and the tree node second, so the buttons are refreshed against
    // the new row count.
    addToTableData(address, port, id, lastScanDate);
    createNode(getNodeName(address, port), address, port, id, lastScanDate);
    updateButtonState();
  }
  
  /**
  * private void layoutPanel() -
  *
  * Lays out the components onto the panel.
  */
  private void layoutPanel() {
    JPanel northPanel = new JPanel(new BorderLayout());
    add(northPanel, BorderLayout.NORTH);
    
    // Create& add Add box to north panel
    JPanel addPanel = new JPanel(new BorderLayout(6, 0));
    addPanel.setBorder(BorderFactory.createTitledBorder("Add new "+protocolType+" instrument"));
    JPanel rightAddPanel = createAddBox(addPanel);
    // createAddBox returns the same panel it was given, with the labels and fields already added.
    rightAddPanel.add(createButtonPanel(new Object[] { "Add", new Integer(ADD) }), BorderLayout.SOUTH);
    northPanel.add(rightAddPanel, BorderLayout.CENTER);
    
    // Create & add table to center panel.
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.setBorder(BorderFactory.createTitledBorder("Available "+protocolType+" instruments"));
    add(panel, BorderLayout.CENTER);

    tableModel = new MatrixTableModel(headings);
    table = new DefaultSortableTable(tableModel);
    table.setName("Network Table");

    // Widths are set by model column index in headings order. User reordering at 229 moves only
    // the view.
    table.getColumnModel().getColumn(0).setPreferredWidth(200);
    table.getColumnModel().getColumn(1).setPreferredWidth(60);
    table.getColumnModel().getColumn(2).setPreferredWidth(300);
    table.getColumnModel().getColumn(3).setPreferredWidth(200);
  
    table.getTableHeader().setReorderingAllowed(true);    // User can rearrange table columns.

    JPanel scrollHolder = new JPanel(new BorderLayout(0, 0));
    scrollHolder.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

    JScrollPane tablePane = new JScrollPane(table);
    // A small preferred size lets the center region, not the scroll pane, decide the table's
    // height.
    tablePane.setPreferredSize(new Dimension(50, 50));
    scrollHolder.add(tablePane, BorderLayout.CENTER);
    panel.add(scrollHolder, BorderLayout.CENTER);      

    // Add the buttons (identify, remove) to the panel.
    JPanel buttonPanel = createButtonPanel(new Object[] {
      "Identify", new Integer(IDENTIFY),
      "Remove",  new Integer(REMOVE)  });
    panel.add(buttonPanel, BorderLayout.SOUTH);  
    updateButtonState();
  }
  
  /**
  * private JPanel createAddBox(JPanel panel) -
  *
  * Creates the add box components (labels/text fields) that the Add button is added to.
  */
  private JPanel createAddBox(JPanel panel) {
    JPanel labelsPanel = new JPanel(new GridLayout(2, 1, 0, 2));
    labelsPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

    // Address label.
    if (type == UDP) { 
      labelsPanel.add(new JLabel("Address (optional):"));
    } else {
      labelsPanel.add(new JLabel("Address:"));
    }
    
    // Port label.
    labelsPanel.add(new JLabel("Port (optional):"));
    
    panel.add(labelsPanel, BorderLayout.WEST);
    
    // Create & add text fields.
    JPanel textFieldsPanel = new JPanel(new GridLayout(2, 1, 0, 2));
    textFieldsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

    address = new JTextField();    
    // Ports are limited to 1 to 65535, and an empty port is accepted.
    port = new RangeTextField("Port", 1.0, 65535.0, "");
    port.setOKToBeEmpty(true);
    // Each call replaces this.address and this.port, so whichever add box was built last is the
    // one that addRow() and isAdded() read.
    port.addKeyListener(this);
    
    address.setName("Address Textfield");
    port.setName("Port Textfield");
    
    textFieldsPanel.add(address);
    textFieldsPanel.add(port);
    
    panel.add(textFieldsPanel, BorderLayout.CENTER);
    
    return panel;
  }

  /**
  * private JPanel createButtonPanel() -
  *
  * Create button panel.
  */  
  private JPanel createButtonPanel(Object[] buttonDetails) {
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5));
    JButton button;
    // buttonDetails holds (label, Integer action) pairs. For example, 4 entries give a grid of 1
    // row and 2 columns.
    JPanel subButtonPanel = new JPanel(new GridLayout(1, buttonDetails.length/2, 5, 0));
   
    for (int i = 0; i < buttonDetails.length; i+=2) {
      button = new JButton((String)buttonDetails[i]);    
      button.addActionListener(this);
      button.putClientProperty("ACTION", buttonDetails[i+1]);
      button.setName(button.getText() + " Button");
      // The button fields are picked by label text, so renaming a label leaves its field null.
      if (button.getText().equals("Identify")) {
        identifyButton = button;
      } else if (button.getText().equals("Remove")) {
        removeButton = button;
      } else if (button.getText().equals("Add")) {
        addButton = button;
      }
      subButtonPanel.add(button);
    }
    buttonPanel.add(subButtonPanel);
    return buttonPanel;    
  }
  
  /**
  * public void showAddBox(MJFrame frame) -
  *
  * Pops up a dialog for adding a new instrument.
  *
  * @param frame Parent frame to launch dialog
  */  
  public void showAddBox(MJFrame frame) {
    browser.postStatusBarUpdateEvent("Adding new " + protocolType + " instrument");
    // Create New Instrument dialog
    dialog = new MJDialog(frame, "Add new " + protocolType + " instrument", true);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        browser.postStatusBarUpdateEvent("Ready");
        cleanupDialog();
        dialog.dispose();
        updateButtonState();
      }
    });
    JPanel dialogPanel = new JPanel(new BorderLayout(0, 0));
    JPanel insidePanel = new JPanel(new BorderLayout(6, 0));
    insidePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Remember the page's fields so cleanupDialog() can restore them.
    oldAddress = address;
    oldPort = port;    
  
    // From here until cleanupDialog(), address and port refer to the dialog's fields. ADD and OK
    // therefore read the dialog's input.
    insidePanel = createAddBox(insidePanel);

    // Add the buttons (ok, add, close) to the panel and add them to the inside panel.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5));
    JPanel subPanel = new JPanel(new GridLayout(1, 3, 5, 0));
    okDialog = new JButton("OK");
    okDialog.addActionListener(this);
    okDialog.putClientProperty("ACTION", new Integer(OK));
    okDialog.setName("OKButton");    
    addDialog = new JButton("Add");
    addDialog.addActionListener(this);
    addDialog.putClientProperty("ACTION", new Integer(ADD));
    addDialog.setName("AddButton");    
    closeDialog = new JButton("Close");
    closeDialog.addActionListener(this);
    closeDialog.putClientProperty("ACTION", new Integer(CLOSE));
    closeDialog.setName("CloseButton");    
    
    subPanel.add(okDialog);
    subPanel.add(addDialog);
    subPanel.add(closeDialog);
    buttonPanel.add(subPanel);
    insidePanel.add(buttonPanel, BorderLayout.SOUTH);

    dialogPanel.add(insidePanel, BorderLayout.NORTH);
    dialog.getContentPane().add(dialogPanel);
  
    // Show dialog
    dialog.setSize(300, 119);
    dialog.setResizable(false);
    
    // Center the dialog center on the panel.
    Rectangle rect = frame.getBounds();
    // Worked example: for a frame at x=0 with width 800, xPos = 0 + 400 - 100 = 300. Negative
    // results are clamped to 0.
    int xPos = rect.x + rect.width/2 - 100;
    if (xPos < 0) {
      xPos = 0;
    }
    int yPos = rect.y + rect.height/2 - 75;
    if (yPos < 0) {
      yPos = 0;
    }

    // Set the positions on the panel
    dialog.setLocation(xPos, yPos);
    dialog.show();
  }

  /**
  * public void actionPerformed(ActionEvent event) -
  *
  * on a ActionEvent, the Page performs the appropriate action depending on the event.
  * @param event The event that caused the action.
  */
  public void actionPerformed(ActionEvent event) {
    // Every source must carry an Integer "ACTION" property. Otherwise the cast or the intValue()
    // call throws.
    JComponent eventComponent = (JComponent)event.getSource();
    // A bad port shows its error, and nothing is added (the add box stays open).
    Object action = eventComponent.getClientProperty("ACTION");
    if ((action.equals(ADD) || action.equals(OK)) && !port.isValidValue()) {
      port.error();
      return;
    }
    // ADD, REMOVE, IDENTIFY, OK, CLOSE
    switch (((Integer)eventComponent.getClientProperty("ACTION")).intValue()) {
      case ADD:
        addRow();
        updateButtonState();
        break;
      case REMOVE:
        removeFromTableData();
        updateButtonState();
        break;
      case IDENTIFY:
        identify();
        break;
      // OK falls through into CLOSE on purpose, adding the entry and then closing. The isAdded()
      // check skips the duplicate warning when the entry is already in the table.
      case OK:
        if (!isAdded()) {
          addRow();
        }
      case CLOSE:
        browser.postStatusBarUpdateEvent("Ready");
        // Restores the page's fields before the dialog goes away, so later adds read the page's
        // add box again.
        cleanupDialog();
        dialog.dispose();
        updateButtonState();
        break;
    }
  }

  /**
  * public void keyPressed(KeyEvent event) -
  *
  * Add the row to the table if enter is pressed.
  */
  public void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      // An invalid port shows an error and nothing is added.
      if (!port.isValidValue()) {
        port.error();
        return;    
      }
      // Goes through the same ADD path as a mouse click on the Add button.
      addButton.doClick();
    }
  }
 
  /**
  * public void keyReleased(KeyEvent event) -
  *
  * This call is required as part of the KeyListener interface.
  */
  public void keyReleased(KeyEvent event) { }
  
  /**
  * public void keyTyped(KeyEvent event) -
  *
  * This call is required as part of the KeyListener interface.
  */
  public void keyTyped(KeyEvent event) { }
  
  /**
  * private void updateButtonState() -
  *
  * Updates the Identify and Remove button states.
  */
  private void updateButtonState() {
    // Remove and Identify are enabled only while the table has at least one row.
    if (tableModel.getRowCount() == 0) {
      removeButton.setEnabled(false);
      identifyButton.setEnabled(false);
    } else {
      removeButton.setEnabled(true);
      identifyButton.setEnabled(true);
    }
  }
  
  /**
  * public boolean okToIdentify() -
  *
  * Checks to see if OK to identify these instruments.  The only case this return false is if
  * the table is empty.
  *
  * @return boolean value of true if table is not empty
  */
  public boolean okToIdentify() {
    // This checks data, not the row count. data stays null until the first row is added.
    return (data != null);
  }
  
  /**
  * public void identify() -
  *
  * Only allows this process if there are TCPIP or UDP instruments to identify.
  */
  public void identify() {
    identify(true, true);
  }

  /**
  * public void identify(boolean disableOnStart, boolean enableOnFinish) -
  *
  * Only allows this process if there are TCPIP or UDP instruments to identify.
  * 
  * @param disableOnStart Disable the GUI if this is true.  Will be false if the 
  * scanForAll() (refresh tree) method called this method.
  * @param enableOnFinish Enable the GUI if this if true.  Will be false if the
  * scanForAll() (refresh tree) method called this method.
  */
  public void identify(boolean disableOnStart, boolean enableOnFinish) {
    this.disableOnStart = disableOnStart;
    this.enableOnFinish = enableOnFinish;
    // With no rows there is nothing to call. The unblock and refresh-finished events are still
    // posted, so a refresh that started this call still completes.
    if (data == null) {
      if (this.enableOnFinish) {
        browser.postBlockEventsEvent(false);
      }
      browser.postRefreshFinishedEvent();
      return;
    }
  
    // Address and port are flattened in row order. For example, rows (A1,P1) and (A2,P2) give {A1,
    // P1, A2, P2}.
    String[] matlabIdentifiers = new String[data.length*2];
    int k = 0;
    
    for (int i = 0; i < data.length; i++) {
      matlabIdentifiers[k++] = (String)data[i][0];
  		matlabIdentifiers[k++] = (String)data[i][1];
    }

    // This is replaced on every call. The shared runnable reads it when MATLAB runs it.
    matlabArgs[2] = matlabIdentifiers;  
    getGUIReadyForMATLABCall();
  }

  /**
  * public void scanForAll(boolean disableOnStart, boolean enableOnFinish) - 
  *
  * Public method to scan for these instruments when doing a scanForAll()
  * method call.
  * 
  * @param disableOnStart Disable the GUI if this is true.  Will be false if the 
  * scanForAll() (refresh tree) method called this method.
  * @param enableOnFinish Enable the GUI if this if true.  Will be false if the
  * scanForAll() (refresh tree) method called this method.
  */
  public void scanForAll(boolean disableOnStart, boolean enableOnFinish) {
    identify(disableOnStart, enableOnFinish);  
  }
  
  /**
  * public void getGUIReadyForMATLABCall() -
  *
  * Disable & update the status bar to signify that we are about to make a MATLAB call.
  */  
  public void getGUIReadyForMATLABCall() {
    if (disableOnStart) {
      browser.postBlockEventsEvent(true);
  	}
    browser.postStatusBarUpdateEvent("Identifying " + TYPES[type] + " instruments");
    // Instrument object events stay off until matlabEvent turns them back on.
    Instrument.enableInstrumentObjectEvents(false);
    
    // A single runnable is created lazily and reused for every identification.
    if (identifyNetworkRunnable == null) {
      identifyNetworkRunnable = new IdentifyNetworkRunnable();
    }
    // Queued to run once MATLAB is ready, not run immediately.
    Matlab.whenMatlabReady(identifyNetworkRunnable);
  }

  /**
  * public class IdentifyNetworkRunnable implements Runnable, MatlabListener
  *
  * Runs the identification MATLAB call and updates the table and the tree
  * with the network results.
  */
  public class IdentifyNetworkRunnable implements Runnable, MatlabListener {
    private Matlab matlab;
    
    public IdentifyNetworkRunnable() {
      this.matlab = new Matlab();
    }
       
    public void run() {
  		try {
  			// Calls instrgate with matlabArgs, asks for 1 return value, and names this object as
  			// the listener for the result.
  			this.matlab.feval("instrgate", matlabArgs, 1, this);
  		} catch (Exception e) {
  			matlabEvent(new MatlabEvent(1, null, 0));
  		}
    }
  
    /**
    * public void matlabEvent(MatlabEvent event) -
    *
    * Enable the GUI and update the table and status bar.
    */
    public void matlabEvent(MatlabEvent event) {
      Instrument.enableInstrumentObjectEvents(true);

      // Only a zero status updates the rows. The status bar, unblock and refresh-finished events
      // are posted on every outcome.
      if (event.getStatus() == 0) {
        Object result = event.getResult();
        updateTableData(result);
      }
      browser.postStatusBarUpdateEvent("Ready");
      if (enableOnFinish) {
        browser.postBlockEventsEvent(false);
  		}
      
      browser.postRefreshFinishedEvent();
    }
  
  }

  /**
  * private void updateNode(String nodeName, String identification, String lastScanDate) -
  *
  * Updates the appropriate browser tree node with the new identification information.
  *
  * @param nodeName The name of the node.
  * @param identification Identification for this instrument.
  * @param lastScanDate Date of the last scan.
  */
  private void updateNode(String nodeName, String identification, String lastScanDate) {
    BrowserTreeNode childNode = browser.getNode(path, nodeName);
    // The node's user data must be the CommunicationInfo that createNode attached.
    BrowserObject browserObject = ((CommunicationInfo)childNode.getUserData()).getBrowserObject();
    browserObject.setIdentification(identification);
    browserObject.setScanDate(lastScanDate);
    // The displayed name is the base name plus the ID suffix. removeFromTableData() rebuilds this
    // same name to remove the node.
    childNode.setName(nodeName + defineNodeIDString(identification));
  }
    
  /**
  * private void createNode(String nodeName, String address, String port, String identification, 
  *   String scanDate) -
  *
  * Creates a node in the browser tree from the data given.
  *
  * @param nodeName Node to be added.
  * @param address Address for this TCPIPObject or UDPObject.
  * @param port Port for this TCPIPObject or UDPObject.
  * @param identification Identification for this TCPIPObject or UDPObject.
  * @param scanDate Last scan date.
  */
  private void createNode(String nodeName, String address, String port, 
      String identification, String scanDate) {
    BrowserTreeNode childNode;
    BrowserObject browserObject;
    CommunicationPage communicationPage;
    CommunicationInfo communicationInfo;
    
    String idString = defineNodeIDString(identification);

    // Create a new browser tree node and set initial properties.
    childNode = new BrowserTreeNode(nodeName + idString, browser);

    childNode.setType(4);

    // Create browser object & communication page for this TCPIPObject or UDPObject.
    browserObject = createBrowserObject(address, port, identification, scanDate);
    communicationPage = CommunicationPage.getInstance(browser);
    communicationInfo = new CommunicationInfo(browserObject);
    
    // Cross-link CommunicationPage and BrowserObject.
    browser.addToCommunicationInfoStore(communicationInfo);
    browserObject.setPanel(communicationPage);
    childNode.setPanel(communicationPage);
    childNode.setUserData(communicationInfo);

    // Add child to the selected group.
    browser.addNode(nodeName, path, childNode);    

    // Set help filenames.
    switch (type) {
      case TCPIP:
        childNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\tcpip_instrument.html");
        childNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "tcpip_config");
        break;
      case UDP:
        childNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\udp_instrument.html");
        childNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "udp_comm");
        break;
    }
  }
  
  /**
  * private String defineNodeIDString(String identification) -
  *
  * The parenthesis around the identification string, if it is not the default identification string.
  *
  * @return String with parenthesis around the identification string.
  */
  private String defineNodeIDString(String identification) {
    String idString, idTemp;
 
    idTemp = identification;
    // The default text gives no suffix. Any other text becomes " (text)"; for example, "Foo" gives
    // " (Foo)".
    if (idTemp.equals("No instrument was identified")) {
      idString = "";
    } else {
      idString = " (" + idTemp + ")";
    }
    return idString;
  }
  
  /**
  * private BrowserObject createBrowserObject(String address, String port, String identification, 
  *   String scanDate) -
  *
  * Creates the appropriate BrowserObject from the data given.
  *
  * @param address Address for this instrument.
  * @param port Port for this instrument.
  * @param identification Instrument identification string.
  * @param scanDate Date of last scan.
  *
  * @return The new UDPObject or TCPIPObject.
  */
  private BrowserObject createBrowserObject(String address, String port, String identification, 
      String scanDate) {
    
    switch(type) {
      case TCPIP:
        return new TCPIPObject(address, port, identification, scanDate);
      case UDP:
        return new UDPObject(address, port, identification, scanDate);    
    }
    // Reached only for a type other than TCPIP or UDP.
    return null;
  }
    
  /**
  * private String getNodeName(String address, String port) -
  *
  * Returns the node name to be used from the address and port entered.
  *
  * @param address The address entered.
  * @param port The port entered.
  */
  private String getNodeName(String address, String port) {
    // Worked examples: ("A","5") gives "A:5", ("","5") gives ":5", and ("","") gives "udp".
    // addRow() lets only UDP entries through with an empty address.
    String nodeName = address;
    if (!port.equals("")) {
      nodeName += ":" + port;
    }

    if (nodeName.equals("")) {
      return "udp";
    }
    
    return nodeName;
  }
  
  /**
  * private boolean isAdded() -
  *
  * Checks to see if the current address and port entered are aready in the table.
  *
  * @return boolean value of true if current address and port entered are in the table
  */
  private boolean isAdded() {
    if (data == null) {
      return false;
    }
    
    String checkAddress = address.getText();
    String checkPort = port.getText();
    
    for (int i = 0; i < data.length; i++) {
      // Comparison is exact string equality, so "080" and "80" count as different ports.
      if (data[i][0].equals(checkAddress) && data[i][1].equals(checkPort)) {
        // row exists, return true
        return true;
      }
    }
    return false;
  }
    
  /**
  * private void addRow() -
  *
  * Add data to the table as a new row.  Also add this object to the tree.
  */
  private void addRow() {
    // Only TCPIP requires an address. For UDP an empty address is allowed.
    if (address.getText().equals("") && type == TCPIP) {
      TMStringUtil.error(
        browser.getBrowserFrame(),
        "Add Error",
        "The Address must be specified.");
      return;
    } else if (!isAdded()) {
      // The table row is added before the node, and both use the same text field values.
      addToTableData();
      createNode(
          getNodeName(address.getText(), port.getText()),
          address.getText(),
          port.getText(),
          "No instrument was identified",
          TMStringUtil.getDate());    
    } else {
      TMStringUtil.warn(
        browser.getBrowserFrame(),
        "Duplicate Warning",
        "The specified Address and Port have already been added.");    
    }
  }

  /**
  * private void updateTableData(Object result) -
  *
  * Updates the table and the tree with the returned results from MATLAB.
  *
  * @param result A string array of the returned identifications.
  */
  private void updateTableData(Object result) {
    if (data == null) {
      return;
    }
    
    // result must be a String[] with at least one entry per row, in the same row order that
    // identify() sent.
    String[] identifiers = (String[])result;
    // Every row gets the same scan date.
    String scanDate = TMStringUtil.getDate();
  
    for (int i = 0; i < data.length; i++) {
      data[i][2] = identifiers[i];
      data[i][3] = scanDate;
      updateNode(getNodeName((String)data[i][0], (String)data[i][1]), identifiers[i], scanDate);
    }
  
    if (tableModel != null) {
      tableModel.setData(data);
    }
  }
    
  /**
  * private void addToTableData() -
  *
  * Add data to the table as a new row from the current text fields.
  */
  private void addToTableData() {
    addToTableData(address.getText(), port.getText(), "No instrument was identified", 
        TMStringUtil.getDate());
  }
    
  /**
  * private void addToTableData(String address, String port, String identification, String scanDate) -
  *
  * Add data to the table as a new row.
  *
  * @param address The address that this new row contains.
  * @param port The port that this new row contains.
  * @param identification The identification string that this new row contains.
  * @param scanDate The date the last scan was performed.
  */
  private void addToTableData(String address, String port, String identification, String scanDate) {
    Object[] rowData = new Object[4];
    rowData[0] = address;
    rowData[1] = port;
    rowData[2] = identification;
    rowData[3] = scanDate;
    tableModel.append(rowData);
    // data is re-read from the model after each append, so the two stay in step.
    data = tableModel.getData();
  }
  
  /**
  * private void removeFromTableData() -
  *
  * Removes data from the table based on what was selected.
  */
  private void removeFromTableData() {
    int selection[] = table.getSelectedRows();

    if (selection.length == 0) {    
      TMStringUtil.error(
        browser.getBrowserFrame(),
        "Remove Error",
        "To remove a row from the table, the row must be selected.");
      return;
    }

    // Walk backwards in case they selected multiple rows in table.
    for (int i = selection.length-1; i >= 0; i--) {
      try {
        String nodeName = getNodeName((String)data[selection[i]][0], 
                                   (String)data[selection[i]][1]);
        // Rebuilds the displayed node name from the row's stored identification, matching what
        // createNode and updateNode set.
        String idString = defineNodeIDString((String)data[selection[i]][2]);

        BrowserTreeNode node = browser.getNode(path, nodeName);
        CommunicationInfo commInfo = (CommunicationInfo)node.getUserData();
        browser.removeBrowserObjectFromCommunicationInfoStore(commInfo);
        browser.removeNode(nodeName + idString, path);
        tableModel.remove(selection[i]);
      } catch (ArrayIndexOutOfBoundsException aioobe) { }
    }
    
    table.getSelectionModel().clearSelection();
    // data is re-read because the model changed.
    data = tableModel.getData();
  }  
}
