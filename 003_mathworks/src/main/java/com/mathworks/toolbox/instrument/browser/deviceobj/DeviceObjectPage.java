package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * The page of the device object nodes (one page for all): which device is shown, its configure
 * page (get and set its properties through the host) and the session log of the device objects,
 * which is saved as an M-file and whose responses are exported. It keeps each device's page
 * information (the store).
 */
public class DeviceObjectPage extends InstrumentControlBrowserPage {

    private static final long serialVersionUID = 1L;

    private static DeviceObjectPage sInstance = null;

    private final Vector<DeviceObjectPageInfo> store = new Vector<DeviceObjectPageInfo>();
    private final DeviceObjectCommunicationTable table = new DeviceObjectCommunicationTable();
    private final DeviceObjectConfigurePage configurePage = new DeviceObjectConfigurePage(this, table);
    private final MJLabel heading = new MJLabel();
    private InstrumentControlBrowser browser = null;
    private DeviceObjectPageInfo current = null;

    public static DeviceObjectPage getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceObjectPage();
        }
        return sInstance;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    private DeviceObjectPage() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
        heading.setFont(heading.getFont().deriveFont(Font.BOLD));
        heading.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(heading, BorderLayout.NORTH);
        add(configurePage, BorderLayout.CENTER);
    }

    public void setBrowser(InstrumentControlBrowser browser) {
        this.browser = browser;
    }

    public void addToStore(DeviceObjectPageInfo info, ICDevice device) {
        store.addElement(info);
    }

    /** The page information of the device, or null. */
    public DeviceObjectPageInfo getInfoFromStore(ICDevice device) {
        for (DeviceObjectPageInfo info : store) {
            if (info.getObject() == device) {
                return info;
            }
        }
        return null;
    }

    /** The device of the page information, or null when it is not in the store. */
    public ICDevice getObjectFromStore(DeviceObjectPageInfo info) {
        return store.contains(info) ? info.getObject() : null;
    }

    public void removeFromStore(DeviceObjectPageInfo info) {
        if (info == current) {
            cleanup();
        }
        store.removeElement(info);
    }

    public void update(BrowserTreeNode node) {
        cleanup();
        current = (DeviceObjectPageInfo) node.getUserData();
        heading.setText("Device object: " + current.getObject().getName() + " (" + current.getObject().getDriverName()
            + ")");
        configurePage.update(current);
        configurePage.addTable();
        revalidate();
        repaint();
    }

    /** Keeps the configure page's state for the device shown. */
    public void cleanup() {
        if (current != null) {
            configurePage.cleanup(current);
            current = null;
        }
    }

    public void dispose() {
        cleanup();
        configurePage.dispose();
        store.removeAllElements();
        sInstance = null;
    }

    /** Saves the session log as an M-file the user names. */
    public void saveHistoryTable() {
        MJFrame frame = browser.getBrowserFrame();
        if (!ICSaveDialog.save(".m", "Save Session Log", "M-Files (*.m)", frame)) {
            return;
        }
        try {
            table.save(ICSaveDialog.getFileNameWithPath());
        } catch (IOException e) {
            TMStringUtil.error(frame, "Save Error", "The session log could not be saved: " + e.getMessage());
        }
    }

    /** Exports the responses of the queries to the host's workspace. */
    public void exportHistoryTable(MJFrame frame) {
        new DeviceObjectResultsExporter(table.getResults()).showAsDialog(frame);
    }

    /** Blocks the browser's events while the host runs a device object's command. */
    public void postBlockEventsEvent(boolean block) {
        browser.postBlockEventsEvent(block);
    }
}
