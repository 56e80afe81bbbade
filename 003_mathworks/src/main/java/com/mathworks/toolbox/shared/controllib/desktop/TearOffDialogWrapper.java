/*
 * Wraps a TearOffDialog subclass whose dispose() does nothing, and forwards name, title, enabled,
 * visibility, floating and panel calls to it. The four-argument constructor, which every other
 * constructor chains to, builds that dialog, gives it a DialogCloser, and adds a listener so that
 * each hide posts the shared close callback. DialogCloser listens for desktop client events and
 * closes the dialog when another client is activated or resized, but only while the dialog is
 * visible and not floating. showPopup is a separate static helper that places any tear-off next to
 * a component and opens it.
 */
package com.mathworks.toolbox.shared.controllib.desktop;

import com.mathworks.jmi.Callback;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mlwidgets.actionbrowser.TearOffCloser;
import com.mathworks.mlwidgets.actionbrowser.TearOffDialog;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.DTClientListener;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * 
 * Wrapper class for the TearOffDialog external component, it is used to avoid code duplication. 
 * 
 */
public class TearOffDialogWrapper {

	/**
	 * Assigned once by the four-argument constructor, so the forwarding methods below can rely on
	 * it being set.
	 */
	private Dialog fDialog = null;
	/**
	 * Each wrapper has its own closer, and a closer binds only to the first dialog it is installed
	 * on.
	 */
	private TearOffCloser fDialogCloser =  new DialogCloser();

	/**
	 * Posted from componentHidden, so listeners hear of every hide, whether it comes from close()
	 * or from another path.
	 */
	private final Callback fCloseEventCallback = new Callback();

	/**
	 * Uses the default host frame with empty MJPanels as the content and scope panels.
	 */
	public TearOffDialogWrapper(){
		this(TearOffDialog.getDefaultHostFrame(), new MJPanel(), new MJPanel());
	}

	public TearOffDialogWrapper(JComponent contentPanel) {
		this(TearOffDialog.getDefaultHostFrame(), contentPanel, new MJPanel());
	}

	public TearOffDialogWrapper(JComponent contentPanel, JComponent scopePanel) {
		this(TearOffDialog.getDefaultHostFrame(), contentPanel, scopePanel);
	}

	public TearOffDialogWrapper(Frame hostFrame, JComponent contentPanel,
								JComponent scopePanel) {
		fDialog = new Dialog(hostFrame, contentPanel, scopePanel);
		fDialog.setCloser(fDialogCloser);		
		// Post the close event callback whenever the dialog is hidden
		addCloseEventListener();		
	}
	
	public class Dialog extends TearOffDialog {

		private static final long serialVersionUID = 1L;

		public Dialog(Frame hostFrame, JComponent contentPanel, JComponent scopePanel) {
			super(hostFrame, contentPanel, scopePanel);
		}		

		/*
		 * Disposal is suppressed here; use cleanup() to actually dispose
		 * of the dialog.
		 */
		@Override
		public void dispose() {
		}

		/**
		 * The only path to the real TearOffDialog dispose; the wrapper keeps its reference to the
		 * dialog afterwards.
		 */
		public void cleanup() {
			super.dispose();
		}
	}// end of class Dialog

	public TearOffDialog getWrappedComponent() {
		return fDialog;
	}

	public String getName() {
		return fDialog.getName();
	}

	public void setName(String dialogName) {
		fDialog.setName(dialogName);
	}

	public String getTitle() {
		return fDialog.getTitle();
	}

	public void setTitle(String title) {
		fDialog.setTitle(title);
	}

	public boolean isEnabled(){
		return fDialog.isEnabled();
	}
	
	public void setEnabled(boolean val) {
		fDialog.setEnabled(val);
	}

	public void open() {
		fDialog.open();
	}

	public void close() {
		fDialog.close();
	}

	public boolean isVisible() {
		return fDialog.isVisible();
	}

	public boolean isFloating() {
		return fDialog.isFloating();
	}

	/**
	 * The floating state decides whether DialogCloser will auto-close the dialog on client events.
	 */
	public void setFloating(boolean b){
		if (b) {
			fDialog.makeFloating();;
		} else {
			fDialog.makeTransient();
		}
	}
	public void setContentPanel(JComponent content) {
		fDialog.setContentPanel(content);
	}

	public void setScopePanel(JComponent scoper) {
		fDialog.setScopePanel(scoper);
	}

