/*
 * On enable, reads the app gallery registration XML from the resources support folder of a given
 * path and adds its tools to the user-apps toolset; on disable, it parses the same file and
 * unregisters those tools. Both methods do nothing unless the desktop was requested at startup and
 * the path has resources support. Parsing uses `ToolboxToolSetExtensionHandler`, which matches how
 * `AppMetadataUtils` writes a file of the same name. Every exception is logged rather than thrown,
 * so callers never see a failure.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.desktop.ToolboxToolSetExtensionHandler;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.registration_point_api.RegistrationPoint;
import com.mathworks.resources_folder.ResourcesFolderUtils;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.util.Log;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public final class AppGalleryRegistrationPoint
    implements RegistrationPoint
{
    @Override
    public void enable(@NotNull final Path resourcesPath)
    {
        // Desktop only
        if (NativeMatlab.desktopRequestedAtStartup()) {
            try {
                // A path without resources support returns quietly, with nothing registered and
                // nothing logged.
                if (!ResourcesFolderUtils.hasResourcesSupport(resourcesPath)) {
                    return;
                }

                // The file name must match the name `AppMetadataUtils` writes, otherwise no tools
                // are found.
                final Path registrationFile =
                    ResourcesFolderUtils.createResourcesSupportPath(resourcesPath)
                                        .resolve("mlappinstall_app_gallery_registration.xml");
                // When the registration file is missing, enable is a no-op.
                if (Files.exists(registrationFile)) {
                    final TSToolSetContents toolSetContents =
                        ToolstripUtils.parseToolSetContents(registrationFile.toFile(),
                                                            new ToolboxToolSetExtensionHandler());
                    // no need to do anything if there is nothing to register.
                    if (null != toolSetContents && toolSetContents.getToolCount() != 0) {
                        // The toolstrip update is deferred to the Swing event thread; parsing and
                        // file checks stay on the calling thread. Exceptions inside the runnable
                        // are logged, as are those thrown here.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The factory is fetched on the event thread, so it is created
                                    // lazily there on first use.
                                    final UserAppToolSetFactory userAppsToolSetMgr =
                                        ToolstripUtils.getUserAppToolSetFactory();

                                    // The resources path is passed along with the contents, so the
                                    // factory can tie the tools to the app's folder.
                                    userAppsToolSetMgr.addToToolSet(toolSetContents, resourcesPath.toFile());
                                } catch (Exception ex) {
                                    Log.logException(ex);
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                Log.logException(ex);
            }
        }
    }

    @Override
    public void disable(@NotNull final Path resourcesPath)
    {
        // Desktop only
        if (NativeMatlab.desktopRequestedAtStartup()) {
            try {
                if (!ResourcesFolderUtils.hasResourcesSupport(resourcesPath)) {
                    return;
                }

                final Path registrationFile =
                    ResourcesFolderUtils.createResourcesSupportPath(resourcesPath)
                                        .resolve("mlappinstall_app_gallery_registration.xml");
                // When the file is absent, disable does nothing, so tools that were registered
                // from a file since deleted stay in the toolstrip.
                if (registrationFile.toFile().exists()) {
                    final TSToolSetContents toolSetContents =
                        ToolstripUtils.parseToolSetContents(registrationFile.toFile(),
                                                            new ToolboxToolSetExtensionHandler());
                    // Tools are unregistered based on whatever the file lists now, on the calling
                    // thread rather than the event thread.
                    ToolstripUtils.unregisterTools(toolSetContents);
                }
            } catch (Exception ex) {
                Log.logException(ex);
            }
        }
    }
}
