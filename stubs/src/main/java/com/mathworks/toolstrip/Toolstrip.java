// Stand-in for the host's toolstrip: attributes with change events, a tab list model and an actions panel.
package com.mathworks.toolstrip;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.mathworks.desktop.attr.AttributeChangeListener;

public interface Toolstrip {

    Object COLLAPSABLE = "Collapsable";
    Object SELECTED_TAB = "SelectedTab";

    void setCurrentTab(String name);

    /** The name of the selected tab. */
    default String getCurrentTab() {
        return (String) getAttribute(SELECTED_TAB);
    }

    Object getAttribute(Object key);

    void setAttribute(Object key, Object value);

    void addActionsPanel(JComponent panel);

    void removeActionsPanel(JComponent panel);

    Component getComponent();

    void addAttributeChangeListener(AttributeChangeListener listener);

    void removeAttributeChangeListener(AttributeChangeListener listener);

    TabModel getModel();

    /** The toolstrip's ordered tabs; each change runs the toolstrip's listener. */
    final class TabModel {

        private final List<ToolstripTab> tabs = new ArrayList<>();
        private final Runnable onChange;

        TabModel(Runnable onChange) {
            this.onChange = onChange;
        }

        public boolean add(ToolstripTab tab) {
            return add(tabs.size(), tab);
        }

        public boolean add(int index, ToolstripTab tab) {
            if (tab == null || tabs.contains(tab) || index < 0 || index > tabs.size()) {
                return false;
            }
            tabs.add(index, tab);
            onChange.run();
            return true;
        }

        public boolean remove(ToolstripTab tab) {
            boolean removed = tabs.remove(tab);
            if (removed) {
                onChange.run();
            }
            return removed;
        }

        /** Moves the tab at {@code from} so that it ends up at {@code to}. */
        public boolean move(int from, int to) {
            if (from < 0 || from >= tabs.size() || to < 0 || to >= tabs.size()) {
                return false;
            }
            tabs.add(to, tabs.remove(from));
            onChange.run();
            return true;
        }

        public int indexOf(ToolstripTab tab) {
            return tabs.indexOf(tab);
        }

        public Object get(int index) {
            return tabs.get(index);
        }

        public int size() {
            return tabs.size();
        }
    }
}
