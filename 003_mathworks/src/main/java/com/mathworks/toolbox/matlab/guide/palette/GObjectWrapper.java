/*
 * Links a proxy to a graphics object handle and routes creation, moves and deletion through
 * LayoutLooper requests. setup asks for a graphics object only when no handle exists yet.
 * updatePosition asks for a move, or records a pending move while the handle is still missing. The
 * root object, the owner and the layout area must be set before setup or a parentless lookup,
 * because they serve as fallbacks.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.services.ObjectOwner;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  <code>GObjectWrapper</code> wraps a graphics object handle and
 *  requests the creation, moving and deletion of the graphics object
 *  through the <code>LayoutLooper</code>.
 */
public class GObjectWrapper extends MObjectWrapper {
    
    private Object fRootObject; // figure or uipanel handle it is contained by.
    private ObjectOwner fObjectOwner;    
    private LayoutArea fLayoutArea; // layout area containing this proxy.
    private boolean fNeedToMove;
    
    GObjectWrapper(MObjectProxy proxy) {
        super(proxy);
    }
    
    public GObjectWrapper(MObjectProxy proxy, Object handle,
                          Object bean, Object peerBean) {
        super(proxy, handle, bean, peerBean);                      
    }
    
    boolean isLightweight() {
        return false;
    }
    
    public void setRootObject(Object rootFigure) {
        fRootObject = rootFigure;
    }
   
    public Object getParentObject() {
        // A top-level wrapper has no parent wrapper, so the stored root figure or panel is used as
        // its parent instead.
        Object parent = getParent() == null ? fRootObject : getParent().getBean();
        return parent;
    }
    
    public void setObjectOwner(ObjectOwner objectOwner) {
        fObjectOwner = objectOwner;
    }
    
    public ObjectOwner getObjectOwner() {
        return fObjectOwner;
    }
    
    public void setLayoutArea(LayoutArea layoutArea) {
        fLayoutArea = layoutArea;
    }
    
    public boolean needToMove() {
        return fNeedToMove;
    }
    
    public void setNeedToMove(boolean needToMove) {
        fNeedToMove = needToMove;
    }
    
    /**
     * Each element must be a GObjectWrapper, or the cast fails.
     */
    static void updateVector(Vector v) {
        Enumeration e = v.elements();
        while (e.hasMoreElements()) 
            ((GObjectWrapper)e.nextElement()).updatePosition();
    }
    
    public void updatePosition() {
        if (getHandle() != null) {
            Vector gObjVector = new Vector(1);
            gObjVector.addElement(this);
            LayoutLooper.requestMove(gObjVector, null);
        } else {
            // Without a handle, no move can be requested, so the flag records the pending move for
            // callers to check through needToMove.
            fNeedToMove = true;
        }
    }

    public Object getPeerBean() {
        // The proxy's style decides which bean is returned; only styles 1, 2 and 3 take the plain
        // bean.
        int style = ((MObjectProxy)getControl()).getStyle();
        // These styles return the bean itself instead of the peer bean
        if (   style == 1
            || style == 3 
            || style == 2) {
            return getBean();
        }
        return super.getPeerBean();
    }
      
    public void setup(boolean doSetup) {
        // A request is sent only while no handle exists, so repeated setup calls do not create
        // duplicate graphics objects.
        if (doSetup && getHandle() == null) {
            LOWrapperOwner owner = getParent();            
            // A wrapper with no parent is owned by the layout area, so fLayoutArea must already be
            // set.
            if (owner == null)
                owner = fLayoutArea;
                
            LayoutLooper.requestGObjects(new LOWrapperOwner[] {owner}, new GObjectWrapper[] {this},  fLayoutArea);
        }
        // The superclass setup runs in every case, including when no request was made.
        super.setup(doSetup);        
    }

    public void cleanUp(boolean doDelete) {
        if (doDelete) {
            // The deletion request is sent before the superclass cleanup runs.
            LayoutLooper.deleteGObjects(new GObjectWrapper[] {this}, null);
        }        
        super.cleanUp(doDelete);
    }

}
