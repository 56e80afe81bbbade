/*
 * Shows the summary of the selected node's driver as label and value rows in a titled grid at the
 * top of the page.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The page of a driver node: the driver's summary. The node's menus edit the driver and make a
 * device object of it.
 */
public class DriverPage extends InstrumentControlBrowserPage {

    private static final long serialVersionUID = 1L;

    private final JPanel summary = new JPanel(new GridBagLayout());

    public DriverPage() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        summary.setBorder(BorderFactory.createTitledBorder("Driver summary"));
        add(summary, BorderLayout.NORTH);
    }

    public void update(BrowserTreeNode node) {
        // The summary is read as alternating label and value strings, e.g. {Name, x, Type, y}
        // gives rows 0 and 1; an odd count makes lines[i + 1] throw.
        String[] lines = ((DriverPageInfo) node.getUserData()).getSummary();
        // Clears the previous driver's rows before adding these.
        summary.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 8);
        for (int i = 0; i < lines.length; i += 2) {
            c.gridy = i / 2;
            c.gridx = 0;
            c.weightx = 0;
            summary.add(new JLabel(lines[i]), c);
            c.gridx = 1;
            // Giving only the value column weight lets it take all extra width, keeping labels at
            // their natural size.
            c.weightx = 1;
            JLabel value = new JLabel(lines[i + 1]);
            // Each value label is named by its label text, so it can be looked up by that name.
            value.setName(lines[i]);
            summary.add(value, c);
        }
        summary.revalidate();
        summary.repaint();
    }
}
