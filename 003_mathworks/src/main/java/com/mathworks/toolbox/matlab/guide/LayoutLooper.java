package com.mathworks.toolbox.matlab.guide;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolInfo;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.MObjectWrapper;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * LayoutLooper handles various calls to Matlab
 */

public final class LayoutLooper {
    /**
     * Availability is decided once when the class loads and is never checked again. Every request
     * below does nothing while it is false.
     */
    private static boolean sAvailable = false;

    // guidefunc actions
    private static final String HELPER_FUNCTION      = "guidefunc";
    private static final String NEW_FIGURE           = "newFigure";
    private static final String NEW_GOBJECT          = "newGObject";
    private static final String READ_FIGURE          = "readFigure";
    private static final String DUPLICATE            = "duplicate";
    private static final String COPY                 = "copy";
    private static final String PASTE                = "paste";
    private static final String ACTIVATE_FIGURE      = "activateFigure";
    private static final String SNAPSHOT_FIGURE      = "snapshotFigure";
    private static final String DELETE_FIGURE        = "deleteFigure";
    private static final String DELETE_GOBJECT       = "deleteGObject";
    private static final String MOVE                 = "move";
    private static final String MOVE_TO_FRONT        = "moveToFront";
    private static final String MOVE_TO_BACK         = "moveToBack";
    private static final String MOVE_FORWARD         = "moveForward";
    private static final String MOVE_BACKWARD        = "moveBackward";
    private static final String MOVE_NFORWARD        = "moveNForward";
    private static final String MOVE_NBACKWARD       = "moveNBackward";
    private static final String RESIZE_FIGURE        = "resizeFigure";

    /**
     * Public action names can be given as fileID to executeInM, which forwards them unchanged as
     * the helper action.
     */
    public static final String NEW_LAYOUT            = "newLayout";
    public static final String OPEN_FIGURE           = "openFigure";
    public static final String OPEN_CALLBACK_EDITOR  = "openCallbackEditor";
    public static final String PRELOAD               = "preload";
    public static final String GETTING_STARTED       = "helpGettingStarted";
    public static final String HELP_LAYING_OUT_GUIS  = "helpLayingOutGUIs";
    public static final String HELP_PROGRAMMING_GUIS = "helpProgrammingGUIs";
    public static final String EXAMPLE_GUIS          = "helpExampleGUIs";
    public static final String ONLINE_DEMOS          = "helpOnlineDemos";
    public static final String SAVE                  = "save";
    public static final String SAVE_AS               = "saveAs";
    public static final String EXPORT                = "export";
    private static final String APPLICATION_OPTIONS  = "applicationOptions";
    private static final String EDIT_CALLBACK        = "editCallback";
    private static final String GET_PROPERTIES       = "getProperties";
    private static final String SYNC_WITHOBJECTS     = "syncWithObjects";
    private static final String SET_PROPERTIES       = "setProperties";
    private static final String SHOW_PROPERTYPAGE    = "showPropertyPage";
    private static final String UPDATE_TAG           = "updateTag";
    private static final String ACTIVEX_CONTROLS     = "activexControl";
    private static final String PREPARE_PROXY        = "prepareProxy";
    private static final String CHANGE_PARENT        = "changeparent";
    private static final String CHILDREN_POSITION    = "updateChildrenPosition";
    private static final String SET_OPTION           = "setOption";

    static {
        if (Matlab.isMatlabAvailable())
            sAvailable = true;
    }

    static boolean isAvailable() {
        return sAvailable;
    }

    /**
     * Sends an arbitrary String command to Matlab
     * 
     * @param command
     *            command to evaluate
     */
    static void requestEval(String command) {
        // When MATLAB is unavailable the command is dropped without notice.
        if (sAvailable)
            new Matlab().evalNoOutput(command);
    }

    /** Return true if handle is a container
     * 
     * @param handle
     *            Handle of the object to be checked
     * @return True if <code>handle</code> is a container
     */
    public static boolean isContainer(UDDObject handle) {
        boolean isContainer = false;
        if (sAvailable) {
            try {
                // Any exception, or a result that is not a non-empty boolean array, gives false.
                Object ret = Matlab.mtFeval("isa", new Object[] {handle, HGControl.CONTAINER.getClassName()}, 1);
                if (ret != null && ret instanceof boolean[]
                                && ((boolean[])ret).length > 0)
                    isContainer = ((boolean[])ret)[0];
            } catch (Exception mte) {
            }
        }
        return isContainer;
    }

    /**
     * Return true if handle represents an hg axes
     * 
     * @param handle 
     *            The handle to be checked
     * @return True if <code>handle</code> represents an axes
     */
    public static boolean isAxes(UDDObject handle) {
        boolean isAxes = false;
        if (sAvailable) {
            try {
                // Any exception, or a result that is not a non-empty boolean array, gives false.
                Object ret = Matlab.mtFeval("isa", new Object[] {handle, HGControl.AXES.getClassName()}, 1);
                if (ret != null && ret instanceof boolean[]
                                && ((boolean[])ret).length > 0)
                    isAxes = ((boolean[])ret)[0];
            } catch (Exception mte) {
            }
        }
        return isAxes;
    }

