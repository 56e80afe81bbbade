package com.mathworks.toolbox.shared.controllib.desktop;

import com.mathworks.desktop.attr.AttributeChangeEvent;
import com.mathworks.desktop.attr.AttributeChangeListener;
import com.mathworks.jmi.Callback;
import com.mathworks.mde.desk.MLDesktop;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolstrip.DefaultToolstrip;
import com.mathworks.toolstrip.Toolstrip;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.toolstrip.factory.TSToolPath;
import com.mathworks.util.Predicate;
import com.mathworks.widgets.desk.DTClientAdapter;
import com.mathworks.widgets.desk.DTClientBase;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.DTFrame;
import com.mathworks.widgets.desk.DTGroupAdapter;
import com.mathworks.widgets.desk.DTGroupBase;
import com.mathworks.widgets.desk.DTGroupEvent;
import com.mathworks.widgets.desk.DTLocation;
import com.mathworks.widgets.desk.DTProperty;
import com.mathworks.widgets.desk.Desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The class {@code ToolGroupWrapper} wraps a docking framework group to allow
 * component interchange between either a toolstrip or toolbar.
 * <p>
 * 
 *
 */

public class ToolGroupWrapper {
	
	// keep track of the selected tab
    private String SELECTED_TAB = "";
    
    // whether or not closing requires manual approval, and the pending close data
    private Object fClosingEventData = null;
    private boolean fClosingApprovalNeeded = false;
    
    // client
    private BasicToolClient fToolClient;
    /**
     * This is null until the first open and again after close.
     */
    private ToolClientListener fClientListener;
    /**
     * The callbacks are final and created once, so handles obtained from the getters stay valid
     * across open and close cycles.
     */
    private final Callback fClientCallback = new Callback();
    
    // group
    private DefaultToolGroup fToolGroup;
    private ToolGroupListener fGroupListener;
    private final Callback fGroupCallback = new Callback();
    
    // listening for toolstrip attribute changes (tab selection)
    private Toolstrip fToolstripProxy;
    private AttributeChangeListener fAttributeChangeListener = null;
    private final Callback fAttributeCallback = new Callback();

    // desktop instance
    private static Desktop sDesktop = MatlabDesktopServices.getDesktop();

    /**
     * Constructor of {@code ToolGroupWrapper} with the group name and title.
     *<p>
     * 
     * @param name the group name
     * @param title the group title
     */
    public ToolGroupWrapper(String name, String title) {
        fToolGroup = new DefaultToolGroup(name, title);
        fToolClient = new BasicToolClient(fToolGroup);
    }
    
    private class DefaultToolGroup extends DTGroupBase {

        private Toolstrip fToolstrip = null;

        /*
         * Create the tool group. Need to send a Group Name and
         * Group Title to the constructor.
         */
        public DefaultToolGroup (String name, String title) {        	        	
            // set the group name
            setGroupName(name);
            setTitle(title);
    
            // Don't merge any menus into the Desktop menu
            setDontMergeMenu(true);
    
            // Show the document bar even for a single entry
            setShowSingleEntryDocumentBar(true);
    
            // set the group to be not dockable
            setDockable(false);

            // guest group to apply for/restore MLDesktop layout
            setIsSessionGuest(true);
                    
            setHeavyweight(true);

            // keep the group open when it becomes empty
            setCloseUponeEmpty(false);
            
            setPermitUserFloat(true);
            
            // Without the desktop toolstrip, use a toolstrip wrapped as the toolbar alternative
            if (!MLDesktop.getInstance().useToolstrip()) {
                // The group gets its own toolstrip only when the desktop has none. getToolstrip
                // returns this field only in that case.
                fToolstrip = new DefaultToolstrip();
                setToolBarAlternative(new Wrapper(fToolstrip));
            }
        }

		/**
		 * A filter can be configured to remove any items from the quick access
		 * toolbar that you don't want included.
		 * <p>
		 * 
		 *
		 *
		 */
        public void addQuickAccessBarFilter() {
            setQuickAccessToolBarFilter(new Predicate<TSToolPath>() {
                public boolean accept(TSToolPath path) {
                    // Tools are matched by exact, case-sensitive name through equals. The named
                    // tools are kept out of the quick access toolbar.
                    List titles = Arrays.asList(new String[] { "save", "cut", "copy", "paste", "undo", "redo" });
                    return !titles.contains(path.getToolName());
                }
            });
        }
        
