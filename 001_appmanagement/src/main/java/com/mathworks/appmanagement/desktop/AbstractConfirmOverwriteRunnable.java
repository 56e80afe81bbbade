/*
 * Shows a modal confirmation dialog about overwriting an app and stores the user's choice in a
 * shared AtomicInteger. Subclasses supply the confirm-button label, the default button, the
 * message text and whether a warning icon appears. run builds the dialog content from the app's
 * metadata and records the returned option index. The caller keeps the same AtomicInteger and
 * reads it after run completes.
 */
package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.AppMetadataImpl;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.widgets.HyperlinkTextLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

abstract class AbstractConfirmOverwriteRunnable implements Runnable {

    /**
     * Parent component.
     */
    protected final Component parent;

    /**
     * Return the result of the latest user option dialog input.
     */
    protected final AtomicInteger result;
    protected final AppMetadata appMetadata;

    AbstractConfirmOverwriteRunnable(final Component component,
                                     final AtomicInteger result,
                                     final AppMetadata metadata) {
        this.result = result;
        appMetadata = metadata;
        parent = component;
    }

    @Override
    public void run() {
       // The confirm label also serves as the dialog title. The options array is always this label
       // followed by Cancel, so the stored index refers to that order.
       final String buttonString = getButton().getString();
        result.set(MJOptionPane.showOptionDialog(parent, getOptionPaneContent(appMetadata),
                getButton().getString(), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                null, new Object[]{buttonString, ResourceKey.BUTTON_CANCEL.getString()}, getDefaultButton().getString()));
    }

    /**
     * Lays out the app's 48-pixel icon at the centre with its name below, and the message row at
     * the bottom. The message row gets a warning icon when the subclass asks for one.
     */
    private Component getOptionPaneContent(final AppMetadata appMetadata){
        JPanel content = new JPanel(new BorderLayout());
        JPanel iconAndName = new JPanel(new BorderLayout());
        ImageIcon icon = appMetadata.getScaledIcon(AppMetadataImpl.ICON48);
        JLabel iconPanel = new JLabel(icon);
        iconPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        iconAndName.add(iconPanel, BorderLayout.CENTER);

        JLabel name = new JLabel();
        // Disabling HTML makes an app name that starts with markup display as literal text rather
        // than being rendered.
        name.putClientProperty("html.disable", Boolean.TRUE);
        name.setText(appMetadata.getName());
        Font font = name.getFont();
        // The name is bold and two points larger than the label's default font; for example, a
        // 12-point font becomes 14-point bold.
        name.setFont(font.deriveFont(Font.BOLD).deriveFont(font.getSize2D()+2));
        JPanel namePanel = new JPanel();
        namePanel.add(name);
        iconAndName.add(namePanel, BorderLayout.SOUTH);

        HyperlinkTextLabel message = new HyperlinkTextLabel(getLabelText());
        JPanel messagePanel = new JPanel();

        if (shouldShowWarningIcon()) {
            messagePanel.add(new JLabel(IconEnumerationUtils.getIcon("dialog_warning_16")));
        }

        messagePanel.add(message.getComponent());

        content.add(iconAndName, BorderLayout.CENTER);
        content.add(messagePanel, BorderLayout.SOUTH);

        return  content;
    }

    protected abstract ResourceKey getButton();

    protected abstract ResourceKey getDefaultButton();

    protected abstract boolean shouldShowWarningIcon();

    protected abstract String getLabelText();

}
