package com.mathworks.toolbox.testmeas.browser;

import javax.swing.event.ChangeEvent;

/**
 * Told when the in-place edit of a node's name ends.
 */
public interface TreeViewEditorListener {

    void nodeEditingStopped(ChangeEvent event, BrowserTreeNode node);

    void nodeEditingCanceled(ChangeEvent event, BrowserTreeNode node);
}
