package com.mathworks.toolbox.matlab.guide.tabordereditor;

import com.jgoodies.forms.factories.Borders;
import com.mathworks.common.icons.ControlIcon;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.toolbox.matlab.guide.HGControl;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.ResourceManager;
import com.mathworks.toolbox.matlab.guide.action.AbstractLayoutAction;
import com.mathworks.toolbox.matlab.guide.icons.MoveIcon;
import com.mathworks.toolbox.matlab.guide.palette.GObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.utils.BottomBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Tab Order Editor
 */
public class TabOrderEditor extends MJPanel {

	/**
	 * These strings are stored as the action name through setName and compared in processMoveEvent
	 * to tell Up from Down.
	 */
	private static String COMMAND_UP = "COMMAND_UP";
	private static String COMMAND_DOWN = "COMMAND_DOWN";
    
    /**
     * Layout Area under edit
     */
    private LayoutArea fLayoutArea;
    
    /**
     * Handler for Registry Events
     */
    private RegistryHandler fRegHandler;
    
    /**
     * The Registry for this editor.  Got this when we registered as a listener to 
     * the Registry.
     */
    private ObjectRegistry fRegistry;
    
    /**
     * The root object of the layout area.
     */
    
    private Object fFigureHandle;
    
    /**
     * The current parent of the children in the list box.
     */
    private Object fCurrentParent;
    
    /**
     * List box for the items.
     */
    private MJList fListBox;

    /**
     * Handler for the List Events.
     */
    private ListHandler fListHandler;
    
    /**
     * Flag when we a processing from our own event.  If we get an event while this is true,
     * there is no need to clear the list selection because it will be correct.
     */
    private boolean amSendingEvent;

    /**
     * Down Action.  Used to put focus in desired order
     */
    private TabOrderAction downAction;

    /**
     * Up Action.  Used to put focus in desired order
     */
    private TabOrderAction upAction;

    /**
     * Vector that holds all of the tabable items.
     */
    private Vector fTabableItems = new Vector();

    /**
     * Direct children in the parent
     */
    private Vector fChildVector;

    /**
     * Uiobjects from the children that is used to isolate desired components of the main hierarchy.
     */
    private Vector fUiobjectVector;
    
    /**
     * The Constructor.
     * 
     * The editor is only built when the layout area has a root object.
     */
    public TabOrderEditor(LayoutArea layoutArea) {
    	this.fLayoutArea = layoutArea;
        
        // Without a root object nothing is built and no registry listeners are attached.
        fFigureHandle = fLayoutArea.getRootObject();
        
        if (fFigureHandle != null) {
            doActualCreation();
        }
        
    }
    
    /**
     * The order matters. buildList creates the list handler, buildToolbar creates the actions that
     * updateToolbar enables, and addListeners sets fRegistry, which the worker needs. Calling
     * updateChildList before these would leave the first refresh with nothing to fill.
     */
    public void doActualCreation() {

        setLayout(new BorderLayout());

        buildList();
        buildToolbar();
        addListeners();
        updateChildList();

    }

    /**
     * Both registry listeners must be removed, or the registry keeps sending events to this
     * editor.
     */
    public void closeWindow() {
        removeListeners();
    }

    private void buildToolbar() {
        MJToolBar toolBar = new MJToolBar();
        toolBar.setFloatable(false);
        toolBar.setBorder(new BottomBorder());

        upAction = new TabOrderAction(ResourceManager.getString("string.Up"), MoveIcon.MOVE_UP.getIcon() , COMMAND_UP);
        downAction = new TabOrderAction(ResourceManager.getString("string.Down"), MoveIcon.MOVE_DOWN.getIcon(), COMMAND_DOWN);

        toolBar.add(upAction);
        toolBar.add(downAction);

        this.add(toolBar, BorderLayout.NORTH);
    }

    private void addListeners() {

        // add the object hierarchy listener
        fRegistry = ObjectRegistry.getLayoutRegistry();
        fRegHandler = new RegistryHandler(this);
        // One handler serves both object-structure and selection events, so removeListeners has to
        // drop it from both lists.
        fRegistry.addObjectRegistryListener(fRegHandler);
        
        // add the selection listener
        fRegistry.addItemListener(fRegHandler);

    }
    
    void removeListeners() {
        if (fRegistry == null) {
            return;
        }
        fRegistry.removeObjectRegistryListener(fRegHandler);
        fRegistry.removeItemListener(fRegHandler);
    }
    
