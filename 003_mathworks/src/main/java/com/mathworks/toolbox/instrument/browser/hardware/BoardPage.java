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
import com.mathworks.toolbox.instrument.browser.objects.GPIBObject;
import com.mathworks.toolbox.instrument.guiutil.MatrixTableModel;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A hardware page that scans through the host: a table of what the last scan found, the date of
 * that scan and a Scan button. A scan is one instrgate call (privateBrowserHelper) whose answer,
 * a list of strings, gives the table's rows, a row every headings.length strings; each row may
 * give a node below the page's node (path), and the nodes the scan no longer finds go. While the
 * host runs the scan, the browser shows the status message (and blocks its events when asked).
 *
 * By itself it is the page of one board or chassis (address, resource name, alias), listing the
 * instruments the host identified at its addresses: an instrument node talks to its instrument
 * on the communication page. Subclasses scan for other hardware.
 */
public class BoardPage extends InstrumentControlBrowserPage implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The row of a scan that found nothing. */
    public static final String NO_INSTRUMENT_STRING = "No instruments found";

    /** Numbers the placeholder nodes of scans that found nothing, each node's own user data. */
    public static int NO_INSTRUMENT_NODE_COUNT = 0;

    /** The identification of an instrument that did not answer the scan commands. */
    static final String NOT_IDENTIFIED = "No instrument was identified";

    protected InstrumentControlBrowser browser;

    /** The tree path of the page's node; its nodes go below it. */
    protected String[] path;

    protected String[] headings = {"Address", "Identification"};
    protected Object[][] data;
    protected MatrixTableModel tableModel;

    /** The scan's instrgate call: helper, its function, then what is scanned. */
    protected Object[] matlabArgs;

    /** The nodes of the scan running and of the last one: those not found again are removed. */
    protected Vector<BrowserTreeNode> currentNodes = new Vector<BrowserTreeNode>();
    protected Vector<BrowserTreeNode> lastNodes = new Vector<BrowserTreeNode>();

    protected String statusMessage = "Scanning for instruments";

    /** The board: its address (e.g. board index), resource name and alias (the GPIB board's vendor). */
    protected String address;
    protected String resourceName;
    protected String alias;

    /** The bus as the host's helpers name it (GPIB, VXI, GPIBVXI, PXI). */
    String busName = "";

    private String lastScanDate;
    private JLabel lastScanDateLabel;
    private JButton scanButton;
    private boolean disableOnStart = false;
    private boolean enableOnFinish = false;
    private ScanRunnable scanRunnable = null;

    /** The page of a board (or chassis); init lays it out. */
    public BoardPage(InstrumentControlBrowser browser, String address, String resourceName, String alias,
            String lastScanDate) {
        this.browser = browser;
        this.address = address;
        this.resourceName = resourceName;
        this.alias = alias;
        this.lastScanDate = lastScanDate;
    }

    /** Lays out the page with its headings; subclasses set those (and the status message) first. */
    protected void init() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        add(panel, BorderLayout.CENTER);

        tableModel = new MatrixTableModel(headings);
        DefaultSortableTable table = new DefaultSortableTable(tableModel);
        table.setName("Hardware Table");
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(50, 50));
        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel south = new JPanel(new BorderLayout(0, 0));
        lastScanDateLabel = new JLabel("Last scan date: " + lastScanDate);
        south.add(lastScanDateLabel, BorderLayout.WEST);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 5));
        scanButton = new JButton("Scan");
        scanButton.setName("Scan Button");
        buttonPanel.add(scanButton);
        south.add(buttonPanel, BorderLayout.CENTER);
        panel.add(south, BorderLayout.SOUTH);

        matlabArgs = new Object[] {"privateBrowserHelper", null, address, alias, resourceName, null};
    }

    public void setup() {
        scanButton.removeActionListener(this);
        scanButton.addActionListener(this);
    }

    public void cleanup() {
        scanButton.removeActionListener(this);
    }

    public void dispose() {
        cleanup();
    }

    public void actionPerformed(ActionEvent e) {
        scanForAll();
    }

    /** Scans at the user's request: the browser is blocked until the scan is done. */
    public void scanForAll() {
        scanForAll(true, true);
    }

    public void scanForAll(boolean disableOnStart, boolean enableOnFinish) {
        this.disableOnStart = disableOnStart;
        this.enableOnFinish = enableOnFinish;
        if (disableOnStart) {
            browser.postBlockEventsEvent(true);
        }
        browser.postStatusBarUpdateEvent(statusMessage);
        Instrument.enableInstrumentObjectEvents(false);
        if (scanRunnable == null) {
            scanRunnable = new ScanRunnable();
        }
        Matlab.whenMatlabReady(scanRunnable);
    }

    /** The scan's call; by default the board's instruments, identified by the scan commands selected now. */
    protected Object[] getScanArguments() {
        matlabArgs[1] = "identify" + busName + "Instruments";
        matlabArgs[5] = TMStringUtil.vector2StringArray(Instrument.getScanCommands());
        return matlabArgs;
    }

    /**
     * Makes the table's rows and the nodes from the host's answer (a String[]), then removes the
     * nodes not found again. An answer with no row gives one row saying nothing was found.
     */
    protected void constructDataArray(Object results, String lastScanDate) {
        String[] strings = (String[]) results;
        data = new Object[strings.length / headings.length][headings.length];
        for (int i = 0, k = 0; i < data.length; i++) {
            for (int j = 0; j < headings.length; j++) {
                data[i][j] = strings[k++];
            }
            addCurrentNode(createRowNode(i, data[i], lastScanDate));
        }
        if (data.length == 0) {
            data = new Object[1][headings.length];
            for (int j = 0; j < headings.length; j++) {
                data[0][j] = j == headings.length - 1 ? NO_INSTRUMENT_STRING : "";
            }
        }
        tableModel.setData(data);
        cleanupNodes();
    }

    private void addCurrentNode(BrowserTreeNode node) {
        if (node != null) {
            currentNodes.add(node);
        }
    }

    /**
     * The node of a row (found again, or made), or null for none. A board's row is an instrument:
     * its address and identification.
     */
    protected BrowserTreeNode createRowNode(int index, Object[] row, String scanDate) {
        String instrumentAddress = (String) row[0];
        String identification = (String) row[1];
        BrowserObject object;
        if (resourceName.startsWith("GPIB") && !resourceName.startsWith("GPIB-VXI")) {
            object = new GPIBObject(alias, address, instrumentAddress, identification, scanDate);
        } else {
            object = new BrowserObject(alias, resourceName + "::" + instrumentAddress + "::INSTR", identification,
                scanDate);
        }
        return createInstrumentNode(object.getDescriptiveText(), object, busName.toLowerCase() + "_instrument.html");
    }

    /**
     * The node of an instrument found: the node of that name found before, given the new
     * identification and date, or a new node that talks to the instrument on the communication
     * page.
     */
    protected BrowserTreeNode createInstrumentNode(String nodeName, BrowserObject object, String helpPage) {
        String idString = defineNodeIDString(object.getIdentification());
        BrowserTreeNode node = browser.getNode(path, nodeName);
        if (node != null && node.getUserData() instanceof CommunicationInfo) {
            BrowserObject old = ((CommunicationInfo) node.getUserData()).getBrowserObject();
            old.setIdentification(object.getIdentification());
            old.setScanDate(object.getScanDate());
            node.setName(nodeName + idString);
            return node;
        }
        node = new BrowserTreeNode(nodeName + idString, browser);
        node.setType(InstrumentControlBrowser.BROWSER_OBJECT);
        CommunicationPage page = CommunicationPage.getInstance(browser);
        CommunicationInfo info = new CommunicationInfo(object);
        browser.addToCommunicationInfoStore(info);
        object.setPanel(page);
        node.setPanel(page);
        node.setUserData(info);
        node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\" + helpPage);
        node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "instrument_comm");
        browser.addNode(nodeName, path, node);
        return node;
    }

    /** " (identification)" after a node's name, none for an instrument not identified. */
    protected String defineNodeIDString(String identification) {
        return identification.equals(NOT_IDENTIFIED) || identification.equals(NO_INSTRUMENT_STRING)
            ? "" : " (" + identification + ")";
    }

    /** Removes the nodes of the last scan that this scan did not find. */
    protected void cleanupNodes() {
        for (BrowserTreeNode node : lastNodes) {
            if (!currentNodes.contains(node)) {
                browser.removeNode(node.getName(), path, node.getUserData());
                if (node.getUserData() instanceof CommunicationInfo) {
                    browser.removeBrowserObjectFromCommunicationInfoStore((CommunicationInfo) node.getUserData());
                } else if (node.getPanel() instanceof InstrumentControlBrowserPage) {
                    ((InstrumentControlBrowserPage) node.getPanel()).dispose();
                }
            }
        }
        lastNodes = currentNodes;
        currentNodes = new Vector<BrowserTreeNode>();
    }

    /** Writes a saved element for each row found (Type, the board, the scan date, a column each). */
    public void save(BrowserConfigFileWriter writer, Element parent, String type) {
        if (data == null) {
            return;
        }
        for (Object[] row : data) {
            if (row[row.length - 1].equals(NO_INSTRUMENT_STRING)) {
                continue;
            }
            Element element = writer.addNode(parent, "Instrument");
            element.setAttribute("Type", type);
            element.setAttribute("BoardAddress", address);
            element.setAttribute("Alias", alias);
            element.setAttribute("LastScanDate", lastScanDateLabel.getText());
            for (int j = 0; j < headings.length; j++) {
                element.setAttribute(attributeName(headings[j]), (String) row[j]);
            }
        }
    }

    /** A column's attribute in the saved element: its heading without spaces. */
    static String attributeName(String heading) {
        return TMStringUtil.strrep(heading, " ", "");
    }

    /** Adds a row saved by save, with its node. */
    public void load(String address, String lastScanDate, String alias, Element element) {
        Object[] row = new Object[headings.length];
        for (int j = 0; j < headings.length; j++) {
            row[j] = element.getAttribute(attributeName(headings[j]));
        }
        lastScanDateLabel.setText(lastScanDate);
        tableModel.append(row);
        data = tableModel.getData();
        addLoadedNode(createRowNode(data.length - 1, row, scanDate(lastScanDate)));
    }

    /** A loaded node counts as found by the last scan. */
    void addLoadedNode(BrowserTreeNode node) {
        if (node != null) {
            lastNodes.add(node);
        }
    }

    /** The date in the saved label text ("Last scan date: DATE"). */
    static String scanDate(String label) {
        return label.substring(label.indexOf(": ") + 2);
    }

    /** Runs the scan on the host thread; the answer updates the page on the event thread. */
    private class ScanRunnable implements Runnable, MatlabListener {

        private final Matlab matlab = new Matlab();

        public void run() {
            try {
                matlab.feval("instrgate", getScanArguments(), 1, this);
            } catch (Exception e) {
                matlabEvent(new MatlabEvent(1, null, 0));
            }
        }

        public void matlabEvent(final MatlabEvent event) {
            Instrument.enableInstrumentObjectEvents(true);
            SwingUtilities.invokeLater(() -> {
                try {
                    if (event.getStatus() == 0) {
                        String date = TMStringUtil.getDate();
                        lastScanDateLabel.setText("Last scan date: " + date);
                        Object result = event.getResult();
                        constructDataArray(result instanceof String[] ? result : new String[0], date);
                    }
                } finally {
                    browser.postStatusBarUpdateEvent("Ready");
                    if (enableOnFinish) {
                        browser.postBlockEventsEvent(false);
                    }
                    browser.postRefreshFinishedEvent();
                }
            });
        }
    }
}
