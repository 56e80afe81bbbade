// Stand-in for the host's toolstrip robot: finds the trigger of a path (a component named by the path joined with
// "/", or for a tab its own label in the tab strip) and makes the path's tab current.
package com.mathworks.toolstrip.accessories;

import com.mathworks.toolstrip.Toolstrip;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class TSRobot {
    private final Toolstrip toolstrip;

    public TSRobot(Toolstrip toolstrip) {
        this.toolstrip = toolstrip;
    }

    /** The trigger of the path, or of the nearest shorter path that has one. */
    public Target getPreceedingTrigger(String[] path) {
        for (int n = path.length; n > 1; n--) {
            JComponent c = named(toolstrip.getComponent(), String.join("/", java.util.Arrays.copyOf(path, n)));
            if (c != null) {
                return new Target(c);
            }
        }
        JComponent tab = tab(toolstrip.getComponent(), path[0]);
        return new Target(tab != null ? tab : (JComponent) toolstrip.getComponent());
    }

    public boolean isVisible(String[] path) {
        JComponent c = named(toolstrip.getComponent(), String.join("/", path));
        return c != null && c.isShowing();
    }

    public void ensureVisible(String[] path) {
        toolstrip.setCurrentTab(path[0]);
    }

    private static JComponent named(Component c, String name) {
        if (c instanceof JComponent && name.equals(c.getName())) {
            return (JComponent) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JComponent found = named(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JComponent tab(Component c, String tab) {
        if (c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(tab) >= 0) {
            return (JComponent) ((JTabbedPane) c).getTabComponentAt(((JTabbedPane) c).indexOfTab(tab));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JComponent found = tab(child, tab);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
