/*
 * Shows a dialog with one action button and a Cancel button, and stores the user's choice in a
 * shared AtomicInteger. run builds the dialog body from the app metadata: the generic app icon,
 * the app name in bold, and a description label with an optional warning icon. It passes that body
 * to MJOptionPane together with the button label and default button that the subclass supplies.
 * Subclasses fill in the labels, the warning flag and the text through four abstract hooks. The
 * caller reads the chosen option index from the AtomicInteger once run has finished.
 */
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

/********************************************************************************************************************************
 ********************************************************************************************************************************
 ********************************************************************************************************************************
 * 
 * Base class for confirm overwrite runnables to share code
 * 
 ********************************************************************************************************************************
 ********************************************************************************************************************************
 ********************************************************************************************************************************
 */
abstract class AbstractConfirmOverwriteRunnable implements Runnable {
    protected final Component parent; 
    /**
     * Receives the dialog result, so a thread other than the one running run can read the choice
     * afterwards.
     */
    protected final AtomicInteger atomic; 
    protected final AppMetadata appMetadata;

    AbstractConfirmOverwriteRunnable(Component parent, AtomicInteger atomic, AppMetadata appMetadata) {
        this.atomic = atomic; 
        this.appMetadata = appMetadata; 
        this.parent = parent;
    }

    @Override public void run() {
        // The action label appears as the dialog title, as option 0, and usually as the default
        // choice, with Cancel as option 1.
        final String optButton = getButton().getString(); 
        // Stores the index returned by showOptionDialog, which refers to the position in the
        // options array.
        atomic.set(MJOptionPane.showOptionDialog(
                    parent,
                    getOptionPaneContent(appMetadata),
                    getButton().getString(),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null, 
                    new Object[] { optButton, ResourceKey.BUTTON_CANCEL.getString()}, 
                    getDefaultButton().getString()
                    )
                );
    }

    /**
     * Stacks a top section (icon centered, bold name below) over a description row that holds the
     * subclass text.
     */
    private Component getOptionPaneContent(final AppMetadata metadata) {
        JPanel retComp = new JPanel(new BorderLayout());
        JPanel topOpPane = new JPanel(new BorderLayout());

        // add icon
        final ImageIcon icon = IconEnumerationUtils.getIcon("matlab_app_generic_icon_64");
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
        topOpPane.add(iconLabel,BorderLayout.CENTER);
        JLabel txtLabel = new JLabel(metadata.getName());
        Font f = txtLabel.getFont();
        // Makes the name bold and two points larger than the label's default font, so 12pt becomes
        // 14pt.
        Font derivedBoldFont = f.deriveFont(Font.BOLD).deriveFont(f.getSize2D() + 2f);
        txtLabel.setFont(derivedBoldFont);
        JPanel txtPane = new JPanel();
        txtPane.add(txtLabel);
        topOpPane.add(txtPane, BorderLayout.SOUTH);

        //description pane
        HyperlinkTextLabel descriptionLabel = new HyperlinkTextLabel(getLabelText());
        final JPanel descPane = new JPanel();
        // The warning icon is added before the text, so it sits to the left of the text in the
        // panel's flow layout.
        if (shouldShowWarningIcon()) {
            descPane.add(new JLabel(IconEnumerationUtils.getIcon("dialog_warning_16")));
        }
        descPane.add(descriptionLabel.getComponent());

        retComp.add(topOpPane, BorderLayout.CENTER);
        retComp.add(descPane, BorderLayout.SOUTH);
        return retComp;
    }

    protected abstract ResourceKey getButton();

    protected abstract ResourceKey getDefaultButton();

    protected abstract boolean shouldShowWarningIcon();

    protected abstract String getLabelText();

}
