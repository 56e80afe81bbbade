/*
 * Builds and drives the toolbox's browser tree, which has a hardware branch, an instrument object
 * branch and a driver branch. Each node carries an icon, help links, a type constant and a page
 * panel that several nodes may share. The browser framework builds the tree through getRootNode,
 * getLevelOneNodes and init, then calls getPanel, cleanupNode, getMenus, menuSelected and
 * defineRightClickMenuItems as the user moves through it. Menu items carry ACTION, OBJECT and
 * PANEL client properties, and actionPerformed reads them to decide what to do. Instrument and
 * Device listener registrations feed object add, delete and rename events into the tree, and these
 * are queued while the object branch is hidden. Full hardware scans chain through fHardwarePages
 * via postRefreshFinishedEvent, and deletions hand object arrays to MATLAB through run().
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.common.icons.FileTypeIcon;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.SerialComm;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceObjectPage;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceObjectPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.CreateObjectDialog;
import com.mathworks.toolbox.instrument.browser.driver.DriverPage;
import com.mathworks.toolbox.instrument.browser.driver.DriverPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.IVIPage;
import com.mathworks.toolbox.instrument.browser.driver.MLDriverPageInfo;
import com.mathworks.toolbox.instrument.browser.hardware.BluetoothHardwarePage;
import com.mathworks.toolbox.instrument.browser.hardware.BoardPage;
import com.mathworks.toolbox.instrument.browser.hardware.GPIBPage;
import com.mathworks.toolbox.instrument.browser.hardware.GPIBVXIPage;
import com.mathworks.toolbox.instrument.browser.hardware.NetworkPage;
import com.mathworks.toolbox.instrument.browser.hardware.PXIPage;
import com.mathworks.toolbox.instrument.browser.hardware.SerialHardwarePage;
import com.mathworks.toolbox.instrument.browser.hardware.VXIPage;
import com.mathworks.toolbox.instrument.browser.hardware.VisaMorePage;
import com.mathworks.toolbox.instrument.browser.hardware.VisaTCPIPPage;
import com.mathworks.toolbox.instrument.browser.hardware.VisaUSBPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfoStore;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.ivicWrapper.IviCClassCompliantInstrumentTablePage;
import com.mathworks.toolbox.instrument.browser.ivicWrapper.IviCInstrumentObjectStore;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.DeviceObjectListener;
import com.mathworks.toolbox.instrument.device.PropertyChangedListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.instrument.guiutil.InstrumentObjectExporter;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.instrument.guiutil.ToolboxHelpRunnable;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileReader;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeViewListener;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.PlatformInfo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the browser client for the ICT.  It extends
 * BaseBrowserClient, and implements BrowserClient.
 * This class is responsible for
 * setting up the tree that is displayed in the browser.  It is
 * also responsible for controlling the panel or the menu that
 * is displayed when a node in the tree is selected.
 */
