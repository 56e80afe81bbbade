package com.mathworks.appmanagement;

import com.mathworks.matlab.api.explorer.DetailPanel;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;

import javax.swing.JComponent;

public final class AppFileDetailPanel implements DetailPanel
{
    private final FileSystemEntry fFileSystemEntry;

    public AppFileDetailPanel(final FileSystemEntry fileSystemEntry)
    {
        fFileSystemEntry = fileSystemEntry;
    }

    /**
     * A new non-tip details view is built on every call, from the entry's string form. If the
     * metadata cannot be read, the returned component is null.
     */
    public synchronized JComponent getComponent() {
        return new AppFileDetails(fFileSystemEntry.toString(), false).getPanelProvider().getComponent();
    }

    /**
     * @see com.mathworks.matlab.api.explorer.DetailPanel#getLoadStatus()
     */
    public Status getLoadStatus() {
        // Reported as completed at once, because getComponent builds its content synchronously.
        return Status.COMPLETED;
    }

    /**
     * @see com.mathworks.matlab.api.explorer.DetailPanel#isScrollBarNeeded()
     */
    public boolean isScrollBarNeeded() {
        return false;
    }
}
