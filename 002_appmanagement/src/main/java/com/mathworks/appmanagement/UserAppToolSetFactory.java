/*
 * Keeps a toolstrip tool set's user-app gallery in step with installed apps. Apps given as
 * metadata are added directly. Each becomes a tool whose MATLAB code runs the app's entry point
 * from its install folder, plus an action that carries a tooltip and an Uninstall context-menu
 * item. Tools given as a contents object are walked on a single daemon worker thread, and each is
 * handed to the Swing event thread to be added. Removals are also posted to the event thread and
 * drop the tool and its action by guid, under the same my_apps / apps_toolset dependency that
 * adding uses.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.IconSet;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.toolstrip.accessories.TSContextMenuContributor;
import com.mathworks.toolstrip.accessories.ToolTipContentProvider;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.util.Log;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class UserAppToolSetFactory {
    /**
     * getScaledImage shrinks any wider screenshot to this width and keeps its aspect ratio, and
     * the tooltip's base width comes from that result.
     */
    public static final int DEFAULT_SCREENSHOT_WIDTH = 300;
    private static final String APPS_TOOL_SET_NAME = "apps_toolset";
    private static final String MY_APPS_NAME = "my_apps";
    /**
     * Static, so every factory shares one value; it stays null until
     * setAppGalleryPathConfiguration is called.
     */
    private static AppGalleryPathConfiguration appGalleryPathConfiguration = null;
    private final TSToolSet toolSet;
    private final ExecutorService executorService;

    UserAppToolSetFactory(TSToolSet toolSet) {
        this.toolSet = toolSet;
        // A single daemon thread runs the queued additions one at a time in submit order and does
        // not keep the JVM alive at exit.
        this.executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(@NotNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                thread.setName("App path get");
                return thread;
            }
        });
    }

    /**
     * Returns at once and the tools appear later, so callers cannot rely on them being present on
     * return; a null actionProvider adds the tools without actions.
     */
    public void addAppsForToolbox(TSToolSetContents fToolSetContents, UserAppToolSetFactory.ToolActionProvider actionProvider) {

        executorService.submit(
                new UserAppToolSetFactory.AddToolsFromContents(fToolSetContents, actionProvider));
    }


    /**
     * Each tool's name is used as the guid; a failure for one tool is logged and the loop goes on
     * with the rest.
     */
    public void removeAppsForToolbox(TSToolSetContents fToolSetContents) {
        for (TSToolSetContents.Tool tool : fToolSetContents.getTools()) {
            try {
                removeAppSpecifiedByGuid(tool.getName());
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }
    /**
     * Walks the contents off the event thread and posts one task per tool, so each change to the
     * tool set contents happens on the event thread.
     */
    private class AddToolsFromContents implements Runnable {
        private TSToolSetContents fContents;
        private UserAppToolSetFactory.ToolActionProvider fActionProvider;

        public AddToolsFromContents(TSToolSetContents contents, UserAppToolSetFactory.ToolActionProvider actionProvider) {
            this.fContents = contents;
            this.fActionProvider = actionProvider;
        }


        public void run() {

            Iterator toolIterator = this.fContents.getTools().iterator();

           while(true) {
                if (!toolIterator.hasNext()) {
                    return;
                }

                final TSToolSetContents.Tool nextTool = (TSToolSetContents.Tool)toolIterator.next();

                try {
                    UserAppToolSetFactory.this.doOnEDTinvokeLater(new Runnable() {
                        public void run() {
                            // The existence check runs on the event thread just before adding, so
                            // a name already present is skipped and gets no second action, even if
                            // the same contents are submitted twice.
                            TSToolSetContents contents = UserAppToolSetFactory.this.toolSet.getContents();
                            TSToolSetContents.Tool tool = contents.getTool(nextTool.getName());
                            if (null == tool) {
                                contents.addTool(nextTool, new TSToolSetContents.Dependency[]{new TSToolSetContents.Dependency("my_apps", "apps_toolset")});
                                // A null provider, or a null action from it, leaves the tool in
                                // the contents with no action registered.
                                if (null != AddToolsFromContents.this.fActionProvider) {
                                    Action action = AddToolsFromContents.this.fActionProvider.createActionForTool(nextTool);
                                    if (null != action) {
                                        UserAppToolSetFactory.this.toolSet.configureAndAdd(nextTool.getName(), action);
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
     * Adds the apps in array order on the caller's thread; an exception from one app stops the
     * loop before the later ones.
     */
    void addApps(AppManagementApi appManagementApi, AppMetadata[] appsMetadata) throws Exception {
        for(int i = 0; i < appsMetadata.length; ++i) {
            this.addApp(appManagementApi, appsMetadata[i]);
        }

    }

    void addApp(AppManagementApi appManagementApi, AppMetadata appMetadata) throws Exception {
         new AddApps(appMetadata, appManagementApi).add();
    }

    /**
     * Posts the runnable to the event thread and returns without waiting for it to run.
     */
    private void doOnEDTinvokeLater(final Runnable runnable) throws InterruptedException, InvocationTargetException {
            SwingUtilities.invokeLater(runnable);
    }

    // Doubles single quotes so the value can sit inside a MATLAB char literal
    private static String escapeMatlabString(String value) {
        // Example: my'app becomes my''app, which MATLAB reads back as my'app inside quotes; null
        // stays null.
        return value == null ? null : value.replace("'", "''");
    }


    private class AddApps {
        private final AppMetadata appMetadata;
        private final AppManagementApi appManagementApi;

        AddApps(AppMetadata appMetaData, AppManagementApi appManagementApi) {
            this.appMetadata = appMetaData;
            this.appManagementApi = appManagementApi;
        }

        /**
         * Adds nothing when a tool with this app's guid already exists, so a second call for one
         * app still leaves a single tool and action.
         */
        public void add() {
            String label = appMetadata.getName();
            String installFolder;
            try {
                File appFolder = appManagementApi.getCodeFolderForInstalledApp(appMetadata.getGuid());
                // The run command gets the parent of the code folder; e.g. /apps/x/code gives
                // /apps/x.
                installFolder = appFolder.getParent();
            } catch (Exception e) {
                // If the lookup fails, the app runs from the current folder and the add still goes
                // ahead.
                installFolder = ".";
            }

            // Example: entry point main and install folder /apps/x give
            // appinstall.internal.runapp('main','/apps/x').
            String code = "appinstall.internal.runapp" + '(' + '\'' + escapeMatlabString(appMetadata.getEntryPoint()) + "\'," + '\'' + escapeMatlabString(installFolder) + "\')";
            TSToolSetContents contents = toolSet.getContents();
            String guid = appMetadata.getGuid();
            TSToolSetContents.Tool tool = contents.getTool(guid);
            if (tool == null) {
                // The icon set pairs the app icon with a copy scaled to AppMetadataImpl.ICON16,
                // and the tool's MATLAB code is the runapp command built above.
                contents.addTool((new TSToolSetContents.ToolParameters(guid)).setLabel(label).setIcon(new IconSet(new Icon[]{appMetadata.getIcon(), appMetadata.getScaledIcon(AppMetadataImpl.ICON16)})).setDescription(appMetadata.getDescription()).setCodeType(TSToolSetContents.CodeType.MATLAB).setCode(code), new TSToolSetContents.Dependency[]{new TSToolSetContents.Dependency("my_apps", "apps_toolset")});
                Action action = new RunAppAction(appManagementApi, appMetadata);
                final JPopupMenu.Separator separator = new JPopupMenu.Separator();
                action.putValue("toolstrip-context-menu-contributor", new TSContextMenuContributor() {
                    public void contributeToToolsripContextMenu(JPopupMenu contextMenu, MouseEvent e) {
                        contextMenu.add(separator);
                        // Built fresh on each contribution; choosing it asks the API to uninstall
                        // this guid asynchronously.
                        Action uninstall = new MJAbstractAction(ResourceKey.UNINSTALL.getString()) {
                            public void actionPerformed(ActionEvent e) {
                                appManagementApi.uninstallAsynchronously(guid);
                            }
                        };
                        contextMenu.add(uninstall);
                    }
                });
                action.putValue("tool-tip-content-provider", new UserAppToolSetFactory.AppToolTip(appManagementApi, appMetadata));
                // Registered under the guid, the same key RemoveApp later uses to drop both the
                // tool and this action.
                toolSet.configureAndAdd(guid, action);
            }
        }
    }

    void removeApp(AppMetadata appMetadata) throws InvocationTargetException, InterruptedException {
        removeAppSpecifiedByGuid(appMetadata.getGuid());
    }

    void removeAppSpecifiedByGuid(String guid) throws InterruptedException, InvocationTargetException {
        doOnEDTinvokeLater(new UserAppToolSetFactory.RemoveApp(guid));
    }


    /**
     * Builds a new tooltip component each time content is requested. It is the app details table,
     * sized to fit the scaled screenshot or the code folder path, whichever is wider.
     */
    private static class AppToolTip implements ToolTipContentProvider {
        private final AppManagementApi appManagementApi;
        private final AppMetadata appMetadata;

        AppToolTip(AppManagementApi appManagementApi, AppMetadata appMetaData) {
            this.appManagementApi = appManagementApi;
            this.appMetadata = appMetaData;
        }

        public JComponent getToolTipContent() {
            AppFileDetails appFileDetails = new AppFileDetails(appMetadata, true);
            AppFileDetailsPanelProvider panelProvider = appFileDetails.getPanelProvider();
            JComponent appInfoTable = panelProvider.getComponent();

            int desiredWidth = getScreenshotWidth(appMetadata.getScreenShot());
            try {
                String path = appManagementApi.getCodeFolderForInstalledApp(appMetadata.getGuid()).getAbsolutePath();
                FontMetrics fontMetrics = appInfoTable.getFontMetrics(appInfoTable.getFont());
                int pathWidth = fontMetrics.stringWidth(path);
                // Widens the tooltip to fit the full code folder path; if the lookup throws, the
                // screenshot width stands.
                if (pathWidth > desiredWidth) {
                    desiredWidth = pathWidth;
                }
            } catch (Exception ignored) {
            }

            appInfoTable.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
            // The 12 covers the 6-pixel left and right border set above; e.g. a 300-pixel
            // screenshot, a shorter path and insets of 10 give 322.
            desiredWidth += 12 + panelProvider.getTotalHorizontalInsets();
            int desiredHeight = 400;
            appInfoTable.setPreferredSize(new Dimension(desiredWidth, desiredHeight));
            return appInfoTable;
        }

        private int getScreenshotWidth(ImageIcon screenShot) {
            return getScaledImage(screenShot).getPreferredSize().width;
        }
    }

    /**
     * Returns a label that shows the screenshot no wider than DEFAULT_SCREENSHOT_WIDTH. Example:
     * 600x400 gives ratio 0.5 and a 300x200 copy. 1000x333 gives 300x99, because the cast
     * truncates 99.9. 200x100 is copied at its own size. A screenshot whose width or height is not
     * positive is wrapped unscaled.
     */
    static JComponent getScaledImage(ImageIcon screenShot) {
        int screenShotWidth = screenShot.getIconWidth();
        int screenShotHeight = screenShot.getIconHeight();
        if (screenShotWidth > 0 && screenShotHeight > 0) {
            int imgWidth;
            int imgHeight;
            if (screenShotWidth > DEFAULT_SCREENSHOT_WIDTH) {
                double ratio = (double) DEFAULT_SCREENSHOT_WIDTH / (double) screenShotWidth;
                imgWidth = DEFAULT_SCREENSHOT_WIDTH;
                imgHeight = (int) ((double) screenShotHeight * ratio);
            } else {
                imgWidth = screenShotWidth;
                imgHeight = screenShotHeight;
            }

            // TYPE_INT_ARGB keeps transparency in the screenshot.
            BufferedImage scaledImage = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = scaledImage.createGraphics();
            g.drawImage(screenShot.getImage(), 0, 0, imgWidth, imgHeight, null);
            g.dispose();
            ImageIcon scaledImageIcon = new ImageIcon(scaledImage);
            return new MJLabel(scaledImageIcon);
        } else {
            return new MJLabel(screenShot);
        }
    }

    /**
     * Posted to the event thread by removeAppSpecifiedByGuid; removes the tool under the same
     * dependency used when adding, then the action registered under the guid.
     */
    private class RemoveApp implements Runnable {
        private final String guid;

        RemoveApp(String guid) {
            this.guid = guid;
        }

        public void run() {
            toolSet.getContents().removeTool(guid, new TSToolSetContents.Dependency[]{new TSToolSetContents.Dependency("my_apps", "apps_toolset")});
            toolSet.removeAction(guid);
        }
    }

    static AppGalleryPathConfiguration getAppGalleryPathConfiguration() {
        return appGalleryPathConfiguration;
    }

    public static void setAppGalleryPathConfiguration(AppGalleryPathConfiguration appGalleryPathConfiguration) {
        UserAppToolSetFactory.appGalleryPathConfiguration = appGalleryPathConfiguration;
    }

    /**
     * Reads the my_apps tool from the desktop's toolstrip registry rather than from this factory's
     * tool set, and queues one removal per child.
     */
    void clearMyAppsGallery() throws InvocationTargetException, InterruptedException {
        TSToolSetContents.Tool tool = MatlabDesktopServices.getDesktop().getToolstripRegistry()
                .getToolSetContents("apps_toolset").getTool("my_apps");
        for (TSToolSetContents.Tool appTool : tool.getChildren()) {
            String guid = appTool.getName();
            // Child names carry a prefix up to the first ':' before the guid
            int idx = guid.indexOf(':');
            // A name with no ':' gives indexOf -1, so substring(0) keeps the whole name; e.g.
            // x:abc gives abc.
            guid = guid.substring(idx + 1);
            this.removeAppSpecifiedByGuid(guid);
        }
    }

    /**
     * Supplies the action for each tool added from contents; returning null adds the tool with no
     * action.
     */
    public interface ToolActionProvider {
        Action createActionForTool(TSToolSetContents.Tool nextTool);
    }
}
