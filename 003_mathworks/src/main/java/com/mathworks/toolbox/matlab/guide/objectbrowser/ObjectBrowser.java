package com.mathworks.toolbox.matlab.guide.objectbrowser;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.matlab.guide.ResourceManager;
import com.mathworks.toolbox.matlab.guide.icons.GuideIcon;
import com.mathworks.widgets.desk.DTWindowHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/**
 * Implements a browser of MATLAB handle and java objects.
 */
public class ObjectBrowser extends MJPanel {

    private static ResourceBundle fObjBrowsBundle = ResourceBundle
    .getBundle("com.mathworks.toolbox.matlab.guide.objectbrowser.resources.RES_ObjBrows");//$NON-NLS-1$

    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 300;

    /**
     * The shared window and its panel. Both set means the browser is open, and if either is null
     * the next activation rebuilds both. sWindowBounds outlives closing, so a reopened window
     * returns to the last saved bounds.
     */
    private static MJFrame sBrowserWin = null;
    private static ObjectBrowser sBrowser = null;
    private static Rectangle sWindowBounds = null;

	/** Top level frame for containing browser. */
    private MJFrame fFrame; 
    /** The view of objects in tree form. */
    private ObjectView fObjView; 

    /**
     * Create a new ObjectBrowser.
     * @param aFrame          The top level frame for containing browser.
     * @param aObjectRegistry The registry to view.
     */
    public ObjectBrowser(MJFrame aFrame, ObjectRegistry aObjectRegistry) {
        // A null frame is allowed. Such a browser gets no window handler, and closeWindow then
        // only detaches the view from its registry.
        fFrame = aFrame;

        setLayout(new BorderLayout());

        fObjView = new ObjectView(aObjectRegistry);
        add("Center", fObjView); //$NON-NLS-1$

        // The component name is the localized title, and a frame passed in is given the same name.
        setName(getWindowTitle());

        if (fFrame != null) {
	        fFrame.setName(getName());
	        // A handler is created only when there is a frame, and the instance is not kept in a
	        // field.
	        new WindowHandler(fFrame);
        }        
    }

    /**
     * Create a new ObjectBrowser without a frame, viewing the default registry.
     */
    public ObjectBrowser() {
        // A frameless browser over the general registry; the shared window built in
        // createObjectBrowser uses the layout registry instead.
        this(null,ObjectRegistry.getRegistry());
    }

    /**
     * Return the title for the ObjectBrowser window.
     * @return The title for the window.
     */
    public String getWindowTitle() {
        return fObjBrowsBundle.getString("title.object_browser");
    }

    /**
     * Close the ObjectBrowser window.
     * @return 0 if successful.
     */
    public int closeWindow() {
        // The bounds are saved before the static reference is dropped, so the next
        // createObjectBrowser reuses them instead of the top-right default.
        if (this.fFrame != null) {
            if (this.fFrame == sBrowserWin) {
            	sWindowBounds = sBrowserWin.getBounds();
            	sBrowserWin = null;
            }
            if (this == sBrowser) {
            	sBrowser = null;
            }
        	this.fFrame.dispose();
        }
        // The registry is detached even without a frame, which removes both of the view's registry
        // listeners.
        fObjView.setRegistry(null);
        // Always returns 0.
        return 0;
    }

    /**
     * Set whether or not ObjectBrowser is active or not.
     * @param isActive Whether or not ObjectBrowser is active or not.
     */
    public void setActive(boolean isActive) {
        // Deactivation does nothing here.
        if (isActive)
            fObjView.requestFocus();
    }

