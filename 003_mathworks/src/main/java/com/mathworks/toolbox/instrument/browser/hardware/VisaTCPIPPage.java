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
import com.mathworks.toolbox.instrument.browser.objects.VisaTCPIPObject;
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

/**
 * VISA TCPIP (VXI-11) scan page.
 */
public class VisaTCPIPPage extends InstrumentControlBrowserPage implements ActionListener {

    private static final long serialVersionUID = 1L;

    // GUI components.
    private String[] headings        = {"Vendor", "Configuration", "Identification"};
    private Object[][] data;
    private MatrixTableModel tableModel;
    private DefaultSortableTable table;
    private JButton scanButton;
    private JLabel lastScanDateLabel;
    private String initialDate;
    private InstrumentControlBrowser browser;

    // Path in the browser tree to the VISA TCPIP subtree.
    private String[] path = { "Instrument Control Toolbox",
                              "Hardware",
                              "VISA",
                              "TCPIP (VXI-11)" };

    private Object[] matlabArgs;

    // We need to keep track of the last scan and the current scan.  Those nodes that
    // weren't in the current scan need to be removed from the tree.
    private Vector<BrowserTreeNode> currentNodes = new Vector<BrowserTreeNode>();
    private Vector<BrowserTreeNode> lastNodes = new Vector<BrowserTreeNode>();

    // Variables controlling GUI behavior during scans.
    private boolean disableOnStart = false;     // Disable GUI on start.
    private boolean enableOnFinish = false;     // Enable GUI on finish.

    private ScanVISATCPIPRunnable scanVISATCPIPRunnable = null;

    /**
     * Construct and initialize the browser page.
     * @param browser - Instrument Control Browser object.
     */
    public VisaTCPIPPage(InstrumentControlBrowser browser) {
        this.browser = browser;
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        layoutPanel();

        // Passed to instrgate: the helper function name and the operation it should run.
        matlabArgs = new Object[2];
        matlabArgs[0] = "privateBrowserHelper";
        matlabArgs[1] = "identifyVISATCPIP";

        // Removes the listener added in createButtonPanel, so the Scan button does nothing until
        // setup is called. Each setup call adds the listener again, so two calls without cleanup
        // start two scans per press.
        cleanup();
    }

