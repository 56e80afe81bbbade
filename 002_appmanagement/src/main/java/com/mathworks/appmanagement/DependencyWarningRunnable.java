/*
 * Shows a warning that an app needs products which are missing and records the user's choice in
 * the shared AtomicInteger for the caller to read. At the top are the app's scaled icon and its
 * name in bold. Below them come a lead message, one row per missing product with a warning icon
 * and its name, and a closing message. The buttons are Install Anyway and Cancel, with Cancel
 * preselected, so the default choice does not proceed.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class DependencyWarningRunnable implements Runnable {

    private final Component parent;
    private final AtomicInteger result;
    private final AppMetadata appMetadata;
    private final ProductDependency[] missingDependencies;

    DependencyWarningRunnable(final Component parent,
                              final AtomicInteger result,
                              final AppMetadata appMetadata,
                              final ProductDependency[] missingDependencies) {

        this.parent = parent;
        this.result = result;
        this.appMetadata = appMetadata;
        // The array is cloned so later changes by the caller do not change the listed rows, though
        // the ProductDependency objects are shared; a null array throws NullPointerException here.
        this.missingDependencies = missingDependencies.clone();
    }

    @Override
    public void run() {
        final int decision = MJOptionPane.showOptionDialog(parent,
                                                           getOptionPaneContent(),
                                                           ResourceKey.TITLE_DEPENDENCY_WARNING.getString(),
                                                           MJOptionPane.DEFAULT_OPTION,
                                                           MJOptionPane.PLAIN_MESSAGE,
                                                           null,
                                                           new Object[]{ ResourceKey.BUTTON_INSTALL_ANYWAY.getString(),
                                                                         ResourceKey.BUTTON_CANCEL.getString() },
                                                           ResourceKey.BUTTON_CANCEL.getString());
        // AppManagementViewMatlab reads this value after the dialog closes and treats only
        // MJOptionPane.YES_OPTION as consent.
        result.set(decision);
    }

    private Component getOptionPaneContent() {
        final JPanel panel = new JPanel(new BorderLayout());

        // Create top panel containing the large app icon and name label.
        final JPanel nameIconPanel = new JPanel(new BorderLayout());
        // ICON64 is an index into the stored scaled icons; without one, this falls back to the
        // 48-pixel generic icon.
        final ImageIcon scaledIcon = appMetadata.getScaledIcon(AppMetadataImpl.ICON64);
        nameIconPanel.add(new JLabel(scaledIcon), BorderLayout.CENTER);
        final JLabel nameLabel = new JLabel(appMetadata.getName());
        final Font font = nameLabel.getFont();
        // This derives a bold font two points larger than the default, so a 12-point label becomes
        // 14-point.
        nameLabel.setFont(font.deriveFont(Font.BOLD).deriveFont(font.getSize2D() + 2));
        final JPanel nameLabelPanel = new JPanel();
        nameLabelPanel.add(nameLabel);
        nameIconPanel.add(nameLabelPanel, BorderLayout.SOUTH);

        // Create central panel containing the text descriptions and warning icons.
        final JPanel centerPanel = new JPanel(new BorderLayout());
        final JLabel topLabel = new JLabel(ResourceKey.MESSAGE_DEPENDENCY_WARNING_TOP.getString());
        final JPanel topLabelPanel = new JPanel();
        topLabelPanel.add(topLabel);
        centerPanel.add(topLabelPanel, BorderLayout.NORTH);

        // The grid has two columns, the icon and then the product name, with one row per
        // dependency; with no missing dependencies it stays empty and only the two messages
        // appear.
        final JPanel centeredPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // One constraints object is reused for every cell, so each field changed for the name cell
        // must be reset before the next icon cell. anchor is never reset, so icons after the first
        // row also align WEST.
        for (final ProductDependency md : missingDependencies) {

            // Set the column to 0 and reset the weight and insets.
            c.gridx = 0;
            c.weighty = 0;
            c.insets = new Insets(5, 0, 0, 0);
            final JLabel icon = new JLabel(IconEnumerationUtils.getIcon("dialog_warning_16"));
            centeredPanel.add(icon, c);
            c.gridx = 1;
            // Every row's name cell has weight 1, so any extra height is shared equally among the
            // rows.
            c.weighty = 1;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            final JLabel description = new JLabel(md.getName());
            centeredPanel.add(description, c);

            // Increment the row.
            c.gridy++;
        }
        
        centerPanel.add(centeredPanel, BorderLayout.CENTER);

        final JLabel bottomLabel = new JLabel(ResourceKey.MESSAGE_DEPENDENCY_WARNING_BOTTOM.getString());
        final JPanel bottomLabelPanel = new JPanel();
        bottomLabelPanel.add(bottomLabel);
        centerPanel.add(bottomLabelPanel, BorderLayout.SOUTH);

        panel.add(nameIconPanel, BorderLayout.NORTH);
        panel.add(centerPanel, BorderLayout.CENTER);

        return panel;
    }
}
