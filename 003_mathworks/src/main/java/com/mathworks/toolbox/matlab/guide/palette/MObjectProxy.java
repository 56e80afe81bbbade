package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.matlab.guide.HGControl;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * The superclass for all MObjectProxy objects.
 * <p>
 * The MObjectProxy class and its subclasses provide the means
 * to display components on the GUIDE layout panel.
 *
 */

public abstract class MObjectProxy extends Container
{
    /**
     * Instance Data.
     */
    protected int fType;
    protected int fStyle;
    protected MObjectWrapper fWrapper = null;
    private String fTag;
    protected int fParentHeight = 0;

    /*
     * This enumeration must match MLOBJECT_TYPE_NAMES.
     */
	public static final int ML_UDD_OBJECT = 0;
	public static final int ML_HG_UICONTROL = 1;
	public static final int ML_HG_AXES = 2;
	public static final int ML_HG_UIPANEL = 3;
	public static final int ML_JAVA_AWT = 4;
	public static final int ML_JAVA_SWING = 5;
    /**
     * getTypeString indexes MLOBJECT_TYPE_NAMES with fType, so a type outside 0..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ML_ACTIVEX = 6;


   /**
	 * Class constants
	 */

	/**
	 *	Type names, indexed by the ML_ type constants.
	 */
    static final String[] MLOBJECT_TYPE_NAMES = { 
		"udd",
		"uicontrol",
		"axes",
		"uipanel",
		"awt",
		"swing",
        "activex"
    };

