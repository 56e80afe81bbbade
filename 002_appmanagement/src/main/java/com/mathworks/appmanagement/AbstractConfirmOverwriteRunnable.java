package com.mathworks.appmanagement;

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

/**
 * Shows a modal confirm dialog for an app. The index of the chosen entry in the options array (the
 * action button first, then Cancel) is stored in result for the caller to read.
 */
abstract class AbstractConfirmOverwriteRunnable implements Runnable
{
    protected final AtomicInteger result;
    protected final AppMetadata appMetadata;
    protected final Component parent;

    AbstractConfirmOverwriteRunnable(final Component parent,
                                     final AtomicInteger result,
                                     final AppMetadata appMetadata)
    {
        this.result = result;
        this.appMetadata = appMetadata;
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // The same action label is used as the dialog title, as the first option and, through
        // getDefaultButton, to pick the preselected option.
        final String buttonLabel = getButton().getString();
        this.result.set(MJOptionPane.showOptionDialog(parent,
                getOptionPaneContent(appMetadata),
                getButton().getString(),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new Object[] { buttonLabel, ResourceKey.BUTTON_CANCEL.getString() },
                getDefaultButton().getString()));
    }

    private Component getOptionPaneContent(AppMetadata appMetadata)
    {
        final JPanel content = new JPanel(new BorderLayout());
        final JPanel headerPanel = new JPanel(new BorderLayout());
        final ImageIcon icon = appMetadata.getScaledIcon(AppMetadataImpl.ICON64);
        final JLabel labelWithIcon = new JLabel(icon);
        labelWithIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        headerPanel.add(labelWithIcon, BorderLayout.CENTER);
        final JLabel label = new JLabel();
        // Turns off HTML rendering so an app name that starts with html markup is shown as literal
        // text.
        label.putClientProperty("html.disable", Boolean.TRUE);
        label.setText(appMetadata.getName());
        final Font font = label.getFont();
        // Bold, and two points larger than the label's default font size. For example, a 12pt
        // default becomes 14pt bold.
        label.setFont(font.deriveFont(Font.BOLD).deriveFont(font.getSize2D() + 2.0F));
        final JPanel labelPanel = new JPanel();
        labelPanel.add(label);
        headerPanel.add(labelPanel, BorderLayout.SOUTH);
        final HyperlinkTextLabel secondLabel = new HyperlinkTextLabel(getLabelText());
        final JPanel buttonsPanelWrapper = new JPanel();
        // The warning icon goes to the left of the explanatory text in the same row.
        if (shouldShowWarningIcon())
        {
            buttonsPanelWrapper.add(new JLabel(IconEnumerationUtils.getIcon("dialog_warning_16")));
        }
        buttonsPanelWrapper.add(secondLabel.getComponent());
        content.add(headerPanel, BorderLayout.CENTER);
        content.add(buttonsPanelWrapper, BorderLayout.SOUTH);
        return content;
    }

    protected abstract ResourceKey getButton();

    protected abstract ResourceKey getDefaultButton();

    protected abstract boolean shouldShowWarningIcon();

    protected abstract String getLabelText();
}