    /**
     * Create the object browser window if one does not already exist.
     */
    private static void createObjectBrowser() {
    	// Both are rebuilt when either is missing, so a panel is never reused without its frame.
    	if (sBrowser == null || sBrowserWin == null) {
	        sBrowserWin = new MJFrame();
	        sBrowser = new ObjectBrowser(sBrowserWin, ObjectRegistry.getLayoutRegistry());
	        sBrowserWin.setTitle(sBrowser.getWindowTitle());
	        sBrowserWin.setIconImage(GuideIcon.OBJECT_BROWSER.getIcon().getImage());
	        sBrowserWin.setContentPane(sBrowser);
	        sBrowserWin.setName(ResourceManager.getUntranslatedString("windowname.objectbrowser"));
	
	        // The first creation in the application places the window at the top right. For
	        // example, a screen 1920 wide and a preferred width of 288 give x = 1632, y = 0.
	        if (sWindowBounds == null) {
		        // set the location of the window only if this is the first time we
		        // create it within the app
		        Rectangle uiBounds = MJUtilities.getScreenBounds();
		        Dimension browserSize = sBrowser.getPreferredSize();
		        // A zero preferred width or height falls back to 300 by 300.
		        if (browserSize.width == 0 || browserSize.height == 0)
		        {
		        	browserSize.width = DEFAULT_WIDTH;
		        	browserSize.height = DEFAULT_HEIGHT;
		        }
		        Rectangle bnds = new Rectangle(uiBounds.width - browserSize.width, 0, browserSize.width, browserSize.height); // The bounds of where the Object Browser should be
		        sBrowserWin.setLocation(bnds.x, bnds.y);
		        sBrowserWin.setBounds(bnds);
		        // Recorded so that later creations skip this block and reuse these bounds.
		        sWindowBounds = sBrowserWin.getBounds();
	        }
	        
	        // make sure the location is always within the screen
	        Point loc = MJUtilities.ensureOnScreen(new Point (sWindowBounds.x, sWindowBounds.y),
	        									   new Dimension(sWindowBounds.width,sWindowBounds.height),
	        									   10);
	        // Only the location is adjusted, and the saved width and height are applied unchanged.
	        sBrowserWin.setBounds(loc.x, loc.y, sWindowBounds.width, sWindowBounds.height);
    	}
    }

    /**
     * Get the ObjectBrowser for the current layout.
     * @return The ObjectBrowser or null if not yet created.
     */
    public static ObjectBrowser getObjectBrowser() {
        // Null before the first activation and after the shared window is closed.
        return sBrowser;
    }

    /**
     * Method to activate the ObjectBrowser.
     */
    public static void activateObjectBrowser() {
        // These checks match createObjectBrowser, so both fields are set after this.
        if (sBrowserWin == null || sBrowser == null)
            createObjectBrowser();

        if (!sBrowserWin.isVisible())
            sBrowserWin.setVisible(true);
        // Brought to front even when it was already visible.
        sBrowserWin.toFront();
    }

    /**
     * Command line method for activating the ObjectBrowser.
     * @param args Command line arguments
     */
    public static void main(final String[] args) {
        // Any throwable is printed, not propagated.
        try {
        	activateObjectBrowser();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Return whether ObjectBrowser is open or not.
     * @return true if window is open, false if not
     */
    public static boolean isObjectBrowserOpen() {
    	// Both must be set; closeWindow clears both for the shared window.
    	return ((sBrowserWin != null) && (sBrowser != null));
    }

    /**
     * Handler for events dealing with the object browser window.
     */
    private class WindowHandler extends DTWindowHandler {
        /**
         * Creates a new WindowHandler.
         * @param aWindow Top level window to be handled.
         */
        WindowHandler(Window aWindow) {
            super(aWindow);
        }

        /**
         * Handle the event of the window being closed.
         */
        public void close() {
            // Routing close through closeWindow saves the bounds, clears the shared fields and
            // detaches the registry.
            closeWindow();
        }

        /**
         * Handle the event of window activation, either on top-level deiconification or
         * switching the active window.
         * @param event The WindowEvent representing the event.
         */
        public void windowActivated(WindowEvent event) {
            setActive(true);
            // Focus is requested on the tree itself, in addition to the view focus requested by
            // setActive.
            fObjView.getObjectTree().requestFocusInWindow();
        }

        /**
         * Handle the event of window being deactivated.
         * @param event The WindowEvent that describes the event.
         */
        public void windowDeactivated(WindowEvent event) {
            setActive(false);
        }
    }
}
