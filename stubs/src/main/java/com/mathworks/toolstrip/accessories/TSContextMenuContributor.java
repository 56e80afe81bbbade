// Stand-in for the host toolstrip's contributor of items to a tool's context menu.
package com.mathworks.toolstrip.accessories;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public interface TSContextMenuContributor {
    void contributeToToolstripContextMenu(JPopupMenu menu, MouseEvent event);
}
