// Stand-in for the host's MJPanel: panel, a Swing panel.
package com.mathworks.mwswing;

import javax.swing.*;
import java.awt.*;

public class MJPanel extends JPanel {
    public MJPanel() {
        super();
    }

    public MJPanel(LayoutManager layout) {
        super(layout);
    }
}
