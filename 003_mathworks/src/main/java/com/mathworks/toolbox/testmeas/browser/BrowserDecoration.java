/*
 * Draws a strip under a one-pixel gray line, with a label carrying the node's text and icon and a
 * Show Help check box to its right. A click on the check box asks the browser, once setBrowser has
 * supplied one, to update the help pane. The browser reads the state back through isHelpShown.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJLabel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The title strip above a detail view: the node's icon and name, and a toggle that shows or hides
 * the help pane.
 */
public class BrowserDecoration extends JPanel {

    private static final long serialVersionUID = 1L;
    private final MJLabel label;
    private final JCheckBox helpButton;
    private Browser browser;

    public BrowserDecoration(String text, ImageIcon icon, boolean helpShown) {
        super(new BorderLayout(4, 0));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
            BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        label = new MJLabel(text);
        label.setIcon(icon);
        helpButton = new JCheckBox("Show Help", helpShown);
        helpButton.setName("Show Help");
        helpButton.setOpaque(false);
        // Only user clicks reach this listener: setIsHelpShown changes the selection without
        // firing an action event, so it does not call updateHelp.
        helpButton.addActionListener(e -> {
            if (browser != null) {
                browser.updateHelp();
            }
        });
        add(label, BorderLayout.CENTER);
        add(helpButton, BorderLayout.EAST);
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public boolean isHelpShown() {
        return helpButton.isSelected();
    }

    public void setIsHelpShown(boolean shown) {
        helpButton.setSelected(shown);
    }

    public void showHelpButton(boolean show) {
        helpButton.setVisible(show);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    public void cleanup() {
        // After cleanup, clicks on the check box no longer reach the browser.
        browser = null;
    }
}
