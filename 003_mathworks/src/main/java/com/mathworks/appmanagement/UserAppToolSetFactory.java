/*
 * Keeps the toolstrip's My Apps gallery in step with installed apps by adding and removing tools
 * and their actions in a TSToolSet. Add and remove requests are wrapped in AddApps or RemoveApp
 * runnables and queued on the Swing event thread with invokeLater. The calling method therefore
 * returns before the toolstrip changes, and the toolset is touched only on that thread. Each added
 * app gets a run action, a context menu with an uninstall entry and a tooltip built by AppToolTip.
 * A gallery path configuration is held in a static field shared by every instance.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolstrip.accessories.TSContextMenuContributor;
import com.mathworks.toolstrip.accessories.ToolTipContentProvider;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**                                 
 *  This class manages addition/removal of apps to My Apps Gallery toolset.
 */
public class UserAppToolSetFactory {
	
	/**
	 * Minimum tooltip width in pixels, used by AppToolTip. The tooltip grows wider than this only
	 * for a long install path.
	 */
	public static final int DEFAULT_SCREENSHOT_WIDTH = 300;
	
	/**
	 * The toolset that AddApps and RemoveApp change. It is read only inside those runnables, which
	 * run on the event thread.
	 */
	private TSToolSet toolSet;
	private static final String APPS_TOOL_SET_NAME = "apps_toolset";
    private static final String MY_APPS_NAME = "my_apps";
    /**
     * Static, so one configuration is shared across all instances. It stays null until
     * setAppGalleryPathConfiguration is called.
     */
    private static AppGalleryPathConfiguration appGalleryPathConfiguration = null;
	
    UserAppToolSetFactory(TSToolSet toolSet){
		this.toolSet=toolSet;
	}

    /**
     * Queues one AddApps per entry in array order. A null entry fails only when its runnable runs
     * and calls getGuid.
     */
    void addApps(final AppManagementApi appManagementApi, final AppMetadata[] appMetadatas)
	        throws InvocationTargetException, InterruptedException {
	        for(final AppMetadata appMetadata: appMetadatas){
	        	addApp(appManagementApi, appMetadata);
	        }
	    }
    
    void addApp(final AppManagementApi appManagementApi,final AppMetadata appMetadata) 
    		throws InvocationTargetException, InterruptedException {
    	
        doOnEDTinvokeLater(new AddApps(appMetadata, appManagementApi));
    }

