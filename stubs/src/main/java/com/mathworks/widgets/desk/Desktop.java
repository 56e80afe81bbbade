// Stand-in for the host desktop: its main frame and toolstrip registry.
package com.mathworks.widgets.desk;

import com.mathworks.toolstrip.factory.TSRegistry;

public class Desktop {
    private final DTFrame mainFrame;
    private final TSRegistry registry;

    public Desktop(DTFrame mainFrame, TSRegistry registry) {
        this.mainFrame = mainFrame;
        this.registry = registry;
    }

    public DTFrame getMainFrame() {
        return mainFrame;
    }

    public TSRegistry getToolstripRegistry() {
        return registry;
    }
}