    private void layoutPanel() {
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.setBorder(BorderFactory.createEmptyBorder(6,10,0,10));
        add(northPanel, BorderLayout.CENTER);

        tableModel = new MatrixTableModel(headings);
        table = new DefaultSortableTable(tableModel);
        table.setName("Serial Hardware Table");
        table.getTableHeader().setReorderingAllowed(true);
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(400);
        table.getColumnModel().getColumn(2).setPreferredWidth(400);
        JScrollPane scrollPane = new JScrollPane(table);
        northPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setPreferredSize(new Dimension(50,50));

        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new BorderLayout(0,0));
        initialDate = TMStringUtil.getDate();
        lastScanDateLabel = new JLabel("Last scan date: " + initialDate);
        progressPanel.add(lastScanDateLabel, BorderLayout.WEST);
        progressPanel.add(createButtonPanel(), BorderLayout.CENTER);
        northPanel.add(progressPanel, BorderLayout.SOUTH);

    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 5));
        JPanel panelPB = new JPanel(new GridLayout(1,1,0,0));
        scanButton = new JButton("Scan");
        scanButton.addActionListener(this);
        scanButton.setName("Serial Scan Button");
        panelPB.add(scanButton);
        buttonPanel.add(panelPB);

        return buttonPanel;
    }

    /**
     * Set up the action listener
     */
    public void setup() {
        scanButton.addActionListener(this);
    }

    /**
     * Remove the action listener
     */
    public void cleanup() {
        scanButton.removeActionListener(this);
    }

    /**
     * Disposable of resources used by page.
     */
    public void dispose() {
        cleanup();
        // After dispose, updateTableData cannot run, because it reads headings.length.
        headings = null;
        data = null;
    }

    /**
     * Save the VISA TCPIP page to the specified config file.
     * @param writer the config file writer used to write out the file.
     * @param parent the parent node in the tree.
     */
    public void save(BrowserConfigFileWriter writer, Element parent) {

        // Check that a scan has actually been performed for this page.
        if (data == null)
            return;

        // The full label text, including its "Last scan date: " prefix, is stored; load strips the
        // prefix again.
        String dateString = lastScanDateLabel.getText();

        // Save the scan results to file.
        for (int i=0; i < data.length; i++) {
            // The placeholder row of an empty scan is skipped, so such a scan writes no Instrument
            // elements.
            if (!((String)data[i][0]).equals(BoardPage.NO_INSTRUMENT_STRING)) {
                Element node = writer.addNode(parent, "Instrument");
                node.setAttribute("Type", "visa-tcpip");
                node.setAttribute("LastScanDate", dateString);
                node.setAttribute("Identification", (String)data[i][2]);
                node.setAttribute("Vendor", (String)data[i][0]);
                node.setAttribute("Configuration", (String)data[i][1]);
            }
        }
    }

    /**
     * Load instruments information from file.
     * @param identification Instrument identification read from file.
     * @param lastScanDate Last Scan Date.
     * @param node the subtree containing the instrument node data.
     */
    public void load(String identification, String lastScanDate, Element node) {
        // Set the last scan date.
        lastScanDateLabel.setText(lastScanDate);
        // Load expects the full label text written by save, e.g. "Last scan date: X", and keeps
        // only what follows ": ". If ": " is absent, indexOf gives -1 and only the first character
        // is dropped.
        int startIdx = lastScanDate.indexOf(": ");
        String scanDate = lastScanDate.substring(startIdx + 2);  // Add 2 for ": " string.

        // Update the table.
        String vendor = node.getAttribute("Vendor");
        String configuration = node.getAttribute("Configuration");
        Object[] row = new Object[3];
        row[0] = vendor;
        row[1] = configuration;
        row[2] = identification;
        tableModel.append(row);
        data = tableModel.getData();

        // Update the browser tree.
        BrowserTreeNode newNode = createNode(vendor, configuration, identification, scanDate);
        // Loaded nodes count as the last scan, so the next scan removes any of them it does not
        // find again.
        lastNodes.add(newNode);
    }

    /**
     * Respond to the action event fired by an action on a GUI component.
     * @param e the ActionEvent object
     */
    public void actionPerformed(ActionEvent e) {
        // A button press always locks the tree before the scan and unlocks it afterwards.
        disableOnStart = true;
        enableOnFinish = true;
        getGUIReadyForMATLABCall();
    }


    /**
     * Scans for all types of hardware.
     */
    public void scanForAll() {
        disableOnStart = true;
        enableOnFinish = true;
        getGUIReadyForMATLABCall();
    }

    /**
     * Scans for all types of hardware.
     * @param disableOnStart true if the tree should be locked before the scan starts.
     * @param enableOnFinish true if the tree should be unlocked when the scan is complete.
     */
    public void scanForAll(boolean disableOnStart, boolean enableOnFinish) {
        this.disableOnStart = disableOnStart;
        this.enableOnFinish = enableOnFinish;

        getGUIReadyForMATLABCall();
    }

    /**
     * Get GUI ready for scanning.
     */
    public void getGUIReadyForMATLABCall() {
        if (disableOnStart) {
            // Tree events are blocked only on request; they are unblocked in matlabEvent only if
            // enableOnFinish is set. Passing false lets a caller group several scans under one
            // lock.
            browser.postBlockEventsEvent(true);
        }

        // Scan for devices.
        browser.postStatusBarUpdateEvent("Scanning for TCPIP instruments using VXI-11");
        // Instrument object events stay off until matlabEvent turns them back on, which it does
        // whatever the call's status.
        Instrument.enableInstrumentObjectEvents(false);
        // Created once and reused, so every scan shares the same Matlab engine.
        if (scanVISATCPIPRunnable == null) scanVISATCPIPRunnable = new ScanVISATCPIPRunnable();
        Matlab.whenMatlabReady(scanVISATCPIPRunnable);
    }

    /**
     * Update the table data.
     * @param result scan results.
     */
    private void updateTableData(Object result) {
        // Update the last scan date.
        String date = TMStringUtil.getDate();
        lastScanDateLabel.setText("Last scan date: " + date);

        // Update the data in the table.
        String[] hwData = (String[])result;
        // Each instrument arrives as five consecutive strings: vendor, primary address, secondary
        // address, interface number, identification. Integer division drops any incomplete group,
        // e.g. 12 strings give 2 rows and the last 2 strings are ignored.
        data = new Object[hwData.length/5][headings.length];

        int idx = 0;
        // Check to make sure the length of the hardware data is not 0.
        if(data.length == 0){
            // An empty result becomes a single placeholder row. No node is added to currentNodes,
            // so cleanupNodes then removes every node from the previous scan.
            data = new Object[1][headings.length];
            data[0][0] = BoardPage.NO_INSTRUMENT_STRING;
            data[0][1] = "";
            data[0][2] = "";
        } else {
            for (int i=0; i < data.length; i++) {
                data[i][0] = hwData[idx++];
                // Build the Configuration from three parts separated by '::'.
                String primaryAddress=hwData[idx++];
                String secondaryAddress=hwData[idx++];
                String interfaceNumber=hwData[idx++];
                String formattedRsrcName=primaryAddress+"::"+secondaryAddress+"::"+interfaceNumber;
                data[i][1] = formattedRsrcName;
                data[i][2] = hwData[idx++];

                // Update the browser tree.
                BrowserTreeNode newNode = createNode((String)data[i][0], (String)data[i][1], primaryAddress,secondaryAddress,interfaceNumber,(String)data[i][2], date);
                currentNodes.add(newNode);
            }
        }

        if (tableModel != null)
            tableModel.setData(data);

        cleanupNodes();
    }

    /**
     * Create a subnode in the browser tree for the TCPIP scan results.
     * @param vendor Vendor of the instrument.
     * @param configuration Configuration
     * @param identification Instrument information string.
     * @param scanDate Date of scan.
     */
    private BrowserTreeNode createNode(String vendor, String configuration, String identification, String scanDate) {
      // Splits a configuration built as "primary::secondary::interface" back into its three parts,
      // e.g. "host::dev::0" gives "host", "dev" and "0". Configuration must contain two "::"
      // separators, or substring throws.
      int idx=configuration.indexOf("::");
      String primaryAddress=configuration.substring(0,idx);
      int idx2=configuration.indexOf("::",idx+1);
      String secondaryAddress=configuration.substring(idx+2,idx2);
      String  interfaceNumber=configuration.substring(idx2+2);
      return createNode(vendor,configuration,primaryAddress,secondaryAddress,interfaceNumber,identification,scanDate);
    }

    private BrowserTreeNode createNode(String vendor, String configuration, String primaryAddress,String secondaryAddress,String interfaceNumber, String identification, String scanDate) {

        // Define "(identification)" for the node ID string.
        // If no instrument was found, then use "".
        String idString = defineNodeIDString(identification);
        // The name without the identification suffix is the lookup key for browser.getNode, so a
        // node is found again even when its identification changes.
        String nodeName = "TCPIP" + configuration;


        // Check to see if a node for this item already exists in the tree.
        // If not, then create a new item.
        BrowserTreeNode node = browser.getNode(path,nodeName);

        // If there are no instruments installed or identified, just create a simple node.
        if (identification.equals(BoardPage.NO_INSTRUMENT_STRING)) {

            // Make a leaf node only.
            if (node == null) {
                // Create the new node.
                node = new BrowserTreeNode(nodeName + idString, browser);
                node.setType(16);
                node.setHelpDirectoryAndPage("instrument","tmtool_csh\\tcpipvxi11_instrument.html");
                node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "tcpip_vxi-11_config");
                node.setPanel(new InstrumentControlBrowserPage());
                // Each placeholder leaf gets the next value of the shared counter as its user
                // data.
                node.setUserData(new Integer(BoardPage.NO_INSTRUMENT_NODE_COUNT++));
                browser.addNode(nodeName, path, node);
            }

        // An instrument was identified.
        } else {

            if (node == null) {
                // Add a node to the tree for the VISA TCP/IP creation dialog.
                node = new BrowserTreeNode(nodeName + idString, browser);
                node.setType(4);
                node.setHelpDirectoryAndPage("instrument","tmtool_csh\\tcpipvxi11_instrument.html");
                node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "tcpip_vxi-11_config");

                // VisaTCPIPObject takes the interface number before the secondary address, unlike
                // this method's parameter order.
                VisaTCPIPObject bObject = new VisaTCPIPObject(vendor, primaryAddress, interfaceNumber, secondaryAddress, identification, scanDate);
                CommunicationPage cPanel = CommunicationPage.getInstance(browser);


                CommunicationInfo cInfo = new CommunicationInfo(bObject);
                // The info is registered in the store here and taken out again in cleanupNodes
                // when the node disappears from a scan.
                browser.addToCommunicationInfoStore(cInfo);

                bObject.setPanel(cPanel);
                node.setPanel(cPanel);
                node.setUserData(cInfo);


                // Add the node to the tree.
                browser.addNode(nodeName, path, node);

            } else {
                // for loading profiles with existing number of nodes, we update the VisaTCPIPObject belonging to
                // the node with the newly scanned information.
                CommunicationInfo cInfo = (CommunicationInfo) node.getUserData();
                BrowserObject  bObject = cInfo.getBrowserObject();
                bObject.setIdentification(identification);
                bObject.setScanDate(scanDate);

                // Renaming is needed because the displayed name includes the identification, which
                // may differ from the earlier scan.
                node.setName(nodeName + idString);

            }


        }

        return node;
    }



    /**
     * Define the node ID string.
     * @param idString identification string from MATLAB.
     */
    private String defineNodeIDString(String idString) {
        // "No instrument was identified" yields no suffix; any other value, e.g. "X", yields "
        // (X)".
        if (idString.equals("No instrument was identified"))
            return "";
        else {
            return " (" + idString + ")";
        }
    }

    /**
     * Compare the last scan with the current scan.  Remove nodes from the tree that
     * don't appear in both.
     */
    private void cleanupNodes() {
        for (int i=0; i < lastNodes.size(); i++) {
            // Vector.contains compares with equals. createNode returns the node already in the
            // tree for a known name, so an instrument found again matches its earlier entry and is
            // kept. Only nodes missing from this scan are removed.
            if (!currentNodes.contains(lastNodes.elementAt(i))) {
                // Node is no longer in the scan.  Remove it.
                BrowserTreeNode node = lastNodes.elementAt(i);
                browser.removeNode(node.getName(), path, node.getUserData());
                if (node.getUserData() instanceof CommunicationInfo)
                    browser.removeBrowserObjectFromCommunicationInfoStore((CommunicationInfo)node.getUserData());
            }
        }
        // The current scan becomes the baseline for the next comparison, and a fresh vector
        // collects the next scan's nodes.
        lastNodes = currentNodes;
        currentNodes = null;
        currentNodes = new Vector<BrowserTreeNode>();
    }

   /**
    *  Runnable for the MATLAB callback.
    */
    public class ScanVISATCPIPRunnable implements Runnable,MatlabListener {

        // The local Matlab engine.
        private Matlab matlab;

        /**
         * Create a new local matlab engine.
         */
        public ScanVISATCPIPRunnable() {
            matlab = new Matlab();
        }

        /**
         * Run method to invoke the MEX-file.
         */
        public void run() {
            try {
                // Requests one output. This object receives the result through matlabEvent.
                matlab.feval("instrgate", matlabArgs, 1, this);
            } catch (Exception e) {
                // Catch this Exception.
                // Since the MATLAB engine is local, something must be bad
                // for an MEX_EXECUTION_EXCEPTION to be thrown. It ends the scan as a failed call does.
                matlabEvent(new MatlabEvent(1, null, 0));
            }
        }

        /**
         * Callback method from MATLAB.
         */
        public void matlabEvent(MatlabEvent event) {

            // Enable events since we're done with the instrgate call.
            Instrument.enableInstrumentObjectEvents(true);

            // Table is ready to be updated.
            if (event.getStatus() == 0) {
                // Pass the results for table update.
                Object result = event.getResult();
                // The table and tree change only when the call succeeds. On any other status the
                // previous rows and nodes stay.
                updateTableData(result);
            }

            // Finished the MATLAB call.  Clear the status bar.
            browser.postStatusBarUpdateEvent("");

            // Scan is done so tell the tree it may be enabled.
            if (enableOnFinish) {  browser.postBlockEventsEvent(false); }

            // Need to cause the tree to refresh.
            browser.postRefreshFinishedEvent();
        }
    }

}