        public Toolstrip getToolstrip() {
            if (MLDesktop.getInstance().useToolstrip()) {
                // With the desktop toolstrip, the toolstrip belongs to the frame holding the
                // group. This returns null until the group is in a frame.
                DTFrame frame = sDesktop.getFrameContainingGroup(getGroupName());
                return frame != null ? frame.getToolstrip() : null;
            } else {
                return fToolstrip;
            }
        }
        
		/**
		 * Returns a {@code List} of tabs in the toolstrip
		 * <p>
		 * 
		 * @return a {@code List} of {@code ToolstripTab}
		 */
        public List<ToolstripTab> getTabList() {
            List<ToolstripTab> tabs = new ArrayList<ToolstripTab>();
            if (MLDesktop.getInstance().useToolstrip()) {
                // A missing property yields an empty list rather than null.
                ToolstripTab[] tsTabs = (ToolstripTab[])getGroupProperty(DTProperty.TOOLSTRIP_TABS);
                if (tsTabs != null) {
                    tabs.addAll(Arrays.asList(tsTabs));
                }
            }
            return tabs;
        }
        
		/**
		 * Sets the list of tabs in the toolstrip
		 * <p>
		 * 
		 * @param list a list of toolstrip tabs
		 */
        public void setTabList(List<ToolstripTab> list) {
            if (MLDesktop.getInstance().useToolstrip()) {
                // Ignored without the desktop toolstrip. Tabs then go through the toolstrip model
                // instead.
                setToolstripTabs(list.toArray(new ToolstripTab[list.size()]));
            }
        }
        
        public String getGroupName() {
            return (String) getGroupProperty(DTProperty.NAME);
        }

        public String getGroupTitle() {
            return (String) getGroupProperty(DTProperty.TITLE);
        }
        
        public void setGroupTitle(String title) {
            setTitle(title);
        }
        
        // Redefine close behavior to accept manual approval
        public void deferGroupClose() {
            deferClose();
        }
        public void vetoGroupClose(Object data) {
            vetoClose(data);
        }
        public void approveGroupClose(Object data) {
            approveClose(data);
        }
    }
    
    /**
     * Returns the wrapped {@code DefaultToolGroup}.
     * <p>
     * 
     * @return the wrapped {@code DefaultToolGroup}
     */
    public DefaultToolGroup getWrappedComponent() {
        return fToolGroup;
    }
    
    /**
     * Sets the default location of the tool group.
     */
    public void setDefaultLocation() {
        // This fixed external placement is reapplied each time open first adds the group.
        DTLocation location = DTLocation.createExternal(100, 100, 960, 710);
        sDesktop.setGroupLocation(fToolGroup.getGroupName(), location);
    }
    
    /** return the attribute callback */
    public Callback getAttributeCallback() {
        return fAttributeCallback;
    }
    
    /** return the client callback */
    public Callback getClientCallback() {
        return fClientCallback;
    }
    
    /** return the group callback */
    public Callback getGroupCallback() {
        return fGroupCallback;
    }
    
    /** post an attribute change event to the attribute callback */
    public void notifyAttributeAction(AttributeChangeEvent event) {
        fAttributeCallback.postCallback(new Object[]{event});
    }
    
    /** post a client event to the client callback */
    public void notifyClientAction(DTClientEvent event) {
        fClientCallback.postCallback(new Object[]{event});
    }

    /** post a group event to the group callback */
    public void notifyGroupAction(DTGroupEvent event) {
        fGroupCallback.postCallback(new Object[]{event});
    }
    
    /** 
     * Sets the specified {@code JPanel} in the client.
     * <p>
     * 
     * @param panel the panel to set
     */
    public void setPanel(JPanel panel) {
        fToolClient.setPanel(panel);
    }
    
