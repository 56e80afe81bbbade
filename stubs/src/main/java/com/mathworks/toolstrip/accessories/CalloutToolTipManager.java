// Stand-in for the host toolstrip's manager of callout tooltips: clearing hides the tooltip windows shown.
package com.mathworks.toolstrip.accessories;

import java.awt.Window;

import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

public final class CalloutToolTipManager {
    private static final CalloutToolTipManager INSTANCE = new CalloutToolTipManager();

    public static CalloutToolTipManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && SwingUtilities.getAncestorOfClass(JToolTip.class, w) != null) {
                w.setVisible(false);
            }
        }
    }
}
