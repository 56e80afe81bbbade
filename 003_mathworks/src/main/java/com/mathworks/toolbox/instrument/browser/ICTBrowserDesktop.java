package com.mathworks.toolbox.instrument.browser;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.browser.Browser;

import javax.swing.SwingUtilities;

/**
 * The window of the instrument control browser (the host's tmtool): a browser frame with the
 * instrument control browser as its client, the help beside the detail view, and its layout and
 * the client's settings kept in the configuration file tmtool.cfg (written as the window closes,
 * read as it opens). There is one window; opening it again brings it to the front. The client
 * shows its status and blocks the window's events through it.
 */
public class ICTBrowserDesktop {

    private static final String TITLE = "Test & Measurement Tool";

    private static final String CONFIG_FILE = "tmtool.cfg";

    private static ICTBrowserDesktop sInstance = null;

    // the browser of the window, while it is open
    private Browser browser = null;

    private ICTBrowserDesktop() {
    }

    public static synchronized ICTBrowserDesktop getInstance() {
        if (sInstance == null) {
            sInstance = new ICTBrowserDesktop();
        }
        return sInstance;
    }

    /** Opens the window, or brings it to the front when it is open (on the event thread). */
    public void show() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::show);
            return;
        }
        if (getMainFrame() != null) {
            getMainFrame().toFront();
            return;
        }
        browser = new Browser(TITLE, Browser.COMPLETE_WITH_HELP, CONFIG_FILE);
        // The tree's own (hidden) root is titled apart from the client's root, which the client's paths name.
        browser.addClients(new InstrumentControlBrowser(), TITLE, Browser.matlabImage, 1, null, false);
        browser.layoutBrowser();
        browser.addToFrame();
    }

    /** The window, or null when it is not open. */
    public MJFrame getMainFrame() {
        return browser == null ? null : browser.getFrame();
    }

    /** Shows the text in the window's status bar. Any thread. */
    public void setStatusText(final String text) {
        final Browser shown = browser;
        if (shown != null) {
            SwingUtilities.invokeLater(() -> shown.postStatusBarMessage(text));
        }
    }

    /** Blocks (or unblocks) the window's mouse and key events while an operation runs. Any thread. */
    public void enableGlassPane(final boolean enable) {
        final Browser shown = browser;
        if (shown != null) {
            SwingUtilities.invokeLater(() -> shown.blockEvents(enable));
        }
    }
}
