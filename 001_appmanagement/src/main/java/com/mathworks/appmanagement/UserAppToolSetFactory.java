/*
 * Maintains the My Apps entries of the toolstrip apps toolset, adding tools with run actions and
 * context menus under the my_apps dependency and removing them again. Batch additions from parsed
 * contents are queued on a single daemon worker thread, which posts each tool to the Swing event
 * thread. Single-app registration through addToToolSet runs on the caller's thread, and removals
 * are posted straight to the event thread. A tool's name is its app GUID, and that string is used
 * to detect duplicates and to remove both the tool and its action. A static field holds a gallery
 * path configuration shared by all instances.
 */
package com.mathworks.appmanagement;

import com.mathworks.addons_common.notificationframework.AddonManagement;
import com.mathworks.appmanagement.actions.AppExecutor;
import com.mathworks.appmanagement.desktop.AppToolTip;
import com.mathworks.appmanagement.model.AppMetadataImpl;
import com.mathworks.appmanagement.model.InstalledAppMetadata;
import com.mathworks.appmanagement.model.InstalledAppMetadataImpl;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.IconSet;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolstrip.accessories.TSContextMenuContributor;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.toolstrip.factory.TSToolSetContents.CodeType;
import com.mathworks.toolstrip.factory.TSToolSetContents.Dependency;
import com.mathworks.toolstrip.factory.TSToolSetContents.Tool;
import com.mathworks.toolstrip.factory.TSToolSetContents.ToolParameters;
import com.mathworks.util.Log;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class UserAppToolSetFactory {

    public static final int DEFAULT_SCREENSHOT_WIDTH = 300;
    private static final String APPS_TOOL_SET_NAME = "apps_toolset";
    private static final String MY_APPS_NAME = "my_apps";
    /**
     * Starts as null, so getAppGalleryPathConfiguration returns null until a caller sets it; the
     * value is shared by every factory instance.
     */
    private static AppGalleryPathConfiguration appGalleryPathConfiguration = null;

    private final TSToolSet toolSet;
    private final ExecutorService executorService;

    /**
     * @param toolSet           is the Toolstrip entry point
     */
    UserAppToolSetFactory(TSToolSet toolSet) {
        this.toolSet = toolSet;
        // A single thread processes batches submitted through addAppsForToolbox in submission
        // order. Marking it as a daemon stops it from keeping the JVM alive at exit.
        executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NotNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                thread.setName("App path get");
                return thread;
            }
        });
    }

    private class AddToolsFromContents implements Runnable {
        private TSToolSetContents fContents;
        private ToolActionProvider fActionProvider;

        public AddToolsFromContents(TSToolSetContents contents, ToolActionProvider actionProvider) {
            fContents = contents;
            fActionProvider = actionProvider;
        }

        @Override
        public void run() {
            // This runs on the worker thread. Each tool is posted to the event thread separately,
            // so the toolset is only read and changed there.
            Collection<Tool> tools = fContents.getTools();
            for (final Tool nextTool : tools) {
                try {
                    doOnEDTInvokeLater(new Runnable() {
                        @Override
                        public void run() {
                            final TSToolSetContents contents = toolSet.getContents();
                            // The check runs on the event thread at run time, so a tool that is
                            // already present, whether from an earlier batch or from addToToolSet,
                            // is left as it is, along with its action.
                            if (null == contents.getTool(nextTool.getName())) {
                                contents.addTool(nextTool, new Dependency[]{new Dependency(MY_APPS_NAME, APPS_TOOL_SET_NAME)});
                                if (null != fActionProvider) {
                                    // The tool is added even when no action is produced; only the
                                    // action wiring is skipped.
                                    Action action = fActionProvider.createActionForTool(nextTool);
                                    if (null != action) {
                                        toolSet.configureAndAdd(nextTool.getName(), action);
                                    }
                                }
                            }
                        }
                    });
                } catch (InterruptedException | InvocationTargetException e) {
                    Log.logException(e);
                }
            }
        }
    }

    /**
     * Returns at once, and the tools appear only after the worker and the event thread have run. A
     * removal requested in the meantime can reach the event thread before an add that is still
     * queued, which leaves that tool in place.
     */
    public void addAppsForToolbox(TSToolSetContents contents, ToolActionProvider actionProvider) {
        executorService.submit(new AddToolsFromContents(contents, actionProvider));
    }

    public void removeAppsForToolbox(TSToolSetContents contents) {
        // Each tool's name is treated as the GUID to remove. A failure is logged, and the loop
        // continues with the remaining tools.
        Collection<Tool> tools = contents.getTools();
        for (Tool nextTool : tools) {
            try {
                removeAppSpecifiedByGuid(nextTool.getName());
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    private void doOnEDTInvokeLater(Runnable toRun) throws InterruptedException, InvocationTargetException {
        // Queues the task and returns without waiting for it to run.
        SwingUtilities.invokeLater(toRun);
    }

    public void removeAppSpecifiedByGuid(String guid) throws InterruptedException, InvocationTargetException {
        doOnEDTInvokeLater(new RemoveApp(guid));
    }

    public static AppGalleryPathConfiguration getAppGalleryPathConfiguration() {
        return appGalleryPathConfiguration;
    }

    public static void setAppGalleryPathConfiguration(AppGalleryPathConfiguration gallery) {
        appGalleryPathConfiguration = gallery;
    }

    void clearMyAppsGallery() throws InvocationTargetException, InterruptedException {
        // Reads the tool list from the desktop's global toolstrip registry, not from this.toolSet.
        List<Tool> tools = MatlabDesktopServices.getDesktop().getToolstripRegistry().getToolSetContents(APPS_TOOL_SET_NAME).getTool(MY_APPS_NAME).getChildren();
        for (Tool nextTool : tools) {
            // For "my_apps:abc" this gives "abc". With no ':', indexOf returns -1, so the whole
            // name is used.
            final String name = nextTool.getName();
            // the guid is the part of the tool name after the first ':'
            removeAppSpecifiedByGuid(name.substring(name.indexOf(':') + 1));
        }
    }

    /**
     * Builds a MATLAB-code tool with the app name as its label, 24- and 16-pixel icons, and the
     * entry-point call as its code. It then attaches a RunAppAction that carries an uninstall
     * context-menu item and an app tooltip.
     */
    private void registerWithToolSet(final InstalledAppMetadata appMetadata, final File appFolder, final String entryPointCall) {
        final String label = appMetadata.getName();
        final TSToolSetContents contents = toolSet.getContents();
        final String toolName = appMetadata.getGuid();

        // Don't re-register the tool
        if (contents.getTool(toolName) == null) {
            ToolParameters toolParameters = new ToolParameters(toolName)
                    .setLabel(label)
                    .setIcon(new IconSet(new Icon[]{appMetadata.getScaledIcon(AppMetadataImpl.ICON24), appMetadata.getScaledIcon(AppMetadataImpl.ICON16)}))
                    .setDescription(appMetadata.getDescription())
                    .setCodeType(CodeType.MATLAB)
                    .setCode(entryPointCall);
            contents.addTool(toolParameters, new Dependency[]{new Dependency(MY_APPS_NAME, APPS_TOOL_SET_NAME)});
            Action action = new RunAppAction(appFolder);
            // The separator is created once per registration and added again each time the context
            // menu is built.
            final JPopupMenu.Separator separator = new JPopupMenu.Separator();
            action.putValue("toolstrip-context-menu-contributor",
                    new TSContextMenuContributor() {
                        public void contributeToToolstripContextMenu(JPopupMenu menu, MouseEvent event) {
                            menu.add(separator);
                            menu.add(new MJAbstractAction(ResourceKey.UNINSTALL.getString()) {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    try {
                                        // Uninstall goes through the add-on framework by GUID and
                                        // version, not through removeAppSpecifiedByGuid, and
                                        // errors are only logged.
                                        AddonManagement.uninstall(appMetadata.getGuid(), appMetadata.getVersion());
                                    } catch (Exception e1) {
                                        Log.logException(e1);
                                    }
                                }
                            });
                        }
                    }
            );
            action.putValue("tool-tip-content-provider", new AppToolTip(appMetadata));
            // The action is keyed by the GUID, which is the same key RemoveApp later removes.
            toolSet.configureAndAdd(toolName, action);
        }
    }

    public void addToToolSet(TSToolSetContents contents, File appFolder) {
        // Both the metadata and the entry-point call are derived from the folder.
        InstalledAppMetadataImpl iam = new InstalledAppMetadataImpl(appFolder);
        registerWithToolSet(iam, appFolder, AppExecutor.getEntryPointCall(appFolder));
    }

    public void addToToolSet(InstalledAppMetadata appMetadata) {
        String installFolder;
        try {
            installFolder = appMetadata.getInstallFolder();
        }catch (Exception e) {
            // If the install folder can't be read, the current directory "." is used, so the run
            // action and the entry-point call are built against it.
            installFolder = ".";
        }
        File appFolder = new File(installFolder);
        registerWithToolSet(appMetadata, appFolder, AppExecutor.getEntryPointCall(appFolder));
    }

    /**
     * Supplies the action for a tool added from parsed contents. Returning null leaves the tool
     * without an action.
     */
    public static interface ToolActionProvider {
        Action createActionForTool(final Tool toolToCreate);
    }

    private class RemoveApp implements Runnable {
        private final String guid;

        RemoveApp(String myGuid) {
            guid = myGuid;
        }

        public void run() {
            // Removal uses the same dependency the tool was added with, and it drops the action
            // registered under the same GUID.
            toolSet.getContents().removeTool(this.guid, new Dependency[]{new Dependency(MY_APPS_NAME, APPS_TOOL_SET_NAME)});
            toolSet.removeAction(this.guid);
        }
    }
}
