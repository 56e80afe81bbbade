package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.jmi.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;

import java.util.Vector;

/**
 * This class wraps the Java representation for an MObject, storing extra UI
 * information with it and communicating property & callback information from
 * the UDD bean down to the control proper.
 */
public class MObjectWrapper extends LOControlWrapper
{
    /** MATLAB handle */
    private Object fHandle;

    /** UDD bean */
    private Object fBean;
    
    /** Peer UDD bean */
    private Object fPeerBean;

    /** list of property values for control */
    private Object[] fProperties;

    /** list of callback values for control */
    private String[] fCallbacks;
    
    /**
     * Intermediate constructor.  Creates the wrapper without a handle, bean or
     * peer bean, so no sync with a UDD component takes place, and initializes to
     * null the UDD component properties and callbacks found in this wrapper.
     */
    MObjectWrapper(MObjectProxy proxy)
    {
        // With a null handle and bean, the sync in the four-argument constructor already leaves
        // properties and callbacks null. The two assignments below keep that state explicit.
        this(proxy,null,null,null);
        fProperties = null;
        fCallbacks = null;
    }

    /**
     * Constructor.
     */
    MObjectWrapper(MObjectProxy proxy, Object handle, Object bean, Object peerBean)
    {
        // The fields must be set before syncWithMObject runs at the end, because it reads fHandle
        // and fBean to choose between clearing and a full sync.
        super(proxy, false, proxy.getType());

        this.fHandle = handle;
        this.fBean = bean;
        this.fPeerBean = peerBean;
        
        proxy.setWrapper(this);
        syncWithMObject();
    }
    
    public Object getPeerBean() {
        return fPeerBean;
    }
    
    public void setPeerBean(Object theBean) {
        fPeerBean = theBean;
    }
    
    public Object getBean()
    {
        return this.fBean;
    }
    
    public void setBean(Object theBean)
    {
        fBean = theBean;
    }

    public Object getHandle()
    {
        return this.fHandle;
    }
    
    public void setHandle(Object theHandle)
    {
        fHandle = theHandle;
    }

    public Object[] getProperties()
    {
        return this.fProperties;
    }
    
    public void setProperties(Object[] props)
    {
        this.fProperties = props;
    }

    public String[] getCallbackNames()
    {
        return this.fCallbacks;
    }

    public void setCallbackNames(String[] names)
    {
        this.fCallbacks = names;
    }

    /**
     * Properties can be modified from outside the Layout Editor.  Make sure to sync
     * up our local copies of this information.  Kick off the recursive lookup by calling
     * LayoutLooper to do the work.
     */
    void syncWithMObject()
    {
        // Without both a handle and a bean there is nothing to read from, so properties and
        // callbacks are reset to null rather than left stale.
        if (this.fHandle == null || this.fBean == null) {
            this.setProperties(null);
            this.setCallbackNames(null);
        }
        else {
            // syncWithObjects takes a collection, so a one-element Vector runs the same lookup on
            // this wrapper alone.
            Vector vect = new Vector(1);
            vect.addElement(this);
            LayoutLooper.syncWithObjects(vect, null);
        }
    }

    public boolean isGObject()
    {
        return true;
    }
    
    /**
     * @return Returns the controlStyle.
     */
    int getControlStyle() {
        return ((MObjectProxy)getControl()).getStyle();
    }

    public boolean isEnclosure() {
        return ((MObjectProxy)getControl()).isEnclosure();
    }

    public boolean isEnclosable() {
        return ((MObjectProxy)getControl()).isEnclosable();
    }

    /**
     * Will calling check the style of this object and see if it can
     * enclose an object of the given style.
     * @param style
     * @return true if the object can enclose the specified style
     */
    boolean canEnclose( int style ) {
        return ((MObjectProxy)getControl()).canEnclose( style );
    }
    
    public void setup( final boolean creation ) {
        // Only a UDDObject peer can feed the proxy. The updates run later on the MATLAB thread,
        // and nothing is done back on the event thread.
        if (getPeerBean() != null && getPeerBean() instanceof UDDObject) {
            (new MatlabWorker() {
                @Override
                public void runOnAWTEventDispatchThread(Object result) {}
                public Object runOnMatlabThread() throws Exception {
                    ((MObjectProxy) getControl()).updateProxyComponent((UDDObject) getPeerBean());
                    ((MObjectProxy) getControl()).updateProxyImage((UDDObject) getPeerBean());
                    return null;
                }
            }).start();
        }
        
        // This runs at once and does not wait for the worker, so the proxy may still be updating
        // when setup returns.
        super.setup(creation);
    }

    /**
     * Prepare a wrapper for deletion.  Toss the handle/bean.
     */
    public void cleanUp(boolean killReferences)
    {
        // When killReferences is false, the handle and beans stay in place. The proxy's image and
        // view are cleared either way.
        if (killReferences)
        {
            setBean(null);
            setPeerBean(null);
            setHandle(null);
        }
        ((MObjectProxy) getControl()).setComponentImage(null);
        ((MObjectProxy) getControl()).setComponentView(null);
        super.cleanUp(killReferences);
    }
}
