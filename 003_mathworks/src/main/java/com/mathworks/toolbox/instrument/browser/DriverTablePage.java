package com.mathworks.toolbox.instrument.browser;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.toolbox.instrument.browser.driver.DriverPage;
import com.mathworks.toolbox.instrument.browser.driver.DriverPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.MLDriverPageInfo;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * The page of the instrument drivers on the host's path: a table of them (all, the host-language
 * instrument drivers (.mdd) or the VXIplug&play drivers, as the node shown says) and a node for
 * each below its kind's node. A scan asks the host for the driver files of a kind
 * (privateBrowserHelper findDrivers KIND: all, matlab, vxipnp or ivi); the drivers are saved in the
 * browser's configuration (Driver entries) and read back at the next open.
 */
public class DriverTablePage extends TablePage {

    private static final long serialVersionUID = 1L;

    private static final String[] HEADINGS = {"Driver", "Type", "File"};
    private static final int[] WIDTHS = {150, 150, 500};

    /** The kinds of driver a scan asks for, by filter (InstrumentControlBrowser.ALL, host-language drivers, VXIPNP, IVI). */
    private static final String[] KINDS = {"all", "matlab", "vxipnp", "ivi"};

    private static final String[] MATLAB_PATH = {"Instrument Control Toolbox", "Instrument Drivers",
        "MATLAB Instrument Drivers"};
    private static final String[] VXIPNP_PATH = {"Instrument Control Toolbox", "Instrument Drivers",
        "VXIplug&&play Drivers"};

    private final InstrumentControlBrowser browser;
    private final DriverPage driverPage = new DriverPage();

    /** The drivers known, each with its node (null while it has none). */
    private final Vector<DriverPageInfo> drivers = new Vector<DriverPageInfo>();
    private final Vector<BrowserTreeNode> nodes = new Vector<BrowserTreeNode>();

    /** The drivers shown: InstrumentControlBrowser.ALL, host-language drivers or VXIPNP. */
    private int filter = 0;

    public DriverTablePage(InstrumentControlBrowser browser) {
        this.browser = browser;
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        configureTable(HEADINGS, WIDTHS);
        table.setName("Driver Table");
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(50, 50));
        add(scrollPane, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        JButton scan = new JButton("Scan");
        scan.setName("Scan Button");
        scan.addActionListener(e -> scan(filter));
        south.add(scan);
        add(south, BorderLayout.SOUTH);
    }

    /** Shows the drivers of the node's kind (its user data). */
    public void update(BrowserTreeNode node) {
        filter = ((Integer) node.getUserData()).intValue();
        showDrivers();
    }

    private void showDrivers() {
        Vector<Object[]> rows = new Vector<Object[]>();
        for (DriverPageInfo info : drivers) {
            if (filter == 0 || filter == kind(info)) {
                rows.add(new Object[] {info.getDriverName(), info.getDriverType(), info.getDriverNameWithPath()});
            }
        }
        tableModel.setData(rows.toArray(new Object[rows.size()][]));
    }

    /** The filter that shows the driver: host-language drivers (1) or VXIPNP (2). */
    private static int kind(DriverPageInfo info) {
        return info instanceof MLDriverPageInfo ? 1 : 2;
    }

    /** Asks the host for the driver files of a kind (a filter); they replace the drivers of that kind. */
    public void scan(final int filter) {
        browser.postStatusBarUpdateEvent("Scanning for instrument drivers");
        final Object[] args = {"privateBrowserHelper", "findDrivers", KINDS[filter]};
        Matlab.whenMatlabReady(() -> new Matlab().feval("instrgate", args, 1, new MatlabListener() {
            public void matlabEvent(MatlabEvent event) {
                Object result = event.getResult();
                final String[] files = event.getStatus() == 0 && result instanceof String[] ? (String[]) result
                    : null;
                SwingUtilities.invokeLater(() -> {
                    if (files != null) {
                        replaceDrivers(filter, files);
                    }
                    browser.postStatusBarUpdateEvent("Ready");
                });
            }
        }));
    }

    private void replaceDrivers(int filter, String[] files) {
        for (int i = drivers.size() - 1; i >= 0; i--) {
            if (filter == 0 || filter == kind(drivers.elementAt(i))) {
                removeDriver(i);
            }
        }
        for (String file : files) {
            DriverPageInfo info = file.toLowerCase().endsWith(".mdd") ? new MLDriverPageInfo(file)
                : new DriverPageInfo(file);
            if (filter == 0 || filter == kind(info)) {
                addDriver(info);
            }
        }
        showDrivers();
    }

    private void addDriver(DriverPageInfo info) {
        drivers.addElement(info);
        BrowserTreeNode node = null;
        boolean matlab = info instanceof MLDriverPageInfo;
        // A kind's drivers have nodes while the kind's node is in the tree (VXIplug&play: on Windows).
        if (browser.getDriverNode(kind(info)).getParent() != null) {
            node = new BrowserTreeNode(info.getDriverName(), browser);
            node.setType(matlab ? InstrumentControlBrowser.MATLAB_DRIVER_PAGE : InstrumentControlBrowser.VXIPNP_DRIVER_PAGE);
            node.setIcon(browser.getDriverNode(kind(info)).getIcon());
            node.setPanel(driverPage);
            node.setUserData(info);
            node.setHelpDirectoryAndPage("instrument", matlab ? "tmtool_csh\\drivers_matlab.html"
                : "tmtool_csh\\drivers_vxipnp.html");
            node.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map",
                matlab ? "matlab_driver" : "vxi_pnp");
            browser.addNode(info.getDriverName(), matlab ? MATLAB_PATH : VXIPNP_PATH, node);
        }
        nodes.addElement(node);
    }

    private void removeDriver(int index) {
        DriverPageInfo info = drivers.elementAt(index);
        BrowserTreeNode node = nodes.elementAt(index);
        if (node != null) {
            browser.removeNode(node.getName(), info instanceof MLDriverPageInfo ? MATLAB_PATH : VXIPNP_PATH, info);
        }
        if (info instanceof MLDriverPageInfo) {
            ((MLDriverPageInfo) info).dispose();
        }
        drivers.removeElementAt(index);
        nodes.removeElementAt(index);
    }

    /** Writes a Driver entry for each driver known (its kind and file). */
    public void save(BrowserConfigFileWriter writer, Element parent) {
        for (DriverPageInfo info : drivers) {
            Element element = writer.addNode(parent, "Driver");
            element.setAttribute("Type", KINDS[kind(info)]);
            element.setAttribute("File", info.getDriverNameWithPath());
        }
    }

    /** Adds a driver of a saved Driver entry. */
    public void load(Element element) {
        String file = element.getAttribute("File");
        addDriver(element.getAttribute("Type").equals(KINDS[1]) ? new MLDriverPageInfo(file) : new DriverPageInfo(file));
    }

    /** Shows the drivers loaded. */
    public void finishLoad() {
        showDrivers();
    }

    public void dispose() {
        super.dispose();
        for (DriverPageInfo info : drivers) {
            if (info instanceof MLDriverPageInfo) {
                ((MLDriverPageInfo) info).dispose();
            }
        }
    }
}
