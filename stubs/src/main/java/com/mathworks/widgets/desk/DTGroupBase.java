// Stand-in for the host docking desktop's group base: its name, title and tabs are group properties; a close can be deferred, then approved or vetoed.
package com.mathworks.widgets.desk;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.toolstrip.factory.TSToolPath;
import com.mathworks.util.Predicate;

public class DTGroupBase implements DTGroupPropertyProvider {

    private final Map<DTProperty, Object> properties = new HashMap<>();
    private JComponent toolBarAlternative;
    private Desktop desktop;
    private boolean closeDeferred;

    public Object getGroupProperty(DTProperty key) {
        return properties.get(key);
    }

    public void setGroupName(String name) {
        properties.put(DTProperty.NAME, name);
    }

    public void setTitle(String title) {
        properties.put(DTProperty.TITLE, title);
        if (desktop != null) {
            desktop.retitle(this);
        }
    }

    public void setToolstripTabs(ToolstripTab[] tabs) {
        properties.put(DTProperty.TOOLSTRIP_TABS, tabs);
    }

    public void setToolBarAlternative(JComponent toolBar) {
        toolBarAlternative = toolBar;
    }

    JComponent getToolBarAlternative() {
        return toolBarAlternative;
    }

    // The stand-in desktop shows every group in a frame of its own, with no menus, document bar, docking,
    // sessions or quick access bar: these settings have nothing to act on.
    public void setDontMergeMenu(boolean dontMerge) {
    }

    public void setShowSingleEntryDocumentBar(boolean show) {
    }

    public void setDockable(boolean dockable) {
    }

    public void setIsSessionGuest(boolean guest) {
    }

    public void setHeavyweight(boolean heavyweight) {
    }

    public void setCloseUponeEmpty(boolean close) {
    }

    public void setPermitUserFloat(boolean permit) {
    }

    public void setQuickAccessToolBarFilter(Predicate<TSToolPath> filter) {
    }

    void setDesktop(Desktop desktop) {
        this.desktop = desktop;
    }

    /** Called by a groupClosing listener: the close waits for approveClose or vetoClose with the event's data. */
    public void deferClose() {
        closeDeferred = true;
    }

    /** Answers whether a listener deferred the close, and forgets it. */
    boolean takeCloseDeferred() {
        boolean deferred = closeDeferred;
        closeDeferred = false;
        return deferred;
    }

    public void approveClose(Object data) {
        if (desktop != null) {
            desktop.finishClose(this, data, true);
        }
    }

    public void vetoClose(Object data) {
        if (desktop != null) {
            desktop.finishClose(this, data, false);
        }
    }
}
