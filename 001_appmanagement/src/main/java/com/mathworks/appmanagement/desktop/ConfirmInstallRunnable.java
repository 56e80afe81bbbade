package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows the first-install option dialog on the thread that calls run and stores the chosen button
 * index in the shared AtomicInteger. runOnEdt in AppInstallNotifier reads that index back as true
 * only for the first button. The dialog content is an app graphic above a centered message.
 */
final class ConfirmInstallRunnable implements Runnable {
    private final Component parent;
    private final AtomicInteger result;

    ConfirmInstallRunnable(final Component parent,
                           final AtomicInteger result) {
        this.parent = parent;
        this.result = result;
    }

    public final void run() {
        final ImageIcon icon = IconEnumerationUtils.getIcon("matlab_app_dialog_graphic");
        final String installText = ResourceKey.BUTTON_INSTALL.getString();

        // The options are Install then Cancel, with Install as the initial choice. The answer is 0
        // for Install, 1 for Cancel and -1 when the window is closed. The Install text also serves
        // as the title. PLAIN_MESSAGE with a null icon leaves only the graphic inside the content.
        int answer = MJOptionPane.showOptionDialog(
                parent,
                getOptionPaneContent(icon),
                installText,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new Object[]{installText, ResourceKey.BUTTON_CANCEL.getString()},
                installText);

        result.set(answer);
    }

    /**
     * The graphic sits in CENTER with a 10 px gap below it. The message is wrapped in a JPanel,
     * whose default FlowLayout keeps it centered instead of stretched across the SOUTH region.
     */
    private Component getOptionPaneContent(final ImageIcon icon) {
        JPanel panel = new JPanel(new BorderLayout());

        JLabel graphic = new JLabel(icon);
        graphic.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        panel.add(graphic, BorderLayout.CENTER);

        JLabel label = new JLabel(ResourceKey.MESSAGE_INSTALL.getString());
        JPanel labelPanel = new JPanel();
        labelPanel.add(label);

        panel.add(labelPanel, BorderLayout.SOUTH);

        return panel;
    }
}