    private void buildList() {
        fListBox = new MJList();
        fListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fListBox.setCellRenderer(new TabOrderListCellRenderer());
        fListHandler = new ListHandler(this);
        fListBox.addListSelectionListener(fListHandler);

        MJScrollPane scrollPane = new MJScrollPane(fListBox);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * The list shows only the tabable UI children, but the layout area moves over all UI children.
     * A single list step can therefore take several moves. Example: children [A, x, B, y] with x a
     * non-tabable UI object and y not a UI object give a list of [A, B]. Moving B up walks child
     * indexes 0 and 1, both UI objects, so moveBackward runs twice. Non-UI children are counted in
     * the indexes but trigger no move.
     */
    void processMoveEvent(ActionEvent evt) {
        
        TabOrderAction source = (TabOrderAction)((MJButton)evt.getSource()).getAction();
        String actionName = source.getName();
        int curIndex = fListBox.getSelectedIndex();
        Vector dup;
        Vector childDup;
        Vector uiobjectDup;

        // Lock the vector down while we clone so that no changes occur during cloning
        
        synchronized (fTabableItems) {
            // The snapshot is taken under the same lock the worker uses, so all three vectors come
            // from one rebuild.
            dup = (Vector)fTabableItems.clone();
            childDup = (Vector)fChildVector.clone();
            uiobjectDup = (Vector)fUiobjectVector.clone();
        }

        // Do nothing if no selected item.
        
        if (curIndex >= 0) {
            // curChild is a position among all children, not in the tab list; the loops below step
            // through child positions.
            int curChild = childDup.indexOf(dup.elementAt(curIndex));

        	// If this is a request to move up!!!
        
        	if (COMMAND_UP.equals(actionName)) {
        		// If the current item isn't the first in the list
        		if (curIndex > 0) {
        			// find the index of the child that should be moved before.
        			int lastChild = childDup.indexOf(dup.elementAt(curIndex - 1));
        			// now move up once for every ui object from the child that was above
        			// this item in the tab list up to the current item.
        			while (lastChild < curChild) {
        				if (uiobjectDup.indexOf(childDup.elementAt(lastChild)) >= 0) {
        				    fLayoutArea.moveBackward();
        				}
        				lastChild++;
        			}
        		}    		
        	} else if (COMMAND_DOWN.equals(actionName)) {
        		// If the current item isn't last in the list
        		if (curIndex + 1 < dup.size()) {
        			// find the index of the next child that follows the current.
        			int nextChild = childDup.indexOf(dup.elementAt(curIndex + 1));
        			// now move down until we reach the next child.
        			while (curChild < nextChild) {
        				if (uiobjectDup.indexOf(childDup.elementAt(curChild)) >= 0) {
        					fLayoutArea.moveForward();
        				}
        				curChild++;
        			}
        		}
        	}
        }
        // do not call updateChildList();  List will be updated in the handler for the move events.
    }

    void updateChildList() {
    	// A fresh worker is created each time. Children are gathered on the MATLAB thread and the
    	// list box is filled on the event thread.
    	new UpdateListWorker().start();
    }

    /**
     * The target parent is the object in which to allow the setting of the lists.  If there
     * are selected items, then the parent is used.  If there is only one item selected and it
     * is a parental item, then that one is used.
     */
    private Object getTargetParent() {
    	// Without a usable selection, or when the selection lies under another root, the current
    	// parent is kept.
    	Object newParent = this.fCurrentParent;
    	
    	Object[] selected = fRegistry.getSelectedObjects();
    	if (selected != null && selected.length > 0) {
    		// Handle selecting the root figure
    		if (selected[0] == this.fFigureHandle) {
    			newParent = this.fFigureHandle;
    		} else {
        		// make sure the top of hierarchy is the figure
                Object parent = fRegistry.getParent(selected[0]);
                // This climbs to the topmost ancestor so that selections belonging to a different
                // figure are ignored.
                while (fRegistry.getParent(parent) != null) {
                    parent = fRegistry.getParent(parent);
                }
                
                if (parent == this.fFigureHandle) {
                	// if the user selects more than one, then use the top parent.
                	// if the single selection is not parental, then use the parent.
                	if (selected.length == 1 && fRegistry.isParental(selected[0])) {
                		newParent = selected[0];
                	} else {
                		newParent = fRegistry.getParent(selected[0]);
                	}
                }
    		}
    	}

    	return newParent;
    }

    /**
     * The following worker is used to recompute the children for the target parent.
     */
    private class UpdateListWorker extends MatlabWorker {
    	/**
    	 * Vector to hold items computed on the MATLAB thread.
    	 * 
    	 * Basically, this is to save the computed icons and labels so that they
    	 * can be used on the swing event thread.
    	 */
    	Vector<Icon> icons = new Vector<Icon>();
    	/**
    	 * The icons and labels are kept index-aligned with fTabableItems; the event-thread half
    	 * reads them by the same index.
    	 */
    	Vector<String> labels = new Vector<String>();
    	
    	/**
    	 * Compute things on the MATLAB thread.  This method is executed on the MATLAB thread.
    	 * 
    	 * The vector of tabable items is computed here for the current target parent.
    	 * 
    	 * @return null for nothing to do or the vector that is the new list box.
    	 * @throws Exception
    	 */
    	public Object runOnMatlabThread() throws Exception {
            Object rval = null;

            
            // Lock the vector down while it is rebuilt so that no changes occur meanwhile
            
            synchronized (fTabableItems) {
            	if (fRegistry != null) {
                    // Everything is cleared first. When no target parent is found, the tab list
                    // stays empty and null is returned, so the list box is left as it was.
                    fTabableItems.removeAllElements();
                    icons.clear();
                    labels.clear();
                    
                    fCurrentParent = getTargetParent();
                    if (fCurrentParent != null) {
                        fChildVector = fRegistry.getChildren(fCurrentParent);
                        
                        if (fUiobjectVector == null)
                            fUiobjectVector = new Vector();
                        else
                            fUiobjectVector.removeAllElements();
                        
                        Object nextOb;
                        
                        // Reduce the list of items to all UI Objects
                        
                        for (int i = 0, n = fChildVector.size(); i < n; i++) {
                            nextOb = fChildVector.elementAt(i);
                            if (isUiobject(nextOb)) {
                                fUiobjectVector.addElement(nextOb);
                                if (isTabAble(nextOb)) {
                                    fTabableItems.addElement(nextOb);
                                    icons.addElement(getIcon(nextOb));
                                    labels.addElement(getLabel(nextOb));
                                }
                            }
                        }

                        // get the tabable items for processing on the swing thread...
                        rval = fTabableItems.clone();
                    }
                }
            }
            return rval;
    	}
    	
    	/**
    	 * Run on the AWT event thread.  If there is valid data, then do the following:
    	 * 	1)  Update the list box
    	 *  2)  Update the selection to track the selection on the main window.
    	 *  3)  Update the up/down tool bar buttons.
    	 */
    	public void runOnAWTEventDispatchThread(Object data) {
    		// only do work if there is work to be done...
    		if (data != null && fRegistry != null) {
    			Vector tabable = (Vector)data;
                // get the selection
                Object[] selected = fRegistry.getSelectedObjects();
                // index of the selected item in the list, if any.
                int selectedItem = -1;
                // build an array of objects that will be set into the list box
                TabOrderObject[] list = new TabOrderObject[tabable.size()];
                for (int i = 0; i < tabable.size(); i++) {
                	list[i] = new TabOrderObject(labels.get(i), icons.get(i));
                	// If this is the selected item, then remember
                	if (selected != null && selected.length == 1 && selected[0] != null
                            && selected[0].equals(tabable.elementAt(i))) {
                		selectedItem = i;
                	}
               }

                // pass the array of objects into the list box.
                fListBox.setListData(list);
                // The listener is detached while selecting so that this programmatic selection is
                // not pushed back to the registry through getObjects.
                if (selectedItem >= 0 && selectedItem < fListBox.getModel().getSize()) {
                    // Turn off the list box selection event handler...
                    fListBox.removeListSelectionListener(fListHandler);

                    // Select the item...
                    fListBox.setSelectedIndex(selectedItem);
                    fListBox.ensureIndexIsVisible(selectedItem);

                    // Turn back on the list box selection event handler...
                    fListBox.addListSelectionListener(fListHandler);
                }
                
                // This runs after the selection is set, so the Up/Down state matches the new
                // index.
                updateToolbar();
    		}
    	}
    }
    
    
    @Override
    public Dimension getPreferredSize() {
        Dimension prefSize = super.getPreferredSize();
        // The preferred size is always 400x300, whatever the list holds.
        prefSize.setSize(400, 300);

        return prefSize;
    }

    private Icon getIcon(Object obj) {
        // The unknown icon is used for non-UDD objects and when introspection fails.
        Icon image = ControlIcon.UNKNOWN.getIcon();

        if (obj instanceof UDDObject) {
            UDDObject temp = (UDDObject)obj;
            try {
                image = HGControl.getDisplayIconForControl(Introspector.getBeanInfo(temp.getClass()).getBeanDescriptor().getDisplayName(), temp);
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    private String getLabel(Object obj) {
        String displayName = "";
        Boolean isStringVal = null;
        // This is only reached for objects that passed isUiobject, which already required a
        // UDDObject.
        UDDObject temp = (UDDObject)obj;
        try {
            displayName = Introspector.getBeanInfo(temp.getClass()).getBeanDescriptor().getDisplayName();
        } catch (IntrospectionException e) {
            e.printStackTrace();

        }
        String name = HGControl.getDisplayTextForControl(displayName, temp);
        return name;
    }
    
    /** 
     * Returns true if obj is a UI object that we care about.
     */
    private boolean isUiobject(Object obj) {
        UDDObject temp = (UDDObject)obj;
        try {
            String displayName = Introspector.getBeanInfo(temp.getClass()).getBeanDescriptor().getDisplayName();
            // The class is matched by its bean display name against the five HG types handled
            // here.
            return (displayName.equals(HGControl.UICONTROL.getClassName()) ||
                    displayName.equals(HGControl.TABLE.getClassName()) ||
                    displayName.equals(HGControl.PANEL.getClassName()) ||
                    displayName.equals(HGControl.CONTAINER.getClassName()) ||
                    displayName.equals(HGControl.BUTTONGROUP.getClassName()));
        } catch (IntrospectionException e) {
            // An object that cannot be introspected is treated as not a UI object and is left out
            // of both vectors.
            return false;
        }
    }

    /**
     * Returns true if the object can be included in the tab order (not all UI objects can be).
     */
    private boolean isTabAble(Object obj) {
        LOControlWrapper wrapper = fLayoutArea.findWrapper(obj);
        // Only wrappers that are GObjectWrapper can be tabable; a missing wrapper means the object
        // is excluded.
        if(wrapper != null && wrapper instanceof GObjectWrapper) {
            return ((GObjectProxy)wrapper.getControl()).isTabable();
        }
        return false;
    }
    
    /**
     * Update the state of the Up/Down tool bar buttons.
     */
    private void updateToolbar() {
        
        // Buttons are disabled if there is no selection or the 
    	// first or last item is current.
        int index = fListBox.getSelectedIndex();
        if (index < 0) {
        	downAction.setEnabled(false);
        	upAction.setEnabled(false);
        } else {
            // The lock guards against the worker emptying and refilling the vector while its size
            // is read.
            synchronized (fTabableItems) {
                if (index == (fTabableItems.size() - 1)) {
                    downAction.setEnabled(false);
                } else {
                    downAction.setEnabled(true);
                }
            }
            
            if (index == 0) {
                upAction.setEnabled(false);
            } else {
                upAction.setEnabled(true);
            }
        }
    }
    
    /**
     * Selection event handler for the list box.
     */
    private class ListHandler implements ListSelectionListener {

        /**
         * Local copy of the tab order editor.
         */
        TabOrderEditor fLocalTabEditor;

        Object[] objects;

        /**
         * The one argument constructor.
         * 
         * @param editor the TabOrderEditor that this is a List Box listener.
         */
        ListHandler(TabOrderEditor editor) {
            fLocalTabEditor = editor;
        }

        void getObjects(int[] selections) {
            // Convert the selections into the actual objects.
            objects = new Object[selections.length];
            // List indexes map straight onto fTabableItems because the list box is filled in the
            // same order.
            synchronized (fTabableItems) {
	            for (int i = 0; i < selections.length; i++) {
	                objects[i] = fTabableItems.elementAt(selections[i]);
	            }
            }

	        // set that we are sending the event
	        amSendingEvent = true;
	            
	        // send the event for the Ui Object.
	        fLocalTabEditor.fRegistry.setSelected(objects, true, true);
	
	        // The flag only covers selection events handled while setSelected is running. An event
	        // that arrives later through invokeLater finds it false and clears the list selection.
	        amSendingEvent = false;
        }
        
        /**
         * Handle a value changed event from the list box.
         * 
         * @param evt the List Selection Event to be handled.
         */
        public void valueChanged(ListSelectionEvent evt) {

            // If we are adjusting, then don't even worry about select the item.
            if (evt.getValueIsAdjusting()) {
                return;
            }
            
            // Convert the selections to the corresponding objects in the system.

            int[] selections = fListBox.getSelectedIndices();

            // A cleared selection is not sent to the registry, but the buttons are still updated
            // so they become disabled.
            if (selections.length > 0 && selections[0] >= 0) {
            	getObjects(selections);
            }
            
            updateToolbar();
        }
    }
    
    
    /**
     * Registry Handler
     */
    private class RegistryHandler implements ObjectRegistryListener, ItemListener {

        TabOrderEditor fLocalTabEditor;
        
        RegistryHandler(TabOrderEditor editor) {
            fLocalTabEditor = editor;
        }

        /**
         * Handle a selection change on the dispatch thread.
         * @param evt the item event from the registry
         */
        public void itemStateChanged(ItemEvent evt) {
            // Registry events may arrive off the event thread; Swing state is only touched on the
            // event thread.
            if (EventQueue.isDispatchThread()) {
                processStateChange();
            } else {
                EventQueue.invokeLater(new Runnable() {
            		public void run() {
                		processStateChange();
                	}
            	});
            }
        }
        
        /**
         * Handle an item state change on the AWT event dispatch thread.
         */
        private void processStateChange() {
            if (!amSendingEvent) {
                fListBox.clearSelection();
            }
            
            // A rebuild happens only when the target parent object changes, and the rebuild
            // updates the toolbar itself. Otherwise only the buttons are refreshed.
            if (getTargetParent() != fCurrentParent) {
                fLocalTabEditor.updateChildList();
            } else {
            	updateToolbar();
            }
        }
        
        
        public void objectChanged(ObjectRegistryEvent evt) {
            // Every structural change triggers a full rebuild of the list.
            fLocalTabEditor.updateChildList();
        }

        public void objectMoved(ObjectRegistryEvent evt) {
            fLocalTabEditor.updateChildList();
        }

        public void objectRegistered(ObjectRegistryEvent evt) {
            fLocalTabEditor.updateChildList();
        }
        
        public void objectUnregistered(ObjectRegistryEvent evt) {
            fLocalTabEditor.updateChildList();
        }

        public void transactionEnded(ObjectRegistryEvent evt) {
            // nothing to do here
        }
        
        public void transactionStarted(ObjectRegistryEvent evt) {
            // nothing to do here
        }
    }
    
    
    /**
     * Display picture an label.
     */
    class TabOrderListCellRenderer extends MJLabel implements ListCellRenderer {
        
        /**
         * No argument constructor.
         */
        public TabOrderListCellRenderer() {
            super();
            setBorder(Borders.createEmptyBorder("1dlu, 2dlu, 1dlu, 2dlu"));
            // The label must be opaque for the selection background to paint.
            setOpaque(true);
        }

        /**
         * Get the cell renderer.
         * 
         * @param list the JList to handle
         * @param value the value of the cell
         * @param index the index of the cell
         * @param isSelected true for selected items
         * @param cellHasFocus true for the item with the focus
         * @return this instance with appropiate settings for return.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        	TabOrderObject obj = (TabOrderObject)value;
            setIcon(obj.getIcon());
            setText(obj.getLabel());

            if (isSelected) {
                setBackground(UIManager.getColor("List.selectionBackground"));
                setForeground(UIManager.getColor("List.selectionForeground"));
            } else {
                setBackground(UIManager.getColor("List.background"));
                setForeground(UIManager.getColor("List.foreground"));
            }

            return this;
        }
    }
    
    /**
     * Tab Order Action used for creating the button on the tab order toolbar.
     */
    class TabOrderAction extends AbstractLayoutAction {
        
    	/**
    	 * Constructor used to create the action.
    	 * @param name the display name of the action
    	 * @param icon the button icon
    	 * @param commandName the move command of this action
    	 */
        public TabOrderAction(String name, Icon icon, String commandName) {
            super(name);
            setButtonOnlyIcon(icon);
            // The display name goes to super; setName stores the command that processMoveEvent
            // compares.
            setName(commandName);
            // Actions start disabled until updateToolbar sees a selection.
            setEnabled(false);
        }

        /**
         * Action happened to which this will respond
         * @param evt the action event from the button
         */
        protected void performAction(ActionEvent evt) {
            processMoveEvent(evt);
        }
    }
    
    /**
     * The following class is simple.  It is to hold a label and an icon for a list entry.
     */
    class TabOrderObject {
    	private String label;
    	private Icon icon;

    	/**
    	 * The Constructor.
    	 * @param label
    	 * @param icon
    	 */
    	public TabOrderObject(String label, Icon icon) {
    		this.label = label;
    		this.icon = icon;
    	}
    	
    	public String getLabel() {
    		return this.label;
    	}
    	
    	public Icon getIcon() {
    		return this.icon;
    	}
    }
    
}
