package com.mathworks.toolbox.matlab.guide.layouttool;

import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Connects the layout's object registry to the registered layout tools. Any registry change makes
 * the layout refresh. Property changes and new selections are also passed on to tools. Listeners
 * are added here and stay until cleanUp is called.
 */
public class LayoutToolHandler implements ObjectRegistryListener, ItemListener {

    private LayoutEditor fLayout;

    // Call back string identifier
    public static final String START_TOOL          = "start";
    public static final String STOP_TOOL           = "stop";
    public static final String SELECTION_CHANGE    = "select";
    public static final String OBJECT_CHANGE       = "update";
    public static final String RECOGNIZABLE        = "isRecognizable";

    // tool and guide communication interface name
    public static final String GUIDE_TOOL_INTERFACE = "GUIDE2ToolInterface";
    public static final String TOOL_GUIDE_INTERFACE = "Tool2GUIDEInterface";

    public LayoutToolHandler(LayoutEditor layout) {
        fLayout = layout;

        // register for listening to the layout object registry
        ObjectRegistry.getLayoutRegistry().addObjectRegistryListener(this);

        // register for listening to the selection change
        ObjectRegistry.getLayoutRegistry().addItemListener(this);
    }

    /**
     * Clean up and remove listeners
     */
    public void cleanUp()
    {
        // remove listeners
        ObjectRegistry.getLayoutRegistry().removeObjectRegistryListener(this);
        ObjectRegistry.getLayoutRegistry().removeItemListener(this);
        // Listeners are removed before fLayout is cleared. Any later doToolAction call on this
        // handler would fail at fLayout.getHandle().
        fLayout = null;
    }

    /**
     * register a GraphicNode with the layout's object registry
     */
    public void addObject(Object[] objs, Object parent, boolean topLevel) {
        // The index is always -1 here, unlike moveObject, which takes one from the caller.
        ObjectRegistry.getLayoutRegistry().register(objs,
                                                    parent,
                                                    -1,
                                                    fLayout,
                                                    topLevel);
    }

    /**
     * Unregister a GraphicNode with the object registry.
     */
    public void removeObject(Object[] objs) {
        ObjectRegistry.getLayoutRegistry().unregister(objs);
    }

    /**
     * Select GraphicNodes in the layout's object registry.
     */
    public void selectObject(Object[] objs, boolean firstSelected) {
        ObjectRegistry.getLayoutRegistry().setSelected(objs, firstSelected);
    }

    /**
     * Move GraphicNodes within the layout's object registry.
     *
     * @param objs      nodes to be moved
     * @param parent    the destination
     * @param index     the insert location
     */
    public void moveObject(Object[] objs, Object parent, int index) {
        ObjectRegistry.getLayoutRegistry().move(objs, parent, index);
    }

    /**
     * Select the objects and show the inspector.
     */
    public void inspectObject(Object[] objs) {
        selectObject(objs, true);
        LayoutEditor.showInspector();
    }

    /**
     * Report a property change of GraphicNodes to the layout's object registry.
     * @param objs    the changed GraphicNodes
     */
    public void changeObject(Object[] objs) {
        ObjectRegistry.getLayoutRegistry().change(objs);
    }

    /**
     * Return expected tool action strings, along with their descriptions.
     */
    public static String[] getExpectedToolActions() {
        // Flat list of pairs: even indices hold an action string and odd indices its description.
        // Five actions give a length of 10.
        return new String[] {
            START_TOOL,          "Called by GUIDE to show the tool on screen",
            STOP_TOOL,           "Called by GUIDE when GUIDE closes",
            SELECTION_CHANGE,    "Called by GUIDE when its selected GUI object changed",
            OBJECT_CHANGE,       "Called by GUIDE when the property of certain GUI object changed",
            RECOGNIZABLE, "Called by GUIDE to determine whether a tool can manipulate a given object"
        };
    }

    /**
     * notify all the layout side extended tools with the selected layout object changed.
     */
    public void doToolAction(String action) {
        doToolAction(action, null);
    }

    /**
     * Notifies only the tool at index, using the current selection.
     */
    public void doToolAction(int index, String action)
    {
        doToolAction(index, action, null);
    }

    /**
     * Sends the action to every registered tool in registry order. A null objects means each tool
     * gets the current selection.
     */
    private void doToolAction(String action, Object[] objects)
    {
        // Do not notify if the layout has no handle
        if (fLayout.getHandle() == null) return;
        LayoutToolInfo[] tools = LayoutToolRegistry.getTools();
        for( int i = 0; i < tools.length; i++ )
        {
            doToolAction(i, action, objects);
        }
    }

    /**
     * index must be valid for LayoutToolRegistry.getTools(). Only START_TOOL reaches a tool that
     * is not running; every other action is dropped for stopped tools.
     */
    private void doToolAction(int index, String action, Object[] objects)
    {
        // Do not notify if the layout has no handle
        if (fLayout.getHandle() == null) return;
        LayoutToolInfo[] tools = LayoutToolRegistry.getTools();
        // don't do action if tool is not running
        if( !START_TOOL.equals(action) ){
            if(!tools[index].isRunning())
                return;
        }
        // The selection is read when the call is made, so a tool sees the selection as it is at
        // that moment.
        if( objects == null )
        {
            objects = ObjectRegistry.getLayoutRegistry().getSelectedObjects();
        }
        LayoutLooper.doToolAction(action, fLayout, fLayout.getHandle(), tools[index], objects);
    }

    /**
     * Object registered callback.
     */
    public void objectRegistered(ObjectRegistryEvent oe)
    {
        askLayoutToUpdate(oe);
    }

    /**
     * Object unregistered callback.
     */
    public void objectUnregistered(ObjectRegistryEvent oe)
    {
        askLayoutToUpdate(oe);
    }

   /**
     * Object changed callback
     */
    public void objectChanged(ObjectRegistryEvent oe)
    {
        askLayoutToUpdate(oe);
        // The layout is refreshed first. Tools then receive the changed objects rather than the
        // selection.
        doToolAction(OBJECT_CHANGE, oe.getObjects());
    }

    public void objectMoved(ObjectRegistryEvent oe)
    {
        askLayoutToUpdate(oe);
    }

    /**
     * Transaction boundaries are ignored; each change event refreshes the layout on its own.
     */
    public void transactionStarted(ObjectRegistryEvent oe)
    {
        // Nothing to do
    }

    public void transactionEnded(ObjectRegistryEvent oe)
    {
        // Nothing to do
    }

    /**
     * Helper method: told layout to update itself
     */
    private void askLayoutToUpdate(ObjectRegistryEvent oe)
    {
        fLayout.contentChanged(oe.getChangeSource());
    }

    /**
     *  Selection change callback
     */
    public void itemStateChanged(ItemEvent e)
    {
        // Deselection events are ignored, so tools are notified only when something becomes
        // selected.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            doToolAction(SELECTION_CHANGE);
        }
    }
}