	static private final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);

	/** Component, image and view used to paint the proxy */
    protected Component fComponent;
	protected Image fComponentImage;
    protected Component fComponentView;
    
    /** 
     * Rendering method constants and settings
     */
    protected static final int RENDER_DIRECT    = 0;
    protected static final int RENDER_IMAGE     = 1;
    protected static final int RENDER_COMPONENT = 2;
    /**
     * Static, so one setting applies to every proxy at once.
     */
    protected static int sRenderingMethod = RENDER_COMPONENT;
    
    /**
     * Set the desired rendering method
     * 
     * @param method See RENDERING constants
     */
    public static void setRenderingMethod(final int method) { sRenderingMethod = method; }

    /** Should table names be displayed */
    protected static boolean sShowTable = true;

    /**
     * Set whether table names should be displayed
     * 
     * @param showTable true to display them
     */
    public static void setShowTable(final boolean showTable) { sShowTable = showTable; }
    
    /**
     * Responsible for creating a new GUI component.
	 *
     */
    protected abstract Component buildComponent();
    
    
    /**
     * Get the wrapper's component.
     * 
     * @return component
     */
    Component getComponent() { return fComponent; }

	/**
	 * Update the proxy's image.
	 * 
	 * @param udd
	 */
    protected void updateProxyImage (final UDDObject udd) { };

	/**
	 * @return the component image
	 */
	Image getComponentImage() {	return fComponentImage; }
	
	/**
	 * @param componentImage
	 */
	void setComponentImage(final Image componentImage) { fComponentImage = componentImage; }

	/**
	 * Update the wrapper's component.
	 * 
	 * @param udd
	 */
    protected void updateProxyComponent (final UDDObject udd) { };
    
    /**
     * @return the component view
     */
    Component getComponentView() { return fComponentView; }

    /**
     * @param componentView
     */
    void setComponentView(final Component componentView) { fComponentView = componentView; }

    /**
     * Return true if the proxy had successfully created its GUI component
     * @return true if it has
     */
    public boolean isProxyCreated() { return (fComponent != null); }

    /**
     * Get the proxy's type.
     * 
     * @return type
     */
    public int getType() { return fType; }

    /**
     * Return the name of the proxy's type.
     * @return type name
     */
    public String getTypeString() { return MLOBJECT_TYPE_NAMES[fType]; }

	/**
	 * Get the proxy's style.
	 * 
	 * @return style
	 */
    public int getStyle() { return fStyle; }

    /**
	 * Every java component should have a string which describes it
	 * 
	 * @return String
     */
    public String getStyleString() { return null; }


	/**
	 * Return the proxy data.
	 * If the proxy's setting can be updated from UDD properties then
	 * return null.
	 * @return proxy data
	 */
	public Object[] getProxyData() { return null;}


	/**
	 * Update the Proxy's setting from the data array given.
	 * @param dataArray
     */
	public void setProxyData(Object[] dataArray) { }

    /**
     * Each proxy needs to know about its wrapper.
     *
     * @return MObjectWrapper
     */
    MObjectWrapper getWrapper() { return (fWrapper); }

    /**
     * Each proxy needs to know about its wrapper.
     *
     * @param wrapper MObjectWrapper
     */
    void setWrapper(MObjectWrapper wrapper) { fWrapper = wrapper; }
    
    /**
     * ArrayList of strings to be displayed by the panel's custom painter.
     *
     * @return ArrayList of display strings
     */
    public ArrayList<String> getDisplayStrings() {
        // Empty until the component is built; otherwise exactly one string, preferring the tag,
        // then the style string, then the type name.
        ArrayList<String> proxyString = new ArrayList<String>();
        if (isProxyCreated()) {
        	if (this.fTag != null) {
        		proxyString.add(this.fTag);
        	} else {
        		if (getStyleString()!= null) {
                    proxyString.add(getStyleString());
                } else {
                    proxyString.add(getTypeString());
                }
        	}
        }//end if isProxyCreated()

        return proxyString;
    }//end getDisplayStrings()

	/**
	 * The initializer, sets type and style.
	 * @param type  int
	 * @param style int
	 */
	final void init(int type, int style) {
		init(type, style, null, null);
	}

	/**
	 * The complete initializer, sets type, style and updates
	 * from UDD object's properties.
	 * @param type  int
	 * @param style int
	 */
	final void init(int type, int style, final Object dataArray, final Component componentView) {
		fType = type;
		fStyle = style;
		try {
			// Builds the component on the AWT event thread and blocks until done. fComponent is
			// therefore set before updateProxy and syncWithMObject below use it.
			AWTUtilities.invokeAndWait(new Runnable() {
				public void run() { 
				    if (fComponent != null) {
				        // Removing the previous component keeps a repeated init from leaving two
				        // children in the proxy.
				        remove(fComponent);
				        fComponent = null;
				    }
				    fComponentImage = null;
				    fComponentView = componentView;
				    fComponent = buildComponent();
				    if (fComponent != null) {
				        fComponent.setFont(DEFAULT_FONT);
				        setLayout(new BorderLayout());
				        // The component fills the proxy through the BorderLayout center.
				        add(fComponent, BorderLayout.CENTER);
				    }
				}
			});
		} catch (Throwable t) {
			// A failed build is only logged; init continues, and fComponent may be left null.
			Log.logThrowable(t);
		}

		// updateProxy acts only on a UDDObject; other data is ignored.
		if (dataArray != null) {
			this.updateProxy(dataArray);
		}
		if (fWrapper != null) {
			fWrapper.syncWithMObject();
		}
	}
    
    /**
     * Paints the proxy according to the rendering method: by temporarily
     * hosting the component view, by drawing the component image, or
     * with the default painting.
     */
    public void paint(Graphics g) {
        if (sRenderingMethod == RENDER_COMPONENT) {
            if (getComponentView() != null) {
                // The shared view is borrowed for painting, so its parent, visibility and layout
                // are saved and restored below.
                Container origContainer = getComponentView().getParent();
                boolean isVisible = getComponentView().isVisible();
                LayoutManager layout = getLayout();
                removeAll();
                setLayout(null);
                // Adding to this container takes the view out of its original parent until it is
                // added back below.
                add(getComponentView(), 0);
                if (origContainer != null) {
                    // Sized like its original container so it paints as it appears there.
                    getComponentView().setBounds(0, 0, origContainer.getWidth(), origContainer.getHeight());
                } else {
                    getComponentView().setBounds(0, 0, getWidth(), getHeight());
                }
                
                getComponentView().setVisible(true);
                validate();
                getComponentView().paint(g);

                getComponentView().setVisible(isVisible);
                remove(getComponentView());
                if (origContainer != null) {
                    origContainer.add(getComponentView());
                }
                // The saved layout is restored before re-adding, so fComponent is placed by it
                // again after removeAll.
                setLayout(layout);
                if (fComponent != null) {
                    add(fComponent);
                }
            } else if (canUseDefaultProxy()) {
                paintWithDefaultProxy(g);
            } else {
                super.paint(g);
            }
        } else if (sRenderingMethod == RENDER_IMAGE) {
            if (getComponentImage() != null) {
                g.drawImage(getComponentImage(), 0, 0, this);
            } else if (canUseDefaultProxy()) {
                paintWithDefaultProxy(g);
            } else {
                super.paint(g);
            }
        } else {
            super.paint(g);
        }
    }//end paint()
    
    /**
     * Indicator whether rendering of this proxy can be handled by the default proxy
     * 
     * @return default false
     */
    protected boolean canUseDefaultProxy() { 
        return (false); 
    }
    
    /**
     * Paint using the default proxy
     */
    private void paintWithDefaultProxy(Graphics g) {
        // DefaultProxy is a single shared instance, added only for this paint call and then
        // removed. It needs fComponent to be non-null for the background.
        DefaultProxy.getInstance().setBackground(fComponent.getBackground());
        add(DefaultProxy.getInstance(), BorderLayout.CENTER);
        validate();
        DefaultProxy.getInstance().paint(g);
        remove(DefaultProxy.getInstance());
        add(fComponent, BorderLayout.CENTER);
    }

    /**
	 * Update the proxy from the given data; only a UDD object
	 * is handled here.
	 *
     * @param dataInput data to update from
	 */
	public void updateProxy(Object dataInput) {
		if(dataInput instanceof UDDObject) {
			updatePosition((UDDObject) dataInput);
			updateTag((UDDObject) dataInput);
			updateProxyImage((UDDObject) dataInput);
			updateProxyComponent((UDDObject) dataInput);
		}
	}
	
	 /**
     * Update the tag from the udd Tag property.
     * So far only one tag allowed.
     *
     * @param udd UDD object to read the Tag from
     */
    protected void updateTag(final UDDObject udd) {
    	// Starts from the current tag, so a Tag value that is neither String nor String[] leaves
    	// it unchanged.
    	String [] tag = {fTag};
    	Object tagValue = HGControl.getPropertyValueForCompatibility (udd, "Tag");
    	if (tagValue instanceof String) {
    		tag = new String[1];
    		tag[0]= (String)tagValue;
    	} else if (tagValue instanceof String[]) {
    		tag = (String[])tagValue;
    	}
    	// Only the first element of a String[] tag is kept; an empty array throws here.
    	fTag = tag[0];
    	repaint(5);
    }

	/**
	 * Get the position of the udd object, in units 4, and set
	 * the MObjectProxy's location accordingly.
	 * @param udd
	 */
    public void updatePosition(final UDDObject udd) {
        if (udd != null) {
            // Position is read with Units forced to 4. The previous Units value is put back
            // afterwards, so the object ends with the Units it had.
            int oldUnits = 4;
            Object units = HGControl.getPropertyValueForCompatibility (udd, "Units");
            if (units != null && units instanceof Integer) {
                oldUnits = ((Integer)units).intValue();
            }
            if (oldUnits != 4) {
                HGControl.setPropertyValueForCompatibility (udd, "Units", new Integer(4));
            }
            Object positionObject =  HGControl.getPropertyValueForCompatibility (udd, "Position");
            if (oldUnits != 4) {
                HGControl.setPropertyValueForCompatibility (udd, "Units", new Integer(oldUnits));
            }
            if (positionObject != null && (positionObject instanceof HGRectangle)) {
                updateComponentPosition((HGRectangle)positionObject);
            }
        }
    }
    private void updateComponentPosition(final HGRectangle positionData) {
            // Bounds are changed only on the event thread; calls from other threads are queued and
            // take effect later.
            if (SwingUtilities.isEventDispatchThread()) {
                updateComponentPositionAWT(positionData);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateComponentPositionAWT(positionData);
                    }
                });
            }
    }

	/**
	 * Subclasses override this to do its own postion setting
	 * @param positionData
	 */
	protected void updateComponentPositionAWT(final HGRectangle positionData){
		Rectangle oldPos = getBounds();
		if (positionData != null && positionData instanceof HGRectangle) {
			Container parent = getParent();
            if (parent != null) {
                // Without a parent, the last known parent height is reused; it is 0 before any
                // parent is seen.
                fParentHeight = parent.getSize().height;
            }
			oldPos.x = (int)Math.round(positionData.getX());
			// The vertical axis is flipped from a bottom origin to AWT's top origin. Example:
			// parent height 400, y 50 and height 30 give 400 - (50 + 30) = 320.
			oldPos.y = fParentHeight - (int)(Math.round(positionData.getY()) + Math.round(positionData.getHeight()));
			oldPos.width = (int)Math.round(positionData.getWidth());
			oldPos.height = (int)Math.round(positionData.getHeight());
		}
		this.setBounds(oldPos);
		LayoutArea.forceLayout(this);
	}

	/**
	 * Return true if the proxy is a control panel enclosure.
	 *
	 * @return Returns true if the proxy is an enclosure.
	 */
	/* package */
	boolean isEnclosure() { return (fType == MObjectProxy.ML_HG_UIPANEL); }

	/**
	 * Only ActiveX proxies are refused as children of an enclosure.
	 */
	public boolean isEnclosable() { return (fType != MObjectProxy.ML_ACTIVEX); }

	boolean canEnclose(int layerType) {
        // Only uipanel proxies act as enclosures, and never for the ActiveX type.
        return (isEnclosure() && layerType != MObjectProxy.ML_ACTIVEX);
    }

}
