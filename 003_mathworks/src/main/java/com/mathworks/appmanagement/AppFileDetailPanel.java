package com.mathworks.appmanagement;

import com.mathworks.matlab.api.explorer.DetailPanel;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;

import javax.swing.JComponent;

/**
 * Detail pane for an app entry in the file browser. It shows the non-tip layout and passes the
 * entry's string form as the GUID.
 */
public class AppFileDetailPanel implements DetailPanel {

    private final JComponent fPanel;
    
    /**
     * Constructor for the class, sets up the panel.
     *
     * @param item
     */
    public AppFileDetailPanel(FileSystemEntry item) {
        // Built eagerly, which is why getLoadStatus always reports COMPLETED. If the app data
        // could not be loaded, getPanel returns null.
        fPanel = new AppFileDetails(item.toString(), false).getPanel();
    }

    /* (non-Javadoc)
     * @see com.mathworks.matlab.api.explorer.DetailPanel#getComponent()
     */
    @Override
    public JComponent getComponent() {
        return fPanel;
    }

    /* (non-Javadoc)
     * @see com.mathworks.matlab.api.explorer.DetailPanel#getLoadStatus()
     */
    @Override
    public Status getLoadStatus() {
       return Status.COMPLETED;
    }

    /**
     * Returns true if a scroll bar is required
     *
     * @return boolean
     */
    @Override
    public boolean isScrollBarNeeded() {
        // The component is already an MJScrollPane, so no extra scroll bar is needed.
        return false;
    }
}
