// Stand-in for the host toolstrip's tab: a name and the panel of tools it shows.
package com.mathworks.toolstrip;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolstripTab {

    private final String name;
    private final JPanel component = new JPanel(new FlowLayout(FlowLayout.LEFT));

    public ToolstripTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public JComponent getComponent() {
        return component;
    }

    public String toString() {
        return name;
    }
}
