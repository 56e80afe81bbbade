/*
 * Shows an install confirmation with an app graphic above a message, offering Install and Cancel
 * with Install preselected. The pane's returned decision is written into the shared AtomicInteger.
 * The caller runs this on the Swing event thread and reads the integer afterwards.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A {@code Runnable} that handles a confirmation dialog for install operations.
 */
final class ConfirmInstallRunnable implements Runnable {

    private final Component parent;
    private final AtomicInteger result;

    ConfirmInstallRunnable(final Component parent, final AtomicInteger result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        final ImageIcon icon = IconEnumerationUtils.getIcon("matlab_app_dialog_graphic");
        // The same Install text serves as the dialog title, the first button and the initially
        // selected value.
        final String installString = ResourceKey.BUTTON_INSTALL.getString();

        final int decision = MJOptionPane.showOptionDialog(parent,
                                                           getOptionPaneContent(icon),
                                                           installString,
                                                           MJOptionPane.DEFAULT_OPTION,
                                                           MJOptionPane.PLAIN_MESSAGE,
                                                           null,
                                                           new Object[]{ installString,
                                                                         ResourceKey.BUTTON_CANCEL.getString() },
                                                           installString);
        // The stored value is whatever showOptionDialog returns, and AppManagementViewMatlab
        // treats it as consent only if it equals MJOptionPane.YES_OPTION.
        result.set(decision);
    }

    private Component getOptionPaneContent(final ImageIcon icon) {
        final JPanel panel = new JPanel(new BorderLayout());

        final JLabel label = new JLabel(icon);
        // Ten pixels of empty space separate the graphic from the message below it.
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        panel.add(label, BorderLayout.CENTER);

        final JLabel textLabel = new JLabel(ResourceKey.MESSAGE_INSTALL.getString());
        // A plain JPanel uses a centered FlowLayout, so the message sits centered at its natural
        // width instead of stretching across the south region.
        final JPanel textPanel = new JPanel();
        textPanel.add(textLabel);
        panel.add(textPanel, BorderLayout.SOUTH);
        return panel;
    }
}
