/*
 * Toolstrip helpers that supply constant tab and button paths, parse a toolset XML file into
 * TSToolSetContents, and pass parsed tools to the shared UserAppToolSetFactory for insertion or
 * removal. Parse first, then call registerTools with the result; unregisterTools undoes it with
 * the same contents.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.desktop.ToolboxToolSetExtensionHandler;
import com.mathworks.mwswing.SimpleDOMUtils;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.toolstrip.factory.TSToolSetExtensionHandler;
import com.mathworks.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolstripUtils {
    private static final String HOME = "home";
    private static final String ENVIRONMENT = "environment";
    /**
     * Evaluates to "home_toolset:add_ons", the third element of the Add-Ons button path.
     */
    private static final String ADDONS = HOME + "_toolset:add_ons";

    public static String getHomeTabName() {
        return HOME;
    }

    public static String[] getAddonsButtonPath() {
        return new String[]{HOME, ENVIRONMENT, ADDONS};
    }

    public static UserAppToolSetFactory getUserAppToolSetFactory() {
        return AppManagementApiBuilder.getUserAppToolSetFactory();
    }

    /**
     * @deprecated use {@link #parseToolSetContents(File, TSToolSetExtensionHandler)}
     */
    @Deprecated
    public static TSToolSetContents parseToolSetContents(@NotNull File file) {
        return parseToolSetContents(file, new ToolboxToolSetExtensionHandler());
    }

    @Nullable
    public static TSToolSetContents parseToolSetContents(@NotNull File file, @NotNull TSToolSetExtensionHandler handler) {
        TSToolSetContents newApps = null;
        try {
            SimpleElement element = SimpleDOMUtils.read(new FileInputStream(file));
            newApps = new TSToolSetContents(element,
                    file.getParent(),
                    null,
                    handler);
        } catch (Exception e) {
            Log.logException(e);
        }
        return newApps;
    }

    public static void registerTools(@NotNull TSToolSetContents toolsToInsert, @Nullable UserAppToolSetFactory.ToolActionProvider actionProvider) {
        // Empty contents are skipped without touching the factory. A null actionProvider still
        // registers the tools, only without actions.
        if (toolsToInsert.getToolCount() > 0) {
            ToolstripUtils.getUserAppToolSetFactory().addAppsForToolbox(toolsToInsert, actionProvider);
        }
    }

    public static void unregisterTools(TSToolSetContents toolsToRemove) {
        // Unlike registerTools, this accepts null, so the null result of a failed parse can be
        // passed straight in.
        if (null != toolsToRemove && toolsToRemove.getToolCount() > 0) {
            ToolstripUtils.getUserAppToolSetFactory().removeAppsForToolbox(toolsToRemove);
        }
    }
}
