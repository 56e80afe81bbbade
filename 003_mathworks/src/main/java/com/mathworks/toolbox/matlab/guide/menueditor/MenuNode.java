/*
 * Mirrors one uimenu or uicontextmenu object as a node in the editor's menu tree, caching its
 * Label, Tag, Callback, Accelerator and on/off flags. Building a node with a nonzero handle queues
 * an asynchronous property read. Its observer fills the cache and refreshes the menu editor's
 * controls. Each setter compares the new value against the cache, stores it, then queues an
 * asynchronous write through MenuEditorLooper. When a write finishes, its observer marks the
 * layout editor's content changed and announces the object change to the layout registry. Parent
 * and child links are kept by addChild and removeChild.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;

import java.util.List;
import java.util.Vector;

public class MenuNode {
    /**
     * Node kinds held in fType; a ROOT node built by the no-argument constructor has no backing
     * menu object.
     */
    public static final int ROOT = 0;
    public static final int UIMENU = 1;
    public static final int UICONTEXTMENU = 2;
    public static final int NUM_TYPES = 3;

    /**
     * Layout editor told about each finished property write; it is only assigned through
     * setTarget, so that call must come before any write completes.
     */
    private LayoutEditor fEditor;

    private int fType;
    /**
     * Graphics handle of the menu object; 0.0 means there is no backing object, and then no
     * property read is queued.
     */
    private double fHandle;
    private UDDObject fMenu;
    private String fLabel;
    private String fTag;
    private String fCallback;
    private boolean fChecked;
    private boolean fSeparator;
    private boolean fEnabled;
    private String fAccelerator;

    private MenuNode fParent;
    private List<MenuNode> fChildren;  // list of MenuNodes

    private MenuEditor fMenuEditor;

    /**
     * Builds a tree root with handle 0.0, so no property read is queued and no menu editor is
     * attached.
     */
    public MenuNode() {
        this(ROOT, 0.0, null, null);
    }

    public MenuNode(int theType, double theHandle, UDDObject theMenu, MenuEditor menuEditor) {
        fType = theType;
        fHandle = theHandle;
        fMenu = theMenu;
        fMenuEditor = menuEditor;
        fParent = null;
        fChildren = new Vector<MenuNode>();
        fLabel = null;
        fTag = null;
        fCallback = null;
        fAccelerator = null;
        fChecked = false;
        fSeparator = false;
        fEnabled = true;
        // Called last so the defaults above are already in place; they stay in effect until the
        // asynchronous read returns.
        updateMenuNode(menuEditor);
    }

    /**
     * Ignores null; the child's parent link is pointed at this node, but the child is not taken
     * out of an earlier parent's list.
     */
    public void addChild(MenuNode child) {
        if (child != null) {
            this.fChildren.add(child);
            child.setParent(this);
        }
    }

    public void removeChild(MenuNode child) {
        if (child != null) {
            this.fChildren.remove(child);
            child.setParent(null);
        }
    }

    public double getHandle() {
        return fHandle;
    }

    public UDDObject getUDDNode() {
        return fMenu;
    }

    public int getType() {
        return fType;
    }

    public String getLabel() {
        return fLabel;
    }

    /**
     * label must be non-null because equals is called on it; an unchanged value queues no write
     * and fires no node-change event.
     */
    public void setLabel(String label) {
        if (!label.equals(fLabel)) {
            fLabel = label;
            MenuEditorLooper.doSetProperty(fHandle, "Label", label,
                                        new PropertySetObserver());
            fMenuEditor.fireNodeChange();
        }
    }

    public String getTag() {
        return fTag;
    }

    /**
     * Only pushes the tag to the object when a previous tag existed. The first assignment, as from
     * the initial property read while fTag is still null, just records the value, so that read
     * does not cause a write back.
     */
    public void setTag(String tag) {
        if (!tag.equals(this.fTag)) {
            String oldTag = this.fTag;
            this.fTag = tag;
            if (oldTag != null) {
                updateTag(this.fTag);
            }
        }
    }

    /**
     * Sends the handle in a one-element array together with the current fTag value to the looper's
     * tag update.
     */
    void updateTag(String newTag) {
        MenuEditorLooper.updateTag(new Object[] {fHandle},
            fTag, new PropertySetObserver());
    }

    public String getCallback() {
        return fCallback;
    }

    public void setCallback(String callback) {
        if (!callback.equals(fCallback)) {
            fCallback = callback;
            MenuEditorLooper.doSetProperty(fHandle, "Callback", callback,
                                        new PropertySetObserver());
        }
    }

    /**
     * Asks the looper to open the Callback property of this menu within the figure of menuEditor;
     * on success the observer announces the object change again.
     */
    public void editCallback(MenuEditor menuEditor) {
        MenuEditorLooper.viewCallback(menuEditor.getFigHandle(),
                new Object[]{fHandle}, "Callback", new EditCallbackObserver(this));
    }

    public void inspectMenuProperty() {
        LayoutEditor.showInspector();
        MLInspectorServices.inspectObject(this.getUDDNode());
    }

    public boolean getSeparator() {
        return fSeparator;
    }

    /**
     * Boolean flags travel as the strings "on" and "off", the same form updateProperties parses
     * back.
     */
    public void setSeparator(boolean separator) {
        if (fSeparator != separator) {
            fSeparator = separator;
            MenuEditorLooper.doSetProperty(fHandle, "Separator",
                                    (separator ? "on" : "off"),
                                    new PropertySetObserver());
        }
    }

    public boolean getChecked() {
        return fChecked;
    }

    public void setChecked(boolean checked) {
        if (fChecked != checked) {
            fChecked = checked;
            MenuEditorLooper.doSetProperty(fHandle, "Checked",
                                        (checked ? "on" : "off"),
                                        new PropertySetObserver());
        }
    }

    public boolean getEnabled() { return fEnabled; }

    public void setEnabled(boolean enabled) {
        if (fEnabled != enabled) {
            fEnabled = enabled;
            MenuEditorLooper.doSetProperty(fHandle, "Enable",
                                        (enabled ? "on" : "off"),
                                        new PropertySetObserver());

        }
    }

    public String getAccelerator() {
        return fAccelerator;
    }

    public void setAccelerator(String accelerator) {
        if (!accelerator.equals(fAccelerator)) {
            fAccelerator = accelerator;
            MenuEditorLooper.doSetProperty(fHandle, "Accelerator", accelerator,
                                        new PropertySetObserver());
        }
    }

    void setTarget(LayoutEditor target) {
        fEditor = target;
    }

    protected List<MenuNode> getChildren() {
        return fChildren;
    }

    /**
     * True when the parent is of type ROOT, i.e. this is a top-level entry; a node without a
     * parent gives false.
     */
    boolean isRoot() {
        return (fParent != null ? fParent.getType() == ROOT : false);
    }

    private void setParent(MenuNode parent) {
        fParent = parent;
    }

    /**
     * Skipped when there is no backing UDD object, as for the root.
     */
    void fireObjectChangedEvent() {
        if (fMenu != null) {
            ObjectRegistry.getLayoutRegistry().change(new Object[] {fMenu});
        }
    }

    /**
     * The read is asynchronous; the observer carries both the editor to refresh and this node to
     * update.
     */
    void updateMenuNode(MenuEditor menuEditor) {
        if (fHandle != 0.0) {
            MenuEditorLooper.doGetProperty(fHandle, new PropertyGetObserver(menuEditor, this));
        }
    }

    /**
     * properties holds two parallel arrays, names at index 0 and values at index 1; unknown names
     * are ignored, and a null argument leaves the cache as it is. For example, names
     * {"Checked","Label"} with values {"on","File"} set fChecked to true and fLabel to "File".
     */
    private void updateProperties(Object[] properties) {
        if (properties != null) {
            Object[] propNames = (Object[])properties[0];
            Object[] propValues = (Object[])properties[1];

            for (int i=0; i < propNames.length; i++) {
                if (propNames[i].equals("Accelerator")) {
                    fAccelerator = getValueString(propValues[i]);
                } else if (propNames[i].equals("Callback")) {
                    fCallback = getValueString(propValues[i]);
                } else if (propNames[i].equals("Checked")) {
                    // Any value other than "on" reads as false.
                    fChecked = propValues[i].equals("on");
                } else if (propNames[i].equals("Enable")) {
                    fEnabled = propValues[i].equals("on");
                } else if (propNames[i].equals("Label")) {
                    fLabel = getValueString(propValues[i]);
                } else if (propNames[i].equals("Separator")) {
                    fSeparator = propValues[i].equals("on");
                } else if (propNames[i].equals("Tag")) {
                    // Tag goes through setTag, so a read that changes an already known tag is
                    // written back and the layout editor is notified.
                    setTag(getValueString(propValues[i]));
                }
            }
        }
    }

    /**
     * A Character becomes a one-character string, a String passes through, and anything else, null
     * included, becomes the empty string.
     */
    private static String getValueString(Object propValue) {
        String value = "";
        if (propValue instanceof Character) {
           value = (new String(new char[] {((Character)propValue).charValue()}));
        } else if (propValue instanceof String) {
            value = (String)propValue;
        }
        return value;
    }

    /**
     * Runs when a queued write finishes, without checking the task's success, and refreshes the
     * layout editor and the registry.
     */
    private class PropertySetObserver implements CompletionObserver {
        public void completed(int taskID, Object result) {
            fEditor.contentChanged(null);
            fireObjectChangedEvent();
        }
    }

    /**
     * Applies the read only when the task succeeded and returned an Object[]; otherwise the node
     * keeps its defaults.
     */
    private class PropertyGetObserver implements CompletionObserver {
        private MenuEditor fGetPropEditor;
        private MenuNode fNode;

        private PropertyGetObserver(MenuEditor menuEditor, MenuNode node) {
            fGetPropEditor = menuEditor;
            fNode = node;
        }

        public void completed(int taskID, Object result) {
            if(LayoutWorker.isRunOnMatlabThreadSuccessful(taskID)) {
                if ((result != null) && (result instanceof Object[])) {
                    fNode.updateProperties((Object[])result);
                    if (fGetPropEditor != null) {
                        fGetPropEditor.updateControls(3);
                    }
                }
            }
        }
    }

    private class EditCallbackObserver implements CompletionObserver {
        private MenuNode fNode;

        private EditCallbackObserver(MenuNode node) {
            fNode = node;
        }

        public void completed(int taskID, Object result) {
            if(LayoutWorker.isRunOnMatlabThreadSuccessful(taskID)) {
                fNode.fireObjectChangedEvent();
            }
        }
    }
}
