/*
 * Fills a two-column Property/Value table for the first object the registry reports selected.
 * update picks the rows by the object's type. For an Instrument, it lists PropertyUtil's property
 * names and reads each value by calling that property's public no-argument get<Name> method
 * reflectively. For a BrowserObject, it shows three fixed rows. Anything else, or an empty
 * selection, hands the model null, as cleanup does.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTable;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.guiutil.MatrixTableModel;
import com.mathworks.toolbox.instrument.util.PropertyUtil;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The properties of the object selected in a registry, with their values: an interface object's
 * visible properties, or what a scan found of an instrument.
 */
public class PropertyPage extends MJPanel {

    private static final long serialVersionUID = 1L;

    private static final String[] HEADINGS = {"Property", "Value"};

    private final ObjectRegistry registry;

    private final MatrixTableModel tableModel = new MatrixTableModel(HEADINGS);

    public PropertyPage(ObjectRegistry registry) {
        super(new BorderLayout(0, 0));
        this.registry = registry;
        MJTable table = new MJTable(tableModel);
        table.setName("Property Table");
        // The table is not in a scroll pane, so its header is not shown on its own; it is placed
        // above the table by hand.
        add(table.getTableHeader(), BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
    }

    /** Shows the properties of the object selected now. */
    public void update() {
        Object[] selected = registry.getSelectedObjects();
        // An empty selection gives null, which matches neither instanceof test and so falls to the
        // last branch.
        Object object = selected.length == 0 ? null : selected[0];
        if (object instanceof Instrument) {
            tableModel.setData(properties((Instrument) object));
        } else if (object instanceof BrowserObject) {
            BrowserObject found = (BrowserObject) object;
            tableModel.setData(new Object[][] {
                {"Instrument", found.getDescriptiveText()},
                {"Identification", found.getIdentification()},
                {"Last scan date", found.getScanDate()}});
        } else {
            tableModel.setData(null);
        }
    }

    private static Object[][] properties(Instrument object) {
        try {
            String[] names = PropertyUtil.getPropertyNames(object);
            Object[][] rows = new Object[names.length][];
            for (int i = 0; i < names.length; i++) {
                rows[i] = new Object[] {names[i], value(object, names[i])};
            }
            return rows;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value its getter gives, as text ("" when it has none). */
    private static String value(Instrument object, String name) {
        try {
            Method getter = object.getClass().getMethod("get" + name);
            Object value = getter.invoke(object);
            // Object arrays are shown with deepToString, e.g. {"a","b"} as [a, b]; anything else
            // goes through String.valueOf, so a null result reads "null".
            return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public void cleanup() {
        tableModel.setData(null);
    }
}