    /**
     * invokeLater queues the runnable and returns at once, so callers never wait for the toolstrip
     * update, and this body throws neither declared exception.
     */
    private void doOnEDTinvokeLater(final Runnable runnable) throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeLater(runnable);
    }

    void removeApp(final AppMetadata appMetadata) throws InvocationTargetException, InterruptedException {
        removeAppSpecifiedByGuid(appMetadata.getGuid());
    }
    
    void removeAppSpecifiedByGuid(final String guid) throws InterruptedException, InvocationTargetException {
        doOnEDTinvokeLater(new RemoveApp(guid));
    }
    
    /** Gets the custom path set via {@code setAppGalleryPathConfiguration}.
     * @return {@code AppGalleryPathConfiguration}
     */
    static AppGalleryPathConfiguration getAppGalleryPathConfiguration(){
    	return appGalleryPathConfiguration;
    }

     public static void setAppGalleryPathConfiguration(AppGalleryPathConfiguration appGalleryPathConfiguration){
    	UserAppToolSetFactory.appGalleryPathConfiguration = appGalleryPathConfiguration;
    }

	void clearMyAppsGallery() throws InvocationTargetException, InterruptedException {
        // The cast through raw List lets the children list be treated as Tool entries.
        final List<TSToolSetContents.Tool> children = (List<TSToolSetContents.Tool>) (List) MatlabDesktopServices.getDesktop()
                .getToolstripRegistry()
                .getToolSetContents(APPS_TOOL_SET_NAME)
                .getTool(MY_APPS_NAME)
                .getChildren();
        for(final TSToolSetContents.Tool tool : children) {
            // If a name has no ':', indexOf gives -1 and the substring starts at 0, so the whole
            // name is used. For 'a:b:c' the guid taken is 'b:c'.
            final String name = tool.getName();
            // The guid follows the first ':' in the tool name
            removeAppSpecifiedByGuid(name.substring(name.indexOf(":")+1));
        }
	}

    private class AddApps implements Runnable{

        private final AppMetadata appMetadata;
        private final AppManagementApi appManagementApi;
        
        AddApps(AppMetadata appMetadata,final AppManagementApi appManagementApi){
            this.appMetadata=appMetadata;
            this.appManagementApi = appManagementApi;
        }
        
        public void run() {
            final TSToolSetContents toolSetContents = toolSet.getContents();
            final String guid = appMetadata.getGuid();
            // A tool already registered under this guid is left as it is, so adding the same app
            // twice makes no second entry.
            if(toolSetContents.getTool(guid) == null){

                final String name = appMetadata.getName();
                final TSToolSetContents.ToolParameters params = new TSToolSetContents.ToolParameters(guid).setLabel(name).setIcon(appMetadata.getIcon()).setDescription(appMetadata.getDescription());
                // The dependency places the new tool under the my_apps tool of apps_toolset, which
                // is where clearMyAppsGallery later reads the children.
                toolSetContents.addTool(params, new TSToolSetContents.Dependency[]{new TSToolSetContents.Dependency(MY_APPS_NAME, APPS_TOOL_SET_NAME)});

                final Action action = new RunAppAction(appManagementApi, appMetadata);
                final JPopupMenu.Separator separator = new JPopupMenu.Separator();
                // The contributor adds a separator and an Uninstall item that calls
                // uninstallAsynchronously with the guid captured when the tool was added.
                action.putValue("toolstrip-context-menu-contributor", new TSContextMenuContributor() {
                    public void contributeToToolsripContextMenu(final JPopupMenu popupMenu, final MouseEvent evt) {
                            popupMenu.add(separator);
                            popupMenu.add(new MJAbstractAction(ResourceKey.UNINSTALL.getString()) {
                                public void actionPerformed(ActionEvent e) {
                                    appManagementApi.uninstallAsynchronously(guid);
                                }
                            });
                    }
            });
                action.putValue("tool-tip-content-provider", new AppToolTip(appManagementApi, appMetadata));
                // Registers the action under the same guid as the tool, which RemoveApp uses to
                // remove both.
                toolSet.configureAndAdd(guid, action);
            }
        }
    }
    
    private class RemoveApp implements Runnable{
        private final String guid;
        RemoveApp(String guid){
            this.guid = guid;
        }
        public void run() {
            final TSToolSetContents toolSetContents = toolSet.getContents();
            // Uses the same my_apps dependency as AddApps so the tool leaves that gallery, then
            // drops the action registered under the guid.
            toolSetContents.removeTool(guid, new TSToolSetContents.Dependency[]{new TSToolSetContents.Dependency(MY_APPS_NAME, APPS_TOOL_SET_NAME)});
            toolSet.removeAction(guid);
        }
    }
    private class AppToolTip implements ToolTipContentProvider {

        private final AppManagementApi appManagementApi;
        private final AppMetadata appMetadata;

        AppToolTip(AppManagementApi appManagementApi, AppMetadata appMetadata) {
            this.appManagementApi = appManagementApi;
            this.appMetadata = appMetadata;
        }

        public JComponent getToolTipContent() {
            final AppFileDetails appFileDetails = new AppFileDetails(appMetadata, true);

            final JComponent toolTip = appFileDetails.getPanel();
            final int minWidth = DEFAULT_SCREENSHOT_WIDTH;
            // Width is the larger of 300 and the install path's pixel width plus 20; for example,
            // a path 350 pixels wide gives 370. If the lookup fails, the exception is ignored and
            // width stays 300.
            int width = minWidth;
            try {
                String path = appManagementApi.getAppInstallFolder(appMetadata.getGuid()).getAbsolutePath();
                int stringWidth = toolTip.getFontMetrics(toolTip.getFont()).stringWidth(path) + 20;
                if (stringWidth > minWidth)
                    width = stringWidth;
            } catch (Exception ignored) {
            }
            toolTip.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
            // Height is fixed at 400 pixels whatever the content.
            toolTip.setPreferredSize(new Dimension(width, 400));
            return toolTip;
        }
    }
}