	/*
	 * Allows other objects to listen for when the window was closed
	 */
	public Callback getCloseEventCallback() {
		return fCloseEventCallback;
	}

	/*
	 * Open the given dialog next to the given component, on the side
	 * named by widgetPosition
	 */
	public static void showPopup(JComponent comp, TearOffDialog dialog, 
                                 String widgetPosition) {
		// The point starts at (0,0) in comp's coordinates, so converting it gives comp's top-left
		// corner on screen. For example, with that corner at (100,200) and a dialog 150 pixels
		// high, NORTH gives (100,50). An unrecognised position string falls through to the south
		// case.
		Point loc = new Point();
		SwingUtilities.convertPointToScreen(loc, comp);
		if (widgetPosition.equalsIgnoreCase("NORTH")) {
			loc.y -= dialog.getSize().height;
		} else if (widgetPosition.equalsIgnoreCase("WEST")) {
			loc.x -= dialog.getSize().width;
		} else if (widgetPosition.equalsIgnoreCase("EAST")) {
			loc.x += comp.getVisibleRect().width;    
		} else {  // south
			loc.y += comp.getVisibleRect().height;
		}
		dialog.setLocation(loc);
		// Runs after the offset is applied, so that a WEST or NORTH placement that lands
		// off-screen is pulled back before the dialog opens.
		WindowUtils.ensureOnScreen(dialog);
		dialog.open();
	}

	private void addCloseEventListener() {
		fDialog.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				fCloseEventCallback.postCallback();
			}        
		});
	}

	
	/**
	 * Closes the non-floating tear-off when another desktop client is
	 * activated or resized.
	 */
	private static class DialogCloser extends WindowAdapter implements DTClientListener,
	TearOffCloser {
		private TearOffDialog fTearOff = null;

		@Override
		public void install(TearOffDialog dialog) {
			// A second install without an uninstall is ignored, which keeps the desktop and window
			// listeners from being added twice.
			if (fTearOff == null) {
				fTearOff = dialog;
				MatlabDesktopServices.getDesktop().addClientListener(this);
				dialog.addWindowListener(this);
			}
		}

		@Override
		public void uninstall(TearOffDialog dialog) {
			// The window listener is removed from the dialog passed in, not from fTearOff, so
			// callers should pass the installed dialog.
			if (fTearOff != null) {
				MatlabDesktopServices.getDesktop().removeClientListener(this);
				dialog.removeWindowListener(this);
				fTearOff = null;
			}      
		}

		@Override
		public void clientActivated(DTClientEvent event) {
			// We are ensuring that the TearOffDialog associated with this control
			// is closed whenever the user picks another client
			closeTearOff();
		}

		@Override
		public void clientActivating(DTClientEvent event) {
		}

		@Override
		public void clientClosed(DTClientEvent event) {
		}

		@Override
		public void clientClosing(DTClientEvent event) {
		}

		@Override
		public void clientDeactivated(DTClientEvent event) {
		}

		@Override
		public void clientDocked(DTClientEvent event) {
		}

		@Override
		public void clientDocking(DTClientEvent event) {
		}

		@Override
		public void clientOpened(DTClientEvent event) {
		}

		@Override
		public void clientRelocated(DTClientEvent event) {
		}

		/**
		 * Resizing another client also dismisses a non-floating tear-off, just as activation does.
		 */
		@Override
		public void clientResized(DTClientEvent event) {
			closeTearOff();
		}

		@Override
		public void clientUndocked(DTClientEvent event) {
		}
		@Override
		public void clientUndocking(DTClientEvent event) {
		}
        
		@Override
		public void windowActivated(WindowEvent e) {
			// No op
		}

		@Override
		public void windowDeactivated(WindowEvent e) {        
			Window oppWindow = e.getOppositeWindow();
			if ((oppWindow != null) && !(oppWindow instanceof TearOffDialog) && !(oppWindow instanceof JDialog)) {
				if (oppWindow.isVisible() && oppWindow.isShowing()) {
					// Closing the tear-off here is intentionally disabled.
				}
			}
		}

		private void closeTearOff() {
			// The null check covers events that arrive before install or after uninstall, and
			// floating or hidden dialogs are left open.
			if ((fTearOff != null) && !fTearOff.isFloating() && fTearOff.isVisible()) {
				fTearOff.close();
			}
		}
	}// end of nested class - DialogCloser
}
