package com.mathworks.toolbox.instrument.browser;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.util.ResourceBundle;

/**
 * A page of the instrument control browser: the panel shown for a tree node. The browser sets a
 * page up when it is shown, updates it with each node it shows, cleans it up when another page
 * replaces it and disposes of it when the browser closes. A hardware page scans for its
 * instruments. A page of its own (no override) is the empty page of a node with nothing to show.
 */
public class InstrumentControlBrowserPage extends MJPanel {

    private static final long serialVersionUID = 1L;

    /** The browser's texts. */
    protected static ResourceBundle sResources =
        ResourceBundle.getBundle("com.mathworks.toolbox.instrument.browser.resources.RES_BROWSER");

    /** Called when the page is shown again (listeners back on). */
    public void setup() {
    }

    /** Called when another page replaces this one (listeners off). */
    public void cleanup() {
    }

    /** Called when the browser closes. */
    public void dispose() {
    }

    /** Shows the node's data. */
    public void update(BrowserTreeNode node) {
    }

    /**
     * Scans for the page's instruments (a hardware page), then tells the browser its scan is done.
     * @param disableOnStart block the browser's events while the scan runs
     * @param enableOnFinish unblock them when it is done
     */
    public void scanForAll(boolean disableOnStart, boolean enableOnFinish) {
    }
}
