package com.mathworks.appmanagement.desktop;

import com.mathworks.matlab.api.explorer.DetailPanel;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;

import javax.swing.JComponent;

/**
 * A {@link DetailPanel} for displaying the details of a MATLAB App file.
 */
public final class AppFileDetailPanel implements DetailPanel {

    private final FileSystemEntry fFileSystemEntry;

    /**
     * Creating an instance of app file detail panel based on a FileSystemEntry
     *
     * @param fileSystemEntry the app file entry
     */
    public AppFileDetailPanel(final FileSystemEntry fileSystemEntry) {
        fFileSystemEntry = fileSystemEntry;
    }

    /**
     * Returns the JComponent for the app detail panel.
     */
    public synchronized JComponent getComponent() {
        final AppFileDetails details = new AppFileDetails(fFileSystemEntry.toString());
        return details.getPanelProvider().getComponent();
    }

    /**
     * Returns the load status of the app detail panel.
     */
    public Status getLoadStatus() {
       return Status.COMPLETED;
    }

    /**
     * Returns whether the app detail panel needs a scroll bar.
     */
    public boolean isScrollBarNeeded() {
        return false;
    }
}
