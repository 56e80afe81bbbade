/*
 * Shows the names held by IviCInstrumentObjectStore in a single table column. Each update replaces
 * all rows from a fresh copy of that list, so the table matches the store at the moment the node
 * is shown.
 */
package com.mathworks.toolbox.instrument.browser.ivicWrapper;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.TablePage;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * The page of the IVI Instruments node (shown when the preference EnableIviCInstruments is
 * "enabled"): the IVI-C class-compliant instrument objects there are.
 */
public class IviCClassCompliantInstrumentTablePage extends TablePage {

    private static final long serialVersionUID = 1L;

    private static final String[] HEADINGS = {"IVI Instrument Object"};

    public IviCClassCompliantInstrumentTablePage(InstrumentControlBrowser browser) {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
        // One heading with one column width of 400.
        configureTable(HEADINGS, new int[] {400});
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * The node argument is not used; an empty store gives the table zero rows.
     */
    public void update(BrowserTreeNode node) {
        Vector<String> objects = IviCInstrumentObjectStore.getObjects();
        // Each row holds one name; for example, a store of two names gives a 2-by-1 array.
        Object[][] rows = new Object[objects.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] {objects.elementAt(i)};
        }
        tableModel.setData(rows);
    }
}
