package com.mathworks.toolbox.testmeas.browser;

/**
 * What a browser offers its clients' helpers: the status bar and the event block.
 */
public interface BrowserListener {

    void postStatusBarMessage(String message);

    void blockEvents(boolean on);
}
