// Stand-in for the host's toolstrip: a tab strip (selecting a tab sets the selected-tab attribute; each tab has its own
// label in the strip) with the actions panels at its right.
package com.mathworks.toolstrip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.mathworks.desktop.attr.AttributeChangeEvent;
import com.mathworks.desktop.attr.AttributeChangeListener;

public class DefaultToolstrip implements Toolstrip {

    private final Map<Object, Object> attributes = new HashMap<>();
    private final List<AttributeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final JPanel component = new JPanel(new BorderLayout());
    private final JPanel actions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    private final JTabbedPane tabPane = new JTabbedPane();
    private final TabModel model = new TabModel(() -> onSwingThread(this::rebuildTabs));
    private boolean rebuilding;

    public DefaultToolstrip() {
        component.add(tabPane, BorderLayout.CENTER);
        component.add(actions, BorderLayout.EAST);
        tabPane.addChangeListener(e -> {
            if (!rebuilding) {
                tabSelected();
            }
        });
    }

    public void setCurrentTab(String name) {
        onSwingThread(() -> {
            for (int i = 0; i < model.size(); i++) {
                if (((ToolstripTab) model.get(i)).getName().equals(name)) {
                    tabPane.setSelectedIndex(i);
                }
            }
        });
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        Object old = attributes.put(key, value);
        if (!Objects.equals(old, value)) {
            AttributeChangeEvent event = new AttributeChangeEvent(this, key, old, value);
            listeners.forEach(l -> l.attributeChange(event));
        }
    }

    public void addActionsPanel(JComponent panel) {
        onSwingThread(() -> {
            actions.add(panel);
            component.revalidate();
        });
    }

    public void removeActionsPanel(JComponent panel) {
        onSwingThread(() -> {
            actions.remove(panel);
            component.revalidate();
            component.repaint();
        });
    }

    public Component getComponent() {
        return component;
    }

    public void addAttributeChangeListener(AttributeChangeListener listener) {
        listeners.add(listener);
    }

    public void removeAttributeChangeListener(AttributeChangeListener listener) {
        listeners.remove(listener);
    }

    public TabModel getModel() {
        return model;
    }

    private void tabSelected() {
        int i = tabPane.getSelectedIndex();
        setAttribute(SELECTED_TAB, i < 0 ? null : ((ToolstripTab) model.get(i)).getName());
    }

    /** Shows the model's tabs in order; the selected tab stays selected while it is still there. */
    private void rebuildTabs() {
        rebuilding = true;
        tabPane.removeAll();
        int selected = -1;
        for (int i = 0; i < model.size(); i++) {
            ToolstripTab tab = (ToolstripTab) model.get(i);
            tabPane.addTab(tab.getName(), tab.getComponent());
            tabPane.setTabComponentAt(i, new JLabel(tab.getName()));
            if (tab.getName().equals(attributes.get(SELECTED_TAB))) {
                selected = i;
            }
        }
        if (selected < 0 && model.size() > 0) {
            selected = 0;
        }
        tabPane.setSelectedIndex(selected);
        rebuilding = false;
        tabSelected();
        component.revalidate();
        component.repaint();
    }

    private static void onSwingThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
