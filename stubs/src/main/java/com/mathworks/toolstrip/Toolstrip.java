// Stand-in for the host's toolstrip: a row of tab buttons; each trigger is a component named by its path.
package com.mathworks.toolstrip;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class Toolstrip extends JPanel {
    private final Map<String, JComponent> triggers = new LinkedHashMap<>();
    private String currentTab;

    public Toolstrip() {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    /** Adds a trigger (a tab, or a button on a tab) reached by the path. */
    public void addTrigger(String[] path, String label) {
        JButton button = new JButton(label);
        button.setName(String.join("/", path));
        button.addActionListener(e -> setCurrentTab(path[0]));
        triggers.put(String.join("/", path), button);
        add(button);
    }

    public JComponent getTrigger(String[] path) {
        return triggers.get(String.join("/", path));
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String tab) {
        currentTab = tab;
    }
}
