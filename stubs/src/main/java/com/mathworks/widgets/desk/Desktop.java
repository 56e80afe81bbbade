// Stand-in for the host's docking desktop: each group shows as one frame, its toolbar alternative on top and its clients in the centre; opening, activating, resizing and closing fire the listeners, and a close a listener defers waits for approve or veto.
package com.mathworks.widgets.desk;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Desktop {

    private final com.mathworks.toolstrip.factory.TSRegistry toolstripRegistry = new com.mathworks.toolstrip.factory.TSRegistry();
    private DTFrame mainFrame;

    private final Map<String, DTGroupBase> groups = new LinkedHashMap<>();
    private final Map<String, DTFrame> frames = new HashMap<>();
    private final Map<String, DTLocation> locations = new HashMap<>();
    private final Map<String, Boolean> docked = new HashMap<>();
    private final Map<String, Component> clients = new LinkedHashMap<>();
    private final Map<String, Object> pendingCloses = new HashMap<>();
    private final Map<String, List<DTGroupListener>> groupListeners = new HashMap<>();
    private final Map<String, List<DTClientListener>> clientListeners = new HashMap<>();
    private final List<DTClientListener> allClientListeners = new CopyOnWriteArrayList<>();

    /** The main frame the host set up, or null. */
    public DTFrame getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(DTFrame frame) {
        mainFrame = frame;
    }

    public com.mathworks.toolstrip.factory.TSRegistry getToolstripRegistry() {
        return toolstripRegistry;
    }

    public boolean hasGroup(String group) {
        return groups.containsKey(group);
    }

    public void addGroup(DTGroupBase group) {
        group.setDesktop(this);
        groups.put((String) group.getGroupProperty(DTProperty.NAME), group);
    }

    public void removeGroup(String group) {
        onSwingThread(() -> {
            DTFrame frame = frames.remove(group);
            if (frame != null) {
                frame.dispose();
            }
            DTGroupBase removed = groups.remove(group);
            if (removed != null) {
                removed.setDesktop(null);
            }
        });
    }

    /** The two flags (the host's placement options) do not change where the stand-in puts a client. */
    public void addClient(Component client, String name, boolean flag, DTLocation location, boolean flag2) {
        clients.put(name, client);
        client.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                fireClient(client, "resized", DTClientListener::clientResized);
            }
        });
    }

    public void removeClient(String name, String group) {
        onSwingThread(() -> {
            Component client = clients.remove(name);
            if (client != null && client.getParent() != null) {
                Container parent = client.getParent();
                parent.remove(client);
                parent.revalidate();
            }
        });
    }

    public void setGroupDocked(String group, boolean isDocked) {
        docked.put(group, isDocked);
    }

    public boolean isGroupDocked(String group) {
        return docked.getOrDefault(group, false);
    }

    /** The stand-in's frames have no document bar. */
    public void setDocumentBarPosition(String group, int position) {
    }

    public void setGroupLocation(String group, DTLocation location) {
        locations.put(group, location);
    }

    public DTFrame getFrameContainingGroup(String group) {
        return frames.get(group);
    }

    public void setClientMinimized(Component client, boolean minimized) {
        onSwingThread(() -> client.setVisible(!minimized));
    }

    public void showGroup(String group, boolean select) {
        onSwingThread(() -> {
            DTGroupBase g = groups.get(group);
            if (g == null) {
                return;
            }
            DTFrame frame = frames.computeIfAbsent(group, n -> createFrame(g));
            if (frame.isVisible()) {
                frame.toFront();
                return;
            }
            frame.setVisible(true);
            fireGroup(group, "opened", null, DTGroupListener::groupOpened);
            for (Component client : clientsOf(group)) {
                fireClient(client, "opened", DTClientListener::clientOpened);
            }
        });
    }

    public void showClient(String name, String group) {
        onSwingThread(() -> {
            Component client = clients.get(name);
            DTFrame frame = frames.get(group);
            if (client != null && frame != null && client.getParent() == null) {
                frame.getContentPane().add(client, BorderLayout.CENTER);
                frame.getContentPane().revalidate();
            }
        });
    }

    public void addGroupListener(String group, DTGroupListener listener) {
        groupListeners.computeIfAbsent(group, n -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeGroupListener(String group, DTGroupListener listener) {
        groupListeners.getOrDefault(group, new ArrayList<>()).remove(listener);
    }

    public void addClientListener(String group, DTClientListener listener) {
        clientListeners.computeIfAbsent(group, n -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeClientListener(String group, DTClientListener listener) {
        clientListeners.getOrDefault(group, new ArrayList<>()).remove(listener);
    }

    public void addClientListener(DTClientListener listener) {
        allClientListeners.add(listener);
    }

    public void removeClientListener(DTClientListener listener) {
        allClientListeners.remove(listener);
    }

    void retitle(DTGroupBase group) {
        DTFrame frame = frames.get(group.getGroupProperty(DTProperty.NAME));
        if (frame != null) {
            SwingUtilities.invokeLater(() -> frame.setTitle((String) group.getGroupProperty(DTProperty.TITLE)));
        }
    }

    private DTFrame createFrame(DTGroupBase group) {
        String name = (String) group.getGroupProperty(DTProperty.NAME);
        DTFrame frame = new DTFrame((String) group.getGroupProperty(DTProperty.TITLE));
        frame.setName(name);
        if (group.getToolBarAlternative() != null) {
            frame.getContentPane().add(group.getToolBarAlternative(), BorderLayout.NORTH);
        }
        List<Component> own = clientsOf(name);
        frame.getContentPane().add(own.isEmpty() ? new JPanel() : own.get(0), BorderLayout.CENTER);
        DTLocation location = locations.get(name);
        Rectangle bounds = location == null ? null : location.getBounds();
        if (bounds != null) {
            frame.setBounds(bounds);
        } else {
            frame.pack();
        }
        frame.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                fireGroup(name, "activated", null, DTGroupListener::groupActivated);
                clientsOf(name).forEach(c -> fireClient(c, "activated", DTClientListener::clientActivated));
            }

            public void windowDeactivated(WindowEvent e) {
                fireGroup(name, "deactivated", null, DTGroupListener::groupDeactivated);
                clientsOf(name).forEach(c -> fireClient(c, "deactivated", DTClientListener::clientDeactivated));
            }

            public void windowClosing(WindowEvent e) {
                startClose(group);
            }
        });
        return frame;
    }

    /** The user closes the group's frame: listeners hear groupClosing, and unless one deferred it the close goes on. */
    private void startClose(DTGroupBase group) {
        String name = (String) group.getGroupProperty(DTProperty.NAME);
        Object data = new Object() {
            public String toString() {
                return "close request of " + name;
            }
        };
        pendingCloses.put(name, data);
        group.takeCloseDeferred();
        fireGroup(name, "closing", data, DTGroupListener::groupClosing);
        if (!group.takeCloseDeferred()) {
            finishClose(group, data, true);
        }
    }

    /** Ends the pending close that {@code data} names: approved, the frame closes; vetoed, it stays. */
    void finishClose(DTGroupBase group, Object data, boolean approved) {
        onSwingThread(() -> {
            String name = (String) group.getGroupProperty(DTProperty.NAME);
            if (data == null || pendingCloses.get(name) != data) {
                return;
            }
            pendingCloses.remove(name);
            if (!approved) {
                return;
            }
            List<Component> own = clientsOf(name);
            own.forEach(c -> fireClient(c, "closing", DTClientListener::clientClosing));
            DTFrame frame = frames.get(name);
            if (frame != null) {
                frame.setVisible(false);
            }
            own.forEach(c -> fireClient(c, "closed", DTClientListener::clientClosed));
            fireGroup(name, "closed", null, DTGroupListener::groupClosed);
        });
    }

    private List<Component> clientsOf(String group) {
        List<Component> own = new ArrayList<>();
        for (Component c : clients.values()) {
            if (c instanceof DTClientBase && ((DTClientBase) c).getGroup() != null
                    && group.equals(((DTClientBase) c).getGroup().getGroupProperty(DTProperty.NAME))) {
                own.add(c);
            }
        }
        return own;
    }

    private interface Firing<L, E> {
        void fire(L listener, E event);
    }

    private void fireGroup(String group, String type, Object data, Firing<DTGroupListener, DTGroupEvent> how) {
        DTGroupEvent event = new DTGroupEvent(group, type, data);
        for (DTGroupListener l : new ArrayList<>(groupListeners.getOrDefault(group, new ArrayList<>()))) {
            how.fire(l, event);
        }
    }

    private void fireClient(Component client, String type, Firing<DTClientListener, DTClientEvent> how) {
        DTClientEvent event = new DTClientEvent(client, type);
        List<DTClientListener> targets = new ArrayList<>(allClientListeners);
        if (client instanceof DTClientBase && ((DTClientBase) client).getGroup() != null) {
            Object group = ((DTClientBase) client).getGroup().getGroupProperty(DTProperty.NAME);
            targets.addAll(clientListeners.getOrDefault(group, new ArrayList<>()));
        }
        for (DTClientListener l : targets) {
            how.fire(l, event);
        }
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
