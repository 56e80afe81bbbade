/*
 * Decides how Connect runs for a node. With no browser object, or with a valid interface object,
 * the inherited Connect runs at once. Otherwise the host makes the object off the Swing thread,
 * and the Swing thread stores it and connects. A created object reaches the label, panel and page
 * only if that browser object is still the one shown.
 */
package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationLabel;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationPanel;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * The connection control of an instrument found by a scan. The first Connect has the host make
 * the interface object that reaches the instrument (its object creation helper with the browser
 * object's creation arguments); the object is kept with the browser object, handed to the
 * communication panel and then opened. An error the host reports is shown.
 */
public class BrowserCommunicationLabel extends CommunicationLabel {

    private static final long serialVersionUID = 1L;

    private final InstrumentControlBrowser browser;
    private BrowserObject browserObject = null;
    /**
     * Both are dereferenced without a null check once a created object arrives for the shown
     * browser object, so setPanel and setCommunicationPage must be called before that.
     */
    private CommunicationPanel panel = null;
    private CommunicationPage page = null;

    public BrowserCommunicationLabel(HistoryTable historyTable, int numOfObjects, Instrument currentObject,
            InstrumentControlBrowser browser) {
        super(historyTable, numOfObjects, currentObject, false);
        this.browser = browser;
    }

    public void setCommunicationPage(CommunicationPage page) {
        this.page = page;
    }

    public void setPanel(CommunicationPanel panel) {
        this.panel = panel;
    }

    public void setBrowserObject(BrowserObject browserObject) {
        this.browserObject = browserObject;
    }

    public void actionPerformed(final ActionEvent e) {
        Instrument object = browserObject == null ? null : browserObject.getInstrumentObject();
        // An interface object that exists but is no longer valid is made again, just as if there
        // were none.
        if (browserObject == null || (object != null && object.isvalid())) {
            super.actionPerformed(e);
            return;
        }
        // Captured because setBrowserObject may switch nodes while the host works; the identity
        // check on the Swing thread compares against this captured value.
        final BrowserObject target = browserObject;
        Object[] creation = target.getCreationArguments();
        // The helper name goes first and the creation arguments follow. For example, {gpib,
        // vendor, 0, 5} becomes {privateCreateObjHelper, gpib, vendor, 0, 5}, which is five
        // elements.
        final Object[] args = new Object[creation.length + 1];
        args[0] = "privateCreateObjHelper";
        System.arraycopy(creation, 0, args, 1, creation.length);
        browser.postStatusBarUpdateEvent("Creating the interface object for " + target.getDescriptiveText());
        Matlab.whenMatlabReady(() -> {
            Object created;
            try {
                created = Matlab.mtFeval("instrgate", args, 1);
            } catch (Exception exception) {
                // A thrown error becomes its message, and the Swing step shows that message as the
                // error text.
                created = exception.getMessage();
            }
            final Object result = created;
            SwingUtilities.invokeLater(() -> {
                browser.postStatusBarUpdateEvent("Ready");
                if (!(result instanceof Instrument)) {
                    TMStringUtil.error(browser.getBrowserFrame(), "Connect",
                        result instanceof String ? (String) result : "The interface object could not be created.");
                    return;
                }
                // Stored even when the user has moved to another node, so that node's next Connect
                // finds a valid object and skips creation.
                target.setInstrumentObject((Instrument) result);
                if (target == browserObject) {
                    setCurrentObject((Instrument) result);
                    panel.setObject((Instrument) result);
                    page.stateChanged(null);
                    super.actionPerformed(e);
                }
            });
        });
    }
}
