// Stand-in for the host's tear-off dialog: a scope panel over a content panel; open shows it and installs its closer, close hides it and uninstalls the closer; floating or transient.
package com.mathworks.mlwidgets.actionbrowser;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class TearOffDialog extends JDialog {

    private JComponent content;
    private JComponent scope;
    private TearOffCloser closer;
    private boolean floating;

    public TearOffDialog(Frame owner, JComponent content, JComponent scope) {
        super(owner);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setContentPanel(content);
        setScopePanel(scope);
    }

    /** The host's main frame; the stand-in desktop has none, so dialogs get Swing's shared owner. */
    public static Frame getDefaultHostFrame() {
        return null;
    }

    public void setCloser(TearOffCloser closer) {
        this.closer = closer;
    }

    public void open() {
        if (getWidth() == 0 || getHeight() == 0) {
            pack();
        }
        setVisible(true);
        if (closer != null) {
            closer.install(this);
        }
    }

    public void close() {
        setVisible(false);
        if (closer != null) {
            closer.uninstall(this);
        }
    }

    public boolean isFloating() {
        return floating;
    }

    public void makeFloating() {
        floating = true;
    }

    public void makeTransient() {
        floating = false;
    }

    public void setContentPanel(JComponent panel) {
        if (content != null) {
            getContentPane().remove(content);
        }
        content = panel;
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().revalidate();
    }

    public void setScopePanel(JComponent panel) {
        if (scope != null) {
            getContentPane().remove(scope);
        }
        scope = panel;
        getContentPane().add(panel, BorderLayout.NORTH);
        getContentPane().revalidate();
    }
}
