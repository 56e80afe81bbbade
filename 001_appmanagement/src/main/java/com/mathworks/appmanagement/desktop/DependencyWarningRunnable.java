package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.AppMetadataImpl;
import com.mathworks.appmanagement.model.ProductDependency;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a warning that lists the required products that are missing, under the app's icon and
 * name, and stores the chosen button index in the shared AtomicInteger. The first button, Install
 * Anyway, is index 0, which runOnEdt turns into true. Cancel and closing the window give false.
 */
final class DependencyWarningRunnable implements Runnable {
    private final Component parent;
    private final AtomicInteger result;
    private final AppMetadata appMetadata;
    private final ProductDependency[] missingDependencies;

    DependencyWarningRunnable(final Component parent,
                              final AtomicInteger result,
                              final AppMetadata appMetadata,
                              final ProductDependency[] dependencies) {
        this.parent = parent;
        this.result = result;
        this.appMetadata = appMetadata;
        // The array is cloned, so later changes to the caller's array do not alter the list shown.
        // The clone is shallow, so the elements are shared, and a null array throws here.
        this.missingDependencies = dependencies.clone();
    }

    @Override
    public void run() {
        // Cancel is passed as the initial value so it is the default choice. The answer is 0 for
        // Install Anyway, 1 for Cancel and -1 when the window is closed.
        int answer = MJOptionPane.showOptionDialog(
                parent,
                getOptionPaneContent(),
                ResourceKey.TITLE_DEPENDENCY_WARNING.getString(),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new Object[]{ResourceKey.BUTTON_INSTALL_ANYWAY.getString(),
                        ResourceKey.BUTTON_CANCEL.getString()},
                ResourceKey.BUTTON_CANCEL.getString());

        result.set(answer);
    }

    /**
     * NORTH holds the icon above the bold name. CENTER holds the top text, the dependency grid and
     * the bottom text, stacked north to south.
     */
    private Component getOptionPaneContent() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel appIconAndTitlePanel = new JPanel(new BorderLayout());

        // add the app icon
        final ImageIcon icon = appMetadata.getScaledIcon(AppMetadataImpl.ICON48);
        appIconAndTitlePanel.add(new JLabel(icon), BorderLayout.CENTER);

        // add the app Name
        final JLabel appName = new JLabel(appMetadata.getName());
        final Font originalFont = appName.getFont();
        // Bold and 2 points larger, so a 12 pt label becomes 14 pt bold.
        appName.setFont(originalFont.deriveFont(Font.BOLD).deriveFont(originalFont.getSize2D() + 2f));

        final JPanel appNamePanel = new JPanel();
        appNamePanel.add(appName);

        appIconAndTitlePanel.add(appNamePanel, BorderLayout.SOUTH);

        JPanel optionPaneContentPanel = new JPanel(new BorderLayout());

        // add the first label to the top of the panel
        final JLabel warningTextTop =
                new JLabel(ResourceKey.MESSAGE_DEPENDENCY_WARNING_TOP.getString());
        final JPanel warningTextPanelTop = new JPanel();
        warningTextPanelTop.add(warningTextTop);
        optionPaneContentPanel.add(warningTextPanelTop, BorderLayout.NORTH);

        // add the list of app dependencies to the center panel
        final JPanel appDependencyListPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every cell, because GridBagLayout copies the
        // constraints on each add, so changing them between adds is allowed.
        final GridBagConstraints rightAlignedLabelConstants = new GridBagConstraints();
        rightAlignedLabelConstants.gridx = 0;
        rightAlignedLabelConstants.gridy = 0;
        for (ProductDependency productDependency : missingDependencies) {

            // Each dependency takes one row, with the warning icon in column 0 and the product
            // name in column 1. Three dependencies fill rows 0 to 2; an empty array leaves the
            // grid empty.
            rightAlignedLabelConstants.gridx = 0;
            rightAlignedLabelConstants.weighty = 0.0;
            rightAlignedLabelConstants.insets = new Insets(5, 0, 0, 0);
            appDependencyListPanel.add(
                    new JLabel(IconEnumerationUtils.getIcon("dialog_warning_16")),
                    rightAlignedLabelConstants);

            rightAlignedLabelConstants.gridx = 1;
            // weighty 1.0 on the name cells lets the rows share extra height. Because anchor is
            // never reset, it stays WEST for later icons too, while the first icon keeps the
            // default CENTER.
            rightAlignedLabelConstants.weighty = 1.0;
            rightAlignedLabelConstants.insets = new Insets(5, 5, 0, 0);
            rightAlignedLabelConstants.anchor = GridBagConstraints.WEST;
            appDependencyListPanel.add(
                    new JLabel(productDependency.getName()),
                    rightAlignedLabelConstants);

            // Moves to the next row for the next dependency.
            rightAlignedLabelConstants.gridy++;
        }
        optionPaneContentPanel.add(appDependencyListPanel, BorderLayout.CENTER);

        // add the second label to the bottom of the panel
        final JLabel warningTextBottom =
                new JLabel(ResourceKey.MESSAGE_DEPENDENCY_WARNING_BOTTOM.getString());
        final JPanel warningTextPanelBottom = new JPanel();
        warningTextPanelBottom.add(warningTextBottom);
        optionPaneContentPanel.add(warningTextPanelBottom, BorderLayout.SOUTH);

        panel.add(appIconAndTitlePanel, BorderLayout.NORTH);
        panel.add(optionPaneContentPanel, BorderLayout.CENTER);

        return panel;
    }
}
