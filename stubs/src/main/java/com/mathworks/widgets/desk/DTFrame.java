// Stand-in for the host desktop's main frame: a frame holding the toolstrip.
package com.mathworks.widgets.desk;

import com.mathworks.toolstrip.Toolstrip;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JFrame;

public class DTFrame extends JFrame {
    private final Toolstrip toolstrip;

    public DTFrame(String title, Toolstrip toolstrip) {
        super(title);
        this.toolstrip = toolstrip;
        getContentPane().add(toolstrip, BorderLayout.NORTH);
    }

    public Toolstrip getToolstrip() {
        return toolstrip;
    }

    public boolean isMinimized() {
        return (getExtendedState() & Frame.ICONIFIED) != 0;
    }
}
