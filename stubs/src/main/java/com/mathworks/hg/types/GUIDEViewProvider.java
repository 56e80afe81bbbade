// Stand-in for the host's GUIDEViewProvider: gives the component that draws a graphics object in the layout editor.
package com.mathworks.hg.types;

import javax.swing.JComponent;

public interface GUIDEViewProvider {
    JComponent getGUIDEView();
}
