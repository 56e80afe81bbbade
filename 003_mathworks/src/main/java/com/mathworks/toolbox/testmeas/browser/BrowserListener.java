package com.mathworks.toolbox.testmeas.browser;

/**
 * The browser that shows clients (Browser implements it); nothing calls it through this type.
 */
public interface BrowserListener {
}
