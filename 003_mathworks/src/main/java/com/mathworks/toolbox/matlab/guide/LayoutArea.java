/*
 * Provides the editable design surface of a layout editor. It is a panel that keeps wrapped
 * controls in layers and lets the user add, select, move, resize, align, distribute, reorder, copy
 * and delete them by mouse, keyboard and menu commands. It paints the background, grid, resize
 * corner, controls and selection handles. A mouse press picks a DragTracker subclass, which then
 * receives the drags and the release of that gesture; arrow-key nudges add up and are sent as one
 * move request on key-up when a figure is set. Edits are mirrored into the shared layout
 * ObjectRegistry, recorded as undoable edits when an undo manager is set, and reported to the
 * LayoutEditor; registry listeners feed selection and property changes made elsewhere back into
 * this area, and figure work runs through LayoutLooper and asynchronous worker callbacks.
 */
package com.mathworks.toolbox.matlab.guide;

import com.mathworks.beans.ServiceClient;
import com.mathworks.beans.ServiceRegistry;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlwidgets.inspector.PropertyTarget;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.toolbox.matlab.guide.alignmenttool.AlignmentPanel;
import com.mathworks.toolbox.matlab.guide.dragdrop.AddDrag;
import com.mathworks.toolbox.matlab.guide.dragdrop.CornerDrag;
import com.mathworks.toolbox.matlab.guide.dragdrop.DragTracker;
import com.mathworks.toolbox.matlab.guide.dragdrop.MoveDrag;
import com.mathworks.toolbox.matlab.guide.dragdrop.ResizeDrag;
import com.mathworks.toolbox.matlab.guide.dragdrop.RulerGuideDrag;
import com.mathworks.toolbox.matlab.guide.dragdrop.SelectDrag;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.LayoutGrid;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.LayoutRuler;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.RulerGuide;
import com.mathworks.toolbox.matlab.guide.layout.AlignmentManager;
import com.mathworks.toolbox.matlab.guide.layout.LayoutEnum;
import com.mathworks.toolbox.matlab.guide.palette.GObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOWrapperOwner;
import com.mathworks.toolbox.matlab.guide.palette.LayoutHandleEnum;
import com.mathworks.toolbox.matlab.guide.palette.LayoutType;
import com.mathworks.toolbox.matlab.guide.palette.LayoutWrapperOwner;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.MObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.ToolPalette;
import com.mathworks.toolbox.matlab.guide.undoredo.LayoutUndoManager;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoAdd;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoDelete;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoFigure;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoMove;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoProperty;
import com.mathworks.toolbox.matlab.guide.undoredo.UndoReorder;
import com.mathworks.toolbox.matlab.guide.utils.LayoutUtils;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.Timer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

/**
 * Acts as the LOWrapperOwner for top-level wrappers by delegating layer storage to fWrapperOwner,
 * while layer placement of controls is forwarded to the RuntimeArea given as parent.
 */
