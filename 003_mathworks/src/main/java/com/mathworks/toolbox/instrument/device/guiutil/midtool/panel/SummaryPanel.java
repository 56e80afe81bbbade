/*
 * Shows and edits the descriptive fields of the current driver model, taken from the driver client
 * rather than from the node. updatePanel fills four text fields and a label from the model, and
 * updateNode writes back only the four text fields, so the driver type is shown here but never
 * changed.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The driver's summary: the instrument's manufacturer, model and type, and the driver version.
 */
public class SummaryPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Built by the static helper during field initialization, before the constructor body lays
     * them out with row.
     */
    private final MJTextField fManufacturer = field("Manufacturer");
    private final MJTextField fModel = field("Model");
    private final MJTextField fType = field("Instrument type");
    private final MJTextField fVersion = field("Driver version");
    /**
     * A label rather than a field, since the driver type is read-only in this panel.
     */
    private final MJLabel fDriverType = new MJLabel();

    public SummaryPanel(DriverClient driverClient) {
        super(driverClient);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        row(0, "Manufacturer:", fManufacturer);
        row(1, "Supported models:", fModel);
        row(2, "Instrument type:", fType);
        row(3, "Driver version:", fVersion);
        row(4, "Driver type:", fDriverType);
        // An empty filler in row 5 takes all spare space (both weights 1.0), keeping the five rows
        // packed at the top.
        add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private static MJTextField field(String name) {
        MJTextField f = new MJTextField();
        f.setName(name);
        return f;
    }

    /**
     * The label sits in column 0 at its natural size; the component in column 1 stretches across
     * the spare width (weightx 1.0).
     */
    private void row(int y, String label, java.awt.Component c) {
        add(new MJLabel(label), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(c, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    }

    public void updatePanel(MIDNode node) {
        DriverModel m = fDriverClient.getDriverModel();
        fManufacturer.setText(m.getInstrumentManufacturer());
        fModel.setText(m.getInstrumentModel());
        fType.setText(m.getInstrumentType());
        fVersion.setText(m.getInstrumentVersion());
        fDriverType.setText(driverTypeName(m.getDriverType()));
    }

    public void updateNode(MIDNode node) {
        DriverModel m = fDriverClient.getDriverModel();
        m.setInstrumentManufacturer(fManufacturer.getText());
        m.setInstrumentModel(fModel.getText());
        m.setInstrumentType(fType.getText());
        m.setInstrumentVersion(fVersion.getText());
    }

    private static String driverTypeName(int type) {
        switch (type) {
        case DriverModel.VXIPNP_DRIVER: return "VXIplug&play";
        case DriverModel.IVI_COM_DRIVER: return "IVI-COM";
        case DriverModel.GENERIC_DRIVER: return "Generic";
        case DriverModel.IVI_C_DRIVER: return "IVI-C";
        // Any value not matched above, including unknown types, is shown as "Interface object".
        default: return "Interface object";
        }
    }
}
