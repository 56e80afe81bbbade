/*
 * Embeds an AWT component built by reflection in a native window identified by a handle.
 * embedFrameSync creates a platform EmbeddedFrame on the Swing event thread, instantiates the
 * named user class and adds it to that frame. The other methods resize, size-query, show or tear
 * down the shared embeddedFrame field, also on the event thread. The Sync methods wait through
 * invokeAndWait, and the Async ones queue through invokeLater. Every other method dereferences
 * embeddedFrame, so embedFrameSync must have created it first. Errors are printed or swallowed,
 * never passed to the caller.
 */
package com.mathworks.toolbox.dastudio.swinghost;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class JNIHelper {

	Frame embeddedFrame;

	static boolean swingInitialized = false;

	/**
	 * dim is written on the event thread by both size getters and read back by the calling thread
	 * after invokeAndWait returns.
	 */
	Dimension dim;

	public JNIHelper() {
		super();
	}

	/**
	 * Blocks the caller until the event thread finishes. Any failure inside is only printed, so
	 * the caller cannot tell success from failure.
	 */
	public void embedFrameSync(final long hwnd, final String userFrameClassName,
	final String constructorTypes, final String constructorVals) {

		try {

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {

					try{
						Object embeddedFrame;
						final Class clazz;

						try {
							//Instantiate the platform EmbeddedFrame class
							String classname = null;
							// An os.name equal to Linux, ignoring case, selects the X11 class, and
							// every other OS selects the Windows class.
							if (System.getProperty("os.name").equalsIgnoreCase(
							"Linux")) {
								classname = "sun.awt.X11.XEmbeddedFrame";
							} else {
								classname = "sun.awt.windows.WEmbeddedFrame";
							}

							clazz = Class.forName(classname);
						}
						catch(Throwable thr) {
							thr.printStackTrace();
							return;
						}

						//Instantiate the EmbeddedFrame with hwnd of the host
						try {
							// Tries a constructor taking an int handle first, which truncates hwnd
							// to its low 32 bits, so 0x100000001 becomes 1. If that fails, it
							// retries with a long constructor.
							embeddedFrame = clazz.getConstructor(new Class[] {
							int.class }).newInstance(new Object[] {new Integer((int)hwnd) });
						}
						catch(Throwable thr) {
							try {
								embeddedFrame = clazz.getConstructor(new Class[] {long.class }).newInstance(new Object[] {new Long(hwnd) });
							}
							catch(Throwable thr2) {
								thr2.printStackTrace();
								return;
							}
						}

						//Assign to member variable
						synchronized(this) {
							JNIHelper.this.embeddedFrame = (Frame)embeddedFrame;
						}

						// An unknown user class throws ClassNotFoundException, which the outermost
						// catch prints. By then embeddedFrame is already set but empty.
						final Class userFrameClass = Class.forName(userFrameClassName);

						try {
							Object frameObj = null;

							if(constructorTypes != null && constructorVals != null) {
								// constructorTypes is a comma-separated list of names that
								// Class.forName must resolve, such as
								// java.lang.String,java.lang.Integer.
								StringTokenizer st = new StringTokenizer(constructorTypes, ",");
								final Object[] object = new Object[st.countTokens()];
								int index = 0;
								while(st.hasMoreElements())
									object[index++] = st.nextElement();


								Class[] arg = new Class[object.length];
								for(int j=0; j<object.length; j++)
									arg[j] = Class.forName((String)object[j]);


								Constructor userFrameConstructor = userFrameClass.getDeclaredConstructor(arg);

								// Values are passed as raw String tokens, so each declared
								// parameter type must accept a String. For example, types
								// java.lang.String,java.lang.String with values a,b call the
								// (String,String) constructor with a and b. StringTokenizer drops
								// empty tokens, so a,,b yields two values, not three.
								st = new StringTokenizer(constructorVals,",");
								final Object[] obj = new Object[st.countTokens()];
								index = 0;
								while(st.hasMoreElements())
									obj[index++] = st.nextElement();

								frameObj = userFrameConstructor.newInstance(obj);

							}
							else {
								// Unless both strings are non-null, the public no-argument
								// constructor is used.
								frameObj = userFrameClass.getConstructor( new Class[] {}).newInstance(new Object[] {});
							}


							synchronized(this) {
								if(frameObj != null) {
									// Components that are not Panels are wrapped in a one-cell
									// GridLayout Panel so they fill the frame, while Panel
									// subclasses are added directly.
									if(!Class.forName("java.awt.Panel").isAssignableFrom(userFrameClass) ){
										Panel panel = new Panel();
										panel.setLayout(new GridLayout());
										panel.add((Component)frameObj);
										JNIHelper.this.embeddedFrame.add(panel);
									}
									else
										JNIHelper.this.embeddedFrame.add((Component)frameObj);
								}
								else {
									throw new Exception("Not able to instantiate " + userFrameClassName);
								}

							}
						}
						catch(Exception e) {
							e.printStackTrace();
							return;
						}

						// addNotify runs last, after the content is added, to create the frame's
						// native peer.
						synchronized(this) {
							((Frame)embeddedFrame).addNotify();
						}

					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		catch(Exception e)
		{
			//do nothing
		}
	}

	/**
	 * Queued without waiting, and the bounds are always placed at origin 0,0 of the host window.
	 */
	public void resizeFrameAsync(final int width, final int height) {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized(this) {
						JNIHelper.this.embeddedFrame.setBounds(0, 0, width, height);
					}
				}});
		}catch(Exception e) {
			//do nothing
		}
	}

	public Dimension getPreferredSizeSync() {
		try {
			// Waits until the event thread has stored the preferred size in dim. If invokeAndWait
			// fails, the earlier dim value is returned, or null on the first call.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					synchronized(this) {
						dim = embeddedFrame.getPreferredSize();
					}
				}});
		}
		catch(Exception e) {
			//do nothing
		}

		return dim;
	}

	public Dimension getMinSizeSync() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					synchronized(this) {
						dim = embeddedFrame.getMinimumSize();
					}
				}});
		}
		catch(Exception e) {
			//do nothing
		}
		// Shares dim with getPreferredSizeSync, so a failed call returns whichever size either
		// getter stored last.
		return dim;
	}

	public void setVisibleAsync(final boolean show) {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized(this) {
						embeddedFrame.setVisible(show);

					}
				}});
		} catch(Exception e) {
			//do nothing
		}
	}

	/**
	 * Deactivated and lost-focus events are dispatched before removeNotify and dispose, so
	 * listeners see the frame lose focus while it still has its peer.
	 */
	public void deactivateFrameSync() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					synchronized(this) {
						embeddedFrame.dispatchEvent(new WindowEvent(
								embeddedFrame, WindowEvent.WINDOW_DEACTIVATED));
						embeddedFrame.dispatchEvent(new WindowEvent(
								embeddedFrame, WindowEvent.WINDOW_LOST_FOCUS));

						embeddedFrame.removeNotify();

						embeddedFrame.dispose();
					}
				}});
		}
		catch(Exception e) {
			//do nothing
		}
	}

}