public class InstrumentControlBrowser extends BaseBrowserClient
        implements Runnable, PropertyChangedListener,
        com.mathworks.toolbox.instrument.PropertyChangedListener,
        BrowserClient, DeviceObjectListener, InstrumentObjectListener,
        ActionListener {

    private static ImageIcon sMatlabImage = ApplicationIcon.MATLAB.getIcon();

    /**
     * Icons are loaded once per class from the toolbox resource folder and shared by every node
     * that uses them. Bluetooth, TCPIP, UDP and VXI-11 nodes share the network image. VXI, PXI and
     * GPIB-VXI share the chassis image. USB, VISA and More share the USB image.
     */
    private static ImageIcon sHwImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/hardware.gif"));

    private static ImageIcon sObjsImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/instr_obj.gif"));

    private static ImageIcon sObjImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/instrument.gif"));

    private static ImageIcon sSerialImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/serial.gif"));

    private static ImageIcon sBluetoothImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/network.gif"));

    private static ImageIcon sGpibImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/boardicon.gif"));

    private static ImageIcon sVxiImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/chassis.gif"));

    private static ImageIcon sPxiImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/chassis.gif"));

    private static ImageIcon sNetworkImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/network.gif"));

    private static ImageIcon sUsbImage = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/usb.gif"));

    private static ImageIcon sDriverImage = FileTypeIcon.GENERIC.getIcon();

    // Browser node types
    public static final int ROOT = 0;
    /**
     * Node type codes stored with setType and read back by getMenus, getCurrentNodeMenu,
     * updateMenu, menuSelected and defineRightClickMenuItems to choose menus. The object-level
     * codes 5 to 7 also travel as OBJECT properties, so actionPerformed can tell which object set
     * an export, delete or new-object action targets.
     */
    public static final int HARDWARE_LEVEL = 1;
    public static final int INTERFACE_NODE = 2;
    public static final int INTERFACE_NODE_2 = 3;
    public static final int BROWSER_OBJECT = 4;
    public static final int INSTRUMENT_OBJECT_LEVEL = 5;
    public static final int INTERFACE_OBJECT_LEVEL = 6;
    public static final int DEVICE_OBJECT_LEVEL = 7;
    public static final int INTERFACE_OBJECT = 8;
    public static final int INSTRUMENT_DRIVER_LEVEL = 9;
    public static final int DEVICE_OBJECT = 10;
    public static final int MATLAB_DRIVER_TABLE_PAGE = 11;
    public static final int VXIPNP_DRIVER_TABLE_PAGE = 12;
    public static final int IVI_PAGE = 13;
    public static final int MATLAB_DRIVER_PAGE = 14;
    public static final int VXIPNP_DRIVER_PAGE = 15;
    public static final int EMPTY_PAGE = 16;
    public static final int IVIC_INSTRUMENT_TABLE_PAGE = 17;
    public static final int IVIC_INSTRUMENT_PAGE = 18;
    public static final int IVIC_INSTRUMENT_OBJECT_PAGE = 19;

    // Object and action labels for context sensitive menu items
    public static final String ACTION =  "ACTION";
    /**
     * Client property keys on menu items. ACTION holds the Integer action code that
     * actionPerformed switches on. OBJECT holds the action's target: an object, driver info, level
     * code, filter or resource string. PANEL holds the page the action works on.
     */
    public static final String OBJECT = "OBJECT";
    public static final String PANEL = "PANEL";

    // Actions for menu items
    private static final int ICHELP = 0;
    /**
     * Action codes carried by menu items as Integer ACTION properties. The values run from 0 to 28
     * without gaps or repeats, and each has exactly one case in actionPerformed.
     */
    private static final int ICABOUT = 1;
    private static final int SHOW_HARDWARE = 2;
    private static final int SHOW_INSTRUMENT_OBJECT = 3;
    private static final int SHOW_INSTRUMENT_DRIVER = 4;
    private static final int NEW_OBJECT = 5;
    private static final int SCAN = 6;
    private static final int EXPORT_OBJECT = 7;
    public static final int SAVE_COMMUNICATION = 8;
    private static final int DELETE_OBJECT = 9;
    private static final int EXPORT_HISTORY = 10;
    private static final int EXPORT_ALL_OBJECTS = 11;
    private static final int DELETE_ALL_OBJECTS = 12;
    private static final int RIGHT_CLICK_SCAN = 13;
    private static final int EXPORT_OBJECT_MENU = 14;
    private static final int SCAN_OPTIONS = 15;
    private static final int SCAN_DRIVER = 16;
    private static final int CREATE_DRIVER = 17;
    private static final int EDIT_DRIVER = 18;
    private static final int IDENTIFY_NETWORK = 19;
    private static final int CREATE_OBJ_DRIVER = 20;
    private static final int REMOVE_DUPLICATES = 21;
    private static final int SAVE_AS_CONFIG_STORE = 22;
    private static final int SAVE_CONFIG_STORE = 23;
    private static final int LOAD_CONFIG_STORE = 24;
    private static final int COPY_RESOURCE = 25;
    private static final int SCAN_VISA = 26;
    private static final int DELETE_IVICINSTRUMENT_OBJ = 27;
    private static final int RENAME_IVICINSTRUMENT_OBJ = 28;

    // Hardware types:
    private static final int HW_SERIAL = 0;
    /**
     * Indexes into fHardwarePages, which also fix the order of a full scan. refresh starts at
     * HW_SERIAL and postRefreshFinishedEvent walks upward, so serial, GPIB, TCPIP, UDP, VXI,
     * GPIB-VXI, VXI-11, USB, the VISA More page and Bluetooth are scanned in that order, with
     * HW_PXI stepped over.
     */
    private static final int HW_GPIB = 1;
    private static final int HW_TCP = 2;
    private static final int HW_UDP = 3;
    private static final int HW_VXI = 4;
    private static final int HW_GPIB_VXI = 5;
    private static final int HW_VXI_11 = 6;
    private static final int HW_USB = 7;
    private static final int HW_PXI = 8;
    private static final int HW_VISAMORE = 9;
    private static final int HW_BLUETOOTH = 10;

    // Filters drivers (ALL, Matlab, vxipnp):
    public static final Integer ALL = new Integer(0);
    /**
     * Driver filter values passed as OBJECT on the driver scan items and handed to
     * DriverTablePage.scan. MATLAB and VXIPNP equal the user data given to the matching driver
     * nodes in init, and the numbers getDriverNode accepts.
     */
    public static final Integer MATLAB = new Integer(1);
    public static final Integer VXIPNP = new Integer(2);
    public static final Integer IVI = new Integer(3);

    // Integer versions of the object level node types, stored as
    // client properties of the menu items
    private static final Integer INSTRUMENT_OBJECT_LEVEL_INT =
                                 new Integer(INSTRUMENT_OBJECT_LEVEL);
    private static final Integer INTERFACE_OBJECT_LEVEL_INT =
                                 new Integer(INTERFACE_OBJECT_LEVEL);
    private static final Integer DEVICE_OBJECT_LEVEL_INT =
                                 new Integer(DEVICE_OBJECT_LEVEL);

    // ROOT NODE
    private BrowserTreeNode fRootNode =
        new BrowserTreeNode("Instrument Control Toolbox", this);

    // LEVEL NODES
    private BrowserTreeNode fLevel1 =
        new BrowserTreeNode("Hardware", this);
    /**
     * The three fixed level nodes are created with the instance. getLevelOneNodes reapplies their
     * icons, types and help each time it runs. The View menu check boxes add them to, or remove
     * them from, the root through setNodeVisible.
     */
    private BrowserTreeNode fLevel2 =
        new BrowserTreeNode("Instrument Objects", this);
    private BrowserTreeNode fLevel3 =
        new BrowserTreeNode("Instrument Drivers", this);

    // IVI-C instrument tree nodes
    public static final String fIviInstruments = "IVI Instruments";
    /**
     * Fourth level node, returned by getLevelOneNodes only when the EnableIviCInstruments
     * preference reads enabled. A new IVI-C table page is built for it on each such call.
     */
    private BrowserTreeNode IviCInstrumentsNode= new BrowserTreeNode("IVI Instruments", this);

    /**
     * Rebuilt by every getLevelOneNodes call, with three or four entries.
     */
    private BrowserTreeNode[] fLevelNodes;

    // Object nodes
    private BrowserTreeNode fInterfaceObjectNode;
    /**
     * Parents of the per-object nodes. init creates them before initObjects runs, because
     * instrumentObjectAdded and deviceObjectAdded expand them and post children under them. Their
     * child counts decide whether the right-click export and delete items are enabled.
     */
    private BrowserTreeNode fDeviceObjectNode;

    // Driver nodes
    private BrowserTreeNode fMatlabDriverNode;
    /**
     * fVxipnpDriverNode and fIviNode are built on every platform but posted into the tree only on
     * Windows. getDriverNode hands out the MATLAB and VXIplug&play nodes by driver type.
     */
    private BrowserTreeNode fVxipnpDriverNode;
    private BrowserTreeNode fIviNode;

    // Hardware nodes
    private BrowserTreeNode fSerialNode;
    private BrowserTreeNode fBluetoothNode;
    /**
     * Read once, by initHardware, so changing it only affects browsers initialised afterwards.
     * When it is false, or on Linux, the Bluetooth node gets its page but is not posted.
     */
    public static boolean bluetoothSupportInTMTOOL=true;
    private BrowserTreeNode fGpibNode;
    private BrowserTreeNode fTcpipNode;
    private BrowserTreeNode fUdpNode;
    private BrowserTreeNode fVisaNode;
    private BrowserTreeNode fVxiNode;
    private BrowserTreeNode fGpibVxiNode;
    private BrowserTreeNode fVisaTcpipNode;
    private BrowserTreeNode fVisaUsbNode;
    private BrowserTreeNode fPxiNode;
    private BrowserTreeNode fvisaMoreNode;

    /**
     * One slot for each HW_ code from 0 to 10. initHardware fills every slot except HW_PXI, which
     * stays null and is stepped over by postRefreshFinishedEvent.
     */
    private static final int HARDWARE_PAGE_COUNT = 11;
    private InstrumentControlBrowserPage[] fHardwarePages;

    // Pages
    private ObjectTablePage fObjectTablePage;
    /**
     * fObjectTablePage backs the Instrument Objects node and both object-level nodes.
     * fDriverTablePage backs Instrument Drivers and the MATLAB and VXIplug&play driver nodes.
     * Because of this sharing, cleanupNode and getPanel see the same panel when the user moves
     * among those nodes.
     */
    private DriverTablePage fDriverTablePage = null;
    private IVIPage fIviPage;
    private IviCClassCompliantInstrumentTablePage fIviCInstrumentTablePage;

    // Internal variables
    private CommunicationInfoStore fCommunicationInfoStore = null;
    /**
     * When false, the four object listener methods return at once. No tree node, table row or fAll
     * entry is then recorded for objects added or deleted in the meantime.
     */
    private boolean fNodeEventsEnable = true;
    /**
     * Serial port names found in initHardware, or null when detection failed. load hands them to
     * the serial page when there is no saved configuration.
     */
    private String[] fAvailablePorts;
    /**
     * Mirrors the Instrument Objects check box in the View menu. While it is false, new object
     * nodes go to fInstrumentObjectsToAdd and deleted objects go to fInstrumentObjectsToRemove.
     * cleanupNodeAfterInsertion replays both queues when the branch is shown again.
     */
    private boolean fOkToAddInstrumentObjects = true;
    private Vector<BrowserTreeNode> fInstrumentObjectsToAdd = new Vector<BrowserTreeNode>();
    private Vector<Object> fInstrumentObjectsToRemove = new Vector<Object>();
    /**
     * Lists of every interface and device object seen by the listeners, kept even while the branch
     * is hidden. Their sizes decide File menu enabling, and they are the sets exported or deleted
     * from the level nodes.
     */
    private Vector<Object> fAllInterfaceObjects = new Vector<Object>();
    private Vector<Object> fAllDeviceObjects = new Vector<Object>();

    // Right click menu items
    private MJMenu fMenus[] = null;
    /**
     * Right-click items are single shared instances. defineRightClickMenuItems rewrites their
     * text, enabled state and OBJECT or PANEL properties each time a popup is built, so their
     * properties describe the node last right-clicked.
     */
    private MJMenuItem fCopyInstrumentResource = new MJMenuItem("Copy Resource...");
    private MJMenuItem fExportInstrumentObject = new MJMenuItem("Export Object...");
    private MJMenuItem fSaveCommunication = new MJMenuItem("Save Session Log...");
    private MJMenuItem fDeleteObject = new MJMenuItem("Delete Object");
    private MJMenuItem fExportHistory = new MJMenuItem("Export Instrument Response(s)...");
    private MJMenuItem fScanVisa = new MJMenuItem("Scan VISA resources...");
    private MJMenuItem fNewObject = new MJMenuItem("Create New Instrument Object...");
    private MJMenuItem fExportObjects = new MJMenuItem("Export Instrument Object(s)...");
    private MJMenuItem fDeleteObjects = new MJMenuItem("Delete Instrument Object(s)");
    private MJMenuItem fScanForDriver = new MJMenuItem("Scan For Instrument Drivers");
    private MJMenuItem fScanForHardware = new MJMenuItem("Scan for serial instruments");
    private MJMenuItem fCreateDeviceObject = new MJMenuItem("Create Device Object Using Driver...");
    private MJMenuItem editDriver = new MJMenuItem("Edit MATLAB Instrument Driver...");
    private JMenuItem fDeleteIVICInstrumentObject = new JMenuItem("Delete IVI Instrument Object ...");
    private JMenuItem fRenameIVICInstrumentObject = new JMenuItem("Rename IVI Instrument Object");
    private MJMenuItem fSaveAsConfigStore = new MJMenuItem("Save IVI Configuration Store As...");
    private MJMenuItem fSaveConfigStore = new MJMenuItem("Save IVI Configuration Store");
    private MJMenuItem fLoadConfigStore = new MJMenuItem("Load IVI Configuration Store...");
    private MJMenuItem fIdentifyNetworkInstruments = new MJMenuItem("Identify instruments");
    private MJMenuItem fIdentifyBluetooth = new MJMenuItem("Identify Bluetooth devices");
    /**
     * Items of the menu-bar File menu for instrument and object nodes. Each getInstrumentNodeMenu
     * or getInstrumentObjectChildNodeMenu call replaces them with new items. The update methods
     * rebind their OBJECT and PANEL properties to the selected node.
     */
    private MJMenuItem fInstrumentNodeObjectMenu;
    private MJMenuItem fInstrumentNodeExportComm;
    private MJMenuItem fInstrumentNodeSaveComm;
    private MJMenuItem fInstrumentChildNodeObjectMenu;
    private MJMenuItem fInstrumentChildNodeExportComm;
    private MJMenuItem fInstrumentChildNodeSaveComm;
    private MJMenuItem fInstrumentChildNodeDeleteMenu;
    private MJMenuItem saveConfigurationStoreMenu;
    /**
     * Cached menu arrays, built by the get...NodeMenus methods the first time they are needed and
     * returned again after that. fIndividualDriverNodeMenusToInsert holds a File menu with no
     * items.
     */
    private MJMenu[] fInstrumentObjectNodeMenusToInsert = null;
    private MJMenu[] fInstrumentObjectChildNodeMenusToInsert = null;
    private MJMenu[] fIndividualMLDriverNodeMenusToInsert = null;
    private MJMenu[] fIndividualDriverNodeMenusToInsert = null;
    private MJMenu[] fInstrumentNodeMenusToInsert = null;
    private MJMenu[] fIviNodeMenusToInsert = null;
    public MJMenu[] fCurrentMenu = null;
    /**
     * Items of the MATLAB driver File menu. getIndividualMLDriverNodeMenus rebinds them to the
     * selected driver, and each getIndividualMLDriverNodeMenu call replaces them.
     */
    private MJMenuItem fEditMLDriverMenu;
    private MJMenuItem fCreateMLDeviceObjMenu;
    private MJMenuItem fRemoveDuplicatesMenu;

    // Variables for MATLAB calls
    private CreateObjectDialog fCreateObjectFromDriverDialog;
    /**
     * Arguments for the instrgate call made by run(). Slot 0 names the MATLAB helper. deleteObject
     * swaps in a fresh array whose slot 1 holds the objects being deleted. cleanup sets this field
     * to null.
     */
    private Object[] fMatlabArgs = {"privateDisconnect", ""};

    // Misc.
    private NewObjectDialog fNewObjectDialog = null;
    /**
     * Hardware instrument nodes keyed by createKey. For example, path {Instrument Control Toolbox,
     * Hardware, GPIB} with name GPIB0 gives the key Instrument Control Toolbox Hardware GPIB
     * GPIB0. A second node stored under the same key replaces the first.
     */
    private java.util.Hashtable<String,BrowserTreeNode> fHardwareInstrumentNodes = new java.util.Hashtable<String,BrowserTreeNode>();
    /**
     * Maps each shown interface object to its tree node, so a Name change can rename it. Entries
     * are added only when the node is actually posted, and removed when the object is deleted.
     */
    public java.util.Hashtable<Instrument, BrowserTreeNode> fInstrumentObjectNodes = new java.util.Hashtable<Instrument, BrowserTreeNode> ();
    /**
     * fFullScan marks a chained scan of every hardware page started by refresh(). fNextScanType is
     * the index of the next page to scan in that chain.
     */
    private boolean fFullScan = false;
    private int fNextScanType;
    /**
     * Set from VISAInfoRunnable's MATLAB reply, so it reads false until MATLAB has answered.
     * fVisaPorts stays null until a String[] reply arrives.
     */
    private static boolean sVisaSupported = false;
    private String[] fVisaPorts;
    /**
     * init replaces these defaults from PlatformInfo, so init must run before initHardware, save
     * and cleanup read them. Being static, the values are shared by every browser instance.
     */
    private static boolean sLinux = false;
    private static boolean sWindows = true;
    /**
     * Created on the first help request and reused for later ones.
     */
    private ToolboxHelpRunnable fToolboxHelpRunnable = null;

    /**
     * Node for which a File menu or popup was opened last. menuSelected and
     * defineRightClickMenuItems set it, and the IVI-C delete and rename actions read it.
     */
    private BrowserTreeNode selectedNode;
    private TreeViewListener fTreeViewListener;

    /**
     * Default constructor
     */
    public InstrumentControlBrowser(){
        // The communication store must exist before any listener event arrives, because
        // instrumentObjectAdded adds to it. The four registrations below are removed again, in the
        // same pairs, by cleanup.
        fCommunicationInfoStore = new CommunicationInfoStore();
        Device.addDeviceObjectListener(this);
        Device.addPropertyChangedListener(this);
        Instrument.addInstrumentObjectListener(this);
        Instrument.addPropertyChangedListener(this);
    }

    //////////////////////////
    // BaseBrowserClient methods
    //////////////////////////

    public void save(BrowserConfigFileWriter writer, Element node){
        // Each hardware page writes its own entries into the same config node, followed by the
        // driver table and the object history. The Bluetooth page is skipped on Linux, as in
        // cleanup. Requires init to have run, since every cast here needs the page set in
        // initHardware.
        if(!sLinux)
            ((BluetoothHardwarePage)fBluetoothNode.getPanel()).save(writer,node);
        ((SerialHardwarePage) fSerialNode.getPanel()).save(writer, node);
        ((NetworkPage) fTcpipNode.getPanel()).save(writer, node);
        ((NetworkPage) fUdpNode.getPanel()).save(writer, node);
        ((GPIBPage) fGpibNode.getPanel()).save(writer, node);
        ((VXIPage) fVxiNode.getPanel()).save(writer, node);
        ((GPIBVXIPage) fGpibVxiNode.getPanel()).save(writer, node);
        ((VisaTCPIPPage) fVisaTcpipNode.getPanel()).save(writer, node);
        ((VisaUSBPage) fVisaUsbNode.getPanel()).save(writer, node);
        ((PXIPage) fPxiNode.getPanel()).save(writer, node);
        ((VisaMorePage) fvisaMoreNode.getPanel()).save(writer, node);
        fDriverTablePage.save(writer, node);
        fObjectTablePage.save(writer, node);
    }

    /**
     * Called with null when no saved configuration exists; then only the detected serial ports are
     * shown. Otherwise each child element is routed by name: Driver and HistoryObjects go to the
     * table pages, and each Instrument element goes to the hardware page named by its Type
     * attribute. finishLoad runs once, after every child has been read.
     */
    public void load(BrowserConfigFileReader reader, Node node){
        String name, type, id, date;

        if(node == null){
            ((SerialHardwarePage)fSerialNode.getPanel()).addInitialNodes(fAvailablePorts);
            return;
        }
        NodeList children = node.getChildNodes();
        for(int i=0;i<children.getLength();i++){
            // Text and comment children report DOM names such as #text. These match no branch and
            // are skipped.
            name = children.item(i).getNodeName();
            if(name.equals("Driver"))
                fDriverTablePage.load((Element)children.item(i));
            else if(name.equals("HistoryObjects"))
                fObjectTablePage.load((Element)children.item(i));
            else if(name.equals("Instrument")){
                // Type is compared in lowercase, so SERIAL and serial both reach the serial page.
                // Under DOM a missing attribute reads as an empty string, which matches no branch,
                // so the element is ignored.
                type = ((Element)children.item(i)).getAttribute("Type").toLowerCase();
                id = ((Element)children.item(i)).getAttribute("Identification");
                date = ((Element)children.item(i)).getAttribute("LastScanDate");
                if(type.equals("serial"))
                    ((SerialHardwarePage)fSerialNode.getPanel()).load(id, date, (Element)children.item(i));
                else if(type.equals("tcpip"))
                    ((NetworkPage)fTcpipNode.getPanel()).load(id, date, (Element)children.item(i));
                else if(type.equals("udp"))
                    ((NetworkPage)fUdpNode.getPanel()).load(id, date, (Element)children.item(i));
                else if(type.equals("bluetooth"))
                    ((BluetoothHardwarePage)fBluetoothNode.getPanel()).load(id, date, (Element)children.item(i));
                else
                    try {
                        // Types ending in board are loaded as board entries without an
                        // identification, while the plain types pass one. For example, gpibboard
                        // calls the two-argument load and gpib the three-argument one. A
                        // NullPointerException raised inside any of these loads is caught and
                        // printed, and the loop moves on to the next child.
                        if(type.equals("gpibboard"))
                            ((GPIBPage)fGpibNode.getPanel()).load(date, (Element)children.item(i));
                        else if(type.equals("gpib"))
                            ((GPIBPage)fGpibNode.getPanel()).load(id, date, (Element)children.item(i));
                        else if(type.equals("vxiboard"))
                            ((VXIPage)fVxiNode.getPanel()).load(date, (Element)children.item(i));
                        else if(type.equals("vxi"))
                            ((VXIPage)fVxiNode.getPanel()).load(id, date, (Element)children.item(i));
                        else if(type.equals("pxiboard"))
                            ((PXIPage)fPxiNode.getPanel()).load(date, (Element)children.item(i));
                        else if(type.equals("pxi"))
                            ((PXIPage)fPxiNode.getPanel()).load(id, date, (Element)children.item(i));
                        else if(type.equals("gpib-vxiboard"))
                            ((GPIBVXIPage)fGpibVxiNode.getPanel()).load(date, (Element)children.item(i));
                        else if(type.equals("gpib-vxi"))
                            ((GPIBVXIPage)fGpibVxiNode.getPanel()).load(id, date, (Element)children.item(i));
                        else if(type.equals("visa-tcpip"))
                            ((VisaTCPIPPage)fVisaTcpipNode.getPanel()).load(id, date, (Element)children.item(i));
                        else if(type.equals("visa-usb"))
                            ((VisaUSBPage)fVisaUsbNode.getPanel()).load(id, date, (Element)children.item(i));
                        else if(type.equals("visa-more"))
                            ((VisaMorePage)fvisaMoreNode.getPanel()).load(id, date, (Element)children.item(i));
                    }catch(NullPointerException e){
                        System.out.println("We probably missed a node");
                    }

            }
        }
        fDriverTablePage.finishLoad();
    }

    /**
     * Builds the pages, hardware branch, object branches and driver branches in an order the later
     * steps rely on. fObjectTablePage must exist before initObjects adds table rows, and the
     * object-level nodes must exist before initObjects posts children under them. The VISA query
     * is queued first, so VISA support reads false until MATLAB answers.
     */
    public void init(){
        sLinux = PlatformInfo.isLinux();
        sWindows = PlatformInfo.isWindows();
        Matlab.whenMatlabReady(new VISAInfoRunnable());

        // Create the panel for level-2
        fObjectTablePage = new ObjectTablePage();
        fLevel2.setPanel(fObjectTablePage);

        //Set up the driver page.
        fDriverTablePage = new DriverTablePage(this);
        fLevel3.setUserData(new Integer(0));  // show all
        fLevel3.setPanel(fDriverTablePage);

        // Set up the hardware node
        initHardware();

        // Create object nodes
        // Set PostNodeAddedEvent once the icons, help directory, panel and userdata for the node are set.
        String [] path = {"Instrument Control Toolbox", "Instrument Objects"};

        // Interface Objects and Device Objects share fObjectTablePage with the Instrument Objects
        // node. The user data 1 and 2, with 0 on the parent, tells the table which set to show.
        // This is the same 0, 1, 2 numbering used by removeDuplicates and NewObjectDialog.
        fInterfaceObjectNode = new BrowserTreeNode("Interface Objects", this);
        fInterfaceObjectNode.setType(INTERFACE_OBJECT_LEVEL);
        fInterfaceObjectNode.setIcon(sObjsImage);
        fInterfaceObjectNode.setPanel(fObjectTablePage);

        // This is used to identify the "Interface Object" node
        fInterfaceObjectNode.setUserData(new Integer(1));

        fInterfaceObjectNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\objects_interface.html");
        fInterfaceObjectNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "interface_object");

        postNodeAddedEvent("Interface Objects", path, fInterfaceObjectNode, INTERFACE_NODE_2, false);

        // Now create the object node of similar type for device objects:
        fDeviceObjectNode = new BrowserTreeNode("Device Objects", this);
        fDeviceObjectNode.setType(DEVICE_OBJECT_LEVEL);
        fDeviceObjectNode.setIcon(sObjsImage);
        fDeviceObjectNode.setPanel(fObjectTablePage);

        // This is used to identify the device object node
        fDeviceObjectNode.setUserData(new Integer(2));

        fDeviceObjectNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\objects_device.html");
        fDeviceObjectNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "device_object");

        postNodeAddedEvent("Device Objects", path, fDeviceObjectNode, INTERFACE_NODE_2, false);

        // Set up the object nodes
        initObjects();

        // MATLAB Driver nodes
        path[1] = "Instrument Drivers";

        // The path array is reused with its second entry switched to the drivers branch, so the
        // driver nodes are posted under Instrument Drivers.
        fMatlabDriverNode = new BrowserTreeNode("MATLAB Instrument Drivers", this);
        fMatlabDriverNode.setType(MATLAB_DRIVER_TABLE_PAGE);
        fMatlabDriverNode.setIcon(sDriverImage);
        fMatlabDriverNode.setPanel(fDriverTablePage);
        // This is used to identify the MATLAB Driver Node
        fMatlabDriverNode.setUserData(new Integer(1));

        fMatlabDriverNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_matlab.html");
        fMatlabDriverNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "matlab_driver");

        postNodeAddedEvent("MATLAB Instrument Drivers", path, fMatlabDriverNode, INTERFACE_NODE_2, false);

        // VXIplug&play Driver nodes
        fVxipnpDriverNode = new BrowserTreeNode("VXIplug&&play Drivers", this);
        // The node name uses a doubled ampersand. createKey rewrites the single-ampersand spelling
        // of a third path entry to this form, so keys built for nodes under it match the node's
        // name.
        fVxipnpDriverNode.setType(VXIPNP_DRIVER_TABLE_PAGE);
        fVxipnpDriverNode.setIcon(sDriverImage);
        fVxipnpDriverNode.setPanel(fDriverTablePage);
        fVxipnpDriverNode.setUserData(new Integer(2));
        fVxipnpDriverNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_vxipnp.html");

        fVxipnpDriverNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "vxi_pnp");

        // The IVI page is created on every platform, even though its node is posted only on
        // Windows. cleanup disposes it in every case.
        fIviPage = new IVIPage(this);

        // create and add the IVI node
        fIviNode = new BrowserTreeNode("IVI", this);
        fIviNode.setType(IVI_PAGE);
        fIviNode.setIcon(sDriverImage);
        fIviNode.setPanel(fIviPage);

        fIviNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_ivi.html");
        fIviNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot()
                + "/toolbox/instrument/instrument.map", "ivi_driver");

        // VXIplug&play and IVI driver nodes are only shown on Windows
        if (sWindows) {
            postNodeAddedEvent("VXIplug&&play Drivers", path, fVxipnpDriverNode, INTERFACE_NODE_2, false);
            postNodeAddedEvent("IVI", path, fIviNode, INTERFACE_NODE_2, false);
        }

        // The shared right-click items are wired last, after every page they may later point at
        // exists.
        initRightClickMenuItems();
    }

    /**
     * Detects the serial ports, then gives every hardware node an icon, help links, a page, a tag
     * and the INTERFACE_NODE type. It then fills fHardwarePages and posts the nodes under Hardware
     * and VISA. Each tag is also the node's right-click item text, and refresh(String, MJPanel)
     * matches it word for word, so the two sets of strings must stay in step.
     */
    private void initHardware(){
        String[] path = {"Instrument Control Toolbox", "Hardware"};

        try{
            // A missing native library, a missing class or a security block leaves fAvailablePorts
            // null instead of stopping the browser. The serial page then receives null from load.
            fAvailablePorts = SerialComm.findAllPorts();
        }catch(SecurityException e){
            fAvailablePorts = null;
        }catch(UnsatisfiedLinkError e){
            fAvailablePorts = null;
        }catch(NoClassDefFoundError e){
            fAvailablePorts = null;
        }
        fSerialNode = new BrowserTreeNode("Serial", this);
        fBluetoothNode = new BrowserTreeNode("Bluetooth", this);
        fTcpipNode = new BrowserTreeNode("TCPIP", this);
        fUdpNode = new BrowserTreeNode("UDP", this);

        fSerialNode.setIcon(sSerialImage);
        fBluetoothNode.setIcon(sBluetoothImage);

        fTcpipNode.setIcon(sNetworkImage);
        fUdpNode.setIcon(sNetworkImage);

        fSerialNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\serial.html");
        fSerialNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "serial_node");

        fBluetoothNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\bluetooth.html");
        fBluetoothNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "bluetooth_node");

        fTcpipNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\tcpip.html");
        fTcpipNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "tcpip_node");

        fUdpNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\udp.html");
        fUdpNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "udp_node");

        // SERIAL PAGE AND NODE
        SerialHardwarePage serialHP = new SerialHardwarePage(this);
        fSerialNode.setPanel(serialHP);

        BluetoothHardwarePage btooth = new BluetoothHardwarePage(this);
        fBluetoothNode.setPanel(btooth);

        fTcpipNode.setPanel(new NetworkPage(0, this));
        fUdpNode.setPanel(new NetworkPage(1, this));

        // For example, choosing the Serial node's item passes the text Scan for serial instruments
        // to refresh, which reaches SerialHardwarePage.scanForAll.
        fSerialNode.setTag("Scan for serial instruments");
        fBluetoothNode.setTag("Scan for Bluetooth devices");
        fTcpipNode.setTag("Add new TCPIP instrument");
        fUdpNode.setTag("Add new UDP instrument");

        // Set node type:
        fSerialNode.setType(INTERFACE_NODE);
        fBluetoothNode.setType(INTERFACE_NODE);
        fTcpipNode.setType(INTERFACE_NODE);
        fUdpNode.setType(INTERFACE_NODE);

        // Layout GPIB, VXI, and VISA.  VISA directly under Hardware, has child
        // nodes.
        fGpibNode = new BrowserTreeNode("GPIB", this);
        fVisaNode = new BrowserTreeNode("VISA", this);

        // Create nodes under VISA branch
        fVxiNode = new BrowserTreeNode("VXI", this);
        fPxiNode = new BrowserTreeNode("PXI", this);
        fGpibVxiNode = new BrowserTreeNode("GPIB-VXI", this);
        fVisaTcpipNode = new BrowserTreeNode("TCPIP (VXI-11)", this);
        fVisaUsbNode = new BrowserTreeNode("USB", this);
        fvisaMoreNode = new BrowserTreeNode("More", this);

        //  Set icons
        fGpibNode.setIcon(sGpibImage);
        fVxiNode.setIcon(sVxiImage);
        fPxiNode.setIcon(sPxiImage);
        fGpibVxiNode.setIcon(sVxiImage);
        fVisaTcpipNode.setIcon(sNetworkImage);
        fVisaUsbNode.setIcon(sUsbImage);
        fVisaNode.setIcon(sUsbImage);
        fvisaMoreNode.setIcon(sUsbImage);

        //   Set help
        fGpibNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib.html");
        fGpibNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "gpib_node");

        fVxiNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\vxi.html");
        fVxiNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "vxi_node");

        fPxiNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "pxi_node");

        fGpibVxiNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib_vxi.html");
        fGpibVxiNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "gpib_vxi_node");

        fVisaTcpipNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\tcpipvxi11.html");
        fVisaTcpipNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "tcpip_vxi-11_node");

        fVisaUsbNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\usb.html");
        fVisaUsbNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "usb_node");

        fVisaNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "VISA_node");

        fvisaMoreNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "VISA_More_node");

        // Create the panels
        fGpibNode.setPanel(new GPIBPage(this));
        fVxiNode.setPanel(new VXIPage(this));
        fPxiNode.setPanel(new PXIPage(this));
        fGpibVxiNode.setPanel(new GPIBVXIPage(this));
        fVisaTcpipNode.setPanel(new VisaTCPIPPage(this));
        fVisaUsbNode.setPanel(new VisaUSBPage(this));
        fvisaMoreNode.setPanel(new VisaMorePage(this));
        //Sets the tag of these nodes...
        fBluetoothNode.setTag("Scan for Bluetooth devices");
        fGpibNode.setTag("Scan for GPIB instruments");
        fVxiNode.setTag("Scan for VXI instruments");
        fPxiNode.setTag("Scan for PXI instruments");
        fVisaNode.setTag("Scan for VISA instruments");
        fGpibVxiNode.setTag("Scan for GPIB-VXI instruments");
        fVisaTcpipNode.setTag("Scan for TCPIP instruments using VXI-11");
        fVisaUsbNode.setTag("Scan for USB instruments");
        fvisaMoreNode.setTag("Scan for more VISA instruments");

        //Sets the type...
        fGpibNode.setType(INTERFACE_NODE);
        fVxiNode.setType(INTERFACE_NODE);
        fPxiNode.setType(INTERFACE_NODE);
        fVisaNode.setType(INTERFACE_NODE);
        fGpibVxiNode.setType(INTERFACE_NODE);
        fVisaTcpipNode.setType(INTERFACE_NODE);
        fVisaUsbNode.setType(INTERFACE_NODE);
        fvisaMoreNode.setType(INTERFACE_NODE);

        //Initialize the pages array
        fHardwarePages = new InstrumentControlBrowserPage[HARDWARE_PAGE_COUNT];
        // Each slot holds the page of the node with the matching HW_ code. The HW_PXI slot is left
        // null, and postRefreshFinishedEvent steps over it.
        fHardwarePages[HW_SERIAL] = (InstrumentControlBrowserPage) fSerialNode.getPanel();
        fHardwarePages[HW_BLUETOOTH] = (InstrumentControlBrowserPage) fBluetoothNode.getPanel();
        fHardwarePages[HW_GPIB] = (InstrumentControlBrowserPage) fGpibNode.getPanel();
        fHardwarePages[HW_TCP] = (InstrumentControlBrowserPage) fTcpipNode.getPanel();
        fHardwarePages[HW_UDP] = (InstrumentControlBrowserPage) fUdpNode.getPanel();
        fHardwarePages[HW_VXI] = (InstrumentControlBrowserPage) fVxiNode.getPanel();
        fHardwarePages[HW_GPIB_VXI] = (InstrumentControlBrowserPage) fGpibVxiNode.getPanel();
        fHardwarePages[HW_VXI_11] = (InstrumentControlBrowserPage) fVisaTcpipNode.getPanel();
        fHardwarePages[HW_USB] = (InstrumentControlBrowserPage) fVisaUsbNode.getPanel();
        fHardwarePages[HW_VISAMORE] = (InstrumentControlBrowserPage) fvisaMoreNode.getPanel();

        // Serial, TCPIP, UDP, Bluetooth, GPIB and VISA go under Hardware in this order. Bluetooth
        // is left out on Linux or when bluetoothSupportInTMTOOL is false, though its page is still
        // built and stored at HW_BLUETOOTH.
        postNodeAddedEvent("Serial", path, fSerialNode, HARDWARE_LEVEL, false);

        postNodeAddedEvent("TCPIP", path, fTcpipNode, HARDWARE_LEVEL, false);
        postNodeAddedEvent("UDP", path, fUdpNode, HARDWARE_LEVEL, false);
        if(!sLinux && bluetoothSupportInTMTOOL)
            postNodeAddedEvent("Bluetooth", path, fBluetoothNode, HARDWARE_LEVEL, false);

        postNodeAddedEvent("GPIB", path, fGpibNode, HARDWARE_LEVEL, false);
        postNodeAddedEvent("VISA", path, fVisaNode, HARDWARE_LEVEL, false);

        //  Now add the VISA nodes
        String[] visaPath = {
            "Instrument Control Toolbox", "Hardware", "VISA"
        };

        // The VISA children are posted through the longer path ending in VISA, so they appear
        // beneath the VISA node rather than directly under Hardware.
        postNodeAddedEvent("VXI", visaPath, fVxiNode, HARDWARE_LEVEL, false);
        postNodeAddedEvent("GPIB-VXI", visaPath, fGpibVxiNode, HARDWARE_LEVEL, false);
        postNodeAddedEvent("TCPIP (VXI-11)", visaPath, fVisaTcpipNode,
                           HARDWARE_LEVEL, false);
        postNodeAddedEvent("USB", visaPath, fVisaUsbNode, HARDWARE_LEVEL, false);

        postNodeAddedEvent("More", visaPath, fvisaMoreNode, HARDWARE_LEVEL, false);

    }

    /**
     * Feeds objects that already exist when the browser starts through the same listener methods
     * used for live events. They therefore get nodes, table rows and store entries exactly as new
     * objects do, subject to fNodeEventsEnable and fOkToAddInstrumentObjects.
     */
    private void initObjects(){
        // Create all the Communication objects:
        Vector temp = Instrument.getNonLockedObjects();
        int i;

        for(i=0;i<temp.size();i++){
            Instrument instr = (Instrument) temp.elementAt(i);
            instrumentObjectAdded(instr, instr.getType(), instr.getName());
        }

        // Now get the device objects:
        Vector dev = Device.getNonLockedObjects();

        for(i=0;i<dev.size();i++){
            Device instr = (Device) dev.elementAt(i);
            deviceObjectAdded(instr, instr.getType());
        }
    }

    /**
     * Setup the right click menu items
     */
    private void initRightClickMenuItems(){

        // Each shared item gets this browser as its listener and an Integer ACTION. OBJECT and
        // PANEL are filled in later, per node, by defineRightClickMenuItems.
        fScanVisa.addActionListener(this);
        fScanVisa.putClientProperty(ACTION, new Integer(SCAN_VISA));

        fCopyInstrumentResource.addActionListener(this);
        fCopyInstrumentResource.putClientProperty(ACTION, new Integer(COPY_RESOURCE));

        fExportInstrumentObject.addActionListener(this);
        fExportInstrumentObject.putClientProperty(ACTION, new Integer(EXPORT_OBJECT));

        fSaveCommunication.addActionListener(this);
        fSaveCommunication.putClientProperty(ACTION, new Integer(SAVE_COMMUNICATION));

        fDeleteObject.addActionListener(this);
        fDeleteObject.putClientProperty(ACTION, new Integer(DELETE_OBJECT));

        fExportHistory.addActionListener(this);
        fExportHistory.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));

        fNewObject.addActionListener(this);
        fNewObject.putClientProperty(ACTION, new Integer(NEW_OBJECT));

        fExportObjects.addActionListener(this);
        fExportObjects.putClientProperty(ACTION, new Integer(EXPORT_ALL_OBJECTS));

        fDeleteObjects.addActionListener(this);
        fDeleteObjects.putClientProperty(ACTION, new Integer(DELETE_ALL_OBJECTS));

        fScanForDriver.addActionListener(this);
        fScanForDriver.putClientProperty(ACTION, new Integer(SCAN_DRIVER));

        editDriver.addActionListener(this);
        editDriver.putClientProperty(ACTION, new Integer(EDIT_DRIVER));

        fDeleteIVICInstrumentObject.addActionListener(this);
        fDeleteIVICInstrumentObject.putClientProperty(ACTION,new Integer(DELETE_IVICINSTRUMENT_OBJ));

        fRenameIVICInstrumentObject.addActionListener(this);
        fRenameIVICInstrumentObject.putClientProperty(ACTION, new Integer(RENAME_IVICINSTRUMENT_OBJ));

        fCreateDeviceObject.addActionListener(this);
        fCreateDeviceObject.putClientProperty(ACTION, new Integer(CREATE_OBJ_DRIVER));

        fSaveAsConfigStore.addActionListener(this);
        fSaveAsConfigStore.putClientProperty(ACTION, new Integer(SAVE_AS_CONFIG_STORE));

        fSaveConfigStore.addActionListener(this);
        fSaveConfigStore.putClientProperty(ACTION, new Integer(SAVE_CONFIG_STORE));

        fLoadConfigStore.addActionListener(this);
        fLoadConfigStore.putClientProperty(ACTION, new Integer(LOAD_CONFIG_STORE));

        fScanForHardware.addActionListener(this);
        fScanForHardware.putClientProperty(ACTION, new Integer(RIGHT_CLICK_SCAN));

        fIdentifyNetworkInstruments.addActionListener(this);
        fIdentifyNetworkInstruments.putClientProperty(ACTION, new Integer(IDENTIFY_NETWORK));

    }
    /**
     * First undoes the constructor's four listener registrations, so no object event reaches the
     * tree while pages are being disposed. Then it disposes every hardware page (Bluetooth only
     * off Linux), the table, driver and IVI pages, the stores, and the shared singleton pages if
     * they exist. Finally it removes the object-level nodes.
     */
    public void cleanup(){

        // Remove listeners
        Device.removeDeviceObjectListener(this);
        Device.removePropertyChangedListener(this);
        Instrument.removeInstrumentObjectListener(this);
        Instrument.removePropertyChangedListener(this);

        if(!sLinux)
            ((InstrumentControlBrowserPage) fBluetoothNode.getPanel()).dispose();
        // Hardware Pages
        ((InstrumentControlBrowserPage) fGpibNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fVxiNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fPxiNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fGpibVxiNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fVisaTcpipNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fVisaUsbNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fvisaMoreNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fSerialNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fTcpipNode.getPanel()).dispose();
        ((InstrumentControlBrowserPage) fUdpNode.getPanel()).dispose();

        fObjectTablePage.cleanup();
        fDriverTablePage.dispose();
        fCommunicationInfoStore.dispose();
        IviCInstrumentObjectStore.dispose();

        // hasInstance is checked first, so disposal touches a shared page only when one was
        // created.
        if(CommunicationPage.hasInstance()){
            CommunicationPage.getInstance(this).dispose();
        }

        if(DeviceObjectPage.hasInstance()){
            DeviceObjectPage.getInstance().dispose();
        }

        fIviPage.dispose();
        if(fHardwareInstrumentNodes != null)
            fHardwareInstrumentNodes.clear();
        // After this the hashtable is null, so addNode, getNode and removeNode must not be called
        // on a cleaned-up browser.
        fHardwareInstrumentNodes = null;

        // Remove the object nodes form the tree
        postNodeRemovedEvent(fInterfaceObjectNode);
        postNodeRemovedEvent(fDeviceObjectNode);
        fMatlabArgs=null;
    }

    /**
     * Sets icon, type and help on the single root node each time it is asked for, and returns that
     * same instance. setNodeVisible later inserts or removes level nodes under it.
     */
    public BrowserTreeNode getRootNode(){

        fRootNode.setIcon(sMatlabImage);
        fRootNode.setShowHelpOnly(true);
        fRootNode.setType(ROOT);

        fRootNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\top_page\\ic_tmtool.html");
        fRootNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "tmtool_intro");

        return fRootNode;
    }

    /**
     * Reads the EnableIviCInstruments preference on every call. Only the exact value enabled adds
     * the IVI Instruments node as a fourth entry and builds a new IVI-C table page for it. The
     * level nodes' icons, types and help are reapplied each time.
     */
    public BrowserTreeNode[] getLevelOneNodes(){

        boolean showIvic = false;
        // equals is called on the value read, so the preference file must return a non-null string
        // for this key.
        showIvic = Instrument.getPreferenceFile()
        .read("EnableIviCInstruments")
        .equals("enabled");

        if (showIvic){
            fLevelNodes = new BrowserTreeNode[]{fLevel1, fLevel2, fLevel3,IviCInstrumentsNode};
            fIviCInstrumentTablePage = new IviCClassCompliantInstrumentTablePage(this);
            IviCInstrumentsNode.setPanel(fIviCInstrumentTablePage);
            IviCInstrumentsNode.setType(IVIC_INSTRUMENT_TABLE_PAGE);
            IviCInstrumentsNode.setIcon(sDriverImage);
            IviCInstrumentsNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_ivi.html");
            IviCInstrumentsNode.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "ivi_instrumentTable");

        }else{
            fLevelNodes = new BrowserTreeNode[]{fLevel1, fLevel2, fLevel3};
        }

        fLevel1.setIcon(sHwImage);

        fLevel1.setHelpDirectoryAndPage("instrument", "tmtool_csh\\top_page\\ic_hardware.html");
        fLevel1.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "hardware");
        fLevel1.setType(HARDWARE_LEVEL);
        fLevel1.setShowHelpOnly(true);

        fLevel2.setIcon(sObjsImage);
        fLevel2.setType(INSTRUMENT_OBJECT_LEVEL);
        fLevel2.setUserData(new Integer(0)); // show all

        fLevel2.setHelpDirectoryAndPage("instrument", "tmtool_csh\\objects_instrument.html");
        fLevel2.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "instrument_object");

        fLevel3.setIcon(sDriverImage);
        fLevel3.setType(INSTRUMENT_DRIVER_LEVEL);

        fLevel3.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_instrument.html");
        fLevel3.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "instrument_driver");
        return fLevelNodes;
    }

    /**
     * It is necessary to implement this method.
     * @param node
     */
    public void doubleClickOnNode(BrowserTreeNode node){
        // no-op
    }

    /**
     * An implementation of this method is necessary.
     * @param node
     * @return null
     */
    public String getToolTipString(BrowserTreeNode node){
        return null;
    }

    public ImageIcon getNodeIcon(BrowserTreeNode node){
        return node.getIcon();
    }

    /**
     * This method is called whenever a node is used for a
     * different node.
     * @param selectedNode the node to be used next
     * @param previousNode the last node used
     */
    public void cleanupNode(BrowserTreeNode selectedNode,
                            BrowserTreeNode previousNode,
                            BrowserTreeNode[] selectedNodes){
        // With several nodes selected nothing is cleaned up, matching getPanel, which installs no
        // panel in that case.
        if(selectedNodes.length>1)
            return;

        // If the selected node shares its panel with the previous node...
        if(selectedNode.getPanel() != null && previousNode != null && selectedNode.getPanel().equals(previousNode.getPanel())){
        // When both nodes share one panel, the previous page's cleanup runs only if the selection
        // really changed and the shared panel is an object table, device object, driver or IVI
        // page. For example, moving from Interface Objects to Device Objects, which share
        // fObjectTablePage, cleans the table before getPanel updates it for the new node. Other
        // shared panels are left as they are.
        if(!selectedNode.equals(previousNode) && selectedNode.getPanel() instanceof ObjectTablePage){
            ((InstrumentControlBrowserPage) previousNode.getPanel()).cleanup();
        }else if(!selectedNode.equals(previousNode) && selectedNode.getPanel() instanceof DeviceObjectPage){
            ((InstrumentControlBrowserPage) previousNode.getPanel()).cleanup();
        }else if(!selectedNode.equals(previousNode) && selectedNode.getPanel() instanceof DriverPage){
            ((InstrumentControlBrowserPage) previousNode.getPanel()).cleanup();
        }else if(!selectedNode.equals(previousNode) && selectedNode.getPanel() instanceof IVIPage){
            ((InstrumentControlBrowserPage) previousNode.getPanel()).cleanup();
        }
        return;
    }

        // With different panels, the previous page is cleaned whenever it is an
        // InstrumentControlBrowserPage.
        if(previousNode != null && previousNode.getPanel() != null
           && previousNode.getPanel() instanceof InstrumentControlBrowserPage) {
            ((InstrumentControlBrowserPage) previousNode.getPanel()).cleanup();
        }
    }

    /**
     * This method retrieves the panel for the node that was
     * selected.
     * @param selectedNode the node now being used
     * @param lastSelectedNode the last node used
     * @return the page to be displayed
     */
    public JPanel getPanel(BrowserTreeNode selectedNode,
                           BrowserTreeNode lastSelectedNode,
                           BrowserTreeNode[] selectedNodes){
        // Returning null installs no new panel; this happens for a multiple selection and when the
        // same node is selected again. When the new node shares the previous node's panel, that
        // panel is updated in place for the new node and returned without setup. A different panel
        // gets setup and then update.
        if(selectedNodes.length > 1)
            return null;

        if(lastSelectedNode!=null && lastSelectedNode.equals(selectedNode)){
            selectedNode.updatePanel(false);
            return null;
        }
        // If the previous panel is still being displayed
        if(selectedNode.getPanel() != null && lastSelectedNode != null
           && selectedNode.getPanel().equals(lastSelectedNode.getPanel())){

            selectedNode.updatePanel(false);

            // If the driver node was selected...
            if(lastSelectedNode.getUserData() instanceof MLDriverPageInfo){
                MLDriverPageInfo tempInfo =
                    (MLDriverPageInfo) lastSelectedNode.getUserData();

                tempInfo.dispose();
            }

            // make sure the panel is updated
            ((InstrumentControlBrowserPage) selectedNode.getPanel()).update(selectedNode);
             return selectedNode.getPanel();
        }

        // If last panel was different and the new page is not null:
        selectedNode.updatePanel(true);
        // A node without a panel yields null here, so no panel is shown for it.
        JPanel temp = selectedNode.getPanel();

        if(temp != null){

            ((InstrumentControlBrowserPage) temp).setup();

            // Setup before update
            ((InstrumentControlBrowserPage) temp).update(selectedNode);
            return temp;
        }

        return null;
    }

    /**
     * Enables or disables the posting of node events.
     * @param enable true if node events are to be posted,
     * false otherwise
     */
    public void enableNodeEvents(boolean enable){
        // Affects only the four listener methods; nodes already in the tree stay where they are.
        fNodeEventsEnable = enable;
    }

    /**
     * Expects the jar version string to be at least eight characters long; otherwise substring
     * throws StringIndexOutOfBoundsException.
     */
    public String getToolboxVersion(){
        String temp;

        // Strip the leading version prefix
        temp = Instrument.jarVersion().substring(8);
        return temp;
    }

    public String getToolboxName(){
        return "Instrument Control Toolbox";
    }

    /**
     * These three methods forward to the browser's single CommunicationInfoStore.
     * instrumentObjectAdded fills that store, and instrumentObjectDeleted and
     * cleanupNodeAfterInsertion search it and remove entries from it.
     */
    public void addToCommunicationInfoStore(CommunicationInfo temp){
        fCommunicationInfoStore.add(temp);
    }

    public void synchronizeCommunicationInfo(CommunicationInfo comm){
        fCommunicationInfoStore.synchronize(comm);
    }

    public void removeBrowserObjectFromCommunicationInfoStore(CommunicationInfo comm){
        fCommunicationInfoStore.removeBrowserObject(comm);
    }

    /**
     * returns true if VISA is supported on this system
     * @return true if VISA is supported, false otherwise
     */
    public boolean isVISASupported(){
        return sVisaSupported;
    }

    /**
     * returns the ports visa knows about.
     * @return names of visa ports
     */
    public String[] getVISAPorts(){
        return fVisaPorts;
    }

    /**
     * init queues this with whenMatlabReady. run asks MATLAB's instrgate helper, with one output,
     * whether VISA is available, and matlabEvent receives the reply later. A String[] reply means
     * VISA is supported and lists its ports. Any other reply clears support and keeps the earlier
     * port list. An exception from feval is dropped, so support keeps its previous value.
     */
    public class VISAInfoRunnable implements Runnable, MatlabListener{
        private Object[] args = {"privateBrowserHelper", "isVisaSupported"};
        private Matlab matlab;

        public VISAInfoRunnable(){
            matlab = new Matlab();
        }

        public void run(){
            try{
                matlab.feval("instrgate", args, 1, this);
            }catch(Exception e){
            }
        }

        public void matlabEvent(MatlabEvent evt){
            Object ports = evt.getResult();

            // For example, a reply of two resource names sets support to true and fVisaPorts to
            // that two-element array, while a null or non-array reply sets support to false.
            if(ports instanceof String[]){
                sVisaSupported = true;
                fVisaPorts = (String[]) ports;
            }else{
                sVisaSupported = false;
            }
        }
    }

    ////////////////////////////////
    // BrowserClient methods
    ////////////////////////////////

    /**
     * Scans for instruments
     */
    public void refresh(){
        // Starts a full scan: it blocks the window through the glass pane, scans the serial page,
        // and leaves fNextScanType at 1. Each later postRefreshFinishedEvent call from a page then
        // starts the next page.
        postBlockEventsEvent(true);
        fFullScan = true;
        fNextScanType = 0;
        fHardwarePages[fNextScanType++].scanForAll(false,false);
    }

    /**
     * Scans the VXI-11, More, VXI and USB pages directly, without touching fFullScan or the
     * position in the scan chain.
     */
    public void scanVisa(){
        fHardwarePages[HW_VXI_11].scanForAll(true,true);
        fHardwarePages[HW_VISAMORE].scanForAll(true,true);
        fHardwarePages[HW_VXI].scanForAll(true,true);
        fHardwarePages[HW_USB].scanForAll(true,true);
    }

    /**
     * Handles a right-click or identify item by its text, which must equal one of the node tags
     * exactly; unknown text does nothing. fFullScan is cleared first, so the page's completion
     * call only posts Ready. The exception is Scan for instrument hardware, where refresh() sets
     * the flag again and starts the chain.
     */
    private void refresh(String tag, MJPanel page){
        fFullScan = false;

        if(tag.equals("Scan for instrument hardware")){
            refresh();

        // only enable scan for one type
        }else if(tag.equals("Scan for serial instruments")){
            ((SerialHardwarePage) page).scanForAll();
        }else if(tag.equals("Scan for GPIB instruments")){
            // Any panel other than the branch page is cast to BoardPage. The same tag therefore
            // scans either the whole branch or one board, depending on the panel the item carries.
            // VXI, PXI and GPIB-VXI below follow the same pattern.
            if(page instanceof GPIBPage){
                ((GPIBPage) page).scanForAll();
            }else{
                ((BoardPage) page).scanForAll();
            }
        }else if(tag.equals("Scan for VXI instruments")){

            // check to see if it is branch page or not
            // then scan appropriately...
            if(page instanceof VXIPage){
                ((VXIPage) page).scanForAll();
            }else{
                ((BoardPage) page).scanForAll();

            }
        }else if(tag.equals("Scan for PXI instruments")){
            if(page instanceof PXIPage){
                ((PXIPage) page).scanForAll();
            }else{
                ((BoardPage) page).scanForAll();
            }

        }else if(tag.equals("Scan for GPIB-VXI instruments")){
            if(page instanceof GPIBVXIPage){
                ((GPIBVXIPage) page).scanForAll();
            }else{
                ((BoardPage) page).scanForAll();
            }
        }else if(tag.equals("Scan for USB instruments")){
            ((VisaUSBPage) page).scanForAll();
        }else if(tag.equals("Scan for TCPIP instruments using VXI-11")){
            ((VisaTCPIPPage) page).scanForAll();
        }else if(tag.equals("Add new TCPIP instrument")){
            ((NetworkPage) page).showAddBox(getBrowserFrame());
        }else if(tag.equals("Add new UDP instrument")){
            ((NetworkPage) page).showAddBox(getBrowserFrame());
        }else if(tag.equals("Identify TCPIP instruments")){
            ((NetworkPage) page).identify();

        }else if(tag.equals("Identify UDP instruments")){
            ((NetworkPage) page).identify();
        }
        else if(tag.equals("Scan for more VISA instruments")){
            ((VisaMorePage) page).scanForAll();
        }
        else if(tag.equals("Scan for VISA instruments")){
            ((VisaMorePage) page).scanForAll();
        }
        else if(tag.equals("Scan for Bluetooth devices")){

            ((BluetoothHardwarePage) page).scanForAll();
        }
    }

    // This is called from one of the hardware pages when its scan is done.
    // During a full scan it starts the scan of the next page.

    public void postRefreshFinishedEvent(){

        // Outside a full scan, every completion only posts Ready.
        if(!fFullScan){
            postStatusBarUpdateEvent("Ready");
            return;
        }

        // Handle full scan.
        if(fNextScanType < HARDWARE_PAGE_COUNT){
            // Worked trace: refresh scans index 0 and leaves the counter at 1, and successive
            // completions scan indexes 1 to 7. At 8 the counter skips to 9, then 10 is scanned.
            // When the counter reaches 11, the glass pane is lifted and Ready is posted. Each page
            // must call back once per scan, or the chain stops with events still blocked.
            if(fNextScanType == HW_PXI){   // no page is stored for PXI
                fNextScanType++;
            }
            fHardwarePages[fNextScanType++].scanForAll(false,false);
        }else{
            postBlockEventsEvent(false);
            postStatusBarUpdateEvent("Ready");
        }
    }

    /**
     * Returns the "Tools" menu to be placed on the menu bar
     * @return The "Tools" menu
     */
    public MJMenu getToolsMenu(){
        // Builds a new Tools menu on every call. Its items carry NEW_OBJECT for the Instrument
        // Objects level, SCAN for a full hardware scan, SCAN_OPTIONS for the scan command dialog,
        // and SCAN_DRIVER with the ALL filter.
        MJMenu menu = new MJMenu("Tools");
        MJMenu tempMenu;

        tempMenu = new MJMenu("Instrument Control Toolbox");

        // Add tempMenu to menu
        menu.add(tempMenu);

        MJMenuItem newObject = new MJMenuItem("New Instrument Control Object...");
        newObject.putClientProperty(ACTION, new Integer(NEW_OBJECT));
        newObject.putClientProperty(OBJECT, INSTRUMENT_OBJECT_LEVEL_INT);
        newObject.addActionListener(this);

        MJMenuItem scanNew = new MJMenuItem("Scan For Instrument Hardware");
        scanNew.putClientProperty(ACTION, new Integer(SCAN));
        scanNew.addActionListener(this);

        MJMenuItem scanOpt = new MJMenuItem("Define Scan Commands...");
        scanOpt.putClientProperty(ACTION, new Integer(SCAN_OPTIONS));
        scanOpt.addActionListener(this);

        MJMenuItem scanDrivers = new MJMenuItem("Scan For Instrument Drivers");
        scanDrivers.putClientProperty(ACTION, new Integer(SCAN_DRIVER));
        scanDrivers.putClientProperty(OBJECT, ALL);
        scanDrivers.addActionListener(this);

        // Put menu items together in the menu
        tempMenu.add(newObject);
        tempMenu.addSeparator();
        tempMenu.add(scanNew);
        tempMenu.add(scanOpt);
        tempMenu.addSeparator();
        tempMenu.add(scanDrivers);

        return menu;
    }

    /**
     * Returns the "View" menu to be placed on the menu bar
     * @return The "View" menu
     */
    public MJMenu getViewMenu(){
        // The check boxes start selected, matching the three level nodes getLevelOneNodes always
        // returns. actionPerformed reads each box's new state to show or hide its level.
        MJMenu menu = new MJMenu("View");
        MJMenu tempMenu;
        MJCheckBoxMenuItem chItem;

        tempMenu = new MJMenu("Instrument Control Toolbox");

        // Add tempMenu to menu
        menu.add(tempMenu);

        chItem = new MJCheckBoxMenuItem("Hardware", true);
        chItem.putClientProperty(ACTION, new Integer(SHOW_HARDWARE));
        chItem.addActionListener(this);

        MJCheckBoxMenuItem chItem2 = new MJCheckBoxMenuItem("Instrument Objects", true);
        chItem2.putClientProperty(ACTION, new Integer(SHOW_INSTRUMENT_OBJECT));
        chItem2.addActionListener(this);
        MJCheckBoxMenuItem chItem3 = new MJCheckBoxMenuItem("Instrument Drivers", true);
        chItem3.putClientProperty(ACTION, new Integer(SHOW_INSTRUMENT_DRIVER));
        chItem3.addActionListener(this);

        // Put menu items together in the menu
        tempMenu.add(chItem);
        tempMenu.add(chItem2);
        tempMenu.add(chItem3);

        return menu;
    }

    /**
     * Returns the View menu and then the Tools menu, both rebuilt on each call, and keeps the
     * array in fMenus.
     */
    public MJMenu[] getMenus(){
        MJMenu tempMenu;

        tempMenu = getViewMenu();

        fMenus = new MJMenu[2];
        fMenus[0] = tempMenu;
        fMenus[1] = getToolsMenu();

        return fMenus;
    }

    /**
     * Returns the menu item for the toolbox help.
     * @return menu item
     */
    public MJMenuItem getHelpMenuItem(){
        MJMenuItem temp;

        temp = new MJMenuItem("Instrument Control Toolbox");
        temp.addActionListener(this);
        temp.putClientProperty(ACTION, new Integer(ICHELP));
        return temp;
    }

    /**
     * Returns the menu item that shows the about window
     * @return menu item
     */
    public MJMenuItem getAboutMenuItem(){
        MJMenuItem temp = new MJMenuItem("About Instrument Control " +
                                         "Toolbox");
        temp.addActionListener(this);
        temp.putClientProperty(ACTION, new Integer(ICABOUT));
        return temp;
    }

    // getMenus is called when the node needs occupying with a menu bar.
    public MJMenu[] getMenus(BrowserTreeNode menuSelectedNode,
                             BrowserTreeNode lastSelectedNode,
                             BrowserTreeNode[] selectedNodes){
        // Decides whether the node's menus can be reused. When the new and previous node types use
        // the same menu, only the items' OBJECT and PANEL properties are rebound and null is
        // returned. Otherwise the cached or newly built menu for the type is returned, and types
        // without a case get null. lastNodeType is -1 when there is no previous node, which
        // matches no type.
        int menuNodeType = menuSelectedNode.getType();
        int lastNodeType =
            -1;

        if(lastSelectedNode != null){
            lastNodeType = lastSelectedNode.getType();
        }

        // Case where no new menus need to be added
        if((menuNodeType == BROWSER_OBJECT && lastNodeType == BROWSER_OBJECT) ||
           (menuNodeType == INTERFACE_OBJECT && lastNodeType == INTERFACE_OBJECT) ||
           (menuNodeType == INTERFACE_OBJECT && lastNodeType == DEVICE_OBJECT)){

            // For example, moving from one interface object node to another keeps the current File
            // menu. Only its export, delete, save and export-response items are pointed at the new
            // object and page.
            menuSelectedNode.updateMenu(false);

            // If the node selected is an instrument node:
            if(menuNodeType == BROWSER_OBJECT){
                updateInstrumentNodeMenus(((CommunicationInfo) menuSelectedNode.getUserData()).getBrowserObject(), menuSelectedNode);
            }else{
                updateInstrumentChildNodeMenus(((CommunicationInfo) menuSelectedNode.getUserData()).getInstrumentObject(), menuSelectedNode);
            }
            return null; // no need to return
        }else if((menuNodeType == DEVICE_OBJECT && lastNodeType == DEVICE_OBJECT) ||
                 (menuNodeType == DEVICE_OBJECT && lastNodeType == INTERFACE_OBJECT)){
            // Device and interface object nodes share the child-node menu, so switching between
            // the two kinds keeps that menu too. The device object comes from the node's
            // DeviceObjectPageInfo rather than from a CommunicationInfo.
            menuSelectedNode.updateMenu(false);
            updateInstrumentChildNodeMenus(((DeviceObjectPageInfo) menuSelectedNode.getUserData()).getObject(), menuSelectedNode);
            return null;    // no need to return
        }

        // If no menus have been created yet on the node selected and they need to be:
        menuSelectedNode.updateMenu(true);

        switch(menuNodeType){
        case BROWSER_OBJECT: // Instrument node
            return getInstrumentNodeMenus(((CommunicationInfo) menuSelectedNode.getUserData()).getBrowserObject(), menuSelectedNode);
        case INSTRUMENT_OBJECT_LEVEL: // Instrument Objects node
            return getInstrumentObjectNodeMenus("Instrument", INSTRUMENT_OBJECT_LEVEL_INT);
        case INTERFACE_OBJECT_LEVEL: // Interface Objects node
            return getInstrumentObjectNodeMenus("Interface", INTERFACE_OBJECT_LEVEL_INT);
        case DEVICE_OBJECT_LEVEL: // Device Objects node
            return getInstrumentObjectNodeMenus("Device", DEVICE_OBJECT_LEVEL_INT);
        case INTERFACE_OBJECT: //Interface Object Child node
            return getInstrumentObjectChildNodeMenus(((CommunicationInfo) menuSelectedNode.getUserData()).getInstrumentObject(), menuSelectedNode);
        case IVI_PAGE:
            return getIVINodeMenus();
        case DEVICE_OBJECT: //Device Object Child node
            return getInstrumentObjectChildNodeMenus(((DeviceObjectPageInfo) menuSelectedNode.getUserData()).getObject(), menuSelectedNode);

        case MATLAB_DRIVER_PAGE:
            return getIndividualMLDriverNodeMenus((DriverPageInfo) menuSelectedNode.getUserData());

        // VXIplug&play driver nodes get a File menu with no items.
        case VXIPNP_DRIVER_PAGE:
            return getIndividualVXIPnPDriverNodeMenus((DriverPageInfo) menuSelectedNode.getUserData());
        }
        return null;

    }

    /**
     * Built once, with the kind of the first level node asked for, and cached for all three
     * levels. Later calls only repoint the Remove Duplicates item, while menuSelected relabels and
     * repoints the export and delete items as the menu opens. For example, opening Device Objects
     * after Interface Objects reuses the menu, and configureMenusForObjectLevelNodes changes its
     * labels to Device.
     */
    private MJMenu[] getInstrumentObjectNodeMenus(String kind, Integer action){
        if(fInstrumentObjectNodeMenusToInsert == null){
            MJMenuItem tempItem, tempItem2;

            // Create File menu for the instrument nodes and stuff it with
            // MenuItems
            MJMenu tempMenu = new MJMenu("File");
            tempItem = new MJMenuItem("Export " + kind + " Object(s)...");
            tempItem.addActionListener(this);
            tempItem.putClientProperty(ACTION, new Integer(EXPORT_ALL_OBJECTS));
            tempItem.putClientProperty(OBJECT, action);

            tempItem2 = new MJMenuItem("Delete " + kind + " Object(s)");
            tempItem2.addActionListener(this);
            tempItem2.putClientProperty(ACTION, new Integer(DELETE_ALL_OBJECTS));
            tempItem2.putClientProperty(OBJECT, action);

            fRemoveDuplicatesMenu = new MJMenuItem("Remove Duplicates from History Table");
            fRemoveDuplicatesMenu.addActionListener(this);
            fRemoveDuplicatesMenu.putClientProperty(ACTION, new Integer(REMOVE_DUPLICATES));
            fRemoveDuplicatesMenu.putClientProperty(OBJECT, action);

            tempMenu.add(tempItem);
            tempMenu.add(tempItem2);
            tempMenu.add(fRemoveDuplicatesMenu);
            tempMenu.addSeparator();

            fInstrumentObjectNodeMenusToInsert = new MJMenu[1];
            fInstrumentObjectNodeMenusToInsert[0] = tempMenu;
        }

        fRemoveDuplicatesMenu.putClientProperty(OBJECT, action);

        return fInstrumentObjectNodeMenusToInsert;
    }

    /**
     * Built once from the first object node and cached; later calls return it unchanged. getMenus,
     * menuSelected and updateMenu rebind its items to the current object through
     * updateInstrumentChildNodeMenus.
     */
    private MJMenu[] getInstrumentObjectChildNodeMenus(Object obj, BrowserTreeNode node){
        if(fInstrumentObjectChildNodeMenusToInsert == null){
            MJMenu[] menus = new MJMenu[1];
            menus[0] = getInstrumentObjectChildNodeMenu(obj, node);

            fInstrumentObjectChildNodeMenusToInsert = menus;
        }

        return fInstrumentObjectChildNodeMenusToInsert;
    }

    private MJMenu[] getIndividualVXIPnPDriverNodeMenus(DriverPageInfo driver){
        if(fIndividualDriverNodeMenusToInsert == null){
            MJMenu tempMenu = new MJMenu("File");
            fIndividualDriverNodeMenusToInsert = new MJMenu[1];
            fIndividualDriverNodeMenusToInsert[0] = tempMenu;
        }

        return fIndividualDriverNodeMenusToInsert;
    }

    /**
     * Built once. Then, on every call, the create and edit items are pointed at the selected
     * driver: the create item gets the DriverPageInfo and the edit item gets the driver's file
     * path.
     */
    private MJMenu[] getIndividualMLDriverNodeMenus(DriverPageInfo driver){
        if(fIndividualMLDriverNodeMenusToInsert == null){
            MJMenu[] menus = new MJMenu[1];
            menus[0] = getIndividualMLDriverNodeMenu(driver);

            fIndividualMLDriverNodeMenusToInsert = menus;
        }

        // Need to update the object stored in the menus for proper
        // functionality...
        fCreateMLDeviceObjMenu.putClientProperty(OBJECT, driver);
        fEditMLDriverMenu.putClientProperty(OBJECT, driver.getDriverNameWithPath());

        return fIndividualMLDriverNodeMenusToInsert;
    }

    private MJMenu[] getIVINodeMenus(){
        if(fIviNodeMenusToInsert == null){
            MJMenu[] menus = new MJMenu[1];
            menus[0] = getIVINodeMenu();

            fIviNodeMenusToInsert = menus;
        }

        return fIviNodeMenusToInsert;
    }

    /**
     * Cached after the first build. The rebind below runs on every call, including the first,
     * where getInstrumentNodeMenu has already bound the same values.
     */
    private MJMenu[] getInstrumentNodeMenus(BrowserObject obj, BrowserTreeNode node){
        if(fInstrumentNodeMenusToInsert == null){
            MJMenu[] menus = new MJMenu[1];
            menus[0] = getInstrumentNodeMenu(obj, node);

            fInstrumentNodeMenusToInsert = menus;
        }

        // Rebind the cached items to the object of the node now selected.
        updateInstrumentNodeMenus(obj, node);

        return fInstrumentNodeMenusToInsert;
    }

    /**
     * This method is called when a menu is selected.
     * A menu that had been greyed out of selectable items
     * may need updating. For example, if there is no
     * object in Instrument Object, then the "Export all
     * objects" menu item should be greyed out.
     */
    public void menuSelected( String menuType, JMenu menu, BrowserTreeNode selectedNode ) {
        // Stored before the menu-name check, so opening any menu, not only File, changes the node
        // the IVI-C delete and rename actions act on.
        this.selectedNode = selectedNode;
        if( !menuType.equals( "File" ) )
            return;

        switch( selectedNode.getType() ) {
            case BROWSER_OBJECT:
            Instrument tempInst = ((CommunicationInfo) selectedNode.getUserData()).getInstrumentObject();
            // Item 1 of the instrument node File menu is Save Session Log, since item 0 is the
            // Export submenu built in getInstrumentNodeMenu. The three items are enabled only
            // while the node's Instrument exists and reports isvalid.
            JMenuItem saveCommunication = menu.getItem(1);
            if( tempInst == null || !tempInst.isvalid() ){
                fInstrumentNodeObjectMenu.setEnabled(false);
                fInstrumentNodeExportComm.setEnabled(false);
                saveCommunication.setEnabled(false);
            }else{
                fInstrumentNodeObjectMenu.setEnabled(true);
                fInstrumentNodeExportComm.setEnabled(true);
                saveCommunication.setEnabled(true);
            }

            return;

            case INSTRUMENT_OBJECT_LEVEL:
            // The Instrument Objects level counts both lists. For example, two interface objects
            // and no device objects give 2, which enables the items, while a count of 0 greys them
            // out.
            configureMenusForObjectLevelNodes(menu, "Instrument", INSTRUMENT_OBJECT_LEVEL_INT, fAllInterfaceObjects.size() + fAllDeviceObjects.size());
            return;

            case INTERFACE_OBJECT_LEVEL:
            configureMenusForObjectLevelNodes(menu, "Interface", INTERFACE_OBJECT_LEVEL_INT, fAllInterfaceObjects.size());
            return;

            case DEVICE_OBJECT_LEVEL:
            configureMenusForObjectLevelNodes(menu, "Device", DEVICE_OBJECT_LEVEL_INT, fAllDeviceObjects.size());
            return;

            case INTERFACE_OBJECT:
            updateInstrumentChildNodeMenus(((CommunicationInfo) selectedNode.getUserData()).getInstrumentObject(), selectedNode);
            return;

            case DEVICE_OBJECT:
            updateInstrumentChildNodeMenus(((DeviceObjectPageInfo) selectedNode.getUserData()).getObject(), selectedNode);
            return;

              // saveConfigurationStoreMenu exists only after getIVINodeMenu has built the IVI File
              // menu. The save item is enabled only while the IVI page reports unsaved changes.
              case IVI_PAGE:
                if (fIviPage.isDirty()){
                    saveConfigurationStoreMenu.setEnabled(true);
                }else{
                    saveConfigurationStoreMenu.setEnabled(false);
                }
                return;

        }
    }

    /**
     * One cached menu serves all three object levels, so this relabels and repoints its first two
     * items, export and delete, for the level being shown. Both are greyed out when the level has
     * no objects.
     */
    private void configureMenusForObjectLevelNodes(JMenu menu, String kind, Integer action, int size){
        JMenuItem tempItem = menu.getItem(0);
        JMenuItem tempItem2 = menu.getItem(1);

        tempItem.setText("Export " + kind + " Object(s)...");
        tempItem2.setText("Delete " + kind + " Object(s)");

        tempItem.putClientProperty(OBJECT, action);
        tempItem2.putClientProperty(OBJECT, action);

        if(size == 0){
            tempItem.setEnabled(false);
            tempItem2.setEnabled(false);
        }else{
            tempItem.setEnabled(true);
            tempItem2.setEnabled(true);
        }
    }

    private void configureMenusForIviObjectLevelNodes(MJMenu menu, Integer action){
        JMenuItem tempItem = menu.getItem(0);
        tempItem.putClientProperty(OBJECT, action);
    }

    /**
     * Repoints the instrument node items. The export item gets the BrowserObject, which
     * EXPORT_OBJECT_MENU turns into its Instrument. The save and export-response items get the
     * node's CommunicationPage. The items must already exist, created by getInstrumentNodeMenu.
     */
    private void updateInstrumentNodeMenus(BrowserObject obj, BrowserTreeNode selected){
        CommunicationPage panel = (CommunicationPage) selected.getPanel();
        fInstrumentNodeObjectMenu.putClientProperty(OBJECT, obj);
        fInstrumentNodeSaveComm.putClientProperty(PANEL, panel);
        fInstrumentNodeExportComm.putClientProperty(PANEL, panel);
    }

    /**
     * The object and delete items get the interface Instrument or the device object. The save and
     * export-response items get the node's panel, which actionPerformed tests for DeviceObjectPage
     * or CommunicationPage.
     */
    private void updateInstrumentChildNodeMenus(Object obj, BrowserTreeNode selected){
        fInstrumentChildNodeObjectMenu.putClientProperty(OBJECT, obj);
        fInstrumentChildNodeDeleteMenu.putClientProperty(OBJECT, obj);
        fInstrumentChildNodeSaveComm.putClientProperty(PANEL, selected.getPanel());
        fInstrumentChildNodeExportComm.putClientProperty(PANEL, selected.getPanel());
    }

    /**
     * Unlike the menu bar, the right-menu can be updated each
     * time an event fires.  Grey out menu items if necessary.
     */
    public boolean defineRightClickMenuItems(BrowserTreeNode selectedNode, JPopupMenu menu){
        // Stored for the IVI-C rename and delete actions, which act on whichever node this popup
        // was opened for.
        this.selectedNode = selectedNode;
        switch(selectedNode.getType()){
        // A HARDWARE_LEVEL node offers a full scan. The text set here is the string
        // refresh(String, MJPanel) matches in order to call refresh().
        case HARDWARE_LEVEL:
            fScanForHardware.setText("Scan for instrument hardware");
            fScanForHardware.putClientProperty(PANEL, selectedNode.getPanel());
            menu.add(fScanForHardware);
            return true;

        case INTERFACE_NODE:
        case INTERFACE_NODE_2:
            String lang = selectedNode.getTag();
            // An empty tag means the node offers no scan, so no items are added and false is
            // returned.
            if(lang.equals("")){
                return false;
            }
            // The VISA branch uses its own item, whose action scans four VISA pages rather than
            // one.
            if(lang.indexOf("Scan for VISA instruments")!= -1){
                fScanVisa.setText("Scan for VISA instruments");
                menu.add(fScanVisa);
                return true;
            }

            JPanel curPage = selectedNode.getPanel();

            // Special cases:

            if(lang.indexOf("TCPIP") != -1 && lang.indexOf("VXI-11") == -1){
                // Tags that contain TCPIP but not VXI-11 belong to the plain TCPIP node, for
                // example Add new TCPIP instrument. These get an Identify item ahead of the add
                // item; the VXI-11 tag also contains TCPIP and is excluded by the second test. The
                // Identify item is enabled only when the network page says identifying is
                // possible, and its text is the string refresh dispatches on.
                fIdentifyNetworkInstruments.setText("Identify TCPIP instruments");
                fIdentifyNetworkInstruments.putClientProperty(PANEL, curPage);
                fIdentifyNetworkInstruments.setEnabled(((NetworkPage) curPage).okToIdentify());
                menu.add(fIdentifyNetworkInstruments);
                menu.addSeparator();
            }else if(lang.indexOf("UDP") != -1){
                fIdentifyNetworkInstruments.setText("Identify UDP instruments");
                fIdentifyNetworkInstruments.putClientProperty(PANEL, curPage);
                fIdentifyNetworkInstruments.setEnabled(((NetworkPage) curPage).okToIdentify());
                menu.add(fIdentifyNetworkInstruments);
                menu.addSeparator();
            }

            // For every other tag, the shared scan item shows the tag itself, so choosing it hands
            // that exact string and the node's page to refresh.
            fScanForHardware.setText(lang);
            fScanForHardware.putClientProperty(PANEL, curPage);
            menu.add(fScanForHardware);
            return true;

        case BROWSER_OBJECT:
            BrowserObject browserObject = ((CommunicationInfo) selectedNode.getUserData()).getBrowserObject();
            CommunicationPage panel = (CommunicationPage) selectedNode.getPanel();
            Instrument temp = browserObject.getInstrumentObject();
            // Export, save and export-response are enabled only while the node's Instrument exists
            // and reports isvalid. Copy Resource is not touched here; it carries the node's
            // display string for the clipboard.
            if(temp != null && temp.isvalid()){

                fExportInstrumentObject.setEnabled(true);
                fSaveCommunication.setEnabled(true);
                fExportHistory.setEnabled(true);
            }else{
                fExportInstrumentObject.setEnabled(false);
                fSaveCommunication.setEnabled(false);
                fExportHistory.setEnabled(false);
            }

            fCopyInstrumentResource.putClientProperty(OBJECT, selectedNode.toString());
            fExportInstrumentObject.putClientProperty(OBJECT, temp);
            fSaveCommunication.putClientProperty(PANEL, panel);
            fExportHistory.putClientProperty(PANEL, panel);

            menu.add(fCopyInstrumentResource);
            menu.add(fExportInstrumentObject);
            menu.addSeparator();
            menu.add(fSaveCommunication);
            menu.add(fExportHistory);

            return true;

        case INSTRUMENT_OBJECT_LEVEL:
            // Counts here are the children under the object-level nodes, so objects queued while
            // the branch was hidden are not counted until they are replayed.
            return configureRightClickMenusForObjectLevelNode(menu, "Instrument", INSTRUMENT_OBJECT_LEVEL_INT, fInterfaceObjectNode.getChildCount() + fDeviceObjectNode.getChildCount());

        case INTERFACE_OBJECT_LEVEL:
            return configureRightClickMenusForObjectLevelNode(menu, "Interface", INTERFACE_OBJECT_LEVEL_INT, fInterfaceObjectNode.getChildCount());

        case DEVICE_OBJECT_LEVEL:
            return configureRightClickMenusForObjectLevelNode(menu, "Device", DEVICE_OBJECT_LEVEL_INT, fDeviceObjectNode.getChildCount());

        case INTERFACE_OBJECT:
            return configureRightClickMenusForObjectNode(menu, ((CommunicationInfo) selectedNode.getUserData()).getInstrumentObject(), (JComponent) selectedNode.getPanel());

        case DEVICE_OBJECT:
            return configureRightClickMenusForObjectNode(menu, ((DeviceObjectPageInfo) selectedNode.getUserData()).getObject(), (JComponent) selectedNode.getPanel());

        // Driver scan items carry the filter that DriverTablePage.scan receives: MATLAB, VXIPNP or
        // ALL.
        case MATLAB_DRIVER_TABLE_PAGE:
            fScanForDriver.setText("Scan for MATLAB Instrument Drivers");
            fScanForDriver.putClientProperty(OBJECT, MATLAB);
            menu.add(fScanForDriver);
            return true;

        case VXIPNP_DRIVER_TABLE_PAGE:
            fScanForDriver.setText("Scan for VXIplug&play Drivers");
            fScanForDriver.putClientProperty(OBJECT, VXIPNP);
            menu.add(fScanForDriver);
            return true;

        case INSTRUMENT_DRIVER_LEVEL:
            fScanForDriver.setText("Scan for Instrument Drivers");
            fScanForDriver.putClientProperty(OBJECT, ALL);
            menu.add(fScanForDriver);
            return true;
        case IVI_PAGE:
            if(fIviPage.isDirty()){
                fSaveConfigStore.setEnabled(true);
            }else{
                fSaveConfigStore.setEnabled(false);
            }
            menu.add(fSaveConfigStore);
            menu.add(fSaveAsConfigStore);
            menu.add(fLoadConfigStore);
            return true;

        case MATLAB_DRIVER_PAGE:
            // Pass the details on through to the menu items
            // so that if the edit or create device object/driver
            // are selected then the command can be created.
            editDriver.putClientProperty(OBJECT,
                    ((DriverPageInfo) selectedNode.getUserData()).getDriverNameWithPath());
            fCreateDeviceObject.putClientProperty(OBJECT, (DriverPageInfo) selectedNode.getUserData());

            menu.add(fCreateDeviceObject);
            menu.add(editDriver);
            return true;

        // IVI-C instrument object nodes get rename and delete, and both act on selectedNode, set
        // at the top of this method.
        case IVIC_INSTRUMENT_OBJECT_PAGE:
            menu.add(fRenameIVICInstrumentObject);
            menu.add(fDeleteIVICInstrumentObject);
            return true;
        default:
            return false;
        }
    }

    /**
     * Reuses the three shared items, relabelled for the level, and stores the level code as OBJECT
     * so the new-object dialog, export and delete pick the matching set. Create stays enabled even
     * when the level has no objects.
     */
    private boolean configureRightClickMenusForObjectLevelNode(JPopupMenu menu, String kind, Integer action, int size){
        menu.add(fNewObject);
        menu.add(fExportObjects);
        menu.add(fDeleteObjects);
        fNewObject.setText("Create New " + kind + " Object...");
        fExportObjects.setText("Export " + kind + " Object(s)...");
        fDeleteObjects.setText("Delete " + kind + " Object(s)");

        fNewObject.putClientProperty(OBJECT, action);
        fExportObjects.putClientProperty(OBJECT, action);
        fDeleteObjects.putClientProperty(OBJECT, action);

        if(size == 0){
            fExportObjects.setEnabled(false);
            fDeleteObjects.setEnabled(false);
        }else{
            fExportObjects.setEnabled(true);
            fDeleteObjects.setEnabled(true);
        }

        return true;
    }

    /**
     * Unlike instrument nodes, per-object items are enabled unconditionally. The delete item
     * carries the object, which DELETE_OBJECT wraps in a one-element vector for deleteObject.
     */
    private boolean configureRightClickMenusForObjectNode(JPopupMenu menu, Object obj, JComponent panel){
        fExportInstrumentObject.putClientProperty(OBJECT, obj);
        fDeleteObject.putClientProperty(OBJECT, obj);
        fSaveCommunication.putClientProperty(PANEL, panel);
        fExportHistory.putClientProperty(PANEL, panel);

        fExportInstrumentObject.setEnabled(true);
        fSaveCommunication.setEnabled(true);
        fExportHistory.setEnabled(true);

        menu.add(fExportInstrumentObject);
        menu.add(fDeleteObject);
        menu.addSeparator();
        menu.add(fSaveCommunication);
        menu.add(fExportHistory);

        return true;
    }

    ////////////////////////////////
    // InstrumentListener methods
    ////////////////////////////////

    public void instrumentObjectAdded(Instrument instr, String type, String name){
        CommunicationPage temp;

        // While node events are disabled the whole event is dropped, including the
        // fAllInterfaceObjects entry.
        if(!fNodeEventsEnable){
            return;
        }
        // VISA-PXI and I2C objects are not added to the object tree
        if (!(instr.getType().equals("visa-pxi")) && !(instr.getType().equals("i2c"))){
            // Only objects that get a node are listed for export and delete. The type test reads
            // the type from the object itself rather than from the type argument.
            fAllInterfaceObjects.addElement(instr);
            String[] op = {"Instrument Control Toolbox", "Instrument Objects", "Interface Objects"};

            BrowserTreeNode temp2 = new BrowserTreeNode(name, this);
            temp2.setType(INTERFACE_OBJECT);
            temp2.setIcon(sObjImage);

            // Information for communication pages.
            temp = CommunicationPage.getInstance(this);
            // Every interface node shares one CommunicationPage. The per-object CommunicationInfo,
            // kept both in the store and as the node's user data, is what lets the page and the
            // delete path find the object again.
            CommunicationInfo commInfo = new CommunicationInfo(instr);

            addToCommunicationInfoStore(commInfo);
            temp2.setPanel(temp);
            temp2.setUserData(commInfo);

            temp2.setHelpDirectoryAndPage("instrument", "tmtool_csh\\object_interface_case.html");
            temp2.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "interface_object_comm");

            // Adding the data to the table
            fObjectTablePage.addInterfaceData(type, instr.getConstructorDescription(), instr.getConstructor());

            // The node is queued while the object nodes are hidden
            if(!fOkToAddInstrumentObjects){
                // A queued node is not yet in fInstrumentObjectNodes. cleanupNodeAfterInsertion
                // adds it there when it posts the node, so a rename before then leaves the node's
                // name unchanged.
                fInstrumentObjectsToAdd.addElement(temp2);
                return;
            }
            // Recorded before posting, so a Name change arriving right after the post already
            // finds the node.
            fInstrumentObjectNodes.put(instr, temp2);
            // Now insert under the interface object node
            postNodeAddedEvent(name, op, temp2, INTERFACE_NODE, false);
            postNodeExpandEvent(fInterfaceObjectNode);

        }
    }

    public void instrumentObjectDeleted(Instrument instr, String type, String objName){
        // Unlike the add path, no type filter applies here. removeElement on an object that was
        // never listed, such as a visa-pxi one, changes nothing.
        if(!fNodeEventsEnable){
            return;
        }
        String[] path = {"Instrument Control Toolbox", "Instrument Objects", "Interface Objects"};

        fAllInterfaceObjects.removeElement(instr);

        // While the branch is hidden only the object is queued. Its CommunicationInfo stays in the
        // store until cleanupNodeAfterInsertion removes the node and the store entry together. An
        // object added and deleted while hidden sits in both queues, so on replay it is added and
        // then removed.
        if(!fOkToAddInstrumentObjects){
            fInstrumentObjectsToRemove.addElement(instr);
            return;
        }
        // The node is found through its CommunicationInfo. The store must therefore still hold the
        // entry here, and the entry is dropped only after the node removal has run.
        CommunicationInfo commInfo =
           fCommunicationInfoStore.findInstrument(instr);


            // Tree changes are made on the event dispatch thread: directly when already on it,
            // otherwise through invokeAndWait. Either way the store entry is not removed before
            // the node is gone.
            if (!SwingUtilities.isEventDispatchThread()){
                try {
                    AWTUtilities.invokeAndWait(new Runnable(){
                            public void run()
                            {
                                postNodeRemovedEvent(path, commInfo, 4);
                            }
                    });
                } catch (Throwable e){
                }
            } else {
                postNodeRemovedEvent(path, commInfo, 4);
            }

        fCommunicationInfoStore.removeInstrument(commInfo);
        fInstrumentObjectNodes.remove (instr);
    }

    /**
     * Handles two properties. Name renames the node on the event dispatch thread. ObjectVisibility
     * set to anything other than off adds a node for an object the store does not yet know. Other
     * properties are ignored.
     */
    public void propertyChanged(Instrument instr, String proName, Object val){
        BrowserTreeNode temp;

        // Check property name. If name, update the node name:
        if(proName.equals("Name")){
            temp = fInstrumentObjectNodes.get(instr);

            if(temp != null){
                temp.setName((String) val);
                final BrowserTreeNode finalTemp = temp;
                try {
                    AWTUtilities.invokeAndWait(new Runnable(){
                            public void run()
                            {
                                postNodeUpdatedEvent(finalTemp);
                            }
                    });
                }catch (Throwable e){}
            }
            return;
        }

        // ObjectVisibility can be on or off
        if(!proName.equals("ObjectVisibility")){
            return;
        }

        if(val.equals("off")){
            return;
        }

        // The store lookup stops a repeated visibility change from adding a second node for the
        // same object.
        if(fCommunicationInfoStore.findInstrument(instr) == null){
            instrumentObjectAdded(instr, instr.getType(), instr.getName());
        }
    }

    /**
     * Most recently posted device node, kept until selectLastDeviceObjectInTree selects it once
     * and clears it. Nodes that are only queued never become this node.
     */
    private BrowserTreeNode lastDeviceObjectNode = null;
    ////////////////////////////
    // DeviceObjectListener methods
    ////////////////////////////

    public void deviceObjectAdded(Device instr, String type){
        // While node events are disabled the event is dropped entirely, including the
        // fAllDeviceObjects entry.
        if(!fNodeEventsEnable){
            return;
        }

        fAllDeviceObjects.addElement(instr);

        final String name = instr.getName();
        final String[] op = {"Instrument Control Toolbox", "Instrument Objects", "Device Objects"};

        // The node, page info and help links are prepared on the calling thread. The panel, store
        // entry, table row and tree insertion happen together on the event dispatch thread. The
        // casts mean every device reported here must be an ICDevice.
        final BrowserTreeNode temp = new BrowserTreeNode(name, this, instr);
        final DeviceObjectPageInfo pageInfo = new DeviceObjectPageInfo((ICDevice) instr);

        temp.setType(DEVICE_OBJECT);
        temp.setIcon(sObjImage);

        temp.setHelpDirectoryAndPage("instrument", "tmtool_csh\\object_device_case.html");
        temp.setHelpMapAndAnchorTag(MLHelpServices.getDocRoot() + "/toolbox/instrument/instrument.map", "device_object_comm");

        temp.setUserData(pageInfo);

        // Add the node to the tree on the event dispatch thread.
        try{
            AWTUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        // All device nodes share one DeviceObjectPage. The page info links each
                        // node to its device in the page's store, which deviceObjectDeleted and
                        // the device rename listener search.
                        DeviceObjectPage page = DeviceObjectPage.getInstance();
                        page.setBrowser(InstrumentControlBrowser.this);
                        temp.setPanel(page);    // The page will be created if not already created.
                        page.addToStore(pageInfo, (ICDevice)instr);

                        // Adding the data to the table
                        fObjectTablePage.addDeviceData(type, ((ICDevice)instr).getConstructorDescription(), ((ICDevice) instr).getConstructorWithInterfaceConstructor());

                        // The node is queued while the object nodes are hidden
                        if(!fOkToAddInstrumentObjects){
                            fInstrumentObjectsToAdd.addElement(temp);
                            return;
                        }

                        // Now insert under the device object node
                        postNodeAddedEvent(name, op, temp, INTERFACE_NODE, false);
                                // Remembered for selectLastDeviceObjectInTree; only nodes that
                                // were actually posted qualify.
                                lastDeviceObjectNode = temp;
                                postNodeExpandEvent(fDeviceObjectNode);
                    }
                });
        }catch(Throwable t){
        }
    }

    /*
     * Selects the most recently added device object node in the tree.
     */
    public void selectLastDeviceObjectInTree() {
        // Selects nothing while the object branch is hidden, leaving the remembered node for a
        // later call. After a selection the field is cleared, so a second call does nothing until
        // another device node is posted.
        try{
            AWTUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        if(fOkToAddInstrumentObjects && lastDeviceObjectNode != null) {
                            postNodeSelectedEvent(lastDeviceObjectNode);
                            lastDeviceObjectNode = null;
                        }
                    }
                });
        }catch(Throwable t){
        }
    }

    public void deviceObjectDeleted(Device instr, String objName){
        if(!fNodeEventsEnable){
            return;
        }

        String[] op = {"Instrument Control Toolbox", "Instrument Objects", "Device Objects"};

        fAllDeviceObjects.removeElement(instr);

        // While the branch is hidden, the device stays in the page store until replay removes the
        // store entry and the node together.
        if(!fOkToAddInstrumentObjects){
            fInstrumentObjectsToRemove.addElement(instr);
            return;
        }

        // Get the page from the page store:
        DeviceObjectPage page = DeviceObjectPage.getInstance();
        // The page info is looked up before it leaves the store, because the tree removal below
        // finds the node by that same info object.
        final DeviceObjectPageInfo pageInfo = page.getInfoFromStore((ICDevice)instr);

        // Clear from page store
        page.removeFromStore(pageInfo);

        // Remove the node from the tree.
        try{
            AWTUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        postNodeRemovedEvent(op, pageInfo, 4);
                    }
                });
        }catch(Throwable t){
        }
    }

    /**
     * Renames a device node when an ICDevice's Name changes. It walks the Device Objects children
     * and compares each node's stored device with the source; the first match is renamed and the
     * walk stops. Objects of other types and other properties are ignored, and a device whose node
     * is still queued is not found.
     */
    public void propertyChanged(Object obj, String proName, Object val){
        if(!(obj instanceof ICDevice))
            return;

        if(!proName.equals("Name"))
            return;

        int total = fDeviceObjectNode.getChildCount();
        BrowserTreeNode temp;
        DeviceObjectPage tempPage = DeviceObjectPage.getInstance();
        DeviceObjectPageInfo pageInfo;
        ICDevice src = (ICDevice) obj;

        for(int i=0;i<total;i++){
            temp = (BrowserTreeNode) fDeviceObjectNode.getChildAt(i);

            pageInfo = (DeviceObjectPageInfo) temp.getUserData();
            if(src.equals(tempPage.getObjectFromStore(pageInfo))){
                // Update the node
                temp.setName((String) val);

                final BrowserTreeNode finalTemp = temp;
                try{
                    AWTUtilities.invokeAndWait(new Runnable(){
                            public void run(){
                                postNodeUpdatedEvent(finalTemp);
                            }
                        });
                }catch(Throwable t){
                }

                return;
            }
        }
    }

    ////////////////////////////////
    // Runnable methods
    ////////////////////////////////

    private void deleteObject(Vector<Object> v){
        // Closes and disposes each object, then hands the whole array to MATLAB once it is ready.
        // Walking from the last index down means that, if dispose removes an object from this same
        // vector, the elements still to visit keep their indexes.
        int i, len;
        Object obj;
        // input keeps the vector's order. For example, objects A, B, C give input {A, B, C}, even
        // though they are closed in the order C, B, A.
        Object[] input = new Object[v.size()];

        len = v.size();
        for(i=len - 1;i>=0;i--){
            obj = v.elementAt(i);
            input[i] = obj;
            try{
                // Instruments are stopped, closed and disposed, in that order; device objects are
                // only disposed.
                if(obj instanceof Instrument){
                    Instrument temp = (Instrument) obj;
                    temp.stopasync();
                    temp.fclose();
                    temp.dispose();
                }else{
                    ((ICDevice)obj).dispose();
                }
            }catch(TMException e){
                // An error is shown and the other objects are still deleted.
                MJOptionPane.showMessageDialog(frame, e.getMessage(), "Test & Measurement Tool", MJOptionPane.WARNING_MESSAGE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Each delete queues its own {"privateDisconnect", input}, put in fMatlabArgs just before
        // run(), so a second delete before MATLAB is ready does not replace those of the first.
        final Object[] args = {fMatlabArgs[0], input};
        Matlab.whenMatlabReady(new Runnable(){
                public void run(){
                    fMatlabArgs = args;
                    InstrumentControlBrowser.this.run();
                }
            });
    }

    /**
     * Runs when queued through whenMatlabReady and calls instrgate with whatever array fMatlabArgs
     * holds at that moment, asking for no outputs. Failures are printed, not rethrown.
     */
    public void run(){
        try{
            Matlab.mtFeval("instrgate", fMatlabArgs, 0);
        }catch(Exception e){
            System.out.println("InstrumentObjectBrowserClient Exception: " + e.getMessage());
        }
    }

    ///////////////////////////////
    // ActionListener methods
    ///////////////////////////////

    public void actionPerformed(ActionEvent e){
         // Every component that registers this listener must carry an Integer ACTION property,
         // since the switch unboxes it. The matching case then reads OBJECT or PANEL as they were
         // set when the item was last prepared.
         JComponent obj = (JComponent)e.getSource();
        switch((Integer) (obj.getClientProperty(ACTION))){
        case IDENTIFY_NETWORK:
            // The item's text, for example Identify UDP instruments, is the string refresh
            // dispatches on.
            refresh(((MJMenuItem) obj).getText(), (MJPanel) obj.getClientProperty(PANEL));
            break;
        case SCAN:
            refresh();
            break;
        case SCAN_VISA:
            scanVisa();
            break;
        case COPY_RESOURCE:
            {
                // The resource is the node's display string, stored by defineRightClickMenuItems;
                // it is placed on the system clipboard with no clipboard owner.
                String resName = (String)obj.getClientProperty(OBJECT);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(new StringSelection(resName), null);
                break;
            }
        case RIGHT_CLICK_SCAN: // call refresh from menu
            String refreshItemTag = ((MJMenuItem) obj).getText();
            refresh(refreshItemTag, (MJPanel) obj.getClientProperty(PANEL));
            break;

        case EXPORT_OBJECT:
            Vector<Object> v = new Vector<Object>();
          v.addElement(obj.getClientProperty(OBJECT));
            InstrumentObjectExporter exp = new InstrumentObjectExporter(v);
            exp.showAsDialog(getBrowserFrame());
            break;
        case SHOW_HARDWARE:
            setNodeVisible(fLevel1, ((MJCheckBoxMenuItem)e.getSource()).isSelected(), 0);
            break;

        case SHOW_INSTRUMENT_OBJECT:
            // Hiding the branch switches add and delete events to the queues. Showing it inserts
            // Instrument Objects at index 1 when Hardware is the root's first child, otherwise at
            // 0, and then replays the queues.
            fOkToAddInstrumentObjects = ((MJCheckBoxMenuItem)e.getSource()).isSelected();
            int t = fRootNode.getChildCount();
            int s = 0;

            if(t != 0){
                s = fRootNode.getChildAt(0).equals(fLevel1) ? 1 : 0;
            }
            setNodeVisible(fLevel2, fOkToAddInstrumentObjects,s);
            if(fOkToAddInstrumentObjects){
                cleanupNodeAfterInsertion();
            }
            break;

        case SHOW_INSTRUMENT_DRIVER:
            // Drivers are inserted after the Hardware and Objects nodes that are shown.
            int d = 0;
            // For example, with Hardware and Instrument Objects both shown, d is 2 and drivers go
            // last; with only Hardware shown, d is 1.
            for(int k=0;k<fRootNode.getChildCount();k++){
                if(fRootNode.getChildAt(k).equals(fLevel1) || fRootNode.getChildAt(k).equals(fLevel2)){
                    d++;
                }
            }
            setNodeVisible(fLevel3, ((MJCheckBoxMenuItem)e.getSource()).isSelected(), d);
            break;

        case NEW_OBJECT:
            // OBJECT holds a level code, which createNewObjectDialog maps to dialog type 0, 1 or
            // 2.
            createNewObjectDialog(((Integer)obj.getClientProperty(OBJECT)).intValue());
            break;

        case CREATE_OBJ_DRIVER:
            // Evaluate with MATLAB to create the procedural object here
            if(fCreateObjectFromDriverDialog == null){
                fCreateObjectFromDriverDialog = new CreateObjectDialog();
            }
            DriverPageInfo info = (DriverPageInfo) obj.getClientProperty(OBJECT);

            // When the driver info asks for a dialog, the dialog is refreshed with that driver and
            // shown; otherwise the object is created straight away from the info. The dialog is
            // created on first use and reused after that.
            if(info.showDialog()){
                fCreateObjectFromDriverDialog.update(info);
                fCreateObjectFromDriverDialog.showAsDialog(getBrowserFrame(), this);
            }else{
                fCreateObjectFromDriverDialog.createObject(info);
            }
            break;

        case REMOVE_DUPLICATES:
            // The levels INSTRUMENT_OBJECT_LEVEL, INTERFACE_OBJECT_LEVEL and DEVICE_OBJECT_LEVEL
            // map to table sets 0, 1 and 2, the same numbering as the level nodes' user data. Any
            // other value does nothing.
            int selection = ((Integer)obj.getClientProperty(OBJECT)).intValue();

            switch(selection){
            case INSTRUMENT_OBJECT_LEVEL:
                fObjectTablePage.removeDuplicates(0);
                break;
            case INTERFACE_OBJECT_LEVEL:
                fObjectTablePage.removeDuplicates(1);
                break;
            case DEVICE_OBJECT_LEVEL:
                fObjectTablePage.removeDuplicates(2);
                break;
            }
            break;

        case CREATE_DRIVER:
            MIDTool.newDocument(MatlabPath.getCWD());
            break;

       case EDIT_DRIVER:
            // Open the driver file stored with the menu item
            String formattedFileName = (String) obj.getClientProperty(OBJECT);
            MIDTool.openDocument(formattedFileName);
            break;

        case SCAN_OPTIONS:
            ScanOptionPanel panel = new ScanOptionPanel();
            panel.showAsDialog(getBrowserFrame());
            break;

        case SCAN_DRIVER:
            fDriverTablePage.scan(((Integer) obj.getClientProperty(OBJECT)).intValue());
            break;

        case EXPORT_ALL_OBJECTS:
            // The Instrument Objects level exports a combined copy built by combineVectors. The
            // single levels pass their own lists.
            int type = ((Integer) obj.getClientProperty(OBJECT)).intValue();

            switch(type){
            case INSTRUMENT_OBJECT_LEVEL:
                new InstrumentObjectExporter(combineVectors(fAllInterfaceObjects, fAllDeviceObjects)).showAsDialog(getBrowserFrame());
                break;
            case INTERFACE_OBJECT_LEVEL:
                new InstrumentObjectExporter(fAllInterfaceObjects).showAsDialog(getBrowserFrame());
                break;
            case DEVICE_OBJECT_LEVEL:
                new InstrumentObjectExporter(fAllDeviceObjects).showAsDialog(getBrowserFrame());
                break;
            }
            break;

        case SAVE_COMMUNICATION:
            // Get the panel:
            Object panel2 = obj.getClientProperty(PANEL);
            // Device pages save their own history. For communication pages a file is chosen first,
            // and cancelling ends the action without saving.
            if (panel2 instanceof DeviceObjectPage)
               {
                DeviceObjectPage page = (DeviceObjectPage)panel2;
                page.saveHistoryTable();
            }
            else
            {
                if(!createSaveDialog()){
                    return; // No file chosen
                }
                String filename = ICSaveDialog.getFileNameWithPath();
                ((CommunicationPage) panel2).saveHistoryTable(filename);
            }
            break;

        case DELETE_OBJECT:
            Vector<Object> v2 = new Vector<Object>();
            v2.addElement(obj.getClientProperty(OBJECT));

            deleteObject(v2);
            break;

        case EXPORT_HISTORY:
            Object panel3 = obj.getClientProperty(PANEL);
            if( panel3 instanceof CommunicationPage) {
                ( (CommunicationPage)panel3 ).exportHistoryTable(getBrowserFrame());
            }
            else if ( panel3 instanceof DeviceObjectPage) {
                   ( (DeviceObjectPage)panel3 ).exportHistoryTable(getBrowserFrame());
            }
            break;

        case DELETE_ALL_OBJECTS:
            // The single-level cases hand deleteObject the list itself rather than a copy, which
            // is why deleteObject walks it from the end. The Instrument Objects case passes a
            // combined copy.
            switch(((Integer) obj.getClientProperty(OBJECT)).intValue()){
            case INSTRUMENT_OBJECT_LEVEL:
                deleteObject(combineVectors(fAllInterfaceObjects, fAllDeviceObjects));
                break;
            case INTERFACE_OBJECT_LEVEL:
                deleteObject(fAllInterfaceObjects);
                break;
            case DEVICE_OBJECT_LEVEL:
                deleteObject(fAllDeviceObjects);
                break;
            }
            break;

        case EXPORT_OBJECT_MENU:
            // OBJECT here is the BrowserObject bound by updateInstrumentNodeMenus, and only its
            // Instrument is exported.
            Instrument tempInst = ((BrowserObject) obj.getClientProperty(OBJECT)).getInstrumentObject();

            v = new Vector<Object>();
            v.addElement(tempInst);

            new InstrumentObjectExporter(v).showAsDialog(getBrowserFrame());
            break;

        case SAVE_AS_CONFIG_STORE:
            fIviPage.saveAsConfigStore();
            break;

        case SAVE_CONFIG_STORE:
            fIviPage.saveConfigStore();
            break;

        case LOAD_CONFIG_STORE:
            fIviPage.loadNewConfigStore();
            break;
        case DELETE_IVICINSTRUMENT_OBJ:
            // Acts on selectedNode, the node whose File menu or popup was opened last, and uses
            // its name as the store key.
            IviCInstrumentObjectStore.removeObject(this.getSelectedNode().getName());
            break;
        case RENAME_IVICINSTRUMENT_OBJ:
            BrowserTreeNode selectedNode = this.getSelectedNode();
            // The store records the object's current name before the node is made editable and
            // editing starts on it.
            IviCInstrumentObjectStore.setSelectedIviInstrumentObject(selectedNode.getName());
            selectedNode.setEditable(true);
            postNodeEditingEvent(selectedNode);
            break;


        case ICABOUT:
            new AboutWindow(1, getBrowserFrame());
            break;

        case ICHELP:
            // Here we show toolbox's help
            if(fToolboxHelpRunnable == null)
                fToolboxHelpRunnable = new ToolboxHelpRunnable();

            Matlab.whenMatlabReady(fToolboxHelpRunnable);
            break;
        }
    }

    public void helpMenuActionPerformed(String command){
    }

    /**
     * Clones both lists, so the result is a copy that later listener changes to the originals do
     * not alter. For example, interface objects {A, B} and device objects {C} give {A, B, C}.
     */
    private Vector<Object> combineVectors(Vector<Object> first, Vector<Object> second){
        Vector<Object> newVector = (Vector<Object>) first.clone();
        Vector<Object> extra = (Vector<Object>) second.clone();
        int i;

        for(i=0;i<extra.size();i++){
            newVector.addElement(extra.elementAt(i));
        }
        return newVector;
    }

    /**
     * Runs the tree change on the event dispatch thread through invokeAndWait and swallows any
     * error. The add passes true only when the root has no children yet. location is the index
     * among the root's children.
     */
    private void setNodeVisible(BrowserTreeNode node, boolean visible,final int location){
        final BrowserTreeNode lastNode = node;
        final boolean isSelected = visible;
        try{
            AWTUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        if(isSelected){
                            if(fRootNode.getChildCount() == 0){
                                postNodeAddedEvent(fRootNode, lastNode, true,location);
                            }else{
                                postNodeAddedEvent(fRootNode, lastNode, false,location);
                            }
                        }else{
                            postNodeRemovedEvent(fRootNode, lastNode);
                        }
                    }
                });
        }catch(Throwable t){
        }
    }

    /**
     * Replays changes queued while Instrument Objects was hidden. First every queued node is
     * posted under its branch, then every queued removal drops both node and store entry, and
     * finally both queues are emptied. The shared path array can be reused because each add is
     * handed to invokeAndWait before path[2] is rewritten for the next node.
     */
    private void cleanupNodeAfterInsertion(){
        final String[] path = {"Instrument Control Toolbox", "Instrument Objects", ""};

        // Use fInstrumentObjectsToAdd stored elements to add the objects back into the tree.
        int i;

        for(i=0;i<fInstrumentObjectsToAdd.size();i++){
            final BrowserTreeNode node = fInstrumentObjectsToAdd.elementAt(i);

            if(node.getType() == INTERFACE_OBJECT){ // Interface Object
                path[2] = "Interface Objects";

                // Add to hashtable:
                CommunicationInfo tempInfo = (CommunicationInfo) node.getUserData();
                // Interface nodes enter fInstrumentObjectNodes only at this point, so renames
                // reach them from here on.
                fInstrumentObjectNodes.put(tempInfo.getInstrumentObject(), node);
            }else{
                path[2] = "Device Objects";
            }

            try{
                AWTUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            postNodeAddedEvent(node.getName(), path, node, INTERFACE_NODE, false);
                        }
                    });
            }catch(Throwable t){
            }
        }

        // Finally handle removals
        try{
            AWTUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        // All removals run in one event-thread task. If the same object was queued
                        // for both add and remove, the add above has already run, so its node is
                        // removed here.
                        for(int i=0;i<fInstrumentObjectsToRemove.size();i++){
                            Object obj = fInstrumentObjectsToRemove.elementAt(i);

                            // Interface or Device:
                            if(obj instanceof Instrument){
                                path[2] = "Interface Objects";

                                // Get the CommunicationInfo
                                CommunicationInfo commInfo =
                                    fCommunicationInfoStore.findInstrument((Instrument)obj);
                                postNodeRemovedEvent(path, commInfo, 0);
                                fCommunicationInfoStore.removeInstrument(commInfo);
                                fInstrumentObjectNodes.remove(obj);
                            }else{  //Device object
                                path[2] = "Device Objects";
                                DeviceObjectPage page = DeviceObjectPage.getInstance();
                                DeviceObjectPageInfo pageInfo =
                                    page.getInfoFromStore((ICDevice)obj);
                                page.removeFromStore(pageInfo);
                                postNodeRemovedEvent(path,
                                        pageInfo, 0);
                            }
                        }
                        fInstrumentObjectsToAdd.removeAllElements();
                        fInstrumentObjectsToRemove.removeAllElements();
                    }
                });
        }catch(Throwable t){
        }
    }

    public BrowserTreeNode getSelectedNode(){
        return selectedNode;
    }

    public void setSelectedNode(BrowserTreeNode selectedNode){
        this.selectedNode=selectedNode;
    }

    /**
     * Maps a level code to the dialog type: 0 for Instrument Objects, 1 for Interface, 2 for
     * Device, and 0 for anything else. The dialog is created once and given the new type on later
     * calls.
     */
    protected void createNewObjectDialog(int type){
        int dev;
        switch(type){
        case INSTRUMENT_OBJECT_LEVEL:
            dev = 0;
            break;

        case INTERFACE_OBJECT_LEVEL:
            dev = 1;
            break;

        case DEVICE_OBJECT_LEVEL:
            dev = 2;
            break;

        // this method should not be called in these cases:
        case HARDWARE_LEVEL:
        case INTERFACE_NODE:
        default:
            dev = 0;
            break;
        }

        if(fNewObjectDialog == null){
            fNewObjectDialog = new NewObjectDialog(dev);
        }else{
            fNewObjectDialog.setInstrumentObjType(dev);
        }
        fNewObjectDialog.showAsDialog(getBrowserFrame(), true);
    }

    /**
     * Returns false when no file is chosen. The chosen path is read afterwards from
     * ICSaveDialog.getFileNameWithPath.
     */
    public boolean createSaveDialog(){
        return ICSaveDialog.save(".m", "Save Session Log", "MATLAB Files (*.m)", getBrowserFrame());
    }

    ////////////////////////////
    // Driver Utilities
    ////////////////////////////
    public BrowserTreeNode getDriverNode(int driverType){
        // Type 1 gives the MATLAB driver node and 2 the VXIplug&play node, the same values as the
        // MATLAB and VXIPNP filters. Any other value, including 0 for all drivers, gives null.
        switch(driverType){
        case 1:
            return fMatlabDriverNode;

        case 2:
            return fVxipnpDriverNode;
        }

        return null;
    }

    ////////////////////////////
    // Hardware Utilities
    ////////////////////////////

    public void addNode(final String name, final String[] path){
        // Creates the node and posts it on the event dispatch thread, waiting for the post when
        // called from another thread. It then records the node under createKey(path, name), so
        // getNode and removeNode can find it. createKey may rewrite the caller's path array.
        final BrowserTreeNode node = new BrowserTreeNode(name, this);

        // path must be correct, depending on which node info is looked for
        if(SwingUtilities.isEventDispatchThread()){
            postNodeAddedEvent(name, path, node, HARDWARE_LEVEL, false);
        }else{
            try{
                AWTUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            postNodeAddedEvent(name, path, node, HARDWARE_LEVEL, false);
                        }
                    });
            }catch(Throwable t){
            }
        }
        storeNode(path, name, node);
    }

    /**
     * Same flow for a node the caller has already built.
     */
    public void addNode(final String name, final String[] path, final BrowserTreeNode node){
        // path must be correct, depending on which node info is looked for
        if(SwingUtilities.isEventDispatchThread()){
            postNodeAddedEvent(name, path, node, HARDWARE_LEVEL, false);
        }else{
            try{
                AWTUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            postNodeAddedEvent(name, path, node, HARDWARE_LEVEL, false);
                        }
                    });
            }catch(Throwable t){
            }
        }
        storeNode(path, name, node);
    }

    /**
     * Same flow, inserting the node at the given child index.
     */
    public void addNode(final String name, final String[] path, final BrowserTreeNode node, final int location){
        // path must be correct, depending on which node info is looked for
        if(SwingUtilities.isEventDispatchThread()){
            postNodeAddedEvent(name, path, node, HARDWARE_LEVEL, false, location);
        }else{
            try{
                AWTUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            postNodeAddedEvent(name, path, node, HARDWARE_LEVEL, false, location);
                        }
                    });
            }catch(Throwable t){
            }
        }
        storeNode(path, name, node);
    }

    /**
     * Removes the node by name; the overload below removes it by path plus user object. In both,
     * the hashtable entry is dropped on the same thread as the tree change, right after it.
     */
    public void removeNode(final String name, final String[] path){
        if(!SwingUtilities.isEventDispatchThread()){
            try{
                AWTUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            postNodeRemovedEvent(name, path, 0);
                            cleanupNode(path, name);
                        }
                    });
            }catch(Throwable t){
            }
        }else{
            postNodeRemovedEvent(name, path, 0);
            cleanupNode(path, name);
        }
    }

    public void removeNode(final String name, final String[] path, final Object obj){
        if(!SwingUtilities.isEventDispatchThread()){
            try{
                AWTUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            postNodeRemovedEvent(path, obj, 0);
                            cleanupNode(path, name);
                        }
                    });
            }catch(Throwable t){
            }
        }else{
            postNodeRemovedEvent(path, obj, 0);
            cleanupNode(path, name);
        }
    }

    /**
     * A later node with the same path and name replaces the earlier entry.
     */
    private void storeNode(String[] path, String name, BrowserTreeNode node){
        String temp = createKey(path, name);
        fHardwareInstrumentNodes.put(temp, node);
    }

    /**
     * Removes the stored entry for the name. If none is found and the name holds a parenthesis,
     * everything from the character before the parenthesis onward is dropped and that key is
     * tried. For example, GPIB0 (board 0) is retried as GPIB0. Nothing happens when neither key
     * exists.
     */
    private void cleanupNode(String[] path, String name){
        String temp = createKey(path, name);
        BrowserTreeNode node;

        node = fHardwareInstrumentNodes.get(temp);

        if(node != null){
            fHardwareInstrumentNodes.remove(temp);
        }else{  //try for instruments that may have the name: name  (board #)
            int index = name.indexOf("(");

            if(index != -1){
                temp = createKey(path, name.substring(0, index - 1));
                fHardwareInstrumentNodes.remove(temp);
            }
        }
    }

    /**
     * Joins the path entries and the name with single spaces; for example, {Instrument Control
     * Toolbox, Hardware, Serial} and port1 give Instrument Control Toolbox Hardware Serial port1.
     * A third entry starting with the single-ampersand VXIplug&play spelling is replaced, in the
     * caller's array, by the doubled spelling used for that node's name.
     */
    private String createKey(String[] path, String name){
        String temp = "";

        // The VXIplug&play driver node is named with a doubled ampersand
        if(path.length > 2 && path[2].startsWith("VXIplug&play Drivers")){
            path[2] = new String("VXIplug&&play Drivers");
        }
        for(int i=0;i<path.length;i++){
            temp += path[i] + " ";
        }
        temp += name;
        return temp;
    }

    /**
     * Returns null when no node was stored under the key built from path and name.
     */
    public BrowserTreeNode getNode(String[] path, String name){
        String temp = createKey(path, name);
        BrowserTreeNode node;

        node = fHardwareInstrumentNodes.get(temp);
        return node;
    }

    /**
     * Returns the ICTBrowser main frame
     * @return MJFrame
     */
    public MJFrame getBrowserFrame(){
        // frame and browser are inherited fields. The frame is looked up once from the window
        // holding the browser component and then cached; when that yields nothing, the desktop's
        // main frame is used.
        if(frame == null && browser != null){
            frame = (MJFrame) SwingUtilities.windowForComponent(browser);
        }

        if(frame == null){
            ICTBrowserDesktop temp = ICTBrowserDesktop.getInstance();
            frame = temp.getMainFrame();
        }
        return frame;
    }

    public void postStatusBarUpdateEvent(String message){
        ICTBrowserDesktop temp = ICTBrowserDesktop.getInstance();
        temp.setStatusText(message);
    }

    /**
     * Blocks event on the panel after full refresh pressed.
     */
    public void postBlockEventsEvent(boolean block){
        // Does nothing while the desktop has no main frame, so scans started before the window
        // exists do not block anything.
        if(ICTBrowserDesktop.getInstance().getMainFrame() == null){
            return;
        }
        ICTBrowserDesktop.getInstance().enableGlassPane(block);
    }

    /**
     * getCurrentNodeMenu
     *
     * @return MJMenu
     */
    public MJMenu getCurrentNodeMenu(BrowserTreeNode currentNode){
        // Unlike getMenus, which caches, this builds a fresh File menu for the node on every call.
        // Since the builders reassign the shared item fields, later enable and rebind calls act on
        // the menu built last. Types without a case return null.
        switch(currentNode.getType()){
        case BROWSER_OBJECT:
            CommunicationInfo commInfo = (CommunicationInfo) currentNode.getUserData();
            return getInstrumentNodeMenu(commInfo.getBrowserObject(), currentNode);
        case INSTRUMENT_OBJECT_LEVEL: // Instrument Objects node
            return getInstrumentObjectNodeMenu("Instrument",INSTRUMENT_OBJECT_LEVEL_INT);
        case INTERFACE_OBJECT_LEVEL: // Interface Object Parent node
            return getInstrumentObjectNodeMenu("Interface",INTERFACE_OBJECT_LEVEL_INT);
        case DEVICE_OBJECT_LEVEL: // Device Object Parent node
            return getInstrumentObjectNodeMenu("Device",DEVICE_OBJECT_LEVEL_INT);
        case INTERFACE_OBJECT: //Interface Object Child node
            commInfo = (CommunicationInfo) currentNode.getUserData();
            return getInstrumentObjectChildNodeMenu(commInfo.getInstrumentObject(), currentNode);
        case DEVICE_OBJECT: //Device Object Child node
            DeviceObjectPageInfo deviceInfo = (DeviceObjectPageInfo) currentNode.getUserData();
            return getInstrumentObjectChildNodeMenu(deviceInfo.getObject(), currentNode);
        case IVI_PAGE:
            return getIVINodeMenu();
        case MATLAB_DRIVER_PAGE:
            return getIndividualMLDriverNodeMenu((DriverPageInfo)currentNode.getUserData());
        case IVIC_INSTRUMENT_OBJECT_PAGE:
            return getIVIInstrumentObjectNodeMenu(currentNode);
        default:
            return null;
        }
    }
    /**
     * The node's user data must be a String, since it is cast for the delete item's OBJECT. Both
     * items act on selectedNode when chosen.
     */
    public MJMenu getIVIInstrumentObjectNodeMenu(final BrowserTreeNode currentNode){
        // Create File menu for the IVI instrument object node and stuff it with MenuItems
        MJMenu tempMenu = new MJMenu("File");
        JMenuItem deleteItem = new MJMenuItem("Delete IVI Instrument Object");
        deleteItem.addActionListener(this);
        deleteItem.putClientProperty(OBJECT, (String)currentNode.getUserData());
        deleteItem.putClientProperty(ACTION, new Integer(DELETE_IVICINSTRUMENT_OBJ));

        JMenuItem renameItem = new MJMenuItem("Rename IVI Instrument Object");
        renameItem.addActionListener(this);
        renameItem.putClientProperty(ACTION, new Integer(RENAME_IVICINSTRUMENT_OBJ));
        tempMenu.add(deleteItem);
        tempMenu.add(renameItem);
        tempMenu.addSeparator();
        return tempMenu;
    }
    /**
     * Replaces saveConfigurationStoreMenu with the new save item. menuSelected and updateMenu then
     * enable that item only while the IVI page has unsaved changes.
     */
    public MJMenu getIVINodeMenu(){
        // Create File menu for the driver node and stuff it with MenuItems
        MJMenu tempMenu = new MJMenu("File");

        saveConfigurationStoreMenu = new MJMenuItem("Save IVI Configuration Store");
        saveConfigurationStoreMenu.addActionListener(this);
        saveConfigurationStoreMenu.putClientProperty(ACTION, new Integer(SAVE_CONFIG_STORE));

        MJMenuItem saveAsItem = new MJMenuItem("Save IVI Configuration Store As...");
        saveAsItem.addActionListener(this);
        saveAsItem.putClientProperty(ACTION, new Integer(SAVE_AS_CONFIG_STORE));

        MJMenuItem loadItem = new MJMenuItem("Load IVI Configuration Store...");
        loadItem.addActionListener(this);
        loadItem.putClientProperty(ACTION, new Integer(LOAD_CONFIG_STORE));

        tempMenu.add(saveConfigurationStoreMenu);
        tempMenu.add(saveAsItem);
        tempMenu.add(loadItem);
        tempMenu.addSeparator();

        return tempMenu;
    }
    /**
     * Replaces the two shared driver item fields with new items bound to this driver, which
     * getIndividualMLDriverNodeMenus later rebinds on each call.
     */
    private MJMenu getIndividualMLDriverNodeMenu(DriverPageInfo driver){
       // Create the menu and items
       MJMenu tempMenu = new MJMenu("File");
       fEditMLDriverMenu = new MJMenuItem("Edit MATLAB Instrument Driver...");
       fEditMLDriverMenu.addActionListener(this);
       fEditMLDriverMenu.putClientProperty(ACTION,new Integer(EDIT_DRIVER));
       fEditMLDriverMenu.putClientProperty(OBJECT,driver.getDriverNameWithPath());
       fCreateMLDeviceObjMenu = new MJMenuItem("Create Device Object Using Driver...");
       fCreateMLDeviceObjMenu.addActionListener(this);
       fCreateMLDeviceObjMenu.putClientProperty(ACTION,new Integer(CREATE_OBJ_DRIVER));
       fCreateMLDeviceObjMenu.putClientProperty(OBJECT,driver);
       tempMenu.add(fEditMLDriverMenu);
       tempMenu.add(fCreateMLDeviceObjMenu);
       tempMenu.addSeparator();
       // Sets the items to update the objects
       fCreateMLDeviceObjMenu.putClientProperty(OBJECT,driver);
       fEditMLDriverMenu.putClientProperty(OBJECT,driver.getDriverNameWithPath());
       return tempMenu;
       }

    /**
     * Builds a new object-level File menu labelled for the given kind, with export, delete and
     * remove-duplicates items that all carry the level code. fRemoveDuplicatesMenu is replaced by
     * the new item.
     */
    private MJMenu getInstrumentObjectNodeMenu(String nodeName, Integer nodeOBJECT) {
    MJMenu tempMenu;
    MJMenuItem tempItem, tempItem2;
    // Create File menu for the instrument nodes and stuff it with
    // MenuItems
    tempMenu = new MJMenu("File");
    tempItem = new MJMenuItem("Export " + nodeName + " Object(s)...");

    tempItem.addActionListener(this);
    tempItem.putClientProperty(ACTION,
                               new Integer(EXPORT_ALL_OBJECTS));
    tempItem.putClientProperty(OBJECT, nodeOBJECT);

    tempItem2 = new MJMenuItem("Delete " + nodeName + " Object(s)");

    tempItem2.addActionListener(this);
    tempItem2.putClientProperty(ACTION,
                                new Integer(DELETE_ALL_OBJECTS));
    tempItem2.putClientProperty(OBJECT, nodeOBJECT);
    fRemoveDuplicatesMenu = new MJMenuItem(
                           "Remove Duplicates from History Table");
    fRemoveDuplicatesMenu.addActionListener(this);
    fRemoveDuplicatesMenu.putClientProperty(ACTION,
                                          new Integer(REMOVE_DUPLICATES));
    fRemoveDuplicatesMenu.putClientProperty(OBJECT, nodeOBJECT);
    tempMenu.add(tempItem);
    tempMenu.add(tempItem2);
    tempMenu.add(fRemoveDuplicatesMenu);
    tempMenu.addSeparator();
    fRemoveDuplicatesMenu.putClientProperty(OBJECT, nodeOBJECT);
    return tempMenu;
}

    /**
     * Builds a File menu holding an Export submenu (object, responses), then Save Session Log and
     * Delete. It replaces the shared child-node item fields and binds them to the given object and
     * node.
     */
    private MJMenu getInstrumentObjectChildNodeMenu(Object instr, BrowserTreeNode node){
        MJMenu tempMenu = new MJMenu("File");
        MJMenu tempMenu2 = new MJMenu("Export");

        fInstrumentChildNodeObjectMenu = new MJMenuItem("Instrument Object...");
        fInstrumentChildNodeExportComm = new MJMenuItem("Instrument Response(s)...");
        fInstrumentChildNodeSaveComm = new MJMenuItem("Save Session Log...");
        fInstrumentChildNodeDeleteMenu = new MJMenuItem("Delete Object");

        tempMenu.add(tempMenu2);
        tempMenu2.add(fInstrumentChildNodeObjectMenu);
        tempMenu2.add(fInstrumentChildNodeExportComm);
        tempMenu.add(fInstrumentChildNodeSaveComm);
        tempMenu.add(fInstrumentChildNodeDeleteMenu);
        tempMenu.addSeparator();

        fInstrumentChildNodeObjectMenu.addActionListener(this);
        fInstrumentChildNodeObjectMenu.putClientProperty(ACTION, new Integer(EXPORT_OBJECT));

        fInstrumentChildNodeDeleteMenu.addActionListener(this);
        fInstrumentChildNodeDeleteMenu.putClientProperty(ACTION, new Integer(DELETE_OBJECT));

        fInstrumentChildNodeSaveComm.addActionListener(this);
        fInstrumentChildNodeSaveComm.putClientProperty(ACTION, new Integer(SAVE_COMMUNICATION));

        fInstrumentChildNodeExportComm.addActionListener(this);
        fInstrumentChildNodeExportComm.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));

        updateInstrumentChildNodeMenus(instr, node);
        return tempMenu;
    }

    /**
     * Builds a File menu holding an Export submenu (object, responses) and then Save Session Log,
     * so item 1 is the save item that menuSelected and updateMenu rely on. The shared instrument
     * node item fields are replaced and bound to the object and node.
     */
    private MJMenu getInstrumentNodeMenu(BrowserObject obj, BrowserTreeNode node){
        MJMenu tempMenu1 = new MJMenu("File");
        MJMenu tempMenu2 = new MJMenu("Export");

        fInstrumentNodeObjectMenu = new MJMenuItem("Instrument Object...");

        // Created the Export Instrument Response(s)... menu item to the instrument node menu:
           fInstrumentNodeExportComm = new MJMenuItem("Instrument Response(s)...");
        fInstrumentNodeSaveComm = new MJMenuItem("Save Session Log...");
        tempMenu1.add(tempMenu2);
        tempMenu2.add(fInstrumentNodeObjectMenu);
        tempMenu2.add(fInstrumentNodeExportComm);
        tempMenu1.add(fInstrumentNodeSaveComm);
        tempMenu1.addSeparator();

        fInstrumentNodeObjectMenu.addActionListener(this);
        fInstrumentNodeObjectMenu.putClientProperty(ACTION, new Integer(EXPORT_OBJECT_MENU));

        fInstrumentNodeSaveComm.addActionListener(this);
        fInstrumentNodeSaveComm.putClientProperty(ACTION, new Integer(SAVE_COMMUNICATION));

        fInstrumentNodeExportComm.addActionListener(this);
        fInstrumentNodeExportComm.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));

        updateInstrumentNodeMenus(obj, node);
        return tempMenu1;
    }

    /* Updates the enabled state and stored objects of the menu for the given node. */
    public void updateMenu(MJMenu menu, BrowserTreeNode selected) {
        // Same enabling and rebinding as menuSelected, but without changing selectedNode or
        // checking the menu name; callers pass the menu directly.
        switch( selected.getType() ) {
            case BROWSER_OBJECT:
            Instrument tempInst = ((CommunicationInfo) selected.getUserData()).getInstrumentObject();
            JMenuItem saveCommunication = menu.getItem(1);
            if( tempInst == null || !tempInst.isvalid() ){
                fInstrumentNodeObjectMenu.setEnabled(false);
                fInstrumentNodeExportComm.setEnabled(false);
                saveCommunication.setEnabled(false);
            }else{
                fInstrumentNodeObjectMenu.setEnabled(true);
                fInstrumentNodeExportComm.setEnabled(true);
                saveCommunication.setEnabled(true);
            }

            return;

            case INSTRUMENT_OBJECT_LEVEL:
            configureMenusForObjectLevelNodes(menu, "Instrument", INSTRUMENT_OBJECT_LEVEL_INT, fAllInterfaceObjects.size() + fAllDeviceObjects.size());
            return;

            case INTERFACE_OBJECT_LEVEL:
            configureMenusForObjectLevelNodes(menu, "Interface", INTERFACE_OBJECT_LEVEL_INT, fAllInterfaceObjects.size());
            return;

            case DEVICE_OBJECT_LEVEL:
            configureMenusForObjectLevelNodes(menu, "Device", DEVICE_OBJECT_LEVEL_INT, fAllDeviceObjects.size());
            return;

            case INTERFACE_OBJECT:
            updateInstrumentChildNodeMenus(((CommunicationInfo) selected.getUserData()).getInstrumentObject(), selected);
            return;

            case DEVICE_OBJECT:
            updateInstrumentChildNodeMenus(((DeviceObjectPageInfo) selected.getUserData()).getObject(), selected);
            return;

              case IVI_PAGE:
                if (fIviPage.isDirty()){
                    saveConfigurationStoreMenu.setEnabled(true);
                }else{
                    saveConfigurationStoreMenu.setEnabled(false);
                }
                return;

        }
    }

    /**
     * Looks for an interface object whose display name contains the lowercase text bluetooth, and
     * the match is case-sensitive. The list holds only Instrument objects, since only
     * instrumentObjectAdded adds to it.
     */
    public boolean hasBluetoothObject(){
    	int i=0;
    	for(i=0;i<fAllInterfaceObjects.size();i++){
    		Instrument inst= (Instrument)fAllInterfaceObjects.elementAt(i);
    		if(inst.getDisplayName().contains("bluetooth"))
    			return true;
    	}
    	return false;

    }
}
