package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Makes a device object of a driver: the user picks the interface object the device talks through
 * (an interface-object driver) or types its resource name (other drivers); the host's object
 * creation helper makes it (privateCreateObjHelper device DRIVER INTERFACE), and the new device's
 * node is selected. An error the host reports is shown.
 */
public class CreateObjectDialog {

    private DriverPageInfo info = null;
    private final MJComboBox interfaceObjects = new MJComboBox();
    private final MJTextField resourceName = new MJTextField(20);
    private Vector<Instrument> shownObjects = new Vector<>();
    private InstrumentControlBrowser browser = null;

    public CreateObjectDialog() {
        interfaceObjects.setName("Interface Object");
        resourceName.setName("Resource Name");
    }

    /** The driver the next device object is made of. */
    public void update(DriverPageInfo info) {
        this.info = info;
    }

    /** Shows the dialog over the frame for the driver given by update. */
    public void showAsDialog(MJFrame frame, InstrumentControlBrowser browser) {
        this.browser = browser;
        final MJDialog dialog = new MJDialog(frame, "Create Device Object", true);
        JComponent choice;
        String label;
        if (info.usesInterfaceObject()) {
            shownObjects = Instrument.getNonLockedObjects();
            interfaceObjects.removeAllItems();
            for (Instrument object : shownObjects) {
                interfaceObjects.addItem(object.getName());
            }
            choice = interfaceObjects;
            label = "Interface object:";
        } else {
            choice = resourceName;
            label = "Resource name:";
        }
        MJPanel fields = new MJPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new MJLabel("Instrument driver:"));
        fields.add(new MJLabel(info.getDriverName()));
        fields.add(new MJLabel(label));
        fields.add(choice);

        MJButton create = new MJButton("Create");
        create.setName("Create Button");
        create.addActionListener(e -> {
            Object argument = argument();
            if (argument == null) {
                TMStringUtil.error(dialog, "Create Device Object", "Select the interface object of the device.");
                return;
            }
            dialog.dispose();
            create(argument);
        });
        MJButton cancel = new MJButton("Cancel");
        cancel.setName("Cancel Button");
        cancel.addActionListener(e -> dialog.dispose());
        MJPanel buttons = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        buttons.add(create);
        buttons.add(cancel);

        MJPanel content = new MJPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.getContentPane().add(content);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    /** The interface object chosen, or the resource name typed; null when no object is chosen. */
    private Object argument() {
        if (!info.usesInterfaceObject()) {
            return resourceName.getText();
        }
        int index = interfaceObjects.getSelectedIndex();
        return index < 0 || index >= shownObjects.size() ? null : shownObjects.elementAt(index);
    }

    /** Makes a device object of a driver that needs no interface (no dialog). */
    public void createObject(DriverPageInfo info) {
        this.info = info;
        create("");
    }

    private void create(Object argument) {
        final Object[] args = {"privateCreateObjHelper", "device", info.getDriverNameWithPath(), argument};
        final Component parent = browser == null ? null : browser.getBrowserFrame();
        Matlab.whenMatlabReady(() -> {
            try {
                Matlab.mtFeval("instrgate", args, 0);
                if (browser != null) {
                    browser.selectLastDeviceObjectInTree();
                }
            } catch (Exception e) {
                SwingUtilities.invokeLater(() -> TMStringUtil.error(parent, "Object Creation Error", e.getMessage()));
            }
        });
    }
}
