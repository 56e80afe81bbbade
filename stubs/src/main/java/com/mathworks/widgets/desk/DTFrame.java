// Stand-in for the host docking desktop's frame that holds an undocked group.
package com.mathworks.widgets.desk;

import javax.swing.JFrame;

import com.mathworks.toolstrip.Toolstrip;

public class DTFrame extends JFrame {

    DTFrame(String title) {
        super(title);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /** The stand-in desktop keeps no toolstrip of its own in its frames. */
    public Toolstrip getToolstrip() {
        return null;
    }
}