    /**
     * Sends a request to Matlab for a figure handle
     * 
     * @param editor
     *            LayoutEditor awaiting the new figure
     */
    static void requestFigure(CompletionObserver editor) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = NEW_FIGURE;
            // The observer must be a LayoutEditor, because it is cast before being sent. Nine
            // results are expected.
            args[i++] = (LayoutEditor)editor;

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 9, editor);
        } else {
            // When MATLAB is unavailable, -1 is reported to the observer immediately.
            editor.completed(-1, null);
        }
    }

    /**
     * Preload the GUI model
     * 
     * @param layout GUI layout
     */
    public static void requestPreload(String layout) {
        if (sAvailable) {
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {PRELOAD, layout}, 0, null);
        }
    }

    /**
     * Deletes a figure from a LayoutArea
     * 
     * @param figure
     *            figure to be deleted
     * @param editor
     *            LayoutEditor associated with the figure
     */
    static void deleteFigure(Object figure, CompletionObserver editor) {
        // A null figure, or missing MATLAB, sends nothing and does not notify the editor.
        if (sAvailable && figure != null) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = DELETE_FIGURE;
            args[i++] = figure;

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, editor);
        }
    }

    /**
     * Deletes objects from Matlab and hg
     * 
     * @param wrappers
     *            wrappers to be deleted
     * @param layout
     *            the LayoutArea from which to delete
     */
    public static void deleteGObjects(GObjectWrapper[] wrappers, LayoutArea layout) {
        if (sAvailable) {
            if (wrappers.length > 0) {
                Vector toBeDeleted = new Vector(wrappers.length);
                Vector allHandles = new Vector(wrappers.length + 1);
                Enumeration wEnum;
                
                // Children are pushed onto the front after their enclosure, so the final order is
                // reversed and every child comes before its enclosure. For wrappers A (an
                // enclosure holding c) and B, toBeDeleted ends up as [B, c, A] and the handles as
                // [hB, hc, hA].
                for (int i = 0; i < wrappers.length; i++) {
                    toBeDeleted.insertElementAt(wrappers[i], 0);
                    // The handle has to be read before setHandle(null) below clears it;
                    // toBeDeleted and allHandles get the same insert, so index i in one matches
                    // index i in the other.
                    allHandles.insertElementAt(wrappers[i].getHandle(), 0);
                    wrappers[i].setHandle(null);
                    wrappers[i].setBean(null);
                    wrappers[i].setPeerBean(null);
                    if (wrappers[i].isEnclosure()) {
                        wEnum = wrappers[i].wrappers();
                        while (wEnum.hasMoreElements()) {
                            GObjectWrapper wrapper = (GObjectWrapper)wEnum.nextElement();
                            toBeDeleted.insertElementAt(wrapper, 0);
                            allHandles.insertElementAt(wrapper.getHandle(), 0);
                            wrapper.setHandle(null);
                            wrapper.setBean(null);
                            wrapper.setPeerBean(null);
                        }
                    }
                }
                // The action name is put at the front only after the loop, because the loop keeps
                // inserting at index 0.
                allHandles.insertElementAt(DELETE_GOBJECT, 0);
                
                // Two results are expected per deleted wrapper, including children, and
                // DeleteGObjectObserver reads them in toBeDeleted order. The A/c/B example sends 4
                // arguments and expects 6 results.
                LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, allHandles.toArray(), 2*toBeDeleted.size(), new DeleteGObjectObserver(toBeDeleted, layout));
            }
        }
    }

    /** Workhorse of delete after GObjects get deleted from Matlab
     */
    private static class DeleteGObjectObserver implements CompletionObserver {
        LayoutArea fLayout;
        Vector fWrappers;

        DeleteGObjectObserver(Vector deleted, LayoutArea layout) {
            fLayout   = layout;
            fWrappers = deleted;
        }

        public void completed(int completionFlag, Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                if (result != null) {
                    Object[] data = (Object[])result;

                    for (int i = 0; i < fWrappers.size(); i++) {
                        Object[] properties = new Object[2];
                        // Each wrapper gets one pair of property results, matched by position in
                        // fWrappers: wrapper i gets data[2*i] and data[2*i+1].
                        properties[0] = data[2*i];
                        properties[1] = data[2*i+1];
                        ((GObjectWrapper)fWrappers.elementAt(i)).setProperties(properties);
                    }
                }
            }
        }
    }
    
    public static void changeParent(Vector wrappers, LayoutArea layout, int[] indices, CompletionObserver observer) {
        if (sAvailable) {
            // The default observer is used only when the caller gives none.
            if (observer == null)
                observer = new ChangeParentObserver(wrappers, layout, indices);
                
            LOControlWrapper parent = null;
            Object current = null;
            Object[] currentParents = new Object[wrappers.size()];
            Object[] children       = new Object[wrappers.size()];

            // For each wrapper, the child bean is paired with its current parent: the figure when
            // it has no parent wrapper, otherwise the parent's bean.
            for (int i = 0; i < wrappers.size(); i++) {
                GObjectWrapper wrapper = (GObjectWrapper)wrappers.elementAt(i);
                parent = wrapper.getParent();
                if (parent == null)
                    current = layout.getFigure();
                else
                    current = parent.getBean();
                currentParents[i] = current;
                children[i]       = wrapper.getBean();
            }
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {CHANGE_PARENT, children, currentParents}, 0, observer);
        }
    }
    
    private static class ChangeParentObserver implements CompletionObserver {
        LayoutArea fLayout;
        Vector     fWrappers;
        int[]      fIndice;

        ChangeParentObserver(Vector wrappers, LayoutArea layout, int[] indice) {
            fLayout   = layout;
            fWrappers = wrappers;
            fIndice   = indice;
        }

        public void completed(int completionFlag, Object result) {
            Object[] data = null;
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                GObjectWrapper wrapper;
                // Without indices, the registry move uses -1 for every wrapper. With indices,
                // there must be at least one per wrapper.
                int indice = -1;
                for (int i = 0; i < fWrappers.size(); i++) {
                    wrapper = (GObjectWrapper)fWrappers.elementAt(i);
                    if (fIndice != null)
                        indice = fIndice[i];
                    // The registry parent defaults to the layout's root object.
                    Object parent = fLayout.getRootObject();
                    if (wrapper.getParent() != null)
                        parent = wrapper.getParent().getBean();
                   // The wrapper is cleaned up before the registry move.
                   wrapper.cleanUp(false);
                   ObjectRegistry.getLayoutRegistry().move(new Object[] {wrapper.getBean()}, parent, indice);
                }
            }
        }
    }
    
    /**
     * Activates the figure when the LayoutEditor window is active
     * 
     * @param figure
     *            associated figure
     * @param observer
     *            observer set to be called when figure is activated
     */
    static void activateFigure(Object figure, CompletionObserver observer) {
        // When MATLAB is unavailable, the observer is not called.
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];
    
            args[i++] = ACTIVATE_FIGURE;
            args[i++] = figure;

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, observer);
        }
    }

    /**
     * Display modeless application options dialog
     * 
     * @param t
     *            associated figure
     */
    static void applicationOptions(final Object t) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = APPLICATION_OPTIONS;
            args[i++] = t; 
        
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }

    /**
     * Sets off the functions that sends a request to Matlab for Java Bean
     * objects and properties/default properties
     * 
     * @param editors
     *            array of LOWrapperOwners represents parent for each control
     * @param wrappers
     *            array of GObjectWrappers represents objects to be requested
     * @param layout
     *            LayoutArea
     */
    public static void requestGObjects(LOWrapperOwner[] editors, GObjectWrapper[] wrappers, LayoutArea layout) {
        if (sAvailable) {
            if (wrappers.length > 0) {
                Vector orderedWrappers = new Vector(wrappers.length);
                Vector allHandles = new Vector(1+wrappers.length*8);
                Enumeration wEnum;

                allHandles.addElement(NEW_GOBJECT);
                for (int i = 0; i < wrappers.length; i++) {
                    orderedWrappers.addElement(wrappers[i]);
                    Object[] properties = wrappers[i].getProperties();
                    MObjectProxy control = (MObjectProxy)wrappers[i].getControl();
                    Object parentHandle = null;
                    if (editors[i] instanceof LayoutArea) {
                        parentHandle = ((LayoutArea)editors[i]).getFigure();
                    } else {
                        parentHandle = ((LOControlWrapper)editors[i]).getBean();
                    }
                    // Each wrapper adds exactly 8 arguments in this fixed order: parent, type,
                    // control, position, style, proxy data, then the two property entries. The
                    // capacity 1+8n assumes this.
                    allHandles.addElement(parentHandle);
                    allHandles.addElement(control.getTypeString());
                    allHandles.addElement(control);
                    allHandles.addElement(calcPosition(control));
                    allHandles.addElement(control.getStyleString());
                    allHandles.addElement(control.getProxyData());
                    allHandles.addElement(properties==null ? null : properties[0]);
                    allHandles.addElement(properties==null ? null : properties[1]);
                    if (wrappers[i].isEnclosure()) {
                        wEnum = wrappers[i].wrappers();
                        while (wEnum.hasMoreElements()) {
                            GObjectWrapper wrapper = (GObjectWrapper)wEnum.nextElement();
                            orderedWrappers.addElement(wrapper);
                            properties  = wrapper.getProperties();
                            control     = (MObjectProxy)wrapper.getControl();
                            // A child's parent is created in the same call, so it has no handle
                            // yet. Instead it is sent as a 1-based index string into
                            // orderedWrappers. The parent must already have been added to
                            // orderedWrappers; if it is missing, indexOf gives -1 and the string
                            // becomes "0".
                            allHandles.addElement(Integer.toString(orderedWrappers.indexOf(wrapper.getParent())+1));
                            allHandles.addElement(control.getTypeString());
                            allHandles.addElement(control);
                            allHandles.addElement(calcPosition(control));
                            allHandles.addElement(control.getStyleString());
                            allHandles.addElement(control.getProxyData());
                            allHandles.addElement(properties==null ? null : properties[0]);
                            allHandles.addElement(properties==null ? null : properties[1]);
                        }
                    }
                }
                // Six results come back per ordered wrapper, including nested children. For two
                // top-level wrappers plus one child, 25 arguments are sent and 18 results are
                // expected.
                LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, allHandles.toArray(), 6*orderedWrappers.size(), 
                                                new AddGObjectObserver(editors, orderedWrappers, layout));
            }
        }
    }

    /**
     * Body for function called to add ObjectWrapper bean objects to the appropriate 
     * LayoutArea after the Matlab guidefunc has created the objects in hg.
     */
    private static class AddGObjectObserver implements CompletionObserver {
        LayoutArea fLayout;
        Vector fWrappers;
        LOWrapperOwner[] fParents;

        AddGObjectObserver(LOWrapperOwner[] parents, Vector wrappers, LayoutArea layout) {
            fLayout   = layout;
            fWrappers = wrappers;
            fParents  = parents;
        }

        public void completed(int completionFlag, Object result) {
            Object[] data = null;
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                if (result != null) {
                    data = (Object[])result;
                    Object[] sel = new Object[fWrappers.size()];

                    for (int i = 0; i < fWrappers.size(); i++) {
                        GObjectWrapper wrapper = (GObjectWrapper)fWrappers.elementAt(i);
                        // The six results for wrapper i are handle, bean, peer bean, the two
                        // property entries, and callback names. They follow the same order as the
                        // wrappers in the request.
                        wrapper.setHandle(data[i*6]);
                        wrapper.setBean(data[i*6+1]);
                        wrapper.setPeerBean(data[i*6+2]);
                        Object[] properties = new Object[2];
                        properties[0] = data[i*6+3];
                        properties[1] = data[i*6+4];
                        wrapper.setProperties(properties);
                        Object callbacks = data[i*6+5];
                        if (callbacks != null && callbacks instanceof String[]) {
                            wrapper.setCallbackNames((String[])callbacks);
                        }
                        // A pending move can only be applied once the handle has been set above.
                        if (wrapper.needToMove()) {
                            wrapper.setNeedToMove(false);
                            wrapper.updatePosition();
                        }
                        Object parent = wrapper.getParentObject();
                        ObjectOwner owner = wrapper.getObjectOwner();
                        // The bean is registered at the end of its parent's list (index -1), and
                        // only when both a parent object and an owner exist.
                        if (parent != null && owner != null) {
                            Object[] beans = new Object[] {wrapper.getBean()};
                            ObjectRegistry.getLayoutRegistry().register(beans, parent, -1, owner, wrapper.isEnclosure());
                        }
                        sel[i] = data[i*6+1];
                    }
                    // All newly created beans are selected together after registration.
                    ObjectRegistry.getLayoutRegistry().setSelected(sel, true);
                }
            }
            // This repaint is scheduled even when the call failed. It is queued on the event
            // dispatch thread because this callback may arrive on another thread.
            if (fLayout != null)
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fLayout.validate();
                        fLayout.repaint(5L);
                    }
                });
        }
    }

    /**
     * Sends a request to relocate an item on the LayoutArea
     * 
     * @param selection
     *            wrappers to be relocated
     * @param layout
     *            LayoutArea associated with wrappers
     */
    public static void requestMove(Vector selection, final LayoutArea layout) {
        requestMove(selection, layout, null);
    }

    /**
     * Sends a request to relocate an item on the LayoutArea
     * 
     * @param selection
     *            wrappers to be relocated
     * @param layout
     *            LayoutArea associated with wrappers
     * @param disp
     *            distance to displace an object
     */
    static void requestMove(Vector selection, final LayoutArea layout, Point disp) {
        // The observer is created before the availability check so the unavailable branch can
        // still report -1 to it.
        CompletionObserver observer = new MoveCompleted(selection, layout);
        if (sAvailable) {
            int i = 0;
            GObjectWrapper wrapper = null;
            Object[] args = new Object[5];
            int size = selection.size();
            double[] position;
            // With a displacement, only one shared x/y pair is sent for the whole selection.
            // Without one, each object sends its absolute bounds, 4 values per object.
            if (disp != null) {
                position = new double[2];
                position[0] = (double)disp.x;
                position[1] = (double)disp.y;
            } else {
                position = new double[size*4];
            }
            Object[] handles     = new Object[size];
            Object[] strings     = null;
            Object[] extraStrings= null;

            strings     = new Object[size];
            extraStrings= new Object[size];
            for (i = 0; i < size; i++) {
                wrapper                = (GObjectWrapper)selection.elementAt(i);
                handles[i]             = wrapper.getHandle();
                strings[i]             = ((MObjectProxy)wrapper.getControl()).getTypeString();
                extraStrings[i]        = ((MObjectProxy)wrapper.getControl()).getStyleString();
                if (disp == null) {
                    double[] bounds = calcPosition(wrapper.getControl());
                    for (int j = 0; j < 4; j++)
                        position[i*4+j] = bounds[j];
                }
            }
            args[0] = MOVE;
            args[1] = handles;
            args[2] = strings;
            args[3] = extraStrings;
            args[4] = position;
            // Two results per object come back, read by MoveCompleted as a property pair for each
            // object in selection order.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 2*size, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Body for function called when objects have been moved
     */
    private static class MoveCompleted implements CompletionObserver {
        Vector fSelection;
        LayoutArea fLayout;

        MoveCompleted(Vector selection, LayoutArea layout) {
            fSelection  = selection;
            fLayout     = layout;
        }

        public void completed(int completionFlag, Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                Object[] data;
                if (result != null) {
                    int size = fSelection.size();
                    Object[] properties;
                        
                    data = (Object[])result;
                    Object[] objects = new Object[size];
                    for (int i = 0; i < size; i++) {
                        properties = new Object[2];
                        properties[0] = data[i*2];
                        properties[1] = data[i*2+1];
                        GObjectWrapper wrapper = (GObjectWrapper)fSelection.elementAt(i);
                        wrapper.setProperties(properties);
                        objects[i] = wrapper.getBean();
                    }
                    // Registry listeners are told about the change using beans, not handles.
                    ObjectRegistry.getLayoutRegistry().change(objects);
                }
                
            }
        }
    }

    /**
     * Puts object at the top of the z order in the LayoutArea
     * 
     * @param wrapper
     *            object to be put on top
     * @param layout
     *            LayoutArea associated with the wrapper
     */
    static void moveToFront(GObjectWrapper wrapper, LayoutArea layout) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = MOVE_TO_FRONT;
            args[i++] = wrapper.getHandle();

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, new ReorderCompleted(new LOControlWrapper[] {wrapper}, layout));
        }
    }

    /**
     * Puts object at the bottom of the z order in the LayoutArea
     * 
     * @param wrapper
     *            object to be put at the bottom
     * @param layout
     *            LayoutArea associated with the wrapper
     */
    static void moveToBack(GObjectWrapper wrapper, LayoutArea layout) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = MOVE_TO_BACK;
            args[i++] = wrapper.getHandle();

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, new ReorderCompleted(new LOControlWrapper[] {wrapper}, layout));
        }
    }

    /**
     * Puts the object forward one step in the z order of the LayoutArea
     * 
     * @param wrapper
     *            object to be moved forward
     * @param layout
     *            LayoutArea associated with the wrapper
     */
    static void moveForward(GObjectWrapper wrapper, LayoutArea layout) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = MOVE_FORWARD;
            args[i++] = wrapper.getHandle();

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, new ReorderCompleted(new LOControlWrapper[] {wrapper}, layout));
        }
    }

    /**
     * Put a set of objects forward, some number of positions
     * 
     * @param wrappers
     *            items to be raised
     * @param positions
     *            The number of positions to raise the items
     * @param layout
     *            Layout area that owns the items
     */
    public static void moveNForward(GObjectWrapper[] wrappers, Integer[] positions, LayoutArea layout) {
        if (sAvailable) {
            if (wrappers.length > 0) {
                int i = 0;
                // Handles and step counts are interleaved, and positions[j] belongs to
                // wrappers[j]. With 2 wrappers, 5 arguments are sent.
                Object args[] = new Object[1 + 2*wrappers.length];

                args[i++] = MOVE_NFORWARD;
                for (int j = 0; j < wrappers.length; j++) {
                    args[i++] = wrappers[j].getHandle();
                    args[i++] = positions[j];
                }
                LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, new ReorderCompleted(wrappers, layout));
            }
        }
    }

    /**
     * Puts object back one step in the z order in the LayoutArea
     * 
     * @param wrapper
     *            object to be moved back
     * @param layout
     *            LayoutArea associated with the wrapper
     */
    static void moveBackward(GObjectWrapper wrapper, LayoutArea layout) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];
            
            args[i++] = MOVE_BACKWARD;
            args[i++] = wrapper.getHandle();

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, new ReorderCompleted(new LOControlWrapper[] {wrapper}, layout));
        }
    }

    /**
     * Put a set of objects backwards, some number of positions
     * 
     * @param wrappers
     *            items to be lowered
     * @param positions
     *            The number of positions to lower the items
     * @param layout
     *            Layout area that owns the items
     */
    public static void moveNBackward(GObjectWrapper[] wrappers, Integer[] positions, LayoutArea layout) {
        if (sAvailable) {
            if (wrappers.length > 0) {
                int i = 0;
                Object args[] = new Object[1 + 2*wrappers.length];

                args[i++] = MOVE_NBACKWARD;
                for (int j = 0; j < wrappers.length; j++) {
                    args[i++] = wrappers[j].getHandle();
                    args[i++] = positions[j];
                }
                LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, new ReorderCompleted(wrappers, layout));
            }
        }
    }

    /**
     * Body for the function called when the z order of childrens changed
     */
    private static class ReorderCompleted implements CompletionObserver {
        LOControlWrapper[] fWrappers;
        LayoutArea fLayout;

        ReorderCompleted(LOControlWrapper[] wrappers, LayoutArea layout) {
            fWrappers = wrappers;
            fLayout   = layout;
        }

        public void completed(int completionFlag, Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {   
                Enumeration wEnum = null;
                
                // The sibling list comes from the first wrapper's parent, so every wrapper passed
                // in must share that parent. An empty array would fail here; the N-step methods
                // therefore send nothing when they have no wrappers.
                LOControlWrapper parent = fWrappers[0].getParent();
                if (parent == null)
                    wEnum = fLayout.baseWrappers();
                else
                    wEnum = parent.baseWrappers();
                while (wEnum.hasMoreElements()) {
                    LOControlWrapper wrapper = (LOControlWrapper)wEnum.nextElement();
                    // Only siblings whose control type is 1 are cleaned up and refreshed; all
                    // other siblings are left alone.
                    if (wrapper.getControlType() == 1) {
                        wrapper.cleanUp(false);
                        updateObject(wrapper, fLayout);
                    }
                }
            }
        }
    }
    
    /**
     * Calculates the position and size of the object relative to the figure area
     * 
     * @param component
     *            component where size and positions are needed
     * @return double[] represents the position and size of the object
     */
    private static double[] calcPosition(Component component) {

        Rectangle bounds = component.getBounds();
        // The component must already have a parent, since its size is the reference for the flip.
        Dimension size = component.getParent().getSize();

        double[] position = new double[4];
        position[0] = (double)bounds.x;
        // Swing measures y down from the parent's top edge; the value sent measures from the
        // bottom edge. With a parent height of 400 and bounds y=50, height=30, the result is
        // 400-50-30 = 320.
        position[1] = (double)(size.height - bounds.y - bounds.height);
        position[2] = (double)bounds.width;
        position[3] = (double)bounds.height;

        return position;
    }

    /**
     * Sends a request to Matlab to retrieve callback information for a single
     * figure
     * 
     * @param item
     *            item to be processed
     * @param layoutEditor
     *            LayoutEditor which handles this exchange
     * @param observer
     *            observer waiting for the figure
     */
    public static void readFigure(String item, LayoutEditor layoutEditor, CompletionObserver observer) {
        if (sAvailable) {
            int i;
            Object[] args = new Object[3];
    
            i = 0;
            args[i++] = READ_FIGURE;
            args[i++] = layoutEditor;
            args[i++] = item;
    
            // Eighteen results are expected. When MATLAB is unavailable, -1 is reported
            // immediately.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 18, observer);
        } else {
            observer.completed(-1, null);
        }
    }
            
    /**
     * Sends a request to Matlab to save a snapshot of a figure.
     * 
     * @param duration
     *            the duration the snapshot to be taken
     * @param observer
     *            observer set to be called when snapshot is saved
     */
    static void snapshotFigure(double duration, CompletionObserver observer) {
        if (sAvailable) {
            int i;
            Object[] args = new Object[3];
            i = 0;
            args[i++] = SNAPSHOT_FIGURE;
            // The observer must be a LayoutEditor, because it is cast before being sent.
            args[i++] = (LayoutEditor)observer;
            args[i++] = new Double(duration);
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 18, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Duplicates the GObjectWrappers on the LayoutArea
     * 
     * @param figure
     *            associate figure
     * @param selection
     *            GObjectWrappers to be duplicated
     * @param loc
     *            location of the duplicates
     * @param observer
     *            observer that is awaiting this completion
     */
    static void duplicate(Object figure, Vector selection, Point loc, CompletionObserver observer) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[5];
            int size = selection.size();
            Object[] hdls = new Object[size];
            double[] position = new double[2];
            for (i = 0; i < size; i++) {
                GObjectWrapper wrapper = (GObjectWrapper)selection.elementAt(i);
                hdls[i]    = wrapper.getHandle();
            }
            position[0] = (double)loc.x;
            position[1] = (double)loc.y;

            i = 0;
            args[i++] = DUPLICATE;
            args[i++] = hdls;
            args[i++] = figure;
            args[i++] = position;
            // The same helper action serves both duplicate and paste; this trailing argument tells
            // them apart.
            args[i++] = DUPLICATE;

            // Six results are expected, whatever the size of the selection.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 6, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Sends a request to Matlab to copy objects into the clipboard
     * 
     * @param objects
     *            objects to be copied
     * @param observer
     *            observer set to be called when objectes are copied
     */
    static void copy(Object[] objects, CompletionObserver observer) {
        if (sAvailable) {
            int size = objects.length;
            int i = 0;
            Object[] hdls = new Object[size];
            for (i = 0; i < size; i++) {
                GObjectWrapper wrapper = (GObjectWrapper)objects[i];
                hdls[i]    = wrapper.getHandle();
            }

            i = 0;
            Object[] args = new Object[3];
            args[i++] = COPY;
            args[i++] = hdls;
            // Copied objects go into the clipboard's buffer figure.
            args[i++] = LayoutClipboard.getClipboard().getBufferFigure();

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 2, observer);

        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Sends a request to Matlab to paste objects from clipboard
     * 
     * @param objects
     *            objects to be pasted
     * @param parent
     *            parent of the objects
     * @param loc
     *            location to paint the objects
     * @param observer
     *            observer set to be called when objectes are copied
     */
    static void paste(Object[] objects, Object parent, int[] loc, CompletionObserver observer) {
        if (sAvailable) {
            int i = 0;
            double[] position = new double[2];
            position[0] = loc[0];
            position[1] = loc[1];

            Object[] args = new Object[5];
            args[i++] = DUPLICATE;
            args[i++] = objects;
            args[i++] = parent;
            args[i++] = position;
            // Paste goes through the duplicate action with PASTE as its mode.
            args[i++] = PASTE;
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 6, observer);

        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Sends this request to Matlab
     * 
     * @param fig
     *            handle to the figure
     * @param wrappers
     *            the set of wrappers pasted objects are pasted on
     * @param action
     *            callback, cvar, or edit
     */
    static void editCallback(Object fig, Object[] wrappers, String action) {
        if (sAvailable) {
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] { EDIT_CALLBACK, fig, wrappers, action }, 0,
                    (CompletionObserver)null);
        }
    }

    /**
     * ToolInfo is set by the tool, fig is the figure opened with command line
     * option and userdata has the information associated with this tool only.
     * 
     * @param toolname
     *            the tool to communicate with
     * @param appdata
     *            this handle's tool information
     * @param argument
     *            arguments for the tool
     */
    public static void doToolAction(String toolname, LayoutEditor editor, Object fig, LayoutToolInfo appdata, Object[] argument) {
        if (sAvailable) {
            // The tool interface name is sent as the helper action, followed by the tool name and
            // its data.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] { "GUIDE2ToolInterface", toolname, appdata, editor, fig, argument }, 0,
                    (CompletionObserver)null);
        }
    }

    /**
     * Sends a request to Matlab to pop-up property page
     * 
     * @param object
     *            object to show property on
     */
    static void showPropertyPage(Object object) {
        if (sAvailable) {
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {SHOW_PROPERTYPAGE, object}, 0, (CompletionObserver)null);
        }
    }

    /**
     * Run updateProxy block on Matlab thread
     * 
     * @param wrapper
     *          control to be updated
     * @param layout
     *          layout area where the control resides
     */
    static void updateObject(LOWrapperOwner wrapper, LayoutArea layout) {
        if (sAvailable) {
            MatlabWorker worker = new UpdateObjectWorker(wrapper, layout);
            worker.start();
        }
    }

    /**
     * Runs the updateProxy block on the Matlab thread. When AWT thread
     * finishes, updates the status bar selection coordinates
     */
    private static class UpdateObjectWorker extends MatlabWorker {
        private LayoutArea       fLayout;
        private LOWrapperOwner   fWrapper;

        UpdateObjectWorker(LOWrapperOwner wrapper, LayoutArea layout) {
            fWrapper = wrapper;
            fLayout  = layout;
        }

        /**
         * The proxy is updated on the MATLAB thread; the status bar and repaint follow on the
         * event dispatch thread.
         */
        public Object runOnMatlabThread() throws Exception {
            // The owner must be a GObjectWrapper here, even though the field is declared as
            // LOWrapperOwner.
            GObjectWrapper wrapper = (GObjectWrapper)fWrapper;
            MObjectProxy control = (MObjectProxy)wrapper.getControl();
            control.updateProxy(wrapper.getPeerBean());
            return null;
        }

        public void runOnAWTEventDispatchThread(Object result) {
            if (fLayout.getLayoutStatusBar() != null)
                fLayout.getLayoutStatusBar().updateSelectionCoord();
            fLayout.repaint();
        }
    }

    /**
     * Sends a request to Matlab to update position of children
     *
     * @param wrappers
     *            wrappers to be asked
     * @param layout
     *            layout area associated wrappers
     * 
     */
    public static void updateChildrenPosition(LOWrapperOwner[] wrappers, LayoutArea layout) {
        if (sAvailable) {
            int i = 0;
            GObjectWrapper wrapper;
            Rectangle position;
            Object[] args = new Object[3];
            Object[] handles = new Object[wrappers.length];
            Object[] bounds  = new Object[wrappers.length];
            for (i = 0; i < wrappers.length; i++) {
                // The layout itself can appear among the owners; it is matched by identity and
                // contributes its root object and its own bounds.
                if (wrappers[i] == layout) {
                    handles[i] = layout.getRootObject();
                    position = layout.getBounds();
                } else {
                    wrapper  = (GObjectWrapper)wrappers[i];
                    handles[i] = wrapper.getPeerBean();
                    position = wrapper.getControl().getBounds();
                }
                // These bounds keep Swing's top-left origin, unlike calcPosition, which flips y.
                bounds[i]= new double[] {position.x, position.y, position.width, position.height};
            }
            i = 0;
            args[i++] = CHILDREN_POSITION;
            args[i++] = handles;
            args[i++] = bounds;
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 1, new ChildrenPositionUpdated(wrappers, layout));
        }
    }

    /**
     * Workhorse for calling when children update completes
     */
    private static class ChildrenPositionUpdated implements CompletionObserver {
        LayoutArea fLayout;
        LOWrapperOwner[] fOwners;

        ChildrenPositionUpdated(LOWrapperOwner[] owners, LayoutArea layout) {
            fLayout   = layout;
            fOwners   = owners;
        }

        public void completed(int completionFlag, Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                // One double comes back; children are refreshed only when it is positive.
                if (result != null && ((double[])result)[0] > 0)
                    refreshChildrenPosition(fOwners, fLayout);
            }
        }
    }

    static void refreshChildrenPosition(LOWrapperOwner[] owners, LayoutArea layout) {
        if (sAvailable)
            Matlab.whenMatlabReady(new RefreshChildrenPosition(owners, layout));
    }

    /**
     * Update children positions from their peer beans
     */
    private static class RefreshChildrenPosition implements Runnable {
        private LayoutArea fLayout;
        private LOWrapperOwner[] fWrappers;

        RefreshChildrenPosition(LOWrapperOwner[] owners, LayoutArea layout) {
            fWrappers = owners;
            fLayout = layout;
        }
        public void run() {
            LOWrapperOwner wrapper;
            for (int i = 0; i < fWrappers.length; i++) {
                Enumeration wEnum = null;
                // Only direct children are refreshed: all wrappers of a LayoutArea, or those of an
                // enclosure. A wrapper that is not an enclosure is skipped.
                if (fWrappers[i] instanceof LayoutArea) {
                    wrapper = (LayoutArea)fWrappers[i];
                    wEnum = ((LayoutArea)wrapper).wrappers();
                } else {
                    wrapper = (GObjectWrapper)fWrappers[i];
                    if (((GObjectWrapper)wrapper).isEnclosure()) {
                        wEnum = ((GObjectWrapper)wrapper).wrappers();
                    }
                }
                if (wEnum != null) {
                    while (wEnum.hasMoreElements()) {
                        GObjectWrapper gWrapper = (GObjectWrapper)wEnum.nextElement();
                        MObjectProxy proxy = (MObjectProxy)gWrapper.getControl();
                        proxy.updatePosition((UDDObject)gWrapper.getPeerBean());
                    }
                }
            }
            // Repaint runs directly when already on the event dispatch thread, and is queued
            // otherwise.
            if (fLayout != null) {
                if (SwingUtilities.isEventDispatchThread()) {
                    fLayout.repaint();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fLayout.repaint();
                        }
                    });
                }
            }
        }
    }

    static void updateFigure(LayoutArea figure) {
        if (sAvailable)
            Matlab.whenMatlabReady(new UpdateFigure(figure));
    }

    /** Reads the figure's position and color and uses them to change the
     *  appearance of the canvas.
     */
    private static class UpdateFigure implements Runnable {
        private LayoutArea    fLayout;
        private UDDObject     fAdapter;
        UpdateFigure(LayoutArea figure) {
            fLayout   = figure;
            // The root object is captured when the request is made, not when it runs.
            fAdapter = (UDDObject)fLayout.getRootObject();
        }

        public void run() {
            Color    newColor   = null;
            Rectangle newBounds  = null;
            Object value = null;
            
            // the position is read with Units temporarily set to 4
            int oldUnits = 4;
            // If Units cannot be read as an Integer, oldUnits stays 4, so Units is neither changed
            // nor restored.
            value = HGControl.getPropertyValueForCompatibility(fAdapter, "Units");
            if (value != null && value instanceof Integer)
                oldUnits = ((Integer)value).intValue();
            if (oldUnits != 4)
                HGControl.setPropertyValueForCompatibility(fAdapter, "Units", new Integer(4));
            value = HGControl.getPropertyValueForCompatibility(fAdapter, "Position");
            if (value != null && value instanceof HGRectangle) {
                HGRectangle pos = (HGRectangle)value;
                // Position values are truncated to int, not rounded.
                newBounds = new Rectangle((int)pos.getX(),
                                          (int)pos.getY(),
                                          (int)pos.getWidth(),
                                          (int)pos.getHeight());
            }
            // Units is put back right after Position is read, so the change is only visible during
            // that read.
            if (oldUnits != 4)
                HGControl.setPropertyValueForCompatibility(fAdapter, "Units", new Integer(oldUnits));
            value = HGControl.getPropertyValueForCompatibility(fAdapter, "Color");
            if (value != null && value instanceof HGColor) {
                newColor = HGColor.getColor((HGColor)value);
            }
            updateFigureAppearance(fLayout, newColor, newBounds);
        }
    }

    private static void updateFigureAppearance(final LayoutArea layout, final Color bgcolor, final Rectangle position) {
        // Swing components may only be changed on the event dispatch thread.
        if (SwingUtilities.isEventDispatchThread())
            updateFigureAppearanceAWT(layout, bgcolor, position);
        else
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateFigureAppearanceAWT(layout, bgcolor, position);
                }
            });
    }

    // Update the layout area properties
    private static void updateFigureAppearanceAWT(LayoutArea layout, Color bgcolor, Rectangle position) {
        boolean shouldRepaint = false;
        // The background is compared first so an unchanged color does not cause a repaint.
        if (bgcolor != null)
            if (!layout.getBackground().equals(bgcolor)) {
                layout.setBackground(bgcolor);
                shouldRepaint = true;
            }
        RuntimeArea rArea = layout.getRuntimeArea();
        Rectangle currentSize = rArea.getDocumentBounds();
        // Only width and height are compared, so a change in x or y alone does not reset the
        // runtime bounds.
        if (position != null)   // Following test is for NOT equals
            if (!(currentSize.width == position.width &&
                  currentSize.height == position.height)) {
                rArea.setRuntimeBounds(position);
                // Once the runtime bounds change, the vertical ruler's start label is set from the
                // new height, and child positions are refreshed against the new size.
                LayoutArea.forceLayout(rArea);
                layout.getVRuler().setLabelStart(position.height);
                layout.getVRuler().repaint(5L);
                LayoutLooper.refreshChildrenPosition(new LOWrapperOwner[] {layout}, layout);
                shouldRepaint = true;
            }
        // These two calls run on every update, even when neither color nor size changed.
        rArea.setInRuntimeResize(false);
        layout.figureChanged();
        if (shouldRepaint)
            layout.repaint(5L);
    }

     /**
     * Sends a request to resize a figure
     *
     * @param figure
     *            the figure to be resized
     * @param location
     *            the requested size
     * @param observer
     *            completion observer to call when the resize is complete
     */
    public static void resizeFigure(Object figure, Point location, CompletionObserver observer) {
        if (sAvailable) {
            Object[] args;
            double[] position = new double[2];
            // The point's x and y are sent as two doubles; two results are expected.
            position[0]  = (double)location.x;
            position[1]  = (double)location.y;
            args = new Object[3];
            int i = 0;
            args[i++] = RESIZE_FIGURE;
            args[i++] = figure;
            args[i++] = position;
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 2, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Calls the helper function with the given action
     * 
     * @param fileID
     *            action passed to the helper function
     * @param observer
     *            observer that is awaiting this completion
     */
    public static void executeInM(String fileID, CompletionObserver observer) {
        if (sAvailable) {
            // fileID is sent as the helper action with no other arguments.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {fileID}, 0, observer);
        }
    }

    /**
     * Calls the helper function with the given action
     * 
     * @param fileID
     *            action passed to the helper function
     */
    static void executeInM(String fileID) {
        if (sAvailable) {
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {fileID}, 0, (CompletionObserver)null);
        }
    }

    /**
     * Calls the helper function with the given action and figure
     * 
     * @param fileID
     *            action passed to the helper function
     */
    public static void executeInM(String fileID, Object figure) {
        if (sAvailable) {
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {fileID, figure}, 0, (CompletionObserver)null);
        }
    }

    /**
     * Sends a request to retrieve property values
     * for the given controls or figure
     */
    static void getProperty(Vector obj, CompletionObserver observer) {
        // The default observer is set before the availability check so the unavailable branch can
        // report -1.
        if (observer == null)
            observer = new GetPropertyCompleted(obj);
        if (sAvailable) {
            int i = 0;
            Object[] args;
            int size;
            Object[] hdls;
            size = obj.size();
            hdls = new Object[size];

            // A selection that is exactly one LayoutArea stands for the figure; in every other
            // case all elements must be GObjectWrappers.
            if (size == 1 && obj.elementAt(0) instanceof LayoutArea) {
                hdls[0] = ((LayoutArea)obj.elementAt(0)).getFigure();
            } else {
                for (i = 0; i < size; i++) {
                    GObjectWrapper wrapper = (GObjectWrapper)obj.elementAt(i);
                    hdls[i] = wrapper.getHandle();
                }
            }
            args  = new Object[3];
            i = 0;
            args[i++] = GET_PROPERTIES;
            args[i++] = hdls;
            args[i++] = new Integer(size);

            // Two results per object: a property pair for each.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 2 * size, observer);
        } else {
            observer.completed(-1, null);
        }
    }


    /**
     * Body for the function that get the object's property values
     */
    private static class GetPropertyCompleted implements CompletionObserver {
        Vector fSelection;

        GetPropertyCompleted(Vector selection) {
            fSelection = selection;
        }

        public void completed(int completionFlag, Object result) {
            Object[] data;
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                if (result != null)  {
                    Object[] properties;
                    data = (Object[])result;
                    int size = fSelection.size();
                    if (size == 1 && fSelection.elementAt(0) instanceof LayoutArea) {
                        // Without a figure there is nothing to update, so the result is dropped.
                        if (((LayoutArea)fSelection.elementAt(0)).getFigure() == null)  // nothing to check, just return
                            return;
                        properties = new Object[2];
                        properties[0] = (Object[])data[0];
                        properties[1] = (Object[])data[1];
                        ((LayoutArea)fSelection.elementAt(0)).setProperties(properties);
                    } else {
                        for (int i = 0; i < size; i++) {
                            LOControlWrapper wrapper = (LOControlWrapper)fSelection.elementAt(i);
                            // A wrapper that is not a GObject is skipped, but its two slots are
                            // still counted, so data stays aligned at 2*i.
                            if (wrapper.isGObject()) {
                                properties  = new Object[2];
                                properties[0] = data[2*i];
                                properties[1] = data[2*i+1];
                                ((GObjectWrapper)wrapper).setProperties(properties);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a request to retrieve property values and callback names
     * for the given controls
     */
    public static void syncWithObjects(Vector obj, CompletionObserver observer) {
        if (observer == null)
            observer = new syncWithObjectsCompleted(obj);
        if (sAvailable) {
            int i, size;
            Object[] hdls;
            Object[] args;
            i = 0;
            size = obj.size();
            hdls = new Object[size];

            for (i = 0; i < size; i++) {
                MObjectWrapper wrapper = (MObjectWrapper)obj.elementAt(i);
                hdls[i] = wrapper.getHandle();
            }

            args = new Object[3];
            i = 0;
            args[i++] = SYNC_WITHOBJECTS;
            args[i++] = hdls;
            args[i++] = new Integer(size);

            // Three results per object: the property pair followed by the callback names.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 3 * size, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Body for the function that get the object's property values
     */
    private static class syncWithObjectsCompleted implements CompletionObserver {
        Vector fSelection;

        syncWithObjectsCompleted(Vector selection) {
            fSelection = selection;
        }

        public void completed(int completionFlag, Object result) {
            Object[] data;
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag)) {
                if (result != null)  {
                    Object[] properties;
                    data = (Object[])result;
                    int size = fSelection.size();
                    for (int i = 0; i < size; i++) {
                        LOControlWrapper wrapper = (LOControlWrapper)fSelection.elementAt(i);
                        if (wrapper.isGObject()) {
                            properties = new Object[2];
                            properties[0] = data[3*i];
                            properties[1] = data[3*i+1];
                            ((MObjectWrapper)wrapper).setProperties(properties);
                            String[] callbackNames = null;
                            // Callback names are reset to null when the third entry is not a
                            // String array.
                            if (data[3*i+2] != null && data[3*i+2] instanceof String[]) {
                                callbackNames = (String[])data[3*i+2];
                            }
                            ((MObjectWrapper)wrapper).setCallbackNames(callbackNames);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a request to update the tag property
     * of the given controls or figure
     */
    static void updateTagProperty(Vector selection) {
        if (sAvailable) {
            int i = 0;
            Object[] hdls;
            Object[] type;
            Object[] style;
            Object[] args;
            int size;
            size = selection.size();
            hdls = new Object[size];
            type = new Object[size];
            style = new Object[size];

            // The figure has no proxy, so "figure" is sent as both its type and its style.
            if (size == 1 && selection.elementAt(0) instanceof LayoutArea) {
                hdls[0] = ((LayoutArea)selection.elementAt(0)).getFigure();
                type[0] = "figure";
                style[0] = "figure";
            } else {
                for (i = 0; i < selection.size(); i++) {
                    GObjectWrapper wrapper = (GObjectWrapper)selection.elementAt(i);
                    hdls[i] = wrapper.getHandle();
                    type[i] = ((MObjectProxy)wrapper.getControl()).getTypeString();
                    style[i] = ((MObjectProxy)wrapper.getControl()).getStyleString();
                }
            }
            args  = new Object[4];
            i = 0;
            args[i++] = UPDATE_TAG;
            args[i++] = hdls;
            args[i++] = type;
            args[i++] = style;

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }

    /**
     * Sends a request to set property values
     * for the selected objects.
     * 
     * @param selection
     *            the objects to be processed
     * @param values
     *            property names and values for each selected object
     * @param layout
     *            LayoutArea associated with the selection
     */
    public static void setProperty(Vector selection, Object[] values, LayoutArea layout) {
        Object[] args;
        Object[] figHdls;
        int i = 0;
        int size;
        // The observer is built before the availability check so the unavailable branch can report
        // -1 to it.
        CompletionObserver observer = new SetPropertyCompleted(selection, layout);

        if (sAvailable) {
            i = 0;
            size = selection.size();
            figHdls = new Object[size];

            if (size == 1 && selection.elementAt(0) instanceof LayoutArea) {
                figHdls[0] = ((LayoutArea)selection.elementAt(0)).getFigure();
            } else {
                for (i = 0; i < selection.size(); i++) {
                    GObjectWrapper wrapper = (GObjectWrapper)selection.elementAt(i);
                    figHdls[i] = wrapper.getHandle();
                }
            }
            args = new Object[size*2+2];

            i = 0;
            args[i++] = SET_PROPERTIES;
            args[i++] = figHdls;
            // For each object, a property name/value pair follows the handle list, and values[i]
            // must hold at least two entries. With 2 objects, 6 arguments are sent.
            for (i = 0; i < selection.size(); i++) {
                Object[] value = (Object[])values[i];
                args[i*2+2] = value[0];
                args[i*2+3] = value[1];
            }

            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 1, observer);

        } else {
            observer.completed(-1, null);
        }
    }

    /** Sets an option on the layout's figure
     */
    static void setOption(LayoutArea layout, String optionName, Object optionValue) {
        Object currentTarget = layout.getFigure();

        // All four values must be non-null; otherwise nothing is sent. The figure is read from the
        // layout even when MATLAB is unavailable.
        if (currentTarget != null && sAvailable && optionName != null && optionValue != null)
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, new Object[] {SET_OPTION, currentTarget, optionName, optionValue}, 0,
                    (CompletionObserver)null);
    }

    /**
     * Body for the function that set the object's property values
     */
    private static class SetPropertyCompleted implements CompletionObserver {
        Vector fSelection;
        LayoutArea fLayout;

        SetPropertyCompleted(Vector selection, LayoutArea layout) {
            fSelection = selection;
            fLayout = layout;
        }

        /**
         * This runs for every completion flag, including -1: the selection is always re-selected,
         * the registry notified and tags updated.
         */
        public void completed(int completionFlag, Object result) {
            int i, size;
            size = fSelection.size();
            Object[] handles = new Object[size];

            // For the figure, its appearance is reread from MATLAB, and the registry gets the
            // figure handle instead of a bean.
            if (size == 1 && fSelection.elementAt(0) instanceof LayoutArea) {
                handles[0] = ((LayoutArea)fSelection.elementAt(0)).getFigure();
                updateFigure(fLayout);
                ObjectRegistry.getLayoutRegistry().change(handles);
            } else {
                for (i = 0; i < size; i++) {
                    handles[i] = ((GObjectWrapper)fSelection.elementAt(i)).getBean();
                    fLayout.selectObject((GObjectWrapper)fSelection.elementAt(i), true);
                }
                ObjectRegistry.getLayoutRegistry().change(handles);
            }
            updateTagProperty(fSelection);
        }
    }

    static void getActiveXControlList(CompletionObserver observer) {
        if (LayoutLooper.sAvailable) {
            Object[] args;
            int i = 0;
            args   = new Object[1];
            args[i++] = ACTIVEX_CONTROLS;
            // Two results are expected.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 2, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /** Asks the Matlab helper function, prepareProxy, for the proxy data of the
     *  control's type; once the proxy is created the control is added to the layout.
     *  
     *  @param layout
     *          LayoutArea where control is about to be placed
     *  @param proxy
     *          Control proxy to be prepared
     *  @param location
     *          The control to be placed location
     *  @param parent
     *          The wrapper's parent
     */
    static void prepareProxy(LayoutArea layout, MObjectProxy proxy, Rectangle location, LOWrapperOwner parent) {
        CompletionObserver observer = new PrepareProxyCompleted(layout, proxy, location, parent);
        if (LayoutLooper.sAvailable) {
            Object[] args;
            int i = 0;
            args = new Object[2];
            args[i++] = PREPARE_PROXY;
            args[i++] = proxy.getTypeString();
            // One result is expected: the proxy data for the type.
            LayoutWorker.fevalConsoleOutput(HELPER_FUNCTION, args, 1, observer);
        } else {
            observer.completed(-1, null);
        }
    }
    
    /** Receives the response from the prepareProxy helper function.
     *  Stores the returned data on the proxy and, if the proxy was created,
     *  adds the control to the layout.
     */
    private static class PrepareProxyCompleted implements CompletionObserver {
        LayoutArea     fLayoutArea;
        MObjectProxy   fProxy;
        Rectangle      fBounds;
        LOWrapperOwner fParent;
        PrepareProxyCompleted(LayoutArea layout, MObjectProxy proxy, Rectangle bounds, LOWrapperOwner parent) {
            fLayoutArea   = layout;
            fProxy        = proxy;
            fBounds       = bounds;
            fParent       = parent;
        }
        public void completed(int completionFlag, Object result) {
            // When the call fails or returns nothing, the proxy is left unchanged and no control
            // is added.
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(completionFlag) && result != null) {
                Object[] data = (Object[])result;
                fProxy.setProxyData(data);
                // The control is added to the layout only if setting the data created the proxy.
                // The add is queued on the event dispatch thread.
                if (fProxy.isProxyCreated()) {
                    SwingUtilities.invokeLater(new Runnable () {
                        public void run() {                           
                            fLayoutArea.addObject(fProxy.getType(), fProxy, 
                                                  fBounds, fParent);
                        }
                    });
                }
            }
        }
    }
    
}
