// Stand-in for the host docking desktop's client base: a panel whose name and title are client properties.
package com.mathworks.widgets.desk;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class DTClientBase extends JPanel {

    private DTGroupPropertyProvider group;

    public void setClientName(String name) {
        putClientProperty(DTProperty.NAME, name);
    }

    protected void setTitle(String title) {
        putClientProperty(DTProperty.TITLE, title);
    }

    public void setGroup(DTGroupPropertyProvider group) {
        this.group = group;
    }

    DTGroupPropertyProvider getGroup() {
        return group;
    }

    public void setPermitUserUndock(boolean permit) {
        putClientProperty(DTProperty.PERMIT_USER_UNDOCK, permit);
    }

    // The stand-in desktop keeps no sessions, menus, user close or reopening: these settings have nothing to act on.
    public void setIsSessionGuest(boolean guest) {
    }

    public void setMultipleInstances(boolean multiple) {
    }

    public void setPermitUserClose(boolean permit) {
    }

    public void setMenuBar(JMenuBar menuBar) {
    }

    public void setDontMergeMenu(boolean dontMerge) {
    }

    public void setDontReopen(boolean dontReopen) {
    }
}