    /**
     * Returns the group name.
     *<p>
     * 
     * @return group name
     */
    public String getName() {
        return fToolGroup.getGroupName();
    }
    
    /**
     * Returns the group title.
     *<p>
     * 
     * @return group title
     */
    public String getTitle() {
        return fToolGroup.getGroupTitle();
    }
    
    /**
     * Sets the group title.
     *<p>
     * 
     * @param title the group title
     */
    public void setTitle(String title) {
        fToolGroup.setGroupTitle(title);
    }
    
    /**
     * Gets the enable flag (default is true).
     *<p> 
     * @return the enable flag
     */
    public boolean isEnabled() {
        DTFrame frame = sDesktop.getFrameContainingGroup(fToolGroup.getGroupName());
        // Without a frame, the group reports enabled.
        return frame != null ? frame.isEnabled() : true;
    }
    
    /**
     * Sets the enable flag.
     *<p>
     * 
     * @param isEnabled sets the enable flag
     */
    public void setEnabled(boolean isEnabled) {
        DTFrame frame = sDesktop.getFrameContainingGroup(fToolGroup.getGroupName());
        // The enable flag is changed only for an undocked group that has a frame. Otherwise the
        // call does nothing.
        if (frame != null && !sDesktop.isGroupDocked(fToolGroup.getGroupName())) {
            frame.setEnabled(isEnabled);
        }
    }
    
    /**
     * Get the current tab in the toolstrip (ignored if no toolstrip).
     *<p>
     * 
     * @return group tab name
     */
    public String getCurrentTab() {
        return SELECTED_TAB;
    }
    
    /**
     * Sets the current tab in the toolstrip (ignored if no toolstrip).
     *<p>
     * 
     * @param tab the tab to set
     */
    public void setCurrentTab(String tab) {
        // The name is stored even when no toolstrip exists yet, so open can apply it once the
        // group is shown.
        SELECTED_TAB = tab;
        Toolstrip toolstrip = fToolGroup.getToolstrip();
        if (toolstrip != null) {
            toolstrip.setCurrentTab(SELECTED_TAB);
        }
    }
    
	/**
	 * Checks whether a toolstrip is collapsable
	 * <p>
	 * 
	 * @return whether the toolstrip collapsable
	 */
    public boolean isCollapsable() {
        Toolstrip toolstrip = fToolGroup.getToolstrip();
        // Without a toolstrip, the result is false.
        return toolstrip != null ? Boolean.TRUE.equals(toolstrip.getAttribute(Toolstrip.COLLAPSABLE)) : false;
    }
    
	/**
	 * Sets or unsets the flag to set if the toolstrip is collapsable
	 *<p>
	 * 
	 * @param collapsable sets whether the toolstrip is collapsable
	 */
    public void setCollapsable(boolean collapsable) {
        Toolstrip toolstrip = fToolGroup.getToolstrip();
        if (toolstrip != null) {
            toolstrip.setAttribute(Toolstrip.COLLAPSABLE, collapsable);
        }
    }

	/**
	 * Adds the specified panel in the toolstrip
	 * <p>
	 * @param panel the panel to add
	 */
    public void addActionsPanel(JComponent panel) {
    	Toolstrip toolstrip = fToolGroup.getToolstrip();
    	if(toolstrip!=null){
    		toolstrip.addActionsPanel(panel);	
    	}
    }

	/**
	 * Removes the specified panel in the toolstrip
	 * <p>
	 * @param panel the panel to remove
	 */
    public void removeActionsPanel(JComponent panel) {
        Toolstrip toolstrip = fToolGroup.getToolstrip();
        if (toolstrip != null) {
            toolstrip.removeActionsPanel(panel);
        }
    }
    
    /**
     * Gets the index of the given tab in the toolstrip
	 * <p>
	 * @param tab the tab of interest
	 * @return the index of the tab in the toolstrip
     */
    public int indexOf(ToolstripTab tab) {
        // Tabs live in one of two places. With the desktop toolstrip they are the group's
        // TOOLSTRIP_TABS property. Otherwise they are in the model of this group's own
        // DefaultToolstrip.
        return MLDesktop.getInstance().useToolstrip() ? fToolGroup.getTabList().indexOf(tab) : fToolGroup.getToolstrip().getModel().indexOf(tab);
    }

