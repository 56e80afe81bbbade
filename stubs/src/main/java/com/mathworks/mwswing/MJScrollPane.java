// Stand-in for the host's MJScrollPane: scroll pane, a Swing scroll pane.
package com.mathworks.mwswing;

import javax.swing.*;
import java.awt.*;

public class MJScrollPane extends JScrollPane {
    public MJScrollPane(Component view) {
        super(view);
    }
}
