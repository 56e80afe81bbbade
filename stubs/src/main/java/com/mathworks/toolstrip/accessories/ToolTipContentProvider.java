// Stand-in for the host toolstrip's provider of a tool's rich tooltip.
package com.mathworks.toolstrip.accessories;

import javax.swing.JComponent;

public interface ToolTipContentProvider {
    JComponent getToolTipContent();
}