	/**
	 * Get the tab in the toolstrip based on its index
	 * <p>
	 * @param index determines which tab to get from the toolstrip
	 * @return the toolstrip tab
	 */
    public ToolstripTab get(int index) {
        return MLDesktop.getInstance().useToolstrip() ? fToolGroup.getTabList().get(index) : (ToolstripTab) fToolGroup.getToolstrip().getModel().get(index);
    }

	/**
	 * Adds the tab to the toolstrip
	 * <p>
	 * @param tab the tab to add
	 * @return the boolean of the status of the add
	 */
    public boolean add(ToolstripTab tab) {
        boolean ok;
        if (MLDesktop.getInstance().useToolstrip()) {
            // getTabList returns a fresh copy, so an edit only reaches the group through the
            // setTabList call that follows.
            List<ToolstripTab> tabList = fToolGroup.getTabList();
            ok = tabList.add(tab);
            fToolGroup.setTabList(tabList);
        } else {
            ok = fToolGroup.getToolstrip().getModel().add(tab);
        }
        return ok;
    }

	/** 
	 * Adds the tab to the toolstrip at the given index.
	 * <p>
     * @param index the index to put the tab
     * @param tab the tab to add
     * @return the status of the add
     */
    public boolean add(ToolstripTab tab, int index) {
        // In the desktop toolstrip mode this always returns true. A bad index throws instead of
        // returning false.
        boolean ok = true;
        if (MLDesktop.getInstance().useToolstrip()) {
            List<ToolstripTab> tabList = fToolGroup.getTabList();
            tabList.add(index, tab);
            fToolGroup.setTabList(tabList);
        } else {
            ok = fToolGroup.getToolstrip().getModel().add(index, tab);
        }
        return ok;
    }
    
	/** 
	 * Removes the tab from the toolstrip.
	 * <p>
     * @param tab the tab to remove
     * @return the status of the remove
     */
    public boolean remove(ToolstripTab tab) {
        boolean ok;
        if (MLDesktop.getInstance().useToolstrip()) {
            List<ToolstripTab> tabList = fToolGroup.getTabList();
            ok = tabList.remove(tab);
            fToolGroup.setTabList(tabList);
        } else {
            ok = fToolGroup.getToolstrip().getModel().remove(tab);
        }
        return ok;
    }
    
	/** 
	 * Moves the selected tab to a new index.
	 * <p>
     * @param oldIndex the selected tab's index
     * @param newIndex the index to receive the tab
     * @return the status of the move
     */
    public boolean move(int oldIndex, int newIndex) {
        boolean ok = true;
        if (MLDesktop.getInstance().useToolstrip()) {
            List<ToolstripTab> tabList = fToolGroup.getTabList();
            // The new index counts positions in the list after the tab was removed. Example: [A,
            // B, C] with move(0, 2) gives [B, C] and then [B, C, A]. An index outside the list
            // throws IndexOutOfBoundsException from ArrayList.
            ToolstripTab tab = tabList.remove(oldIndex);
            fToolGroup.setTabList(tabList);
            tabList.add(newIndex, tab);
            fToolGroup.setTabList(tabList);
        } else {
            ok = fToolGroup.getToolstrip().getModel().move(oldIndex, newIndex);
        }
        return ok;
    }
    
	/**
	 * Checks whether the group closing will be automatically or manually done.
	 * <p>
     * @return the flag to determine the closing action
     */
	public boolean isClosingApprovalNeeded() {
		return fClosingApprovalNeeded;
    }
    
	/**
	 * Applies the flag for auto or manual closing of the group.
	 * <p>
	 * @param toggle true if closing the group needs manual approval
	 */
	public void setClosingApprovalNeeded(boolean toggle) {
		fClosingApprovalNeeded = toggle;
	}
    
	/**
	 * Defer the group close for later manual closing.  Also store the callback
	 * data for processing.
	 * <p>
	 * @param data the group callback data
	 */
    public void deferGroupClose(Object data) {
        fClosingEventData = data;
        fToolGroup.deferGroupClose();
    }
    
