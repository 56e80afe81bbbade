// Stand-in for the host's toolstrip robot: finds the trigger of a path and makes its target visible.
package com.mathworks.toolstrip.accessories;

import com.mathworks.toolstrip.Toolstrip;

import javax.swing.JComponent;

public class TSRobot {
    private final Toolstrip toolstrip;

    public TSRobot(Toolstrip toolstrip) {
        this.toolstrip = toolstrip;
    }

    /** The trigger of the path, or of the nearest shorter path that has one. */
    public Target getPreceedingTrigger(String[] path) {
        for (int n = path.length; n > 0; n--) {
            JComponent c = toolstrip.getTrigger(java.util.Arrays.copyOf(path, n));
            if (c != null) {
                return new Target(c);
            }
        }
        return new Target(toolstrip);
    }

    public boolean isVisible(String[] path) {
        JComponent c = toolstrip.getTrigger(path);
        return c != null && c.isShowing() && path[0].equals(toolstrip.getCurrentTab()) && path.length == 1;
    }

    public void ensureVisible(String[] path) {
        toolstrip.setCurrentTab(path[0]);
        System.out.println("toolstrip: show " + String.join("/", path));
    }

    public static final class Target {
        private final JComponent component;

        Target(JComponent component) {
            this.component = component;
        }

        public JComponent getComponent() {
            return component;
        }
    }
}
