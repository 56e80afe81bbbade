package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.AdaptorInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The test's root: its name, the driver (.mdd) it tests, how the device object reaches the
 * instrument (an interface object of a kind, vendor and address, or a resource name) and whether
 * the device object is created in the host's workspace now, for the runs to use, instead of by
 * each run. Bad entries are refused: the field goes back to its last value.
 */
public class SetupPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Ways to reach the instrument: the interface object's constructor, or a resource name. */
    static final String[] INTERFACES = {"gpib", "visa", "serial", "tcpip", "udp", "Resource name"};
    private static final String[] ADDRESS_LABELS = {"Board, address:", "Resource name:", "Port:",
        "Host, port:", "Host, port:", "Resource name:"};
    private static final String[] DEFAULT_ADDRESSES = {"0, 1", "GPIB0::1::INSTR", "COM1", "localhost, 5025",
        "localhost, 9090", "GPIB0::1::INSTR"};
    private static final int RESOURCE = 5;
    private static final String DEFAULT_NAME = "Unnamed test";

    private final MIDTestToolClient client;
    private final BrowserTreeNode root;
    private final MJTextField nameField = field("Test name");
    private final MJTextField driverField = field("Driver");
    private final MJComboBox interfaceCombo = new MJComboBox(INTERFACES);
    private final MJComboBox vendorCombo = new MJComboBox();
    private final MJLabel addressLabel = new MJLabel(ADDRESS_LABELS[0]);
    private final MJTextField addressField = field("Address");
    private final MJCheckBox createCheck = new MJCheckBox("Create the device object now, for the runs");

    // What the fields stood at when last committed.
    private String driver = "";
    private String address = DEFAULT_ADDRESSES[0];
    private boolean driverParsed = false;
    private boolean dirty = false;
    private boolean creatingObject = false;
    private boolean loading = false;

    public SetupPanel(MIDTestToolClient client, BrowserTreeNode root) {
        super(new GridBagLayout());
        this.client = client;
        this.root = root;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        interfaceCombo.setName("Interface");
        vendorCombo.setName("Vendor");
        createCheck.setName("Create object");
        MJButton browse = new MJButton("Browse...");
        browse.setName("Browse");
        JPanel driverRow = new JPanel(new java.awt.BorderLayout(5, 0));
        driverRow.add(driverField, java.awt.BorderLayout.CENTER);
        driverRow.add(browse, java.awt.BorderLayout.EAST);
        row(this, 0, new MJLabel("Test name:"), nameField);
        row(this, 1, new MJLabel("Instrument driver:"), driverRow);
        row(this, 2, new MJLabel("Interface:"), interfaceCombo);
        row(this, 3, new MJLabel("Vendor:"), vendorCombo);
        row(this, 4, addressLabel, addressField);
        add(createCheck, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        nameField.setText(root.getName());
        addressField.setText(address);
        updateVendors();

        onCommit(nameField, this::commitName);
        onCommit(driverField, this::commitDriver);
        onCommit(addressField, this::commitAddress);
        browse.addActionListener(e -> browseForDriver());
        interfaceCombo.addActionListener(e -> {
            boolean wasLoading = loading;
            loading = true;
            updateVendors();
            loading = wasLoading;
            addressLabel.setText(ADDRESS_LABELS[interfaceCombo.getSelectedIndex()]);
            if (!loading) {
                address = DEFAULT_ADDRESSES[interfaceCombo.getSelectedIndex()];
                addressField.setText(address);
                changed();
            }
        });
        vendorCombo.addActionListener(e -> {
            if (!loading) {
                changed();
            }
        });
        createCheck.addActionListener(e -> changed());
    }

    /** Lays a labelled row of a form out: the label left, the field filling the rest. */
    public static void row(JPanel panel, int y, Component label, Component field) {
        panel.add(label, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(field, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    }

    /** Runs commit when the user ends an entry in the field: Enter, or leaving it. */
    static void onCommit(JTextField field, Runnable commit) {
        field.addActionListener(e -> commit.run());
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit.run();
            }
        });
    }

    static MJTextField field(String name) {
        MJTextField f = new MJTextField(15);
        f.setName(name);
        return f;
    }

    private void updateVendors() {
        int kind = interfaceCombo.getSelectedIndex();
        String[] vendors = kind == 0 ? AdaptorInfo.GPIB_VENDORS : kind == 1 ? AdaptorInfo.VISA_VENDORS : new String[0];
        vendorCombo.removeAllItems();
        for (String v : vendors) {
            vendorCombo.addItem(v);
        }
        vendorCombo.setEnabled(vendors.length > 0);
    }

    private void commitName() {
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            nameField.setText(root.getName());
        } else if (!name.equals(root.getName())) {
            client.updateNodeName(root, name);
            dirty = true;
        }
    }

    private void browseForDriver() {
        TMFileDialog dialog = new TMFileDialog("Select Instrument Driver", "mdd", "Instrument Driver Files (*.mdd)");
        if (driver.length() > 0) {
            dialog.setCurrentDirectory(new File(driver).getAbsoluteFile().getParentFile());
        }
        if (dialog.showDialog(TMFileDialog.OPEN, client.getBrowserFrame()) == JFileChooser.APPROVE_OPTION) {
            driverField.setText(dialog.getSelectedFile().getAbsolutePath());
            commitDriver();
        }
    }

    private void commitDriver() {
        String path = driverField.getText().trim();
        if (path.equals(driver)) {
            return;
        }
        driver = path;
        driverParsed = path.length() > 0 && client.setDriverName(path) != null;
        changed();
    }

    private void commitAddress() {
        String text = addressField.getText().trim();
        if (text.equals(address)) {
            return;
        }
        if (!isValidAddress(interfaceCombo.getSelectedIndex(), text)) {
            addressField.setText(address);
            TMStringUtil.error(client.getBrowserFrame(), "Invalid Address",
                "'" + text + "' is not a valid address for " + interfaceCombo.getSelectedItem() + ".");
            return;
        }
        address = text;
        changed();
    }

    /**
     * GPIB takes a board index and a primary address (0 to 30), TCPIP and UDP a host and a port (1
     * to 65535); the others any name.
     */
    static boolean isValidAddress(int kind, String text) {
        String[] parts = text.split(",");
        try {
            switch (kind) {
            case 0:
                int board = Integer.parseInt(parts[0].trim());
                int primary = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : -1;
                return board >= 0 && primary >= 0 && primary <= 30;
            case 3:
            case 4:
                int port = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : 0;
                return parts[0].trim().length() > 0 && port >= 1 && port <= 65535;
            default:
                return text.length() > 0;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A committed change: the test needs saving, and an object made in the workspace is made anew. */
    private void changed() {
        if (loading) {
            return;
        }
        dirty = true;
        if (createCheck.isSelected() && okToRunTest()) {
            createObject();
        }
    }

    /**
     * Hands the code that creates the device object to the host, on its thread, behind the glass
     * pane; the pane goes when the host is done.
     */
    private void createObject() {
        String code = getObjectCode();
        creatingObject = true;
        client.showGlassPane(true);
        client.postStatusBarUpdateEvent("Creating the device object");
        Matlab.whenMatlabReady(() -> {
            String error = null;
            try {
                Matlab.mtFeval("evalin", new Object[] {"base", code}, 0);
            } catch (RuntimeException e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            String failure = error;
            EventQueue.invokeLater(() -> {
                creatingObject = false;
                client.showGlassPane(false);
                client.postStatusBarUpdateEvent("");
                if (failure != null) {
                    TMStringUtil.error(client.getBrowserFrame(), "Object Creation Error",
                        "The device object could not be created: " + failure);
                }
            });
        });
    }

    /** The host-language code that creates the device object deviceObj (and its interfaceObj). */
    public String getObjectCode() {
        int kind = interfaceCombo.getSelectedIndex();
        String drv = quote(driver);
        if (kind == RESOURCE) {
            return "deviceObj = icdevice(" + drv + ", " + quote(address) + ");\nconnect(deviceObj);\n";
        }
        String[] parts = address.split(",");
        String args;
        switch (kind) {
        case 0:
            args = quote((String) vendorCombo.getSelectedItem()) + ", " + parts[0].trim() + ", " + parts[1].trim();
            break;
        case 1:
            args = quote((String) vendorCombo.getSelectedItem()) + ", " + quote(address);
            break;
        case 2:
            args = quote(address);
            break;
        default:
            args = quote(parts[0].trim()) + ", " + parts[1].trim();
        }
        return "interfaceObj = " + INTERFACES[kind] + "(" + args + ");\n"
            + "deviceObj = icdevice(" + drv + ", interfaceObj);\nconnect(deviceObj);\n";
    }

    /** Whether the device object has an interface object of its own, to delete with it. */
    public boolean hasInterfaceObject() {
        return interfaceCombo.getSelectedIndex() != RESOURCE;
    }

    /** A host-language string literal of s. */
    public static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    public String getDriverName() {
        return driver;
    }

    /** Whether the device object is made in the workspace for the runs (else each run makes its own). */
    public boolean getCreateObject() {
        return createCheck.isSelected();
    }

    /** Whether the host is still creating the device object; the glass pane stays up till then. */
    public boolean needToCreateObject() {
        return creatingObject;
    }

    /** A test runs once its driver was read and the instrument's address is set. */
    public boolean okToRunTest() {
        return driverParsed && isValidAddress(interfaceCombo.getSelectedIndex(), address);
    }

    public boolean isNodeDirty() {
        return dirty;
    }

    public void resetDirtyFlag() {
        dirty = false;
    }

    /** A new test: the default name, no driver, a GPIB interface. */
    public void reset() {
        loading = true;
        nameField.setText(DEFAULT_NAME);
        client.updateNodeName(root, DEFAULT_NAME);
        driver = "";
        driverParsed = false;
        driverField.setText("");
        interfaceCombo.setSelectedIndex(0);
        address = DEFAULT_ADDRESSES[0];
        addressField.setText(address);
        createCheck.setSelected(false);
        loading = false;
        dirty = false;
    }

    public void updateNameField(String name) {
        nameField.setText(name);
    }

    public void save(MIDTestToolFileWriter writer, Element element) {
        writer.addNode(element, "Name", root.getName());
        writer.addNode(element, "Driver", driver);
        writer.addNode(element, "InterfaceType", (String) interfaceCombo.getSelectedItem());
        writer.addNode(element, "Vendor", vendorCombo.getSelectedItem() == null ? "" : (String) vendorCombo.getSelectedItem());
        writer.addNode(element, "Address", address);
        writer.addNode(element, "CreateObject", TMStringUtil.bool2str(createCheck.isSelected()));
    }

    /**
     * Reads the setup from the test file and reads its driver; when the device object is to be in
     * the workspace, it is created.
     */
    public void load(MIDTestToolFileReader reader, Node node) {
        loading = true;
        String name = MIDTestToolFileReader.getText(node, "Name", DEFAULT_NAME);
        nameField.setText(name);
        client.updateNodeName(root, name);
        interfaceCombo.setSelectedItem(MIDTestToolFileReader.getText(node, "InterfaceType", INTERFACES[0]));
        vendorCombo.setSelectedItem(MIDTestToolFileReader.getText(node, "Vendor", ""));
        address = MIDTestToolFileReader.getText(node, "Address", address);
        addressField.setText(address);
        createCheck.setSelected(TMStringUtil.str2bool(MIDTestToolFileReader.getText(node, "CreateObject", "off")));
        driverField.setText(MIDTestToolFileReader.getText(node, "Driver", ""));
        commitDriver();
        loading = false;
        dirty = false;
        if (createCheck.isSelected() && okToRunTest()) {
            createObject();
        }
    }

    /** The panel goes with its window; a creation still under way is forgotten. */
    public void cleanup() {
        creatingObject = false;
    }
}