	/**
	 * Cancels the deferred group close.
	 */
    public void vetoGroupClose() {
        // The pending data is used at most once and then cleared. Without a pending close, both
        // veto and approve do nothing.
        if (fClosingEventData != null) {
            fToolGroup.vetoGroupClose(fClosingEventData);
            fClosingEventData = null;
        }
    }
    
	/**
	 * Accept the group close.
	 */
    public void approveGroupClose() {
        if (fClosingEventData != null) {
            fToolGroup.approveGroupClose(fClosingEventData);
            fClosingEventData = null;
        }
    }

	/**
	 * Opens the tool group and shows its client.
	 * <p>
	 */
    public void open() {
        String groupName = fToolGroup.getGroupName();
        // Only the first open after construction or after a close adds the group and client and
        // attaches the listeners. A repeated open only shows the group again. groupClosed runs
        // cleanup, which removes the group, so the next open rebuilds everything.
        if (!sDesktop.hasGroup(groupName)) {
            sDesktop.addGroup(fToolGroup);
            sDesktop.addClient(fToolClient, fToolClient.getClientName(), false, DTLocation.create("W"), false);

            // attach listeners
            attachListeners();
            // configure docking parameters
            sDesktop.setGroupDocked(groupName, false);
            sDesktop.setDocumentBarPosition(groupName, 1);
            setDefaultLocation();
        }
        // The tab is saved before showing the group because showing it can fire a tab selection
        // change, and the listener added on group open then overwrites SELECTED_TAB. The saved
        // value is restored afterwards.
        String selectedTab = SELECTED_TAB; // save tab
        sDesktop.showGroup(groupName, true); 
        sDesktop.showClient(fToolClient.getClientName(), groupName);
        setCurrentTab(selectedTab); // restore tab
    }
    
    /*
     * Cleanup method
     */
    private void cleanup() {
        detachListeners();
        String groupName = fToolGroup.getGroupName();
        sDesktop.removeClient(fToolClient.getClientName(), groupName);
        sDesktop.removeGroup(groupName);
    }

	/* attach listeners */
    private void attachListeners() {

        fClientListener = new ToolClientListener();
        fGroupListener = new ToolGroupListener();

        sDesktop.addClientListener(fToolGroup.getGroupName(), fClientListener);
        sDesktop.addGroupListener(fToolGroup.getGroupName(), fGroupListener);
    }

    /** detach listeners from desktop */
    private void detachListeners() {
        sDesktop.removeClientListener(fToolGroup.getGroupName(), fClientListener);
        sDesktop.removeGroupListener(fToolGroup.getGroupName(), fGroupListener);
        fClientListener = null;
        fGroupListener = null;
    }
    
    /* attach toolstrip listeners */
    private void addToolstripAttributeChangeListener() {
        // groupOpened can run again for the same wrapper, and this guard stops the listener from
        // being registered twice. removeToolstripAttributeChangeListener clears the field so the
        // next open registers again.
        if (fAttributeChangeListener != null) {
            return;
        }
        fAttributeChangeListener = new AttributeChangeListener() {
            public void attributeChange(AttributeChangeEvent e) {
                // only react to tab selection changes
                if (e.getAttribute() == Toolstrip.SELECTED_TAB) {
                    // The field is updated before the callback is posted, so a handler calling
                    // getCurrentTab sees the new tab.
                    SELECTED_TAB = (String) e.getNewValue();
                    notifyAttributeAction(e);
                }
            }
        };
        // The toolstrip instance is kept so the listener is removed from the same object it was
        // added to. A later getToolstrip call may return another frame's toolstrip, or null once
        // the group has left its frame.
        fToolstripProxy = fToolGroup.getToolstrip();
        if (fToolstripProxy != null) {
            fToolstripProxy.addAttributeChangeListener(fAttributeChangeListener);
        }
    }

    /* removes toolstrip listeners */
    private void removeToolstripAttributeChangeListener() {
        if (fToolstripProxy != null) {
            fToolstripProxy.removeAttributeChangeListener(fAttributeChangeListener);
            fToolstripProxy = null;
        }
        fAttributeChangeListener = null;
    }
    
