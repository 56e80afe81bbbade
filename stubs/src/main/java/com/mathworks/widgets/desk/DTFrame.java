// Stand-in for the host docking desktop's frame that holds an undocked group.
package com.mathworks.widgets.desk;

import javax.swing.JFrame;

import com.mathworks.toolstrip.Toolstrip;

public class DTFrame extends JFrame {

    private Toolstrip toolstrip;

    DTFrame(String title) {
        super(title);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /** The desktop's main frame, its toolstrip on top. */
    public DTFrame(String title, Toolstrip toolstrip) {
        this(title);
        this.toolstrip = toolstrip;
        getContentPane().add(toolstrip.getComponent(), java.awt.BorderLayout.NORTH);
    }

    /** The main frame's toolstrip; the frames of undocked groups have none. */
    public Toolstrip getToolstrip() {
        return toolstrip;
    }

    public boolean isMinimized() {
        return (getExtendedState() & ICONIFIED) != 0;
    }
}
