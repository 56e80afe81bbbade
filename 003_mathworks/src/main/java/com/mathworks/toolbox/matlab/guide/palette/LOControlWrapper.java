/*
 * Wraps an AWT Component for a layout editor, adding selection state, a type code, a parent
 * wrapper and a LayoutWrapperOwner that keeps any child wrappers in layers. Geometry methods work
 * in base coordinates from getBaseLocation, which adds up ancestor offsets up to the RuntimeArea,
 * so hit tests, rubber-band selection and handle drawing share one coordinate space. Adding a
 * child goes to the owner first; unless the index is AUTO_PARENT, the child is then parented and
 * placed in this control's container. Removal reverses those steps, and cleanUp then walks the
 * child wrappers. buildWrapper picks the wrapper class from a type code.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.toolbox.matlab.guide.LayoutStackingArea;
import com.mathworks.toolbox.matlab.guide.RuntimeArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class LOControlWrapper implements LOWrapperOwner {
    /**
     * The wrapped control, whose location and size drive all geometry here; layout and paint
     * methods skip work when it is null.
     */
    private Component fControl;
    private int fType;
    /**
     * Only stored and reported through setSelected and isSelected; nothing in this class acts on
     * it.
     */
    private boolean fSelected;
    /**
     * Parent wrapper, set by addWrapper; a null parent makes getBaseLocation use the control's own
     * location unchanged.
     */
    private LOControlWrapper fParent;
    /**
     * Holds and searches this wrapper's child wrappers; built with isEnclosure(), so it depends on
     * fType being set first.
     */
    protected LayoutWrapperOwner fWrapperOwner;

    /**
     * HANDLE_INSET and HANDLE_OUTSET shift a handle's 5-pixel square so it straddles the control
     * edge rather than sitting wholly inside or outside it.
     */
    private static final int HANDLE_INSET = 2;
    private static final int HANDLE_OUTSET = 3;
    private static final int HANDLE_SIZE = 5;

    public LOControlWrapper(Component control,
            boolean selected, int type) {
        fSelected = selected;
        fControl = control;
        fType = type;
        // Must run after fType is assigned, because isEnclosure reads it.
        fWrapperOwner = new LayoutWrapperOwner(isEnclosure());
    }

    LOControlWrapper findContainer(Point aPoint) {
        return fWrapperOwner.findContainer(aPoint);
    }

    public int getTop() {
        return getBaseLocation().y;
    }

    public int getLeft() {
        return getBaseLocation().x;
    }

    public int getBottom() {
        return getBaseLocation().y + fControl.getSize().height;
    }

    public int getRight() {
        return getBaseLocation().x + fControl.getSize().width;
    }

    public int getControlType() {
        return fType;
    }

    /**
     * Edges are inclusive: for a control at x=10 with width 40, both x=10 and x=50 count as
     * inside.
     */
    public boolean ptInControlRect(Point aPoint) {
        Point controlLocation = getBaseLocation();
        Dimension controlSize = fControl.getSize();
        int controlLeft = controlLocation.x;
        int controlTop = controlLocation.y;
        int controlRight = controlLeft + controlSize.width;
        int controlBottom = controlTop + controlSize.height;

        return aPoint.x >= controlLeft && aPoint.x <= controlRight &&
                aPoint.y >= controlTop && aPoint.y <= controlBottom;
    }

    /**
     * Moves the control within its own AWT parent's coordinates, not base coordinates; getLocation
     * returns a copy, so it is translated and then written back.
     */
    public void offsetRect(int xOffset, int yOffset) {
        Point newLocation = fControl.getLocation();
        newLocation.translate(xOffset, yOffset);
        fControl.setLocation(newLocation.x, newLocation.y);
    }

    /**
     * True only when all four edges of the control fall inside the given rectangle, edges
     * included. For a rectangle (0,0,100,100), a 20x20 control at (10,10) passes, while one at
     * (90,10) fails because its right edge 110 exceeds 100.
     */
    public boolean objInRect(int left, int top, int width, int height) {
        boolean highlightControl = true;
        int highlightControlRight = left + width;
        int highlightControlBottom = top + height;

        Point controlLocation = getBaseLocation();
        Dimension controlSize = fControl.getSize();
        int controlLeft = controlLocation.x;
        int controlTop = controlLocation.y;
        int controlRight = controlLeft + controlSize.width;
        int controlBottom = controlTop + controlSize.height;

        if (controlLeft < left || controlLeft > highlightControlRight) {
            highlightControl = false;
        }
        if (controlRight < left || controlRight > highlightControlRight) {
            highlightControl = false;
        }
        if (controlBottom < top || controlBottom > highlightControlBottom) {
            highlightControl = false;
        }
        if (controlTop < top || controlTop > highlightControlBottom) {
            highlightControl = false;
        }
        return highlightControl;
    }

    void setControl(Component control) {
        fControl = control;
    }

    public Component getControl() {
        return fControl;
    }

    public Object getBean() {
        return getControl();
    }

    /**
     * True for any non-null control that is an AWT Container.
     */
    public final boolean getNeedsLayout() {
        return (fControl != null && fControl instanceof Container);
    }

    boolean isLightweight() {
        return true;
    }

    public boolean isBean() {
        return false;
    }

    public boolean isGObject() {
        return false;
    }

    public void setSelected(boolean s) {
        fSelected = s;
    }

    public boolean isSelected() {
        return fSelected;
    }

    public boolean isEnclosure() {
        return fType == LayoutType.GROUPBOX;
    }

    public boolean isEnclosable() {
        // A type is enclosable when it lies outside the LOWER_LIMIT..UPPER_LIMIT band, so GROUPBOX
        // (17) is enclosable while BEAN (29) is not.
        return (fType < LayoutType.LOWER_LIMIT || fType > LayoutType.UPPER_LIMIT);
    }

    /**
     * Requires this wrapper to be a group box and the candidate type to lie outside the same limit
     * band that isEnclosable uses.
     */
    boolean canEnclose(int objType) {
        return isEnclosure() && (objType < LayoutType.LOWER_LIMIT ||
                                 objType > LayoutType.UPPER_LIMIT);
    }

    /**
     * Tests eight 5-pixel hit squares in the order BR, MR, TR, TL, ML, BL, MT, MB and returns the
     * first that contains the point, so on tiny controls where squares overlap, the earlier ones
     * win. Example: a control at (10,20) sized 40x30 has its BR square at x 48..53, y 48..53.
     */
    public LayoutHandleEnum findResizeHandle(Point aPoint) {
        Point controlLocation = getBaseLocation();
        Dimension controlSize = fControl.getSize();
        int targetLeft, targetTop;

        targetLeft = controlLocation.x + controlSize.width - HANDLE_INSET;
        targetTop = controlLocation.y + controlSize.height - HANDLE_INSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.BR_HANDLE;

        targetLeft = controlLocation.x + controlSize.width - HANDLE_INSET;
        targetTop = controlLocation.y + controlSize.height / 2 - HANDLE_INSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.MR_HANDLE;

        targetLeft = controlLocation.x + controlSize.width - HANDLE_INSET;
        targetTop = controlLocation.y - HANDLE_OUTSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.TR_HANDLE;

        targetLeft = controlLocation.x - HANDLE_OUTSET;
        targetTop = controlLocation.y - HANDLE_OUTSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.TL_HANDLE;

        targetLeft = controlLocation.x - HANDLE_OUTSET;
        targetTop = controlLocation.y + controlSize.height / 2 - HANDLE_OUTSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.ML_HANDLE;

        targetLeft = controlLocation.x - HANDLE_OUTSET;
        targetTop = controlLocation.y + controlSize.height - HANDLE_INSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.BL_HANDLE;

        targetLeft = controlLocation.x + controlSize.width / 2 - HANDLE_OUTSET;
        targetTop = controlLocation.y - HANDLE_INSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.MT_HANDLE;

        targetLeft = controlLocation.x + controlSize.width / 2 - HANDLE_OUTSET;
        targetTop = controlLocation.y + controlSize.height - HANDLE_INSET;
        if (aPoint.x >= targetLeft && aPoint.x <= targetLeft + HANDLE_SIZE &&
                aPoint.y >= targetTop && aPoint.y <= targetTop + HANDLE_SIZE)
            return LayoutHandleEnum.MB_HANDLE;

        return LayoutHandleEnum.NO_HANDLE;
    }

    public boolean ptOverResizehandle(Point aPoint) {
        return findResizeHandle(aPoint) != LayoutHandleEnum.NO_HANDLE;
    }

    /**
     * Fills eight black 5-pixel squares at the corners and edge midpoints of the base rectangle,
     * draws white outlines over them, then restores the caller's color so later painting keeps it.
     */
    public void drawHandles(Graphics aDraw) {
        Point controlLocation = getBaseLocation();
        Dimension controlSize = fControl.getSize();
        Color currentColor = aDraw.getColor();
        aDraw.setColor(Color.black);

        aDraw.fillRect(controlLocation.x - 2, controlLocation.y - 2,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.fillRect(controlLocation.x + controlSize.width / 2 - 2,
                controlLocation.y - 2, HANDLE_SIZE, HANDLE_SIZE);
        aDraw.fillRect(controlLocation.x + controlSize.width - HANDLE_OUTSET,
                controlLocation.y - 2,
                HANDLE_SIZE, HANDLE_SIZE);

        aDraw.fillRect(controlLocation.x - HANDLE_INSET,
                controlLocation.y + controlSize.height - HANDLE_OUTSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.fillRect(controlLocation.x + controlSize.width / 2 - 2,
                controlLocation.y + controlSize.height - HANDLE_OUTSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.fillRect(controlLocation.x + controlSize.width - HANDLE_OUTSET,
                controlLocation.y + controlSize.height - HANDLE_OUTSET,
                HANDLE_SIZE, HANDLE_SIZE);

        aDraw.fillRect(controlLocation.x - HANDLE_INSET,
                controlLocation.y + controlSize.height / 2 - HANDLE_INSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.fillRect(controlLocation.x + controlSize.width - HANDLE_OUTSET,
                controlLocation.y + controlSize.height / 2 - HANDLE_INSET,
                HANDLE_SIZE, HANDLE_SIZE);

        // Draw white outlines
        aDraw.setColor(Color.white);
        aDraw.drawRect(controlLocation.x - HANDLE_INSET,
                controlLocation.y - HANDLE_INSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.drawRect(controlLocation.x + controlSize.width / 2 - HANDLE_INSET,
                controlLocation.y - HANDLE_INSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.drawRect(controlLocation.x + controlSize.width - HANDLE_OUTSET,
                controlLocation.y - HANDLE_INSET,
                HANDLE_SIZE, HANDLE_SIZE);

        aDraw.drawRect(controlLocation.x - HANDLE_INSET,
                controlLocation.y + controlSize.height - HANDLE_OUTSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.drawRect(controlLocation.x + controlSize.width / 2 - HANDLE_INSET,
                controlLocation.y + controlSize.height - HANDLE_OUTSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.drawRect(controlLocation.x + controlSize.width - HANDLE_OUTSET,
                controlLocation.y + controlSize.height - HANDLE_OUTSET,
                HANDLE_SIZE, HANDLE_SIZE);

        aDraw.drawRect(controlLocation.x - HANDLE_INSET,
                controlLocation.y + controlSize.height / 2 - HANDLE_INSET,
                HANDLE_SIZE, HANDLE_SIZE);
        aDraw.drawRect(controlLocation.x + controlSize.width - HANDLE_OUTSET,
                controlLocation.y + controlSize.height / 2 - HANDLE_INSET,
        HANDLE_SIZE, HANDLE_SIZE);
        aDraw.setColor(currentColor);
    }

    /**
     * Paints this wrapper's bean to g.
     */
    public void paint(Graphics g) {
        // A null clip means paint everything; otherwise the control is skipped when its bounds
        // miss the clip.
        Rectangle clip = g.getClipBounds();
        if ( fControl != null ) {
            Rectangle boxBounds = fControl.getBounds();
            if ( clip == null || boxBounds.intersects(clip) ) {
                // The child Graphics is translated and clipped to the control's bounds, so the
                // control paints at its own origin; it is disposed in finally even if painting
                // throws.
                Graphics onlyCompGraphics = g.create(boxBounds.x, boxBounds.y, boxBounds.width, boxBounds.height);
                onlyCompGraphics.setColor(java.awt.Color.black);
                try {
                    fControl.paint(onlyCompGraphics);
                } finally {
                    onlyCompGraphics.dispose();
                }
            }
        }
    }

    void setParent(LOControlWrapper parent) {
        fParent = parent;
    }

    public final LOControlWrapper getParent() {
        return fParent;
    }

    /**
     * With no parent wrapper, this returns the control's location as is. Otherwise it adds each
     * AWT ancestor's location, stopping before the first RuntimeArea or at the top of the
     * hierarchy. Example: a control at (5,5) in a panel at (20,30) inside the RuntimeArea gives
     * (25,35).
     */
    public Point getBaseLocation() {
        if (getParent() == null)
            return getControl().getLocation();

        Point location = getControl().getLocation();
        Container parent = getControl().getParent();
        while (parent != null && !(parent instanceof RuntimeArea)) {
            Point parentLocation = parent.getLocation();
            location.translate(parentLocation.x, parentLocation.y);
            parent = parent.getParent();
        }
        return location;
    }

    /**
     * Converts a point in place from base coordinates to coordinates relative to this control's
     * top-left corner; translateToBaseCoordinates is its inverse.
     */
    public void translateFromBaseCoordinates(Point location) {
        Point baseLocation = getBaseLocation();
        location.translate(-baseLocation.x, -baseLocation.y);
    }

    public void translateToBaseCoordinates(Point location) {
        Point baseLocation = getBaseLocation();
        location.translate(baseLocation.x, baseLocation.y);
    }

    public final Vector getSublayer() {
        return fWrapperOwner.getLayer(this);
    }

    public Vector[] getLayers() {
        return fWrapperOwner.getLayers();
    }

    LOControlWrapper findControl(Point aPoint) {
        return fWrapperOwner.findControl(aPoint);
    }

    /**
     * The owner is updated first. For any index other than AUTO_PARENT, the child is then parented
     * to this wrapper and added to this control, which must be a Container or the cast throws.
     */
    public void addWrapper(LOControlWrapper objWrapper, int indexLayer,
            boolean isPaste) {
        fWrapperOwner.addWrapper(objWrapper, indexLayer, isPaste);
        if (indexLayer != LOWrapperOwner.AUTO_PARENT) {
            objWrapper.setParent(this);
            Container container = (Container) getControl();
            if ( container != null ) {
                objWrapper.addToLayout(container, indexLayer, isPaste);
            }
        }
    }

    /**
     * Detaches the child from this control's layout before the owner forgets it, the reverse of
     * addWrapper's order.
     */
    public void removeWrapper(LOControlWrapper objWrapper, boolean isCut) {
        Container container = (Container) getControl();
        if ( container != null ) {
            objWrapper.removeFromLayout(container, isCut);
        }
        fWrapperOwner.removeWrapper(objWrapper, isCut);
    }

    public int getIndexOfWrapper(LOControlWrapper objWrapper) {
        return fWrapperOwner.getIndexOfWrapper(objWrapper);
    }

    /**
     * bean must not be null, since equals is called on it; this wrapper is checked before its
     * children.
     */
    public LOControlWrapper findWrapper(Object bean) {
        if (bean.equals(this.getBean())) {
            return this;
        }
        return fWrapperOwner.findWrapper(bean);
    }

    public Enumeration baseWrappers() {
        return fWrapperOwner.baseWrappers();
    }

    public Enumeration wrappers() {
        return fWrapperOwner.wrappers();
    }

    Enumeration baselayers() {
        return fWrapperOwner.baseLayers();
    }

    Enumeration layers() {
        return fWrapperOwner.layers();
    }

    /**
     * The four graphics-object type codes need obj to be an MObjectProxy and get a GObjectWrapper;
     * every other code needs obj to be a Component and gets an unselected plain wrapper.
     */
    public static LOControlWrapper buildWrapper(int type, Object obj) {
        LOControlWrapper wrapper;
        switch (type) {
            // graphics object types get a proxy-based wrapper
            case MObjectProxy.ML_HG_UICONTROL :
            case MObjectProxy.ML_HG_AXES :
            case MObjectProxy.ML_HG_UIPANEL :
            case MObjectProxy.ML_ACTIVEX :
                MObjectProxy proxy = (MObjectProxy) obj;
                wrapper = new GObjectWrapper(proxy);
                break;
            default :
                Component comp = (Component) obj;
                wrapper = new LOControlWrapper(comp, false, type);
        }
        return wrapper;
    }

    /**
     * A LayoutStackingArea puts the wrapper in its layer 0 and ignores index; any other container
     * adds the control at index. setup runs afterwards even when parentContainer is null.
     */
    public void addToLayout(Container parentContainer, int index,
            boolean incremental) {

        if (parentContainer != null) {
            if (parentContainer instanceof LayoutStackingArea) {
                ((LayoutStackingArea) parentContainer).addToLayer(this, 0);
            } else {
                parentContainer.add(getControl(), index);
            }
        }

        setup(incremental);
    }

    /**
     * Empty hook called by addToLayout after insertion.
     */
    public void setup(boolean incremental) {}

    /**
     * Mirrors addToLayout: leave the stacking layer or the AWT container, then run cleanUp even if
     * parentContainer is null.
     */
    public void removeFromLayout(Container parentContainer, boolean finalRemove) {
        if (parentContainer != null) {
            if (parentContainer instanceof LayoutStackingArea) {
                ((LayoutStackingArea) parentContainer).removeFromLayer(this);
            } else {
                parentContainer.remove(getControl());
            }
        }

        cleanUp(finalRemove);
    }

    /**
     * Recursively cleans every child wrapper, always passing false, so finalRemove from the caller
     * is never handed down.
     */
    public void cleanUp(boolean finalRemove) {

        Enumeration allWrappers = fWrapperOwner.baseWrappers();
        while (allWrappers.hasMoreElements()) {
            ((LOControlWrapper) allWrappers.nextElement()).cleanUp(false);
        }
    }

    public boolean isGObjectType(int style) {
        if (getControl() instanceof GObjectProxy) {
            return (((GObjectProxy) getControl()).getStyle() == style);
        } else {
            return false;
        }
    }

    /**
     * Returns the proxy's style, or -1 when the control is not a GObjectProxy.
     */
    public int getGObjectType() {
        if (getControl() instanceof GObjectProxy) {
            return (((GObjectProxy) getControl()).getStyle());
        } else {
            return -1;
        }
    }
}