    /*
     * Here we implement DTClientAdapter to forward DTClient events to the
     * client callback.
     */
    class ToolClientListener extends DTClientAdapter {

        public void clientActivated(DTClientEvent event) {
            notifyClientAction(event);
        }

        public void clientDeactivated(DTClientEvent event) {
            notifyClientAction(event);
        }
        
        public void clientOpened(DTClientEvent event) {
            // Prevent the user from undocking the client
            Component docComponent = event.getClient();
            if (docComponent instanceof DTClientBase)
                ((DTClientBase) docComponent).putClientProperty(DTProperty.PERMIT_USER_UNDOCK, Boolean.FALSE);
            notifyClientAction(event);
        }

        public void clientClosing(DTClientEvent event) {
            notifyClientAction(event);
        }

        public void clientClosed(DTClientEvent event) {
            notifyClientAction(event);
        }
    }

    /*
     * Here we implement DTGroupListener so we can clean up when the
     * group is closed.
     */
    class ToolGroupListener extends DTGroupAdapter {

        public void groupActivated(DTGroupEvent event) {
            notifyGroupAction(event);
        }

        public void groupDeactivated(DTGroupEvent event) {
            notifyGroupAction(event);
        }

        public void groupOpened(DTGroupEvent event) {
            // add toolstrip listeners
            addToolstripAttributeChangeListener();
            notifyGroupAction(event);
        }

        public void groupClosing(DTGroupEvent event) {
            // defer group close when manual approval is needed; the event data
            // is kept for the later veto/approve action.
            if (isClosingApprovalNeeded()) {
                // Only the event data is stored here. vetoGroupClose or approveGroupClose must
                // later be called to finish the deferred close.
                deferGroupClose(event.getData());
            }
            notifyGroupAction(event);
        }

        public void groupClosed(DTGroupEvent event) {
            // cleanup detaches the desktop listeners before removing the client and group. The
            // toolstrip listener is dropped after that.
            cleanup();
            
            removeToolstripAttributeChangeListener();
            notifyGroupAction(event);
        }
    }
    
    /*
     * Here we create a MJPanel class to wrap the Toolstrip. This object handles
     * the desktop controls by placing them in the toolstrip's actions panel.
     */
    private class Wrapper extends MJPanel {
        
        private static final long serialVersionUID = 1L;
        private JComponent fControls;

        private Wrapper(final Toolstrip toolstrip) {
            setLayout(new BorderLayout());
            setOpaque(false);
            add(toolstrip.getComponent(), BorderLayout.CENTER);
            
            // This marks the panel as one that places the desktop controls itself. The controls
            // arrive through the DesktopControls property below.
            putClientProperty("HandlesDesktopControls", Boolean.TRUE);
            
            addPropertyChangeListener("DesktopControls", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    JComponent actions = (JComponent) evt.getNewValue();
                    // Setting the same component again is ignored. The old controls are removed
                    // before the new ones are added, so the toolstrip holds at most one controls
                    // panel. A null value only removes the old panel.
                    if (actions != fControls) {
                        if (fControls != null) {
                            toolstrip.removeActionsPanel(fControls);
                            fControls = null;
                        }
                        if (actions != null) {
                            fControls = actions;
                            // The controls are made non-opaque throughout so the toolstrip
                            // background shows behind them.
                            setOpaqueness(fControls, false);
                            toolstrip.addActionsPanel(fControls);
                        }
                        revalidate();
                        repaint();
                    }
                }
            });
        }
        
        /**
         * Recurses through nested JComponent children. Other AWT children and their descendants
         * are left unchanged.
         */
        private void setOpaqueness(final JComponent theComponent, final boolean theOpaqueness) {
            theComponent.setOpaque(theOpaqueness);
            if (theComponent.getComponentCount() > 0) {
                for (Component c : theComponent.getComponents()) {
                    if (c instanceof JComponent) {
                        setOpaqueness((JComponent) c, theOpaqueness);
                    }
                }
            }
        }
    }
}
