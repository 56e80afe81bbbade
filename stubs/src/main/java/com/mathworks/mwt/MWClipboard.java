// Stand-in for the host's clipboard helper: the X selection is the toolkit's system selection.
package com.mathworks.mwt;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public final class MWClipboard {

    private static final MWClipboard INSTANCE = new MWClipboard();

    private MWClipboard() {
    }

    public static MWClipboard getMWClipboard() {
        return INSTANCE;
    }

    public void setXSelectionContents(String text) {
        Clipboard selection = Toolkit.getDefaultToolkit().getSystemSelection();
        if (selection != null) {
            selection.setContents(new StringSelection(text), null);
        }
    }
}