public class LayoutArea extends MWTPanel implements MouseListener, MouseMotionListener,
        LOWrapperOwner, LayoutStackingArea {
    /**
     * Axis codes for sortObjectIndices and the distribute methods; any value other than VERTICAL
     * sorts horizontally.
     */
    private static final int HORIZONTAL = 1, VERTICAL = 2;
    /**
     * Pixel step for an arrow key pressed with the command modifier; a plain arrow key moves one
     * pixel.
     */
    private static final int BIG_MOVE_INCREMENT = 10;
    /**
     * Delay passed to each repaint request, in the milliseconds used by Component.repaint.
     */
    private static final int DELAY = 5;
    /**
     * Side of the square resize corner at the bottom right of the area, used both to draw it and
     * to hit-test it in inCorner.
     */
    private static final int DRAG_DIM = 8;
    /**
     * One timer shared by every layout area, created lazily on the first X Windows arrow key-up
     * and retargeted to whichever area released an arrow key last.
     */
    private static ArrowTimer sArrowTimer;

    /**
     * Name under which the constructor registers this area in its own ServiceRegistry, so bean
     * clients handed that registry can look the area up.
     */
    public static final String LAYOUT_AREA_SERVICE = "com/mathworks/toolbox/matlab/guide/LayoutArea";

    static final int MIN_DIM = DRAG_DIM;
    /**
     * Cached selection count, refreshed by updateSelection and selectObjects; hasSelection,
     * doPopup and mousePressed read it instead of recounting, so it reflects the last refresh
     * rather than direct setSelected calls.
     */
    private int fSelectionCount;
    private LayoutGrid fLayoutGrid;
    private ToolPalette fToolPalette;
    private LayoutRuler fHRuler, fVRuler;
    private RuntimeArea fRuntimeArea;
    private Object fHandle; // if this is a layout editor, keeps handle to the figure
    private Object fRootObject; // if this is a layout editor, keeps handle to root object
    private DragTracker fDragTracker;
    private KeyTracker fKeyTracker;
    private ObjectOwner fObjectOwner;
    private LayoutUndoManager fUndoManager; // if this is a layout editor, it will have
    // an undo/redo manager
    private ServiceRegistry fServiceRegistry;
    /**
     * Both listeners are attached to the layout registry by registerAll and detached by
     * unregisterAll.
     */
    private ObjectRegistryListener fChangeListener;
    private ItemListener fSelectionListener;
    private MJPopupMenu fObjectPopup, fWindowPopup;
    private TagManager fTagManager;
    private AlignmentManager fAlignmentManager;

    /**
     * Point of the last single click, used to check that a double click lands close to it; cleared
     * when the mouse enters or leaves the area.
     */
    private Point fLastClick;
    /**
     * Point of the last press; isMouseUpPopupTrigger compares the release point with it.
     */
    private Point fMouseStart = new java.awt.Point();
    /**
     * Incremented by each arrow-key move while a figure is set; the key-up handling sends the
     * batched move only if the id it captured still equals this value, and resets it to zero after
     * sending.
     */
    private int fArrowID;
    /**
     * Counts inspector change events for objects this area holds until all of the inspector's
     * target objects have been seen; see changeObjects.
     */
    private int fPropertyFromInspector;
    /**
     * Last figure properties as a two-element array: element 0 holds the property names and
     * element 1 the matching values, as setPropertiesWithAffectOnOptions reads them.
     */
    private Object[] fProperties;
    private String fCallbacks[];
    private LayoutOptions fOptions;
    /**
     * Holds the layered wrapper lists; the wrapper methods of this class delegate to it.
     */
    private LayoutWrapperOwner fWrapperOwner;
    private LayoutStatusBar fLayoutStatusBar;
    private LayoutEditor fLayoutEditor;

    /**
     * Tag property of the root object, filled asynchronously by FigureChangeWorker and null until
     * the first lookup finishes.
     */
    private String fFigureTag;

    public static final int FORWARD = 0;
    public static final int BACKWARD = 1;

    /**
     * The null layout means child controls keep exactly the bounds set on them. The parent must be
     * a RuntimeArea, or the cast fails. The area registers itself as a service before any bean is
     * added, so the registry that addServices hands to beans already contains it.
     */
    LayoutArea(LayoutEditor editor, int width, int height, Container parent) {
        setLayout(null);
        setSize(width, height);
        setName("Layout Area");

        fLayoutEditor = editor;
        fRuntimeArea = (RuntimeArea) parent;
        fObjectOwner = new LayoutOwner();
        fChangeListener = new ObjectChanged();
        fSelectionListener = new SelectionChanged();
        fTagManager = new TagManager(this);
        fAlignmentManager = new AlignmentManager(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(new LayoutKey());

        // Initial background only; drawLayoutArea and paintControlList read getBackground at paint
        // time, so a later setBackground takes effect on the next paint.
        this.setBackground(new Color(192, 192, 192));

        fServiceRegistry = new ServiceRegistry();
        fServiceRegistry.registerService(LAYOUT_AREA_SERVICE, this);

        fPropertyFromInspector = 0;
        fProperties = null;
        fCallbacks = null;
        fOptions = new LayoutOptions(null, null, this);
        fWrapperOwner = new LayoutWrapperOwner(true);
    }

    /**
     * With no root object set, the runtime area acts as root, so registry parents and the empty
     * selection still have an object to name.
     */
    public final Object getRootObject() {
        if (fRootObject != null) {
            return fRootObject;
        } else {
            return fRuntimeArea;
        }
    }

    final Object getObjectOwner() {
        return fObjectOwner;
    }

    public final RuntimeArea getRuntimeArea() {
        return fRuntimeArea;
    }

    public final LayoutEditor getLayoutEditor() {
        return fLayoutEditor;
    }

    /**
     * Setting the root also starts an asynchronous lookup of its tag for the status bar.
     */
    final void setRootObject(Object newObj) {
        fRootObject = newObj;
        figureChanged();
    }

    final void setFigure(Object newHandle) {
        fHandle = newHandle;
    }

    public final Object getFigure() {
        return fHandle;
    }

    public void setLayoutOptions(Object[] propG, Object propV[]) {
        fOptions.setOptions(propG, propV);
    }

    public LayoutOptions getLayoutOptions() {
        return (fOptions);
    }

    public void setCallbackNames(String[] c) {
        fCallbacks = c;
    }

    public String[] getCallbackNames() {
        return (fCallbacks);
    }

    /**
     * force the layout area to reset the UseSystemColor option if figure
     * properties change and the UseSystemColor option is true
     * 
     * @param p
     *            Object[] with the class and property information for the
     *            figure
     */
    public void setPropertiesWithAffectOnOptions(Object[] p) {
        // The comparison runs only when earlier properties are stored and UseSystemColor is on;
        // p[0] holds property names and p[1] their values, and the same index in the stored
        // fProperties is read as the old value of that property.
        if ((fProperties != null) && (fOptions != null) && (fOptions.isUseSystemColor() == true)) {
            Object[] classProps = (Object[]) p[0];
            int colorIndex = -1;
            // check if changed properties included bgcolor
            for (int i = 0; i < classProps.length; i++) {
                // The property name is matched case-insensitively, so "color" and "COLOR" also
                // count.
                if (((String) classProps[i]).equalsIgnoreCase("Color")) {
                    colorIndex = i;
                    break;
                }
            }

            if (colorIndex >= 0) {
                Object[] newValues = (Object[]) p[1];
                Object[] oldValues = (Object[]) fProperties[1];
                // bgcolor is double array so need to check each element for
                // changes
                if (newValues[colorIndex] instanceof double[]) {
                    double[] newBGColor = (double[]) newValues[colorIndex];
                    double oldBGColor[] = (double[]) oldValues[colorIndex];
                    // Only numeric color vectors of equal length are compared: old {0.8, 0.8, 0.8}
                    // against new {0.8, 0.8, 0.9} differ in the third element, which sets
                    // UseSystemColor to false.
                    if (newBGColor.length == oldBGColor.length) {
                        // check each array element to see if at least one is
                        // different
                        boolean isChanged = false;
                        for (int i = 0; i < newBGColor.length; i++) {
                            if (newBGColor[i] != oldBGColor[i]) {
                                isChanged = true;
                                break;
                            }
                        }

                        if (isChanged == true) {
                            // force option to indicate bgcolor not system
                            // setting
                            LayoutLooper.setOption(this, LayoutOptions.sUseSystemColor, new Boolean(
                                    false));
                        }
                    }
                }
            }
        }
        // The new properties are stored whether or not the option changed, so the next call
        // compares against them.
        setProperties(p);
    }

    public void setProperties(Object[] p) {
        fProperties = p;
    }

    public Object[] getProperties() {
        return (fProperties);
    }

    public void setPalette(ToolPalette p) {
        fToolPalette = p;
    }

    public ToolPalette getPalette() {
        return (fToolPalette);
    }

    public void setHRuler(LayoutRuler r) {
        fHRuler = r;
    }

    public LayoutRuler getHRuler() {
        return (fHRuler);
    }

    public void setVRuler(LayoutRuler r) {
        fVRuler = r;
    }

    public LayoutRuler getVRuler() {
        return (fVRuler);
    }

    final void setObjectPopup(MJPopupMenu m) {
        fObjectPopup = m;
        fObjectPopup.setInvoker(this);
    }

    final void setWindowPopup(MJPopupMenu m) {
        fWindowPopup = m;
        fWindowPopup.setInvoker(this);
    }

    public final void setGrid(LayoutGrid grid) {
        fLayoutGrid = grid;
    }

    public final LayoutGrid getGrid() {
        return (fLayoutGrid);
    }

    final void updatePasteCmd() {
        fLayoutEditor.updatePaste();
    }

    /**
     * Sort helpers for sortObjectIndices: they order wrappers by top edge or by left edge,
     * smallest first.
     */
    private static class VerticalSort extends VectorSort {
        protected int compare(Object v1, Object v2) {
            int top1 = ((LOControlWrapper) v1).getTop();
            int top2 = ((LOControlWrapper) v2).getTop();
            return top1 - top2;
        }
    }

    private static class HorizontalSort extends VectorSort {
        protected int compare(Object v1, Object v2) {
            int left1 = ((LOControlWrapper) v1).getLeft();
            int left2 = ((LOControlWrapper) v2).getLeft();
            return left1 - left2;
        }
    }

    /**
     * Returns the selection from getSelectedControls sorted along the given axis; the vector is
     * newly built, so sorting it leaves the layers untouched.
     */
    private Vector sortObjectIndices(int direction) {
        Vector result = getSelectedControls();
        VectorSort sorter;

        if (direction == VERTICAL) {
            sorter = new VerticalSort();
        } else {
            sorter = new HorizontalSort();
        }

        sorter.sort(result);
        return result;
    }

    // Put all but the first and last objects of a selection the same distance
    // from its neighbors, measured between centers.
    private void distributeMiddleObjects(int dragAction, int desiredDistance) {
        int cnt1, i;
        Vector indices;
        LOControlWrapper lastCtl, firstCtl, ctl1, ctl2;
        int unitDist, scopeDist, holeWidth, nextOld;
        Dimension size = getSize();

        if (getSelectedObjectCount() > 1) {
            indices = sortObjectIndices(dragAction);

            switch (dragAction) {
            case HORIZONTAL:
                cnt1 = indices.size();

                // either (unitDist, cnt) statically defined or computed
                // according the range left1...right2
                if (desiredDistance == -1) {
                    // The span runs from the first control's center to the last control's center:
                    // with the first at 0..20 and the last at 100..120, scopeDist = 110 - 20 + 10
                    // = 100, and three controls give unitDist 50; the loop stops before the last
                    // control, so both end controls stay put.
                    lastCtl = (LOControlWrapper) indices.elementAt(cnt1 - 1);
                    scopeDist = lastCtl.getLeft() + (lastCtl.getRight() - lastCtl.getLeft()) / 2;
                    firstCtl = (LOControlWrapper) indices.elementAt(0);
                    scopeDist = scopeDist - firstCtl.getRight()
                            + ((firstCtl.getRight() - firstCtl.getLeft()) / 2);
                    unitDist = scopeDist / (cnt1 - 1);
                    i = indices.size() - 1;
                } else {
                    // With a fixed distance every control after the first is placed, the last one
                    // included.
                    unitDist = desiredDistance;
                    i = indices.size();
                }

                // using (unitDist,i) and original positions, shift
                // all objects in the middle
                ctl1 = (LOControlWrapper) indices.elementAt(0);
                holeWidth = (ctl1.getRight() - ctl1.getLeft()) / 2;

                // nextOld is the target center of the next control, one unit past the first
                // center: 0 + 50 + 10 = 60, so a middle control 30 wide (holeWidth 15) is shifted
                // until right - 15 = 60, giving 45..75.
                nextOld = ctl1.getLeft() + unitDist + holeWidth;
                for (int j = 1; j < i; j++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(j);
                    holeWidth = (ctl2.getRight() - ctl2.getLeft()) / 2;
                    ctl2.offsetRect(-(ctl2.getRight() - holeWidth - nextOld), 0);
                    // if we are overlapping the right side of the figure, just go along for the
                    // ride
                    if (ctl2.getRight() > size.width) {
                        ctl2.offsetRect(size.width - ctl2.getRight(), 0);
                    }
                    // The next target is measured from where this control actually ended up, so a
                    // control pushed back from the right edge also pulls the following ones back.
                    nextOld = ctl2.getLeft() + unitDist + holeWidth;
                }
                break;

            case VERTICAL:
                // Same steps as the horizontal case, using top and bottom in place of left and
                // right.
                cnt1 = indices.size();

                // either (unitDist, cnt) statically defined or computed
                // according the range top1...bottom2
                if (desiredDistance == -1) {
                    lastCtl = (LOControlWrapper) indices.elementAt(cnt1 - 1);
                    scopeDist = lastCtl.getTop() + (lastCtl.getBottom() - lastCtl.getTop()) / 2;
                    firstCtl = (LOControlWrapper) indices.elementAt(0);
                    scopeDist = scopeDist - firstCtl.getBottom()
                            + ((firstCtl.getBottom() - firstCtl.getTop()) / 2);
                    unitDist = scopeDist / (cnt1 - 1);
                    i = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;
                    i = indices.size();
                }

                // using (unitDist,i) and original positions, shift
                // all objects in the middle
                ctl1 = (LOControlWrapper) indices.elementAt(0);
                holeWidth = (ctl1.getBottom() - ctl1.getTop()) / 2;

                nextOld = ctl1.getTop() + unitDist + holeWidth;
                for (int j = 1; j < i; j++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(j);
                    holeWidth = (ctl2.getBottom() - ctl2.getTop()) / 2;
                    ctl2.offsetRect(0, -(ctl2.getBottom() - holeWidth - nextOld));
                    // if we are overlapping the bottom of the figure, just go along for the
                    // ride
                    if (ctl2.getBottom() > size.height) {
                        ctl2.offsetRect(0, size.height - ctl2.getBottom());
                    }
                    nextOld = ctl2.getTop() + unitDist + holeWidth;
                }
                break;

            default:
                break;
            } // SWITCH
        }
        // Runs even when fewer than two objects are selected and nothing moved.
        updateSelection();
    }

    /**
     * Spaces the right edges (or bottom edges) of the sorted selection evenly, keeping the first
     * control fixed and pulling back any control that would pass the far side of the area.
     */
    private void distributeBottomRightObjects(int dragAction, int desiredDistance) {
        Vector indices;
        LOControlWrapper lastCtl, ctl2;
        int unitDist, scopeDist, nextOld;
        Dimension size = getSize();

        if (getSelectedObjectCount() > 1) {
            indices = sortObjectIndices(dragAction);

            switch (dragAction) {
            case HORIZONTAL:
                int cnt = indices.size();

                // either (unitDist, cnt) statically defined or computed
                // according the range right1...right2
                lastCtl = (LOControlWrapper) indices.elementAt(cnt - 1);
                if (desiredDistance == -1) {
                    // Example: right edges 50, 70 and 150 give scopeDist 100 and unitDist 50, so
                    // the middle right edge moves to 100, and the last keeps 150 because the count
                    // was lowered by one.
                    scopeDist = lastCtl.getRight() - ((LOControlWrapper) indices.elementAt(0)).getRight();
                    unitDist = scopeDist / (cnt - 1);
                    cnt = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;
                }

                // distribute by putting succeeding object at the
                // desired separation from the preceding
                nextOld = ((LOControlWrapper) indices.elementAt(0)).getRight() + unitDist;
                for (int j = 1; j < cnt; j++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(j);

                    ctl2.offsetRect(-(ctl2.getRight() - nextOld), 0);
                    // if we are overlapping the right side of the figure, just go along for the
                    // ride
                    if (ctl2.getRight() > size.width) {
                        ctl2.offsetRect(size.width - ctl2.getRight(), 0);
                    }
                    nextOld = ctl2.getRight() + unitDist;
                }
                break;

            case VERTICAL:
                int cnt2 = indices.size();

                // either (unitDist, cnt) statically defined or computed
                // according the range bottom1...bottom2
                lastCtl = (LOControlWrapper) indices.elementAt(cnt2 - 1);
                if (desiredDistance == -1) {
                    scopeDist = lastCtl.getBottom() - ((LOControlWrapper) indices.elementAt(0)).getBottom();
                    unitDist = scopeDist / (cnt2 - 1);
                    cnt2 = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;
                    cnt2 = indices.size();
                }

                // distribute by putting succeeding object at the
                // desired separation from the preceding
                nextOld = ((LOControlWrapper) indices.elementAt(0)).getBottom() + unitDist;
                for (int j = 1; j < cnt2; j++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(j);

                    ctl2.offsetRect(0, -(ctl2.getBottom() - nextOld));
                    // if we are overlapping the bottom of the figure, just go along for the
                    // ride
                    if (ctl2.getBottom() > size.height) {
                        ctl2.offsetRect(0, size.height - ctl2.getBottom());
                    }
                    nextOld = ctl2.getBottom() + unitDist;
                }
                break;

            default:
                break;
            } // SWITCH
        }
        updateSelection();
    }

    /**
     * Spaces the left edges (or top edges) of the sorted selection evenly from the first control's
     * edge; only the far side of the area is checked.
     */
    private void distributeTopLeftObjects(int dragAction, int desiredDistance) {
        int cnt, i = 0, j = 0;
        Vector indices;
        LOControlWrapper lastCtl, ctl2;
        int unitDist, scopeDist, nextOld;
        Dimension size = getSize();

        if (getSelectedObjectCount() > 1) {
            indices = sortObjectIndices(dragAction);

            switch (dragAction) {
            case HORIZONTAL:
                cnt = indices.size();

                lastCtl = (LOControlWrapper) indices.elementAt(cnt - 1);
                // either (unitDist, cnt) statically defined or computed
                // according the range left1...left2
                if (desiredDistance == -1) {
                    // Example: left edges 0, 30 and 100 give unitDist 50; the middle control moves
                    // to left 50 and the last keeps left 100.
                    scopeDist = lastCtl.getLeft() - ((LOControlWrapper) indices.elementAt(0)).getLeft();
                    unitDist = scopeDist / (cnt - 1);
                    i = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;

                    i = indices.size();
                }

                // distribute by putting succeeding object at the
                // desired separation from the preceding
                nextOld = ((LOControlWrapper) indices.elementAt(0)).getLeft() + unitDist;
                for (j = 1; j < i; j++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(j);

                    ctl2.offsetRect(-(ctl2.getLeft() - nextOld), 0);
                    // if we are overlapping the right side of the figure, just go along for the
                    // ride
                    if (ctl2.getRight() > size.width) {
                        ctl2.offsetRect(size.width - ctl2.getRight(), 0);
                    }
                    nextOld = ctl2.getLeft() + unitDist;
                }
                break;

            case VERTICAL:
                cnt = indices.size();
                lastCtl = (LOControlWrapper) indices.elementAt(cnt - 1);
                // either (unitDist, cnt) statically defined or computed
                // according the range top1...top2
                if (desiredDistance == -1) {
                    scopeDist = lastCtl.getTop() - ((LOControlWrapper) indices.elementAt(0)).getTop();
                    unitDist = scopeDist / (cnt - 1);
                    i = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;
                    i = indices.size();
                }

                // distribute by putting succeeding object at the
                // desired separation from the preceding
                nextOld = ((LOControlWrapper) indices.elementAt(0)).getTop() + unitDist;
                for (j = 1; j < i; j++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(j);

                    ctl2.offsetRect(0, -(ctl2.getTop() - nextOld));
                    // if we are overlapping the bottom of the figure, just go along for the
                    // ride
                    if (ctl2.getBottom() > size.height) {
                        ctl2.offsetRect(0, size.height - ctl2.getBottom());
                    }
                    nextOld = ctl2.getTop() + unitDist;
                }
                break;

            default:
                break;
            } // SWITCH
        }
        updateSelection();
    }

    // Put all objects the same distance from its neighbors
    // (regardless to the position of the first and last objects)
    private void distributeBetweenObjects(int dragAction, int desiredDistance) {
        int cnt1, cnt2, i, cnt, totalWidth = 0;
        int nextOld;
        Vector indices;
        LOControlWrapper ctl2, lastCtl, firstCtl;
        int unitDist, scopeDist;
        Dimension size = getSize();

        if (getSelectedObjectCount() > 1) {
            indices = sortObjectIndices(dragAction);

            switch (dragAction) {
            case HORIZONTAL:
                cnt1 = indices.size();
                // get the sum of all object widths
                for (i = 0; i < cnt1; i++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(i);

                    // Sums the widths; in the vertical case the same variable sums the heights.
                    totalWidth += ctl2.getRight() - ctl2.getLeft();
                }
                lastCtl = (LOControlWrapper) indices.elementAt(cnt1 - 1);
                firstCtl = (LOControlWrapper) indices.elementAt(0);
                // subtract this from the total range to figure out how far apart
                // they must be placed
                scopeDist = lastCtl.getRight() - firstCtl.getLeft();

                if (desiredDistance == -1) {
                    // The gap is the free space divided by the number of gaps: three controls 20
                    // wide spanning left 0 to right 120 give (120 - 60) / 2 = 30, so the middle
                    // control moves to left 50.
                    unitDist = (scopeDist - totalWidth) / (cnt1 - 1);
                    cnt = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;
                    cnt = indices.size();
                }
                // put succeeding object at the specified separation from the
                // preceding
                nextOld = ((LOControlWrapper) indices.elementAt(0)).getRight() + unitDist;
                for (i = 1; i < cnt; i++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(i);

                    ctl2.offsetRect(-(ctl2.getLeft() - nextOld), 0);
                    // if we are overlapping the right side of the figure, just go along for the
                    // ride
                    if (ctl2.getRight() > size.width) {
                        ctl2.offsetRect(size.width - ctl2.getRight(), 0);
                    }
                    nextOld = ctl2.getRight() + unitDist;
                }
                break;

            case VERTICAL:
                cnt2 = indices.size();
                // get the sum of all object heights
                for (i = 0; i < cnt2; i++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(i);

                    totalWidth += ctl2.getBottom() - ctl2.getTop();
                }
                lastCtl = (LOControlWrapper) indices.elementAt(cnt2 - 1);
                firstCtl = (LOControlWrapper) indices.elementAt(0);
                // subtract this from the total range to figure out how far apart
                // they must be placed
                scopeDist = lastCtl.getBottom() - firstCtl.getTop();

                if (desiredDistance == -1) {
                    unitDist = (scopeDist - totalWidth) / (cnt2 - 1);
                    cnt = indices.size() - 1;
                } else {
                    unitDist = desiredDistance;
                    cnt = indices.size();
                }
                // put succeeding object at the specified separation from the
                // preceding
                nextOld = ((LOControlWrapper) indices.elementAt(0)).getBottom() + unitDist;
                for (i = 1; i < cnt; i++) {
                    ctl2 = (LOControlWrapper) indices.elementAt(i);

                    ctl2.offsetRect(0, -(ctl2.getTop() - nextOld));
                    // if we are overlapping the bottom of the figure, just go along for the
                    // ride
                    if (ctl2.getBottom() > size.height) {
                        ctl2.offsetRect(0, size.height - ctl2.getBottom());
                    }
                    nextOld = ctl2.getBottom() + unitDist;
                }
                break;

            default:
                break;
            } // SWITCH
        }
        updateSelection();
    }

    public AlignmentManager getAlignmentManager() {
        return (fAlignmentManager);
    }

    /**
     * Uses a single undo item for all the alignment and distribution steps.
     */
    public void doAlignDist(int vertAction, int vertDistance, int horizAction, int horizDistance) {
        // A single selected object or none changes nothing and records no undo.
        if (getSelectedObjectCount() <= 1) {
            return;
        }

        Vector objects = getSelectedControls();
        // Taking the position snapshot before any step lets one UndoMove cover both passes.
        UndoMove move = new UndoMove(this, objects);

        // vertical alignment or distribution
        switch (vertAction) {
        // Any other value leaves vertical positions alone. The vertical pass always runs before the
        // horizontal one.
        case AlignmentPanel.CENTER_ALIGNMENT:
            getAlignmentManager().alignControls(LayoutEnum.ALIGN_CENTER_VERT, false);
            break;
        case AlignmentPanel.TOP_ALIGNMENT:
            getAlignmentManager().alignControls(LayoutEnum.ALIGN_TOP, false);
            break;
        case AlignmentPanel.BOTTOM_ALIGNMENT:
            getAlignmentManager().alignControls(LayoutEnum.ALIGN_BOTTOM, false);
            break;
        case AlignmentPanel.INSIDE_DISTRIBUTION:
            distributeBetweenObjects(VERTICAL, vertDistance);
            break;
        case AlignmentPanel.CENTER_DISTRIBUTION:
            distributeMiddleObjects(VERTICAL, vertDistance);
            break;
        case AlignmentPanel.TOP_DISTRIBUTION:
            distributeTopLeftObjects(VERTICAL, vertDistance);
            break;
        case AlignmentPanel.BOTTOM_DISTRIBUTION:
            distributeBottomRightObjects(VERTICAL, vertDistance);
            break;
        }
        // horizontal alignment or distribution
        switch (horizAction) {
        // Other values do nothing. Codes differ between axes: top-left distribution is
        // TOP_DISTRIBUTION vertically but LEFT_DISTRIBUTION horizontally, and bottom-right is
        // BOTTOM_DISTRIBUTION versus RIGHT_DISTRIBUTION.
        case AlignmentPanel.LEFT_ALIGNMENT:
            getAlignmentManager().alignControls(LayoutEnum.ALIGN_LEFT, false);
            break;
        case AlignmentPanel.CENTER_ALIGNMENT:
            getAlignmentManager().alignControls(LayoutEnum.ALIGN_CENTER_HORZ, false);
            break;
        case AlignmentPanel.RIGHT_ALIGNMENT:
            getAlignmentManager().alignControls(LayoutEnum.ALIGN_RIGHT, false);
            break;
        case AlignmentPanel.INSIDE_DISTRIBUTION:
            distributeBetweenObjects(HORIZONTAL, horizDistance);
            break;
        case AlignmentPanel.LEFT_DISTRIBUTION:
            distributeTopLeftObjects(HORIZONTAL, horizDistance);
            break;
        case AlignmentPanel.CENTER_DISTRIBUTION:
            distributeMiddleObjects(HORIZONTAL, horizDistance);
            break;
        case AlignmentPanel.RIGHT_DISTRIBUTION:
            distributeBottomRightObjects(HORIZONTAL, horizDistance);
            break;
        }

        // only do this once
        if (move.moveComplete()) {
            // With a figure the new positions are sent as one move request; without one the
            // registry is told that the beans changed.
            if (fHandle != null) {
                LayoutLooper.requestMove(objects, null);
            } else {
                fireObjectChangedEvent(objects);
            }
            fireContentChangedEvent();
            fireUndoEvent(move);
            repaint(DELAY);
        }
        // Refreshes the selection even when no object moved.
        updateSelection();
    }

    /**
     * Copy must run before clear, because clear removes the selected wrappers that copy reads.
     */
    void doCut() {
        doCopy();
        doClear();
    }

    void doCopy() {
        Vector objects = getSelectedControls();
        if (objects.size() == 0) {
            return;
        }

        // The shared clipboard receives the outermost selected wrappers as an array, together with
        // this area.
        Object[] savedObjects = objects.toArray();

        LayoutClipboard lc = LayoutClipboard.getClipboard();
        lc.copy(this, savedObjects);
    }

    void doPaste() {
        LayoutClipboard lc = LayoutClipboard.getClipboard();
        lc.paste(this);
    }

    public void doDuplicate(LOControlWrapper activeWrapper, Point delta) {
        // The delta is passed on to the duplicate request unchanged; nothing is duplicated when no
        // control is selected.
        Vector objects = getSelectedControls();
        if (objects.size() == 0) {
            return;
        }

        // Position of objects will stay the same until new objects are
        // positioned in response to the duplicate callback. Deselect the
        // objects being duplicated here and select the duplicate objects when
        // they appear so that a move of the duplicates is possible before the
        // duplicate callback has finished.
        selectAll(false);
        updateSelection();

        // find base object (top object, or first selected object in list)
        Object baseObject = (activeWrapper == null) ? fHandle : activeWrapper.getBean();

        // call duplicate callback
        LayoutLooper.duplicate(baseObject, objects, delta, new DuplicateObserver());
    }

    private class DuplicateObserver implements CompletionObserver {
        public void completed(final int id, final Object result) {
            // A failed worker run is dropped, which leaves the originals deselected and nothing
            // new selected.
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(id)) {
                duplicateComplete(result);
            }
        }
    }

    void duplicateComplete(final Object result) {
        // Anything other than an Object[] result is ignored, and the originals stay deselected.
        if ((result == null) || (!(result instanceof Object[]))) {
            return;
        }
        // Deselect everything and then select the new (duplicate) objects.
        selectAll(false);
        updateSelection();

        Object[] allData = (Object[]) result;
        Object[] handleArray;
        Object[] beanArray;
        Object[] proxyArray;
        Object[] autoCreatedArray;
        Object[] peerBeanArray;
        boolean[] hasMoved;
        int count = 0;

        Vector createdControls = new Vector();
        // The result must hold exactly six arrays in this order: handles, beans, proxies, peer
        // beans, auto-created parents and moved flags. Any other length adds nothing and records
        // no undo.
        if (allData.length == 6) {
            handleArray = (Object[]) allData[0];
            beanArray = (Object[]) allData[1];
            proxyArray = (Object[]) allData[2];
            peerBeanArray = (Object[]) allData[3];
            autoCreatedArray = (Object[]) allData[4];
            hasMoved = (boolean[]) allData[5];

            // A null handle array counts as zero duplicates. The other arrays are indexed up to
            // this count, so they must be at least as long.
            count = (handleArray == null) ? 0 : handleArray.length;
            for (int i = 0; i < count; i++) {
                LOControlWrapper createdWrapper = addMLObject((MObjectProxy) proxyArray[i],
                        handleArray[i], beanArray[i], peerBeanArray[i], autoCreatedArray[i], -1);
                // Duplicated graphics objects get the same root, owner and area links as objects
                // added any other way.
                if (createdWrapper.isGObject()) {
                    ((GObjectWrapper) createdWrapper).setRootObject(fRootObject);
                    ((GObjectWrapper) createdWrapper).setObjectOwner(fObjectOwner);
                    ((GObjectWrapper) createdWrapper).setLayoutArea(LayoutArea.this);
                }

                // Automatically select wrapper if duplicate callback hasn't
                // already selected children. Check for selected parents, then
                // ensure new object is not a child of a selected object.
                boolean selectNewWrapper = true;
                LOControlWrapper checkParent = createdWrapper.getParent();
                while (checkParent != null) {
                    if (checkParent.isSelected()) {
                        selectNewWrapper = false;
                        break;
                    }
                    checkParent = checkParent.getParent();
                }
                if (selectNewWrapper) {
                    createdWrapper.setSelected(true);
                }

                // List of objects that move during duplication should be
                // returned by the callback
                if (hasMoved[i]) {
                    createdControls.addElement(createdWrapper);
                }
            }
        }
        updateSelection();
        if (count > 0) {
            // The undo edit holds only the copies flagged as moved, yet it is recorded whenever at
            // least one handle came back.
            fireUndoEvent(new UndoAdd(this, createdControls));
        }
        repaint(DELAY);
    }

    /**
     * Calls doLayout on the container and then on each nested container depth-first, so a parent
     * sets its children's bounds before they lay out their own children.
     */
    public static void forceLayout(final Container container) {
        recursiveLayout(container);
    }

    private static void recursiveLayout(final Container container) {
        container.doLayout();
        for (int i = 0; i < container.getComponentCount(); i++) {
            final Component component = container.getComponent(i);
            if ((component != null) && (component instanceof Container)) {
                recursiveLayout((Container) component);
            }
        }
    }

    /**
     * Layer bookkeeping belongs to the runtime area; these two methods only forward to it.
     */
    public void addToLayer(LOControlWrapper cw, int index) {
        fRuntimeArea.addToLayer(cw, index);
    }

    public void removeFromLayer(LOControlWrapper cw) {
        fRuntimeArea.removeFromLayer(cw);
    }

    // Objects added by control or palette, have a size
    public void addObject(int objectType, Object objectHandle, Rectangle box, LOWrapperOwner owner) {
        // An MObjectProxy whose proxy is not created yet goes to LayoutLooper.prepareProxy instead
        // of being added now; a created proxy is added with its own type, which overrides
        // objectType.
        if (objectHandle instanceof MObjectProxy) {
            if (!((MObjectProxy) objectHandle).isProxyCreated()) {
                LayoutLooper.prepareProxy(this, (MObjectProxy) objectHandle, box, owner);
            } else {
                addLayoutObject(((MObjectProxy) objectHandle).getType(), objectHandle, box, owner);
            }
        } else {
            addLayoutObject(objectType, objectHandle, box, owner);
        }
    }

    private void addLayoutObject(int objectType, Object objectHandle, Rectangle box,
            LOWrapperOwner owner) {
        // buildWrapper can return null, and then nothing is added and no undo is recorded.
        LOControlWrapper cw = LOControlWrapper.buildWrapper(objectType, objectHandle);
        if (cw == null) {
            return;
        }

        if (cw.isGObject()) {
            ((GObjectWrapper) cw).setRootObject(fRootObject);
            ((GObjectWrapper) cw).setObjectOwner(fObjectOwner);
            ((GObjectWrapper) cw).setLayoutArea(LayoutArea.this);
        }

        // -1 is the default insert index; -2 marks a palette-created control for the owner.
        int insertIndex = -1;
        Point location = new Point(box.x, box.y);
        if (owner == null) {
            // control created by palette, indicate with -2 so we don't add to
            // registry
            insertIndex = -2;
            owner = this;
        } else if (owner != this) {
            // control pasted in child, translate from base coordinates
            ((LOControlWrapper) owner).translateFromBaseCoordinates(location);
            box.setLocation(location);
        }

        // Get the preferred size if any of the drawn dim <= 2
        Component newControl = cw.getControl();
        // A box 2 pixels or less in a dimension takes the preferred size in that dimension: 120x1
        // becomes 120 wide by the preferred height.
        Dimension preferred = newControl.getPreferredSize();
        if (box.width <= 2) {
            box.width = preferred.width;
        }
        if (box.height <= 2) {
            box.height = preferred.height;
        }

        // choose appropriate height or width
        switch (objectType) {
        // controls that keep their preferred height
        case LayoutType.CHECKBOX:
        case LayoutType.RADIO_BUTTON:
        case LayoutType.POPUP_MENU:
        case LayoutType.COMBOBOX:
        case LayoutType.TEXT_FIELD:
            box.height = newControl.getPreferredSize().height;
            break;

        // thin along the shorter side
        case LayoutType.SCROLLBAR:
            // A scrollbar 120x30 becomes a horizontal 120x16; one 10x40 becomes a vertical 16x50,
            // its long side at least 50.
            if ((box.width) > (box.height)) {
                box.width = Math.max(box.width, 50);
                box.height = 16;
            } else {
                box.width = 16;
                box.height = Math.max(box.height, 50);
            }
            break;
        }

        // set height and width to at least minimum
        Dimension minSize = newControl.getMinimumSize();
        // ensure that minimum size is not too small
        ensureMinimumSize(minSize);

        if (box.width < minSize.width) {
            box.width = minSize.width;
        }
        if (box.height < minSize.height) {
            box.height = minSize.height;
        }

        // set width and height no more than maximum

        Dimension maxSize = newControl.getMaximumSize();
        // The maximum is applied after the minimum, so a control whose maximum is below 8 ends at
        // its maximum.
        if (box.width > maxSize.width) {
            box.width = maxSize.width;
        }
        if (box.height > maxSize.height) {
            box.height = maxSize.height;
        }

        // set bounds
        newControl.setBounds(box);

        // The new control becomes the selection; selectObject drops earlier selections that have
        // another parent.
        selectObject(cw, true);
        owner.addWrapper(cw, insertIndex, true);

        // container controls without rendering need recursive layout
        if (cw.getNeedsLayout()) {
            recursiveLayout((Container) newControl);
        }

        // Non-graphics controls get a unique name from TagManager and are registered here;
        // graphics objects skip both steps.
        if (!cw.isGObject()) {
            // this will not be undonable
            fTagManager.setNewUniqueName(cw.getBean());
            register(cw);
        }
        if (cw.isBean()) {
            addServices(cw);
        }

        if (!cw.isGObject()) {
            updateSelection();
        }
        fireContentChangedEvent();
        Vector v = new Vector(1);
        v.addElement(cw);
        // Each single add is its own undo step.
        fireUndoEvent(new UndoAdd(this, v));
        Point loc = cw.getBaseLocation();
        Dimension d = newControl.getSize();
        // Repaints only the new control's base-coordinate rectangle, enlarged by 2 pixels on each
        // side.
        repaint(DELAY, loc.x - 2, loc.y - 2, d.width + 4, d.height + 4);
        // Focus returns to the area so arrow and delete keys act on the new selection.
        requestFocus();
    }

    /**
     * Ensure controls are not created with too small a dimension. If custom controls are being
     * migrated into the framework, it is worth checking the minimum width and height with this
     * function.
     * 
     * @param minSize
     */
    public void ensureMinimumSize(Dimension minSize) {
        // Raises each dimension below 8 to 8 in place on the caller's Dimension: (4, 20) becomes
        // (8, 20).
        int minMinDim = 8;

        // ensure minimum width
        if (minSize.width < minMinDim) {
            minSize.width = minMinDim;
        }

        // ensure minimum height
        if (minSize.height < minMinDim) {
            minSize.height = minMinDim;
        }
    }

    /**
     * Wraps an object created elsewhere in a GObjectWrapper, adds it under the wrapper of
     * autoCreated when that wrapper is found (at top level otherwise) at placeHolderIndex, and
     * registers its bean under the matching parent. Selection and undo are left to the caller.
     */
    LOControlWrapper addMLObject(final MObjectProxy proxy, final Object handle,
            final Object bean, final Object peerBean, final Object autoCreated,
            final int placeHolderIndex) {
        final GObjectWrapper cw = new GObjectWrapper(proxy, handle, bean, peerBean);

        cw.setRootObject(fRootObject);
        cw.setObjectOwner(fObjectOwner);
        cw.setLayoutArea(LayoutArea.this);

        LOWrapperOwner owner = LayoutArea.this;
        Object parent = fRootObject;
        // An autoCreated equal to the root, or one with no wrapper, leaves the object at top level
        // under the root.
        if ((autoCreated != null) && (autoCreated != fRootObject)) {
            LOControlWrapper tempCW = findWrapper(autoCreated);
            if (tempCW != null) {
                owner = tempCW;
                parent = tempCW.getBean();
            }
        }

        owner.addWrapper(cw, placeHolderIndex, true);
        Object[] object = { bean };
        boolean isContainer = cw.isEnclosure();
        ObjectRegistry.getLayoutRegistry().register(object, parent, -1, fObjectOwner, isContainer);

        return (cw);
    }

    /**
     * Services are withdrawn while the wrappers still exist; only top-level wrappers get
     * cleanUp(false) here.
     */
    void cleanUp() {
        removeServices();

        this.removeAll();
        Enumeration e = baseWrappers();
        while (e.hasMoreElements()) {
            LOControlWrapper wrapper = (LOControlWrapper) e.nextElement();
            wrapper.cleanUp(false);
        }
    }

    public void register(LOControlWrapper cw) {
        // A wrapper without a bean is skipped together with its children.
        if (cw.getBean() != null) {
            registerNow(cw);
        }
    }

    private void registerNow(LOControlWrapper cw) {
        Object[] object = { cw.getBean() };
        Object parent = getRootObject();
        cw.getControlType();
        // A nested wrapper is registered under its control's AWT parent, while addMLObject uses
        // the parent wrapper's bean.
        if (cw.getParent() != null) {
            parent = cw.getControl().getParent();
        }
        boolean isContainer = cw.isEnclosure();
        ObjectRegistry.getLayoutRegistry().register(object, parent, -1, fObjectOwner, isContainer);

        // Containers register their sublayer children after themselves, so each child's parent is
        // already registered.
        if (isContainer) {
            Vector wrappers = cw.getSublayer();
            if (wrappers != null) {
                Enumeration e = wrappers.elements();
                while (e.hasMoreElements()) {
                    register((LOControlWrapper) e.nextElement());
                }
            }
        }
    }

    /**
     * Listeners are attached only after all current wrappers are registered.
     */
    void registerAll() {
        Enumeration e = fWrapperOwner.baseWrappers();
        while (e.hasMoreElements()) {
            LOControlWrapper cw = (LOControlWrapper) e.nextElement();
            register(cw);
        }

        ObjectRegistry.getLayoutRegistry().addObjectRegistryListener(fChangeListener);
        ObjectRegistry.getLayoutRegistry().addItemListener(fSelectionListener);
    }

    void unregisterAll() {
        // turn off these listeners first to avoid unwanted change notifications
        ObjectRegistry.getLayoutRegistry().removeItemListener(fSelectionListener);
        ObjectRegistry.getLayoutRegistry().removeObjectRegistryListener(fChangeListener);

        // The registry selection is cleared only when the cached count says something is selected.
        if (hasSelection()) {
            ObjectRegistry.getLayoutRegistry().setSelected(null, false, true);
        }
    }

    void addService(String name, Object service) {
        fServiceRegistry.registerService(name, service);
    }

    void removeServices() {
        // Visits wrappers at every depth through allWrappers and tells each bean that implements
        // ServiceClient that the registry is unavailable; addServices() does the reverse.
        Enumeration e = allWrappers();
        LOControlWrapper cw;
        Object b;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isBean()) {
                b = cw.getBean();
                if (Beans.isInstanceOf(b, ServiceClient.class)) {
                    ((ServiceClient) Beans.getInstanceOf(b, ServiceClient.class))
                            .servicesUnavailable(fServiceRegistry);
                }
            }
        }
    }

    void addServices() {
        Enumeration e = allWrappers();
        LOControlWrapper cw;
        Object b;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isBean()) {
                b = cw.getBean();
                if (Beans.isInstanceOf(b, ServiceClient.class)) {
                    ((ServiceClient) Beans.getInstanceOf(b, ServiceClient.class))
                            .servicesAvailable(fServiceRegistry);
                }
            }
        }
    }

    /**
     * Single-wrapper form: a bean is notified directly, and a non-bean container passes the call
     * to each child. A bean that is also a container is not descended into.
     */
    public void removeServices(LOControlWrapper cw) {
        Object b;

        if (cw.isBean()) {
            b = cw.getBean();
            if (Beans.isInstanceOf(b, ServiceClient.class)) {
                ((ServiceClient) Beans.getInstanceOf(b, ServiceClient.class))
                        .servicesUnavailable(fServiceRegistry);
            }
        } else if (cw.isEnclosure()) {
            Enumeration en = cw.wrappers();
            if (en != null) {
                while (en.hasMoreElements()) {
                    removeServices((LOControlWrapper) en.nextElement());
                }
            }
        }
    }

    public void addServices(LOControlWrapper cw) {
        Object b;

        if (cw.isBean()) {
            b = cw.getBean();
            if (Beans.isInstanceOf(b, ServiceClient.class)) {
                ((ServiceClient) Beans.getInstanceOf(b, ServiceClient.class))
                        .servicesAvailable(fServiceRegistry);
            }
        } else if (cw.isEnclosure()) {
            Enumeration en = cw.wrappers();
            if (en != null) {
                while (en.hasMoreElements()) {
                    addServices((LOControlWrapper) en.nextElement());
                }
            }
        }
    }

    public void unregister(LOControlWrapper cw) {
        Object[] object = { cw.getBean() };
        ObjectRegistry.getLayoutRegistry().unregister(object);
    }

    /**
     * The registry parent is the root for a top-level wrapper, the parent wrapper's bean when that
     * parent is a graphics object, and the control's AWT parent otherwise; moveToFront passes -1
     * as index.
     */
    public void move(LOControlWrapper cw, int index) {
        Object[] object = { cw.getBean() };
        Object parent = getRootObject();
        LOControlWrapper p = cw.getParent();
        if (p != null) {
            if (p.isGObject()) {
                parent = p.getBean();
            } else {
                parent = cw.getControl().getParent();
            }
        }
        ObjectRegistry.getLayoutRegistry().move(object, parent, index);
    }

    public void updateSelection() {
        Object[] objs = getSelectedObjects();

        // with nothing selected, the root object counts as the selection
        if (objs == null) {
            fSelectionCount = 0;
            objs = new Object[1];
            objs[0] = getRootObject();
        } else {
            fSelectionCount = objs.length;
        }
        // The editor is notified first, then the registry selection is replaced by these objects.
        fireSelectionChangedEvent(fSelectionCount);
        ObjectRegistry.getLayoutRegistry().setSelected(objs, true);
    }

    /**
     * Collects the beans of selected wrappers in wrappers() order, in an array sized by a separate
     * count, and stops once it is full; returns null rather than an empty array when nothing is
     * selected.
     */
    private Object[] getSelectedObjects() {
        int num = getSelectedObjectCount();
        if (num != 0) {
            LOControlWrapper cw;
            int i = 0;
            Object[] objs = new Object[num];
            Enumeration e = wrappers();
            while (e.hasMoreElements() && i < num) {
                cw = (LOControlWrapper) e.nextElement();
                if (cw.isSelected()) {
                    objs[i++] = cw.getBean();
                }
            }
            return objs;
        }
        return null;
    }

    /**
     * With nothing selected the callback is edited for the figure itself; otherwise for the
     * handles of the selected wrappers, each of which is cast to MObjectWrapper.
     */
    public void editCallback(String callback) {
        Vector cwl = getSelectedControls();
        if ((cwl == null) || (cwl.size() == 0)) {
            Object[] cl = { fHandle };
            LayoutLooper.editCallback(fHandle, cl, callback);
        } else {
            Object[] hl = new Object[cwl.size()];
            for (int i = 0; i < cwl.size(); i++) {
                hl[i] = ((MObjectWrapper) cwl.elementAt(i)).getHandle();
            }
            LayoutLooper.editCallback(fHandle, hl, callback);
        }
    }

    /**
     * Returns null, not an empty vector, when no wrapper in the layer is selected.
     */
    private Vector getSelectedInLayer(Vector layer) {
        LOControlWrapper cw;
        Vector selection = null;
        Enumeration e = layer.elements();
        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isSelected()) {
                if (selection == null) {
                    selection = new Vector(layer.size());
                }
                selection.addElement(cw);
            }
        }
        return (selection);
    }

    /**
     * Layer index 0 is the back and the last index the front. FORWARD is true when some selected
     * wrapper lies behind an unselected one: [A selected, B, C] is true, since scanning from C
     * meets unselected C and then selected A; [B, C, A selected] is false.
     */
    private boolean canReorder(Vector layer, int type) {
        int lastIndex = layer.size();
        // A layer of fewer than two wrappers is never reordered.
        if (lastIndex < 2) {
            return (false);
        }

        LOControlWrapper cw;
        if (type == FORWARD) {
            boolean seenNotSelected = false;
            for (int i = lastIndex - 1; i >= 0; i--) {
                cw = (LOControlWrapper) layer.elementAt(i);
                if (seenNotSelected) {
                    // a selected wrapper after an unselected one means go
                    if (cw.isSelected()) {
                        return (true);
                    }
                } else {
                    if (!cw.isSelected()) {
                        seenNotSelected = true;
                    }
                }
            }
        } else if (type == BACKWARD) {
            boolean seenNotSelected = false;
            for (int i = 0; i < lastIndex; i++) {
                cw = (LOControlWrapper) layer.elementAt(i);
                if (seenNotSelected) {
                    // a selected wrapper after an unselected one means go
                    if (cw.isSelected()) {
                        return (true);
                    }
                } else {
                    if (!cw.isSelected()) {
                        seenNotSelected = true;
                    }
                }
            }
        }

        return (false);
    }

    /**
     * Moves each selected wrapper to index 0, walking the selection from its end so the selected
     * wrappers keep their order at the back; the control is re-added last in its AWT parent, which
     * is the back of the component z-order. Callers run it only after canReorder, so the selection
     * is not null.
     */
    private void moveToBack(Vector layer) {
        LOControlWrapper cw;
        Vector selection = getSelectedInLayer(layer);

        for (int i = selection.size() - 1; i >= 0; i--) {
            cw = (LOControlWrapper) selection.elementAt(i);
            layer.removeElement(cw);
            layer.insertElementAt(cw, 0);

            Component control = cw.getControl();
            Container parent = control.getParent();
            if (parent != null) {
                parent.remove(control);
                parent.add(control);
            }
            move(cw, 0);

            if (cw.isGObject()) {
                LayoutLooper.moveToBack((GObjectWrapper) cw, this);
            }
        }
    }

    /**
     * Each layer that can change is handed to the undo edit before it is reordered; the edit is
     * recorded only if reorderComplete returns true.
     */
    public void moveToBack() {
        Enumeration e = fWrapperOwner.layers();
        Vector v;
        UndoReorder moveOp = new UndoReorder(this, BACKWARD);

        while (e.hasMoreElements()) {
            v = (Vector) e.nextElement();
            if (canReorder(v, BACKWARD)) {
                moveOp.addLayer(v);
                moveToBack(v);
            }
        }
        if (moveOp.reorderComplete()) {
            fireContentChangedEvent();
            fireUndoEvent(moveOp);
            repaint(DELAY);
        }
    }

    /**
     * Swaps each selected wrapper with the unselected one just behind it, scanning from the back,
     * so every selected wrapper moves one step.
     */
    private void moveBackward(Vector layer) {
        LOControlWrapper cw;
        LOControlWrapper moveBehind;
        int lastIndex = layer.size();

        for (int i = 1; i < lastIndex; i++) {
            cw = (LOControlWrapper) layer.elementAt(i);
            moveBehind = (LOControlWrapper) layer.elementAt(i - 1);
            if (cw.isSelected() && (!moveBehind.isSelected())) {
                layer.removeElementAt(i);
                layer.insertElementAt(cw, i - 1);

                // if we are moving components, adjust the component
                // hierarchy

                Component control = cw.getControl();
                Container parent = control.getParent();
                if (parent != null) {
                    // Layer index i matches AWT index lastIndex - i - 1, because AWT index 0 is in
                    // front; the swap is mirrored only when the container holds exactly this
                    // layer's controls. With 3 controls and i = 1, component 1 is re-added at 2.
                    int containerCount = parent.getComponentCount();
                    if (containerCount == lastIndex) {
                        int parIndex = lastIndex - i - 1;
                        parent.remove(parIndex);
                        parent.add(control, (parIndex + 1));
                    }
                }

                // For graphics objects the registry index is that of the wrapper it moved behind,
                // looked up among the registry children of the same parent; other controls use the
                // new layer index.
                if (cw.isGObject()) {
                    LOControlWrapper firstParent = moveBehind.getParent();
                    Object oldParent = null;
                    Vector wl;
                    if (firstParent == null) {
                        wl = ObjectRegistry.getLayoutRegistry().getChildren(getRootObject());
                    } else {
                        wl = ObjectRegistry.getLayoutRegistry()
                                .getChildren(firstParent.getBean());
                    }
                    move(cw, wl.indexOf(moveBehind.getBean()));
                    LayoutLooper.moveBackward((GObjectWrapper) cw, this);
                } else {
                    move(cw, (i - 1));
                }
            }
        }
    }

    public void moveBackward() {
        Enumeration e = fWrapperOwner.layers();
        Vector v;
        UndoReorder moveOp = new UndoReorder(this, BACKWARD);

        while (e.hasMoreElements()) {
            v = (Vector) e.nextElement();
            if (canReorder(v, BACKWARD)) {
                moveOp.addLayer(v);
                moveBackward(v);
            }
        }
        if (moveOp.reorderComplete()) {
            fireContentChangedEvent();
            fireUndoEvent(moveOp);
            repaint(DELAY);
        }
    }

    /**
     * Appends each selected wrapper to the end of the layer in selection order and re-adds its
     * control at AWT index 0, the front; the registry receives -1 as index.
     */
    private void moveToFront(Vector layer) {
        LOControlWrapper cw;
        Vector selection = getSelectedInLayer(layer);
        Enumeration e = selection.elements();

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            // can't just move it to front of vector
            layer.removeElement(cw);
            // it might be better to keep the z-order of the selection as is
            // instead of making a stack
            // however, this can result in sorting problems in addWrapper
            layer.addElement(cw);

            Component control = cw.getControl();
            Container parent = control.getParent();
            if (parent != null) {
                parent.remove(control);
                parent.add(control, 0);
            }

            move(cw, -1);

            if (cw.isGObject()) {
                LayoutLooper.moveToFront((GObjectWrapper) cw, this);
            }
        }
    }

    public void moveToFront() {
        Enumeration e = fWrapperOwner.layers();
        Vector v;
        UndoReorder moveOp = new UndoReorder(this, FORWARD);

        while (e.hasMoreElements()) {
            v = (Vector) e.nextElement();
            if (canReorder(v, FORWARD)) {
                moveOp.addLayer(v);
                moveToFront(v);
            }
        }
        if (moveOp.reorderComplete()) {
            fireContentChangedEvent();
            fireUndoEvent(moveOp);
            repaint(DELAY);
        }
    }

    /**
     * Mirrors moveBackward from the front: each selected wrapper swaps with the unselected one
     * just in front of it. With 3 controls and i = 1, component 1 is re-added at 0.
     */
    private void moveForward(Vector layer) {
        LOControlWrapper cw;
        LOControlWrapper moveInfront;
        int lastIndex = layer.size();

        for (int i = lastIndex - 2; i >= 0; i--) {
            cw = (LOControlWrapper) layer.elementAt(i);
            moveInfront = (LOControlWrapper) layer.elementAt(i + 1);
            if (cw.isSelected() && (!moveInfront.isSelected())) {
                layer.removeElementAt(i);
                layer.insertElementAt(cw, i + 1);

                // if we are moving components, adjust the component
                // hierarchy

                Component control = cw.getControl();
                Container parent = control.getParent();
                if (parent != null) {
                    int containerCount = parent.getComponentCount();
                    if (containerCount == lastIndex) {
                        int parIndex = lastIndex - i - 1;
                        parent.remove(parIndex);
                        parent.add(control, (parIndex - 1));
                    }
                }

                if (cw.isGObject()) {
                    LOControlWrapper firstParent = moveInfront.getParent();
                    Object oldParent = null;
                    Vector wl;
                    if (firstParent == null) {
                        wl = ObjectRegistry.getLayoutRegistry().getChildren(getRootObject());
                    } else {
                        wl = ObjectRegistry.getLayoutRegistry()
                                .getChildren(firstParent.getBean());
                    }
                    move(cw, wl.indexOf(moveInfront.getBean()));
                    LayoutLooper.moveForward((GObjectWrapper) cw, this);
                } else {
                    move(cw, (i + 1));
                }
            }
        }
    }

    public void moveForward() {
        Enumeration e = fWrapperOwner.layers();
        Vector v;
        UndoReorder moveOp = new UndoReorder(this, FORWARD);

        while (e.hasMoreElements()) {
            v = (Vector) e.nextElement();
            if (canReorder(v, FORWARD)) {
                moveOp.addLayer(v);
                moveForward(v);
            }
        }
        if (moveOp.reorderComplete()) {
            fireContentChangedEvent();
            fireUndoEvent(moveOp);
            repaint(DELAY);
        }
    }

    /**
     * The UndoDelete is built before any removal. Each wrapper loses its services and registry
     * entry, then is detached from its parent wrapper, or from this area when it has none.
     */
    void doClear() {
        Vector objects = getSelectedControls();
        if (objects.isEmpty()) {
            return;
        }

        UndoDelete del = new UndoDelete(this, objects);
        LOControlWrapper cw;
        LOControlWrapper parent;

        for (Enumeration e = objects.elements(); e.hasMoreElements(); /* Nothing */) {
            cw = (LOControlWrapper) e.nextElement();
            removeServices(cw);
            unregister(cw);

            parent = cw.getParent();
            if (parent != null) {
                parent.removeWrapper(cw, true);
            } else {
                removeWrapper(cw, true);
            }
            selectObject(cw, true); // so we don't have to redraw entire selection list
        }

        updateSelection();
        fireContentChangedEvent();
        fireUndoEvent(del);
        repaint(DELAY);
    }

    /**
     * Returns true only if some wrapper changed state, which callers use to decide whether to
     * repaint; each change goes through selectObject.
     */
    public boolean selectAll(boolean selectState) {
        Enumeration e = wrappers();
        LOControlWrapper cw;
        boolean selectedChanged = false;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isSelected() != selectState) {
                selectObject(cw, selectState);
                selectedChanged = true;
            }
        }
        return (selectedChanged);
    }

    /**
     * Selects every wrapper through the rubber-band routine with no rectangle.
     */
    void selectAllObjects(boolean selected) {
        selectAllObjectInRectangle(null, true, false);
    }

    /**
     * Searches the layer from front to back; a selected wrapper's resize handles are checked
     * before its sublayers are searched, and the first hit wins.
     */
    private LOControlWrapper findHandleInLayer(Vector v, Point pt) {
        Vector subLayers[];

        for (int i = v.size() - 1; i >= 0; i--) {
            LOControlWrapper cw = (LOControlWrapper) v.elementAt(i);
            if (cw.isSelected()) {
                if (cw.ptOverResizehandle(pt)) {
                    return (cw);
                }
            }

            subLayers = cw.getLayers();
            if (subLayers != null) {
                for (int j = 0; j < subLayers.length; j++) {
                    LOControlWrapper h = findHandleInLayer(subLayers[j], pt);
                    if (h != null) {
                        return (h);
                    }
                }
            }
        }

        return (null);
    }

    /**
     * Layers are tried from the highest index down, so handles in higher layers win.
     */
    private LOControlWrapper findHandle(Point pt) {
        for (int i = LayoutWrapperOwner.getNumberOfLayers() - 1; i >= 0; i--) {
            LOControlWrapper h = findHandleInLayer(fWrapperOwner.getLayer(i), pt);
            if (h != null) {
                return (h);
            }
        }

        return (null);
    }

    LOControlWrapper findControl(Point pt) {
        return (fWrapperOwner.findControl(pt));
    }

    private RulerGuide findGuide(Point pt) {
        return (fLayoutGrid.findGuide(pt));
    }

    public LOControlWrapper findContainer(Point pt) {
        return fWrapperOwner.findContainer(pt);
    }

    /**
     * True inside the DRAG_DIM square at the bottom right: for a 400x300 area that is x from 393
     * to 400 and y from 293 to 300.
     */
    private boolean inCorner(Point pt) {
        Dimension size = getSize();

        return ((pt.x > (size.width - DRAG_DIM)) && (pt.x <= size.width)
                && (pt.y > (size.height - DRAG_DIM)) && (pt.y <= size.height));
    }

    /**
     * Returns the first Component bean at any depth whose name equals the argument, or null if
     * none matches.
     */
    public Object getComponentByName(String name) {
        Enumeration e = allWrappers();
        LOControlWrapper cw;
        Component comp;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.getBean() instanceof Component) {
                comp = (Component) cw.getBean();
                String compName = comp.getName();
                if (compName != null) {
                    if (compName.equals(name)) {
                        return (comp);
                    }
                }
            }
        }
        return (null);
    }

    /**
     * Get a list of all the component names currently being used, not including null or empty
     * names.
     */
    public String[] getComponentNames() {
        // Searches wrappers at every depth; duplicate names appear once per component.
        Vector v = new Vector(10);
        Enumeration e = allWrappers();
        LOControlWrapper cw;
        String name;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.getBean() instanceof Component) {
                name = ((Component) cw.getBean()).getName();
                if ((name != null) && (!name.equals(""))) {
                    v.addElement(name);
                }
            }
        }

        String names[] = new String[v.size()];
        v.copyInto(names);

        return (names);
    }

    /**
     * Reads the cached count, not a fresh count.
     */
    boolean hasSelection() {
        return (fSelectionCount != 0);
    }

    /**
     * Counts every selected wrapper that wrappers() yields, without the ancestor filter that
     * getSelectedControls applies.
     */
    public int getSelectedObjectCount() {
        int cnt = 0;
        Enumeration e = wrappers();
        LOControlWrapper cw;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isSelected()) {
                cnt++;
            }
        }

        return (cnt);
    }

    // Called by rubber band selection AND from select all.
    // If a rect is passed in, only pick those in the rect; if it is null, pick them all.
    // All objects picked must share the container of the first one picked.
    // With toggle, objects that were already selected are not picked again, and the old
    // selection outside the rect is kept.
    public void selectAllObjectInRectangle(Rectangle sRect, boolean selectAll, boolean toggle) {
        // The old selection is saved before everything is cleared, for the toggle pass at the end.
        Vector oldSelection = getSelectedControls();
        selectAll(false);
        LOControlWrapper cw;
        LOControlWrapper parent;
        LOControlWrapper container = null;
        boolean hasSelection = false;
        boolean canSelect;
        Enumeration e;
        // Select all walks wrappers() in order and rubber banding walks them reversed, so the
        // first pick, which fixes the container, comes from opposite ends.
        if (selectAll) {
            e = wrappers();
        } else {
            e = fWrapperOwner.wrappersReversed();
        }

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            canSelect = true;
            // if the first object has been found within this container, only
            // other objects within the
            // container can be grouped into a selection
            if (hasSelection) {
                parent = cw.getParent();
                if (parent != container) {
                    canSelect = false;

                }
            }

            if (sRect != null) {
                if (!cw.objInRect(sRect.x, sRect.y, sRect.width, sRect.height)) {
                    canSelect = false;
                }
            }
            if (toggle) {
                // if this component is already selected, don't select
                // again!

                int idx = oldSelection.indexOf(cw);
                if (idx >= 0) {
                    canSelect = false;
                }
            }
            if (canSelect) {

                // make certain that we do not select components within
                // a container whose ancestor is already selected
                boolean shouldSelect = true;

                parent = cw.getParent();
                while (parent != null) {
                    if (parent.isSelected()) {
                        shouldSelect = false;
                        break;
                    }
                    parent = parent.getParent();
                }

                if (shouldSelect) {

                    // any selected object that comes here
                    // will be in the same container
                    cw.setSelected(true);
                    if (!hasSelection) {
                        hasSelection = true;
                        container = cw.getParent();
                    }
                }

            }
        }

        // Toggle restores old selections that lie outside the rectangle and share the new picks'
        // container. Example: with A and B selected and a rectangle over B and C in the same
        // parent, C is picked, B is not, and A is restored, giving A and C.
        if (toggle) {
            for (int i = 0; i < oldSelection.size(); i++) {
                LOControlWrapper oldcw = (LOControlWrapper) oldSelection.elementAt(i);
                if (((!hasSelection) || (oldcw.getParent() == container))
                        && ((sRect == null) || (!oldcw.objInRect(sRect.x, sRect.y, sRect.width,
                                sRect.height)))) {
                    oldcw.setSelected(true);
                }
            }
        }

        updateSelection();
        repaint(DELAY);
    }

    /**
     * Example: in a 400x300 area a 50x20 rectangle at (380, 290) is pinned to (350, 280). The near
     * edges are checked last, so a rectangle wider than the area ends at x = 0.
     */
    public Point pinRectToBounds(int x, int y, int width, int height) {
        int xDrop = getSize().width;
        int yDrop = getSize().height;
        Point dropPoint = new Point(x, y);

        // ensure bounds and modify dropPoint accordingly
        if ((dropPoint.x + width) > xDrop) {
            dropPoint.x = xDrop - width;

        }
        if ((dropPoint.y + height) > yDrop) {
            dropPoint.y = yDrop - height;

        }
        if (dropPoint.x < 0) {
            dropPoint.x = 0;

        }
        if (dropPoint.y < 0) {
            dropPoint.y = 0;

        }
        return (dropPoint);
    }

    /**
     * Paints top-level wrappers only, each after giving its control the area's background.
     */
    private void paintControlList(Graphics g) {
        Enumeration e = fWrapperOwner.baseWrappers();
        LOControlWrapper cw;

        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            cw.getControl().setBackground(this.getBackground());
            cw.paint(g);
        }
    }

    private void drawSelectionHandlesInLayer(Graphics g, Vector layer) {
        LOControlWrapper cw;

        Enumeration e = layer.elements();
        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isSelected()) {
                cw.drawHandles(g);
            }
        }
    }

    private void drawSelectionHandles(Graphics g) {
        Enumeration e = fWrapperOwner.layers();
        Vector v;

        while (e.hasMoreElements()) {
            v = (Vector) e.nextElement();
            drawSelectionHandlesInLayer(g, v);
        }
    }

    /**
     * Repaint requests are dropped while the area is not showing.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
        if (!isShowing()) {
            return;
        }
        super.repaint(tm, x, y, width, height);
    }

    /**
     * Paint order sets the stacking: background, grid and corner first, then the controls, then
     * the selection handles on top.
     */
    public void paint(Graphics g) {
        super.paint(g);
        drawLayoutArea(g);
        paintControlList(g);

        drawSelectionHandles(g);
    }

    /**
     * The preferred size follows the size set with setSize.
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Paints directly on update; drawLayoutArea fills the clip area itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void print(Graphics g) {
        paintControlList(g); // printing top to bottom, so don't worry about sub-layers
    }

    /**
     * Return the subject color if its luminance is not too similar to the base color's and
     * otherwise return a lighter variant of it, so that the two don't look the same.
     * 
     * @param baseColor
     * @param subjectColor
     */
    public static Color getCorrectedColor(Color baseColor, Color subjectColor) {
        // Returns null when either color is null. Luma weights red 0.299, green 0.587 and blue
        // 0.114; a luma difference under 40 gives 255 - c/2 per channel. Example: subject
        // (40,40,40) on base (20,20,20) differs by 20, so (235,235,235) is returned.
        Color newColor = null;
        if ((baseColor != null) && (subjectColor != null)) {
            newColor = subjectColor;

            // the human eye is more sensitive to green than other colors, so you get brighter
            // feeling blues and less bright reds
            float baseLuma = 0.114f * baseColor.getBlue() + 0.587f * baseColor.getGreen() + 0.299f
                    * baseColor.getRed();
            float subjectLuma = 0.114f * subjectColor.getBlue() + 0.587f * subjectColor.getGreen()
                    + 0.299f * subjectColor.getRed();
            float delta = Math.abs(subjectLuma - baseLuma);
            if (delta < 40) {
                // lighten the subject
                newColor = new Color(255 - subjectColor.getRed() / 2, 255
                        - subjectColor.getGreen() / 2, 255 - subjectColor.getBlue() / 2);
            }
        }

        return (newColor);
    }

    /**
     * Paints the parent at once on the calling thread instead of queuing a repaint, then disposes
     * the Graphics it obtained.
     */
    public void drawNow() {
        Container mwtpanel = getParent();
        Graphics g = mwtpanel.getGraphics();

        mwtpanel.paint(g);
        g.dispose();
        g = null;
    }

    /**
     * Validates the container two levels up, so a new size of this area is laid out there.
     */
    public void resizeScroller() {
        getParent().getParent().validate();
    }

    // Fill the clip area with the background, paint the grid, then draw the
    // resize corner if it lies inside the clip area.
    private void drawLayoutArea(Graphics g) {
        // Only the clip region is filled, so a partial repaint redraws just that part of the
        // background.
        Rectangle fr = g.getClipBounds();
        Color c = this.getBackground();

        Color oldColor = g.getColor();

        g.setColor(c);
        g.fillRect(fr.x, fr.y, fr.width, fr.height);

        fLayoutGrid.paintGrid(g);

        // The grid is drawn first, so the corner is drawn over it. The
        // handles are drawn last.
        Dimension size = getSize();
        // The corner is drawn only when the clip region reaches into it.
        if (((fr.x + fr.width) > (size.width - DRAG_DIM))
                && ((fr.y + fr.height) > (size.height - DRAG_DIM))) {
            g.setColor(Color.black); // handles are Black and white
            g.fillRect(size.width - DRAG_DIM, size.height - DRAG_DIM, DRAG_DIM, DRAG_DIM);
            g.setColor(Color.white); // white outline around the black square
            g.drawRect(size.width - DRAG_DIM, size.height - DRAG_DIM, DRAG_DIM, DRAG_DIM);
        }

        g.setColor(oldColor);
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * With the select tool the cursor follows this order: resize handle of a selected control,
     * ruler guide, any control, the area's corner, else the default; any other palette tool shows
     * a crosshair.
     */
    private void doSetCursor(MouseEvent evt) {
        LOControlWrapper handle;
        RulerGuide guide;
        LayoutHandleEnum position;
        int paletteBtn = fToolPalette.getSelectedButtonIndex();

        // On the Mac a control-held move shows the default cursor whatever the tool.
        if (PlatformInfo.isMacintosh() && evt.isControlDown()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // check for shift or ctrl down, to override the palette
        if (evt.isShiftDown() || LayoutUtils.isCommandDown(evt)) {
            paletteBtn = 0;
        }

        switch (paletteBtn) {
        case 0: // select tool
            if ((handle = findHandle(evt.getPoint())) != null) {
                position = handle.findResizeHandle(evt.getPoint());

                switch (position) {
                case BR_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    break;
                case TR_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                    break;
                case TL_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                    break;
                case BL_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                    break;
                case MT_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                    break;
                case MB_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                    break;
                case ML_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                    break;
                case MR_HANDLE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    break;
                default:
                    break;
                } // SWITCH
            } else if ((guide = findGuide(evt.getPoint())) != null) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else if ((this.findControl(evt.getPoint())) != null) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else if (inCorner(evt.getPoint())) {
                setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            break;
        default:
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            break;
        } // End SWITCH
    }

    /**
     * Within 3 pixels on both axes, not by straight-line distance: (10,10) and (13,7) are close,
     * (10,10) and (14,10) are not.
     */
    private static boolean pointsAreClose(Point pt1, Point pt2) {
        int close = 3;
        int xDistance = Math.abs(pt1.x - pt2.x);
        int yDistance = Math.abs(pt1.y - pt2.y);
        if ((xDistance <= close) && (yDistance <= close)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Double clicking in the layout area raises the main inspector.
     */

    public void mouseClicked(MouseEvent evt) {
        // A double click opens the inspector only when it lands close to the stored click; any
        // other click becomes the new reference point.
        if ((evt.getClickCount() == 2) && (fLastClick != null)
                && pointsAreClose(fLastClick, evt.getPoint())) {
            LayoutEditor.showInspector();
        } else {
            fLastClick = evt.getPoint();
        }
    }

    public void mouseEntered(MouseEvent evt) {
        fLastClick = null;
    }

    public void mouseExited(MouseEvent evt) {
        // Leaving the area turns off the rulers' mouse-tracking marks.
        fHRuler.doMouseTrackXOROff();
        fVRuler.doMouseTrackXOROff();
        fLastClick = null;
    }

    /**
     * The window menu is shown when the cached count is zero, the object menu otherwise.
     */
    private void doPopup(MouseEvent evt) {
        if (!hasSelection()) {
            fWindowPopup.show(this, evt.getX(), evt.getY());
        } else {
            fObjectPopup.show(this, evt.getX(), evt.getY());
        }
    }

    //
    // Returns:
    // true if all objects selected support callback editing.
    // Called to query supportCallback for objects
    //
    private boolean supportCallback() {
        // Only graphics-object wrappers are checked, and the first whose style has no callback
        // makes the result false; other selected controls never change it.
        boolean result = true;
        int cnt = 0;

        int num = getSelectedObjectCount();
        // there are no selected objects, return true
        if (num == 0) {
            return result;
        }

        LOControlWrapper cw;
        Enumeration e = wrappers();
        while (e.hasMoreElements() && cnt < num) {
            cw = (LOControlWrapper) e.nextElement();
            if (cw.isSelected() && cw.isGObject()) {
                GObjectProxy p = (GObjectProxy) ((GObjectWrapper) cw).getControl();
                if (GObjectProxy.hasCallback(p.getStyle())) {
                    cnt++;
                } else {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    private static boolean isMouseDownPopupTrigger(MouseEvent evt) {
        return evt.isPopupTrigger();
    }

    /**
     * A release counts as a popup trigger only when PlatformInfo.getPlatform() returns 1, the
     * event is a popup trigger, and the release is within 3 pixels of the press.
     */
    private boolean isMouseUpPopupTrigger(MouseEvent evt) {
        boolean doesTriggerPopup = false;

        // On platform 1 a popup trigger on release also counts, as long as the
        // mouse has barely moved since it was pressed
        if (PlatformInfo.getPlatform() == 1) {
            if (pointsAreClose(evt.getPoint(), fMouseStart) && evt.isPopupTrigger()) {
                doesTriggerPopup = true;
            }
        }

        return doesTriggerPopup;
    }

    private boolean isDuplicateTrigger(MouseEvent evt) {
        // Windows uses the Meta key to indicate a duplicate, other platforms the Alt key
        if (PlatformInfo.isWindows()) {
            return evt.isMetaDown();
        } else {
            return evt.isAltDown();
        }
    }

    public void mousePressed(MouseEvent event) {
        // Each press records its point and hands it to the clipboard as the paste location.
        fMouseStart = event.getPoint();
        LayoutClipboard.getClipboard().updatePasteLocation(fMouseStart);

        if (isMouseDownPopupTrigger(event)) {

            // On a popup press an unselected control under the mouse becomes the only selection,
            // while an already selected one keeps the whole selection: right-clicking one of three
            // selected buttons keeps all three for the menu.
            LOControlWrapper cw = findControl(event.getPoint());

            // pick the element we are current over only if it isn't already
            // selected
            boolean selectionRepaint = false;
            if (((cw == null) || (!cw.isSelected())) && (fSelectionCount != 0)) {
                selectionRepaint = selectAll(false);
            }

            if ((cw != null) && (!cw.isSelected())) {
                selectionRepaint = true;
                selectObject(cw, true);
            }

            if (selectionRepaint) {
                updateSelection();
                // Painted at once, so the new selection shows before the menu opens.
                drawNow();
            }
            doPopup(event);
            return;
        }

        int paletteBtn = fToolPalette.getSelectedButtonIndex();

        // override if shift down etc.
        if (event.isShiftDown() || LayoutUtils.isCommandDown(event)) {
            paletteBtn = 0;
        }

        switch (paletteBtn) {
        case 0: // select tool
            LOControlWrapper handle;

            // Select-tool presses are dispatched in this order: resize handle, ruler guide,
            // control (move), area corner (resize the area), empty space (rubber band); the chosen
            // tracker then gets the drags and the release.
            if ((handle = findHandle(event.getPoint())) != null) {
                // here we will have a resize
                fDragTracker = new ResizeDrag(this, handle);
                fDragTracker.mousePressed(event);

            } else {

                RulerGuide guide;
                if ((guide = findGuide(event.getPoint())) != null) {
                    fDragTracker = new RulerGuideDrag(this, guide);
                    fDragTracker.mousePressed(event);
                } else {
                    LOControlWrapper cw;
                    if ((cw = findControl(event.getPoint())) != null) {
                        // here we have the start of a move, unless the modifier is down on an
                        // already selected control, which deselects it instead
                        if ((!(event.isShiftDown() || LayoutUtils.isCommandDown(event)))
                                || (!cw.isSelected())) {
                            // The duplicate modifier state is passed to MoveDrag; a modifier press
                            // on an already selected control deselects it instead.
                            fDragTracker = new MoveDrag(this, cw, isDuplicateTrigger(event));
                            fDragTracker.mousePressed(event);
                        } else {
                            selectObject(cw, false);

                            updateSelection();
                            repaint(DELAY);
                        }
                    } else if (inCorner(event.getPoint())) {
                        // resize the layout area from its corner
                        if (fHandle != null) {
                            // With a figure the corner drag gets the figure handle and root
                            // object; otherwise it works on the runtime area.
                            fDragTracker = new CornerDrag(this, fHandle, fRootObject);
                        } else {
                            fDragTracker = new CornerDrag(this, fRuntimeArea);
                        }
                        fDragTracker.mousePressed(event);

                    } else {
                        // start a rubber band selection
                        fDragTracker = new SelectDrag(this);
                        fDragTracker.mousePressed(event);
                    }
                }
            }

            break;
        default:
            // a palette tool is active, we are adding objects here.

            AddDrag currentTracker = getAddDragTracker();
            // Adding goes through an AddDrag for the active tool, reused across presses while the
            // tool stays the same.
            if (currentTracker != null) {
                currentTracker.mousePressed(event);
            } else if (fDragTracker != null) {
                fDragTracker.mousePressed(event);
            }
            break;
        }
    }

    /**
     * Returns only the outermost selected wrappers, those with no selected ancestor: with panel P
     * and its child button B both selected, the result is [P]. It is a new vector and is empty,
     * never null, when nothing is selected.
     */
    public Vector<LOControlWrapper> getSelectedControls() {

        Vector<LOControlWrapper> selectedWrappers = new Vector<LOControlWrapper>();
        Enumeration e = wrappers();
        LOControlWrapper selectedWrapper;

        while (e.hasMoreElements()) {
            selectedWrapper = (LOControlWrapper) e.nextElement();
            if (selectedWrapper.isSelected()
                    && ((selectedWrapper.getParent() == null) || (!selectedWrapper.getParent()
                            .isSelected()))) {
                selectedWrappers.add(selectedWrapper);
            }
        }

        // Drop any wrapper that has a selected ancestor, so that moving the ancestor
        // does not also move its descendant separately.

        Iterator<LOControlWrapper> iter = selectedWrappers.iterator();
        LOControlWrapper aWrapper;
        LOControlWrapper aWrapperParent;
        while (iter.hasNext()) {

            aWrapper = iter.next();
            aWrapperParent = aWrapper.getParent();

            // search parents
            while (aWrapperParent != null) {
                if (selectedWrappers.contains(aWrapperParent)) {
                    iter.remove();
                    break;
                }
                aWrapperParent = aWrapperParent.getParent();
            }

        }

        return selectedWrappers;
    }

    public void mouseReleased(MouseEvent evt) {
        // The tracker finishes the gesture and is discarded, so the next press starts a fresh one.
        if (fDragTracker != null) {
            fDragTracker.mouseReleased(evt);
            fDragTracker = null;
        }

        // Any release while a palette tool is active switches back to the select tool.
        if ((fToolPalette != null) && (fToolPalette.getSelectedButtonIndex() != 0)) {
            fToolPalette.resetToSelectTool();
        }

        // The menu for a release-time trigger is shown after the gesture has ended.
        if (isMouseUpPopupTrigger(evt)) {
            fLastClick = null;
            doPopup(evt);
        }
    }

    public void mouseDragged(MouseEvent evt) {
        // The status bar tracks the pointer during drags as well as plain moves.
        if (fLayoutStatusBar != null) {
            fLayoutStatusBar.setCurrentPoint(evt.getPoint());
        }

        if (fDragTracker != null) {
            fDragTracker.mouseDragged(evt);
        }
    }

    public void mouseMoved(MouseEvent evt) {
        // The rulers follow the pointer.
        fHRuler.doMouseTrackMouseMoved(evt.getPoint());
        fVRuler.doMouseTrackMouseMoved(evt.getPoint());

        doSetCursor(evt);

        // Hover moves reach the add tracker while a palette tool is active.
        AddDrag currentTracker = getAddDragTracker();
        if (currentTracker != null) {
            currentTracker.mouseMoved(evt);
        }

        if (fLayoutStatusBar != null) {
            fLayoutStatusBar.setCurrentPoint(evt.getPoint());
        }
    }

    /**
     * Keeps fDragTracker in step with the palette: a new AddDrag when there is no tracker, it is
     * another kind, or the tool changed; with the select tool it clears fDragTracker and returns
     * null, so hovering with the select tool discards any leftover tracker.
     */
    private AddDrag getAddDragTracker() {
        AddDrag ret = null;
        int paletteBtn = fToolPalette.getSelectedButtonIndex();
        // if no controls from palette selected, deselect the tracker
        if (paletteBtn != 0) {
            if ((fDragTracker == null) || (!(fDragTracker instanceof AddDrag))) {
                fDragTracker = new AddDrag(this, paletteBtn);
            } else if (((AddDrag) fDragTracker).getToolID() != paletteBtn) {
                fDragTracker = new AddDrag(this, paletteBtn);

            }
            ret = (AddDrag) fDragTracker;

        } else {
            fDragTracker = null;
        }

        return ret;
    }

    public DragTracker getDragTracker() {
        return (fDragTracker);
    }

    // private inner class for key handling
    private class LayoutKey extends KeyAdapter {
        public void keyPressed(KeyEvent evt) {
            doKeyDown(evt);
        }

        public void keyReleased(KeyEvent evt) {
            doKeyUp(evt);
        }
    }

    /**
     * Total clamped displacement of the arrow moves since the last move request; reset when the
     * request is sent.
     */
    private Point fArrowKeyMoveDelta = new Point(0, 0);

    private void doKeyDown(KeyEvent evt) {
        Point deltaMove = new Point(0, 0);

        int keyCode = evt.getKeyCode();
        // Arrow keys nudge the selection; Delete and Backspace, which are not action keys, clear
        // it.
        if (evt.isActionKey()) {
            if (LayoutUtils.isCommandDown(evt)) {
                switch (keyCode) {
                case KeyEvent.VK_LEFT:
                    deltaMove.x = -BIG_MOVE_INCREMENT;
                    break;
                case KeyEvent.VK_UP:
                    deltaMove.y = -BIG_MOVE_INCREMENT;
                    break;
                case KeyEvent.VK_RIGHT:
                    deltaMove.x = BIG_MOVE_INCREMENT;
                    break;
                case KeyEvent.VK_DOWN:
                    deltaMove.y = BIG_MOVE_INCREMENT;
                    break;
                } // END SWITCH
            } else {
                switch (keyCode) {
                case KeyEvent.VK_LEFT:
                    deltaMove.x = -1;
                    break;
                case KeyEvent.VK_UP:
                    deltaMove.y = -1;
                    break;
                case KeyEvent.VK_RIGHT:
                    deltaMove.x = 1;
                    break;
                case KeyEvent.VK_DOWN:
                    deltaMove.y = 1;
                    break;
                } // END SWITCH
            }

            // ignore arrow keys if nothing to move
            if ((deltaMove.x != 0) || (deltaMove.y != 0)) {
                arrowKeyObjectMove(deltaMove);
                if (fLayoutStatusBar != null) {
                    fLayoutStatusBar.updateSelectionCoord();
                }
            }
        } else {
            switch (keyCode) {
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
                doClear();
                break;
            } // END SWITCH
        }
    }

    private void arrowKeyObjectMove(Point deltaMove) {
        Point boundedDelta;
        Vector objects = getSelectedControls();
        if (objects.isEmpty()) {
            return;
        }

        // keep the bounding box of the selection inside the layout area
        Rectangle selectedArea = getLayerBounds(objects);
        Rectangle newBounds = new Rectangle(selectedArea);
        Dimension layoutSize = getSize();

        newBounds.translate(deltaMove.x, deltaMove.y);
        // boundedDelta is the same Point as deltaMove, so the clamping also changes the caller's
        // point. Example: a selection starting at x = 3 moved by -10 gives newBounds.x = -7, so
        // the delta becomes -3 and the selection stops at 0.
        boundedDelta = deltaMove;
        if (newBounds.x < 0) {
            boundedDelta.translate(-newBounds.x, 0);
        }
        if (newBounds.y < 0) {
            boundedDelta.translate(0, -newBounds.y);
        }
        if ((newBounds.x + newBounds.width) > layoutSize.width) {
            boundedDelta.translate(layoutSize.width - (newBounds.x + newBounds.width), 0);
        }
        if ((newBounds.y + newBounds.height) > layoutSize.height) {
            boundedDelta.translate(0, layoutSize.height - (newBounds.y + newBounds.height));
        }

        // Grid snapping is turned off during the nudge and restored to its old value at the end.
        boolean canSnap = fLayoutGrid.getSnapToGrid();
        fLayoutGrid.setSnapToGrid(false);
        // The undo snapshot is taken before the offsets; each key press records its own UndoMove.
        UndoMove move = new UndoMove(this, objects);

        if ((boundedDelta.x != 0) || (boundedDelta.y != 0)) {
            Enumeration e = objects.elements();
            while (e.hasMoreElements()) {
                LOControlWrapper cw = (LOControlWrapper) e.nextElement();
                cw.offsetRect(boundedDelta.x, boundedDelta.y);
            }
        }

        // only do this once
        move.moveComplete();
        // With a figure the move request waits for key-up through KeyTracker; without one the
        // registry is told at once.
        if (fHandle != null) {
            // Always increment the "move" id to indicate that the user has done something to
            // cause the object to move, so that only the key-up matching the latest move
            // sends the move request.
            fArrowID++;
            if (fKeyTracker == null) {
                // The tracker keeps the selection from the first press of a series; later presses
                // only add to the accumulated delta.
                fKeyTracker = new KeyTracker(objects);
            }

            repaint(DELAY);
        } else {
            fireObjectChangedEvent(objects);
        }

        fireContentChangedEvent();
        fireUndoEvent(move);
        fLayoutGrid.setSnapToGrid(canSnap);
        // KeyTracker later sends this accumulated clamped delta.
        fArrowKeyMoveDelta.translate(boundedDelta.x, boundedDelta.y);
    }

    /**
     * Returns a bounding rectangle for the objects in the specified Vector. The Vector contains
     * LOControlWrapper objects.
     */
    private Rectangle getLayerBounds(Vector objects) {
        // Union of each wrapper's base rectangle, seeded by the first wrapper, so objects must not
        // be empty. Example: (10,10) 20x20 and (50,40) 10x10 give (10,10) 50x40.
        LOControlWrapper cw = (LOControlWrapper) objects.firstElement();
        Point topLeft = cw.getBaseLocation();
        Dimension size = cw.getControl().getSize();
        Rectangle bBox = new Rectangle(topLeft.x, topLeft.y, size.width, size.height);
        Point tempPt;

        Enumeration e = objects.elements();
        while (e.hasMoreElements()) {
            cw = (LOControlWrapper) e.nextElement();
            tempPt = cw.getBaseLocation();
            size = cw.getControl().getSize();
            bBox.add(tempPt);
            bBox.add(tempPt.x + size.width, tempPt.y + size.height);
        }

        return bBox;
    }

    /**
     * Key-up matters only when a figure is set, because only then are arrow moves batched.
     */
    private void doKeyUp(KeyEvent evt) {
        if (fHandle == null) {
            return;
        }

        if (evt.isActionKey()) {
            switch (evt.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:

                // group the arrow moves together into one move request
                if (fKeyTracker != null) {
                    // On X Windows the request goes out through the shared timer with the id
                    // current at this key-up; on other platforms it goes out at once.
                    if (PlatformInfo.isXWindows()) {
                        if (sArrowTimer == null) {
                            sArrowTimer = new ArrowTimer();
                        }
                        sArrowTimer.setTarget(this, fArrowID);
                    } else {
                        doKeyUpUponMatchingArrowKey(fArrowID);
                    }
                }
            } // END SWITCH
        }
    }

    /**
     * On X Windows the key-up handling is delayed by a timer, so that only the key-up for the
     * latest arrow move sends the accumulated move request.
     */
    private static class ArrowTimer extends com.mathworks.util.Timer implements ActionListener {
        private LayoutArea fTarget;
        private int fArrowID;

        ArrowTimer() {
            super(100, null, 2, "layout arrow key");
            addActionListener(this);
        }

        /**
         * Retargets the shared timer and restarts it; the id captured here is compared when it
         * fires.
         */
        void setTarget(LayoutArea target, int arrowID) {
            fTarget = target;
            fArrowID = arrowID;
            start();
        }

        /**
         * The timer delivers the captured id to the area that released the key last.
         */
        public void actionPerformed(ActionEvent action) {
            fTarget.doKeyUpUponMatchingArrowKey(fArrowID);
        }
    }

    /**
     * Sends only if no arrow press came after the key-up that scheduled it; a stale id leaves
     * tracker and delta for the newer key-up. After sending, delta, id and tracker are reset, so
     * the next press begins a new series.
     */
    private void doKeyUpUponMatchingArrowKey(int arrowID) {
        if ((fKeyTracker != null) && (arrowID == fArrowID)) {
            fKeyTracker.setDisplacement(fArrowKeyMoveDelta);
            fArrowKeyMoveDelta = new Point(0, 0);
            fArrowID = 0;
            fKeyTracker.run();
            fKeyTracker = null;
        }
    }

    // KeyTracker runs when an arrow key is released. It requests a move of the
    // selected objects by the displacement accumulated from the arrow key moves.

    private class KeyTracker implements Runnable {
        private Vector fSelection;
        private Point fDisplacement;

        KeyTracker(Vector selection) {
            fSelection = selection;
            fDisplacement = new Point(0, 0);
        }

        void setDisplacement(Point displacement) {
            fDisplacement = displacement;
        }

        /**
         * Sends the selection saved at the first press together with the accumulated displacement.
         */
        public void run() {
            LayoutLooper.requestMove(fSelection, null, fDisplacement);
        }
    }

    private void fireSelectionChangedEvent(int selectedCnt) {
        fLayoutEditor.selectionChanged();
    }

    public void fireContentChangedEvent() {
        fLayoutEditor.contentChanged(null);
    }

    // Layout Editor will listen for changes in this objects properties (color,font,etc...)
    public void fireObjectChangedEvent(LOControlWrapper cw) {
        Object[] object = { cw.getBean() };
        ObjectRegistry.getLayoutRegistry().change(object);
    }

    /**
     * The beans are reported in the vector's order as one registry change.
     */
    public void fireObjectChangedEvent(Vector objects) {
        Object[] obArray = new Object[objects.size()];
        for (int i = 0; i < obArray.length; i++) {
            obArray[i] = ((LOControlWrapper) objects.elementAt(i)).getBean();
        }
        ObjectRegistry.getLayoutRegistry().change(obArray);
    }

    /**
     * This event just notifies the other listeners that there has been a change in the options.
     * fRootObject must have been set before fireOptionsChange is called.
     */
    void fireOptionsChange() {
        // The options object is the change source, which changeObjects answers by fetching the
        // figure properties.
        Object[] rootObject = { fRootObject };
        ObjectRegistry.getLayoutRegistry().change(rootObject, fOptions);
    }

    void setUndoManager(LayoutUndoManager undoManager) {
        fUndoManager = undoManager;
    }

    LayoutUndoManager getUndoManager() {
        return fUndoManager;
    }

    /**
     * Edits are dropped when no undo manager is set.
     */
    public void fireUndoEvent(UndoableEdit edit) {
        LayoutUndoManager undoManager = fUndoManager;

        if (undoManager != null) {
            undoManager.addEdit(edit);
        }
    }

    /**
     * A simple enumerator over all the wrappers in a collection of layers.
     */
    private class WrapperEnumerator implements Enumeration {
        Enumeration fLayers;
        Enumeration fWrappers;

        /**
         * Flattens a sequence of layer vectors into one enumeration and skips empty layers; the
         * constructor takes the first layer at once, so the sequence must not be empty.
         */
        WrapperEnumerator(Enumeration e) {
            fLayers = e;
            fWrappers = ((Vector) fLayers.nextElement()).elements();
            advance();
        }

        private void advance() {
            // Moves on to the next layer that still has wrappers, so hasMoreElements only needs
            // the current one.
            while ((!fWrappers.hasMoreElements()) && fLayers.hasMoreElements()) {
                fWrappers = ((Vector) fLayers.nextElement()).elements();
            }
        }

        public boolean hasMoreElements() {
            return (fWrappers.hasMoreElements());
        }

        public Object nextElement() {
            LOControlWrapper cw = (LOControlWrapper) fWrappers.nextElement();
            advance();

            return (cw);
        }
    }

    /**
     * Lists each layer and, depth-first, every sublayer beneath it, so iteration covers wrappers
     * at all depths, a layer's own wrappers before those of its children's sublayers.
     */
    Enumeration allWrappers() {
        // first build the list of vectors
        Vector all = new Vector(10);

        for (int i = 0; i < LayoutWrapperOwner.getNumberOfLayers(); i++) {
            addAllSublayers(all, fWrapperOwner.getLayer(i));
        }

        return (new WrapperEnumerator(all.elements()));
    }

    private void addAllSublayers(Vector all, Vector vw) {
        all.addElement(vw);

        LOControlWrapper wrapper;
        Vector v;

        Enumeration e = vw.elements();
        while (e.hasMoreElements()) {
            wrapper = (LOControlWrapper) e.nextElement();
            v = wrapper.getSublayer();
            if (v != null) {
                addAllSublayers(all, v);
            }
        }
    }

    /**
     * Only a wrapper without a parent wrapper has its control added to this area.
     */
    public void addWrapper(LOControlWrapper cw, int level, boolean isMaster) {
        fWrapperOwner.addWrapper(cw, level, isMaster);
        if (cw.getParent() == null) {
            cw.addToLayout(this, 0, isMaster);
        }
    }

    /**
     * The control leaves the area before the wrapper leaves the layer lists.
     */
    public void removeWrapper(LOControlWrapper cw, boolean forDelete) {
        cw.removeFromLayout(this, forDelete);
        fWrapperOwner.removeWrapper(cw, forDelete);
    }

    public int getIndexOfWrapper(LOControlWrapper cw) {
        return (fWrapperOwner.getIndexOfWrapper(cw));
    }

    public LOControlWrapper findWrapper(Object b) {
        return (fWrapperOwner.findWrapper(b));
    }

    public Enumeration baseLayers() {
        return (fWrapperOwner.baseLayers());
    }

    Enumeration wrappers() {
        return (fWrapperOwner.wrappers());
    }

    Enumeration baseWrappers() {
        return (fWrapperOwner.baseWrappers());
    }

    /**
     * The owner under which this layout area registers its objects with the registry.
     */
    private class LayoutOwner implements ObjectOwner {
        /**
         * Empty owner whose role is identity: changeObjects recognises this area's own objects by
         * comparing the registry's owner with fObjectOwner.
         */
        public void add(Object[] objects, Object parent, int index) {
        }

        public void remove(Object[] objects) {
        }

        public void move(Object[] objects, Object parent, int index) {
        }

        public void copy(Object[] objects) {
        }

        public void paste(Object parent, int index) {
        }

        public void refresh(Object[] objects) {
        }

        public void setSelected(Object[] objects, boolean selected, boolean refresh) {
        }

        public void setSelected(Object[] objects, boolean selected) {
        }
    }

    /**
     * This listener forwards object changes from the registry.
     */

    private class ObjectChanged implements ObjectRegistryListener {
        /**
         * Only change events are acted on; registrations, moves and transactions are ignored.
         */
        public void objectRegistered(ObjectRegistryEvent event) {
        }

        public void objectUnregistered(ObjectRegistryEvent event) {
        }

        public void objectChanged(ObjectRegistryEvent event) {
            changeObjects(event);
        }

        public void objectMoved(ObjectRegistryEvent event) {
        }

        public void transactionStarted(ObjectRegistryEvent event) {
        }

        public void transactionEnded(ObjectRegistryEvent event) {
        }
    }

    /**
     * Reacts to registry changes of objects: repaints, reports content changes and, for changes
     * coming from the layout options or the property inspector, fetches the new properties so
     * the change can be undone.
     */

    void changeObjects(ObjectRegistryEvent event) {
        boolean changedObject = false;
        boolean changedContent = false;
        Object[] objects = event.getObjects();
        Object source = event.getChangeSource();

        // double check parents / children are in synch
        for (int i = 0; i < objects.length; i++) {
            // Check root first, this might be the default
            LOWrapperOwner cw = null;
            // The root maps to this area and other objects to their wrapper, which is null for
            // objects this area does not hold.
            if (objects[i] == getRootObject()) {
                cw = this;
            } else {
                cw = findWrapper(objects[i]);
            }
            if (fHandle != null) {
                // Inspector changes with a figure also refresh the children positions of the
                // changed owner.
                if (source instanceof PropertyTarget) {
                    if (cw != null) {
                        LOWrapperOwner[] owners = new LOWrapperOwner[1];
                        owners[0] = cw;
                        LayoutLooper.updateChildrenPosition(owners, this);
                    }
                }
            }

            ObjectOwner tempOwner = ObjectRegistry.getLayoutRegistry().getOwner(objects[i]);

            // Objects owned by this area repaint and count as content changes, except that a
            // "TableData" source is not a content change.
            if (tempOwner == fObjectOwner) {
                changedObject = true;
                changedContent = true;

                // changes with the "TableData" source are not content changes
                if ((source != null) && (source.equals("TableData"))) {
                    changedContent = false;
                }

                // A component below its minimum size is enlarged in each short dimension and, if a
                // container, laid out again: 5x40 with minimum 8x8 becomes 8x40.
                if (objects[i] instanceof Component) {
                    Component c = (java.awt.Component) objects[i];
                    Dimension size = c.getSize();
                    Dimension minSize = c.getMinimumSize();

                    // if the changed component is smaller than
                    // the minimum required for the object, need to fix it or the thing is
                    // inaccessible

                    if ((size.width < minSize.width) || (size.height < minSize.height)) {
                        size.width = Math.max(size.width, minSize.width);
                        size.height = Math.max(size.height, minSize.height);
                        c.setSize(size);
                        if (c instanceof Container) {
                            forceLayout((Container) c);
                        }
                    }
                }

                if ((cw != null) && (cw instanceof LOControlWrapper)) {
                    LOControlWrapper lCW = (LOControlWrapper) cw;
                    // For control types 1, 2 and 3 the update goes through
                    // LayoutLooper.updateObject on the parent wrapper when there is one, and the
                    // local repaint is skipped.
                    switch (lCW.getControlType()) {
                    // these control types are updated through their parent, if any
                    case 1:
                    case 2:
                    case 3:

                        if (lCW.getParent() != null) {
                            LayoutLooper.updateObject(lCW.getParent(), this);
                        } else {
                            LayoutLooper.updateObject(lCW, this);
                        }

                        changedObject = false;
                        break;
                    } // switch
                } // End IF

            } // END IF

            else if ((tempOwner == null) && (objects[i] instanceof RuntimeArea)
                    && (objects[i] == fRuntimeArea)) {
                // An unowned change of this runtime area counts as a content change.
                changedContent = true;
            }

            else if ((fHandle != null) && (tempOwner == null) && (objects[i] == fRootObject)) {
                // Root changes with a figure count as content changes unless the runtime area is
                // in a runtime resize, and always refresh the figure.
                if (!getRuntimeArea().isInRuntimeResize()) {
                    changedContent = true;
                }
                LayoutLooper.updateFigure(this);
            } else if ((tempOwner instanceof LayoutEditor)
                    && ((LayoutEditor) tempOwner).getBean() == fRootObject) {
                changedContent = true;
            }

            if (fHandle != null) {
                // The following case describes any change in layout props changing
                if (source instanceof LayoutOptions) {
                    // An options change for this area resets the inspector counter and fetches the
                    // figure properties so the change can be undone.
                    if (this == ((LayoutOptions) source).getLayoutArea()) {
                        fPropertyFromInspector = 0;
                        Vector layouts = new Vector(1);
                        layouts.addElement(this);
                        LayoutLooper.getProperty(layouts, new FigureChangeObserver(layouts, source));
                    }
                }
                // A change from the property inspector: once the last of its target objects
                // has been reported, fetch the properties of all of them
                else if (source instanceof PropertyTarget) {
                    if (cw != null) {
                        // Once the count reaches the inspector's target count, properties for all
                        // targets are fetched at once: three targets give three counted changes,
                        // and the third starts one fetch.
                        fPropertyFromInspector++;
                        // if the change is from Inspector, at last event
                        if (fPropertyFromInspector == ((PropertyTarget) source).getObjects().length) {
                            fPropertyFromInspector = 0;
                            Object[] ob = ((PropertyTarget) source).getObjects();
                            Vector v = new java.util.Vector();

                            for (int j = 0; j < ob.length; j++) {
                                if (ob[j] == fRootObject) {
                                    v.addElement(this);
                                } else {
                                    cw = findWrapper(ob[j]);

                                    if (cw != null) {
                                        v.addElement(cw);
                                    }
                                }
                            }

                            if (v.size() > 0) {
                                // A lone root target takes the figure path; any other set takes
                                // the per-object property path.
                                if ((v.size() == 1) && (v.elementAt(0).equals(this))) {
                                    LayoutLooper.getProperty(v, new FigureChangeObserver(v, source));
                                } else {
                                    // otherwise, it is a selection of GObjects
                                    LayoutLooper.getProperty(v, new PropertyChangeObserver(v));
                                }
                            }
                        }
                    }

                }
                // Control the toggling of the PropertyFromInspector
                else {
                    // Any other source resets the counter, so an unfinished inspector sequence
                    // does not carry over.
                    fPropertyFromInspector = 0;
                }
            }

        }

        // The content notice and the repaint are sent at most once per event, after all objects
        // are handled.
        if (changedContent) {
            fireContentChangedEvent();
        }

        if (changedObject) {
            repaint(DELAY);
        }

    }

    /** This listener will listen to selections made in the registry. */
    private class SelectionChanged implements ItemListener {
        /**
         * The registry passes the changed objects as an Object[]; the state change tells whether
         * they were selected or deselected.
         */
        public void itemStateChanged(ItemEvent evt) {
            Object[] items = (Object[]) evt.getItem();
            boolean select = evt.getStateChange() == ItemEvent.SELECTED;
            selectObjects(items, select);
            if (fLayoutStatusBar != null) {
                fLayoutStatusBar.updateSelectionCoord();
            }
        }
    }

    /** For each object we find its wrapper and select that control */
    private void selectObjects(Object[] items, boolean select) {
        // Walks items from the end. If something changed and the change selects, updateSelection
        // pushes the full selection back to the registry; deselection only repaints. If nothing
        // changed, the cached count is refreshed and the editor notified.
        boolean changedObject = false;
        for (int i = items.length - 1; i >= 0; i--) {
            LOControlWrapper cw = findWrapper(items[i]);
            if ((cw != null) && (cw.isSelected() != select)) {
                selectObject(cw, select);
                changedObject = true;
            }
        }
        if (changedObject) {
            if (select) {
                updateSelection();
            }
            repaint(DELAY);
        } else {
            fSelectionCount = getSelectedObjectCount();
            fireSelectionChangedEvent(fSelectionCount);
        }
    }

    /**
     * Sets the selection state of a control. When selecting, previously selected controls stay
     * selected only if they share the control's parent. The registry is not notified.
     */
    public void selectObject(LOControlWrapper theControl, boolean newSelection) {
        if (theControl.isSelected() != newSelection) {
            Vector prevSelectList = null;
            if (newSelection) {
                prevSelectList = getSelectedControls();
                if (prevSelectList.size() > 0) {
                    selectAll(false);
                }
            }
            theControl.setSelected(newSelection);
            // Example: with A and B inside panel P selected, selecting top-level C leaves only C
            // selected.
            if ((newSelection == true) && (prevSelectList != null)) {
                LOControlWrapper parentWrapper = theControl.getParent();
                Object parent = null;

                for (int i = 0; i < prevSelectList.size(); i++) {
                    LOControlWrapper currentWrapper = (LOControlWrapper) prevSelectList
                            .elementAt(i);
                    if (currentWrapper.getParent() == parentWrapper) {
                        currentWrapper.setSelected(newSelection);
                    }
                }
            }
        }
    }

    public void setLayoutStatusBar(LayoutStatusBar sb) {
        fLayoutStatusBar = sb;
    }

    public LayoutStatusBar getLayoutStatusBar() {
        return fLayoutStatusBar;
    }

    /**
     * The root is captured now; its tag is looked up on the worker and stored later on the event
     * dispatch thread.
     */
    public void figureChanged() {
        (new FigureChangeWorker(getRootObject())).start();
    }

    public String getFigureTag() {
        return fFigureTag;
    }

    private class FigureChangeWorker extends MatlabWorker {
        private Object fFigureObject;

        FigureChangeWorker(Object figureObject) {
            fFigureObject = figureObject;
        }

        public Object runOnMatlabThread() throws Exception {
            // Only a valid UDDObject has its Tag read; anything else gives an empty tag.
            if (fFigureObject instanceof UDDObject) {
                UDDObject fo = ((UDDObject) fFigureObject);
                if (fo.isValid()) {
                    return HGControl.getPropertyValueForCompatibility(fo, "Tag");
                } else {
                    return "";
                }
            }

            return "";
        }

        public void runOnAWTEventDispatchThread(Object result) {
            // Stores the tag on the event dispatch thread and refreshes the status bar with it.
            fFigureTag = (String) result;
            if (fLayoutStatusBar != null) {
                fLayoutStatusBar.updateSelectionCoord();
            }
        }
    }

    /**
     * Receives the figure properties fetched after a figure change.
     */
    private class FigureChangeObserver implements CompletionObserver {
        Vector fSelection;
        Object fSource;

        FigureChangeObserver(Vector selection, Object source) {
            fSelection = selection;
            fSource = source;
        }

        /**
         * Only a successful run with a result continues to figureChangeComplete.
         */
        public void completed(final int id, final Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(id)) {
                if (result != null) {
                    figureChangeComplete(fSelection, fSource, result);
                }
            }
        }
    }

    /**
     * The first two elements of result are taken as the property pair. The UndoFigure holds that
     * pair, or an empty list when the first layout has no figure, and is recorded in either case.
     */
    private void figureChangeComplete(Vector layouts, Object source, final Object result) {
        Object[] object = (Object[]) result;

        Vector p = new Vector(layouts.size());
        UndoFigure fig;

        // Add the properties only if the layout area has a figure
        if (((LayoutArea) layouts.elementAt(0)).getFigure() != null) {
            Object[] obj = new Object[2];
            obj[0] = object[0];
            obj[1] = object[1];
            p.addElement(obj);
        }

        // The undo operation also consists of two Object arrays
        fig = new UndoFigure(this, p);

        // Set the properties only if the layout area has a figure
        if (((LayoutArea) layouts.elementAt(0)).getFigure() != null) {
            // Options-driven changes store the pair with setProperties; other sources go through
            // setPropertiesWithAffectOnOptions, so a changed color can switch UseSystemColor off.
            Object[] obj = new Object[2];
            obj[0] = object[0];
            obj[1] = object[1];

            // Set the layout editor properties
            if (source instanceof LayoutOptions) {
                ((LayoutArea) layouts.elementAt(0)).setProperties(obj);
            } else {
                ((LayoutArea) layouts.elementAt(0)).setPropertiesWithAffectOnOptions(obj);
            }
        }

        // Add the undo edit
        if (fUndoManager != null) {
            fUndoManager.addEdit(fig);
        }

        // Tag properties are refreshed after every figure change, whether or not properties were
        // stored.
        LayoutLooper.updateTagProperty(layouts);
    }

    /**
     * Receives the properties fetched for a selection of GObjects after the property inspector
     * changed them.
     */
    private class PropertyChangeObserver implements CompletionObserver {
        Vector fSelection;

        PropertyChangeObserver(Vector selection) {
            fSelection = selection;
        }

        public void completed(final int id, final Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(id)) {
                if (result != null) {
                    propertyChangeComplete(fSelection, result);
                }
            }
        }
    }

    /**
     * Records an undo edit for the changed properties and stores them in the GObject wrappers.
     */
    private void propertyChangeComplete(Vector layouts, final Object result) {

        // result holds two entries per wrapper in selection order: wrapper x uses indices 2x and
        // 2x+1, so the second wrapper reads 2 and 3. Non-graphics wrappers keep their slots but
        // add nothing.
        Object[] object = (Object[]) result;
        LOControlWrapper lc;

        Vector p = new Vector(layouts.size());

        // Add the properties only for GObjects
        for (int x = 0; x < layouts.size(); x++) {
            lc = (LOControlWrapper) layouts.elementAt(x);
            if (lc.isGObject()) {
                Object[] obj = new Object[2];
                obj[0] = object[x * 2];
                obj[1] = object[(x * 2) + 1];
                p.addElement(obj);
            }
        }
        // The undo edit is built from the fetched pairs before they are applied to the wrappers.
        UndoProperty property = new UndoProperty(this, layouts, p);
        for (int x = 0; x < layouts.size(); x++) {
            lc = (LOControlWrapper) layouts.elementAt(x);
            // Set the layout editor properties
            if (lc.isGObject()) {
                Object[] obj = new Object[2];
                obj[0] = object[x * 2];
                obj[1] = object[(x * 2) + 1];
                ((GObjectWrapper) lc).setProperties(obj);
            }
        }
        if (fUndoManager != null) {
            fUndoManager.addEdit(property);
        }

        LayoutLooper.updateTagProperty(layouts);
    }

}
