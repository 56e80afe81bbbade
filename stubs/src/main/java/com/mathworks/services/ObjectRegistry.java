// Stand-in for the host's ObjectRegistry: a tree of registered objects (parent, owner, order) with a selection;
// registry listeners hear of registrations, removals, changes and moves, item listeners of selection changes
// (the ItemEvent's item is the Object[] concerned).
package com.mathworks.services;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectRegistry implements ItemSelectable {
    private static final ObjectRegistry sRegistry = new ObjectRegistry();
    private static final ObjectRegistry sLayoutRegistry = new ObjectRegistry();

    private final Map<Object, Entry> fEntries = new IdentityHashMap<>();
    private final List<Object> fTopLevel = new ArrayList<>();
    private final Set<Object> fSelection = new LinkedHashSet<>();
    private final List<ObjectRegistryListener> fListeners = new CopyOnWriteArrayList<>();
    private final List<ItemListener> fItemListeners = new CopyOnWriteArrayList<>();

    private static final class Entry {
        Object parent;
        ObjectOwner owner;
        boolean parental;
        final List<Object> children = new ArrayList<>();
    }

    public static ObjectRegistry getRegistry() {
        return sRegistry;
    }

    public static ObjectRegistry getLayoutRegistry() {
        return sLayoutRegistry;
    }

    private List<Object> siblings(Object parent) {
        Entry p = parent == null ? null : fEntries.get(parent);
        return p == null ? fTopLevel : p.children;
    }

    private static void insert(List<Object> list, Object o, int index) {
        list.add(index < 0 || index > list.size() ? list.size() : index, o);
    }

    /** Registers the object under the parent (null: top level), at the end. */
    public void register(Object object, Object parent) {
        register(object, parent, -1, null, false);
    }

    public void register(Object object, Object parent, int index, ObjectOwner owner, boolean parental) {
        register(new Object[] {object}, parent, index, owner, parental);
    }

    /** Registers the objects under the parent (null or unregistered: top level) at the index (-1: at the end). */
    public void register(Object[] objects, Object parent, int index, ObjectOwner owner, boolean parental) {
        synchronized (this) {
            for (int i = 0; i < objects.length; i++) {
                Object o = objects[i];
                if (o == null) {
                    continue;
                }
                if (fEntries.containsKey(o)) {
                    detach(o);
                }
                Entry e = new Entry();
                e.parent = parent != null && fEntries.containsKey(parent) ? parent : null;
                e.owner = owner;
                e.parental = parental;
                fEntries.put(o, e);
                insert(siblings(e.parent), o, index < 0 ? -1 : index + i);
            }
        }
        fire(0, new ObjectRegistryEvent(this, objects, parent, index, owner));
    }

    private void detach(Object o) {
        Entry e = fEntries.get(o);
        siblings(e.parent).remove(o);
    }

    public void unregister(Object object) {
        unregister(new Object[] {object});
    }

    /** Unregisters the objects and everything below them; unselects them. */
    public void unregister(Object[] objects) {
        List<Object> removed = new ArrayList<>();
        synchronized (this) {
            for (Object o : objects) {
                if (o != null && fEntries.containsKey(o)) {
                    detach(o);
                    removeTree(o, removed);
                }
            }
        }
        if (removed.isEmpty()) {
            return;
        }
        Object[] gone = removed.toArray();
        List<Object> unselected = new ArrayList<>();
        synchronized (this) {
            for (Object o : gone) {
                if (fSelection.remove(o)) {
                    unselected.add(o);
                }
            }
        }
        if (!unselected.isEmpty()) {
            fireItem(unselected.toArray(), ItemEvent.DESELECTED);
        }
        fire(1, new ObjectRegistryEvent(this, objects, null, -1, null));
    }

    private void removeTree(Object o, List<Object> removed) {
        Entry e = fEntries.remove(o);
        removed.add(o);
        for (Object c : e.children) {
            removeTree(c, removed);
        }
    }

    public void change(Object object) {
        change(new Object[] {object}, null);
    }

    public void change(Object[] objects) {
        change(objects, null);
    }

    public void change(Object object, Object source) {
        change(new Object[] {object}, source);
    }

    public void change(Object[] objects, Object source) {
        fire(2, new ObjectRegistryEvent(this, objects, null, -1, source));
    }

    public void move(Object object, Object parent, int index) {
        move(new Object[] {object}, parent, index);
    }

    /** Moves registered objects under the parent (null: top level) at the index (-1: at the end). */
    public void move(Object[] objects, Object parent, int index) {
        synchronized (this) {
            for (int i = 0; i < objects.length; i++) {
                Entry e = objects[i] == null ? null : fEntries.get(objects[i]);
                if (e == null) {
                    continue;
                }
                detach(objects[i]);
                e.parent = parent != null && fEntries.containsKey(parent) ? parent : null;
                insert(siblings(e.parent), objects[i], index < 0 ? -1 : index + i);
            }
        }
        fire(3, new ObjectRegistryEvent(this, objects, parent, index, null));
    }

    public synchronized Object getParent(Object object) {
        Entry e = fEntries.get(object);
        return e == null ? null : e.parent;
    }

    public synchronized ObjectOwner getOwner(Object object) {
        Entry e = fEntries.get(object);
        return e == null ? null : e.owner;
    }

    public synchronized boolean isParental(Object object) {
        Entry e = fEntries.get(object);
        return e != null && e.parental;
    }

    /** The children of a registered object in order (of null: the top-level objects). */
    public synchronized Vector getChildren(Object object) {
        if (object == null) {
            return getTopLevelObjects();
        }
        Entry e = fEntries.get(object);
        return e == null ? new Vector() : new Vector<>(e.children);
    }

    public synchronized Vector getTopLevelObjects() {
        return new Vector<>(fTopLevel);
    }

    public synchronized boolean isSelected(Object object) {
        return fSelection.contains(object);
    }

    public synchronized Object[] getSelectedObjects() {
        return fSelection.toArray();
    }

    public void setSelected(Object[] objects, boolean selected) {
        setSelected(objects, selected, true);
    }

    /**
     * Selects registered objects, which then make up the whole selection, or unselects them; null unselects all.
     * Listeners hear of the objects unselected, then of those selected.
     */
    public void setSelected(Object[] objects, boolean selected, boolean notify) {
        List<Object> on = new ArrayList<>();
        List<Object> off = new ArrayList<>();
        synchronized (this) {
            if (objects == null || selected) {
                for (Object o : fSelection) {
                    if (objects == null || !contains(objects, o)) {
                        off.add(o);
                    }
                }
                fSelection.removeAll(off);
            }
            if (objects != null) {
                for (Object o : objects) {
                    if (o == null || !fEntries.containsKey(o)) {
                        continue;
                    }
                    if (selected && fSelection.add(o)) {
                        on.add(o);
                    } else if (!selected && fSelection.remove(o)) {
                        off.add(o);
                    }
                }
            }
        }
        if (!off.isEmpty()) {
            fireItem(off.toArray(), ItemEvent.DESELECTED);
        }
        if (!on.isEmpty()) {
            fireItem(on.toArray(), ItemEvent.SELECTED);
        }
    }

    private static boolean contains(Object[] objects, Object o) {
        for (Object x : objects) {
            if (x == o) {
                return true;
            }
        }
        return false;
    }

    public void addObjectRegistryListener(ObjectRegistryListener l) {
        fListeners.add(l);
    }

    public void removeObjectRegistryListener(ObjectRegistryListener l) {
        fListeners.remove(l);
    }

    public void addItemListener(ItemListener l) {
        fItemListeners.add(l);
    }

    public void removeItemListener(ItemListener l) {
        fItemListeners.remove(l);
    }

    private void fire(int kind, ObjectRegistryEvent event) {
        for (ObjectRegistryListener l : fListeners) {
            switch (kind) {
                case 0: l.objectRegistered(event); break;
                case 1: l.objectUnregistered(event); break;
                case 2: l.objectChanged(event); break;
                default: l.objectMoved(event); break;
            }
        }
    }

    private void fireItem(Object[] objects, int state) {
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, objects, state);
        for (ItemListener l : fItemListeners) {
            l.itemStateChanged(event);
        }
    }
}
