/*
 * Makes .mlappinstall files show up as installable apps in the file browser, except in MATLAB
 * Online. isApplicable selects the entries this provider handles. configureDecorations gives them
 * a type name, an icon, a detail panel, and a description taken from an AppExtraInfo built from
 * the entry. configureActions hides the open-as-text, open-outside and import actions and turns
 * Open into an install. Both install and the metadata lookup use the shared AppManagementApi from
 * AppManagementApiBuilder.
 */
package com.mathworks.appmanagement;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.matlab.api.explorer.ActionConfiguration;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionProvider;
import com.mathworks.matlab.api.explorer.ActionRegistry;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.CoreFileDecoration;
import com.mathworks.matlab.api.explorer.FileDecoration;
import com.mathworks.matlab.api.explorer.FileDecorations;
import com.mathworks.matlab.api.explorer.FileDecorators;
import com.mathworks.matlab.api.explorer.FileInfoProvider;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.MatlabPlatformUtil;
import com.mathworks.matlab.api.explorer.SelectionMode;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.matlab.api.explorer.StatusRunnable;
import com.mathworks.mlwidgets.explorer.util.MLFileSystemUtils;
import com.mathworks.util.Converter;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

public final class AppFileInfoProvider implements FileInfoProvider, ActionProvider
{
    /**
     * Static key shared by every provider instance; the DESCRIPTION decorator reads its
     * AppExtraInfo value through this same key.
     */
    private static FileDecoration<AppExtraInfo> sExtraInfoDecoration = new FileDecoration<AppExtraInfo>("app-extra-info");
    
    @Override
    public boolean isApplicable(FileSystemEntry entry)
    {
        // In MATLAB Online this provider handles no entry at all.
        if (MatlabPlatformUtil.isMatlabOnline())
        {
            return false;
        }
        
        // Matching is a case-sensitive suffix test on the location: "a.mlappinstall" matches,
        // "A.MLAPPINSTALL" does not.
        return (!entry.isFolder() && entry.getLocation().toString().endsWith(".mlappinstall"));
    }

    @Override
    public void configureDecorations(FileSystemEntry entry, FileDecorators decorators, FileDecorations decorations)
    {
        decorators.set(CoreFileDecoration.TYPE_NAME, getResourceBundle().getString("cfb.typename"));
        decorators.set(CoreFileDecoration.ICON, IconEnumerationUtils.getIcon("filetype_mlappinstall"));
        // AppExtraInfo is built with the entry as its single constructor argument, matching its
        // FileSystemEntry constructor.
        decorators.set(sExtraInfoDecoration, AppExtraInfo.class, new Object[]{entry});
        decorators.set(CoreFileDecoration.DETAIL_PANEL, AppFileDetailPanel.class, new Object[]{entry});
        // The description comes from the extra-info value through the converter, so it is the app
        // summary, or empty when metadata could not be read.
        decorators.set(CoreFileDecoration.DESCRIPTION, sExtraInfoDecoration, new Converter<AppExtraInfo, String>()
        {
            @Override
            public String convert(AppExtraInfo info)
            {
                return info.getSummary();
            }
        });
    }
    
    private ResourceBundle getResourceBundle()
    {
        // The bundle is resolved on each call; getString throws MissingResourceException for an
        // absent key.
        return ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");
    }

    @Override
    public void configureActions(ActionRegistry registry)
    {
        ActionConfiguration coreOpenAsTextAction = registry.getAction(CoreActionID.OPEN_AS_TEXT);
        // NEVER both disables the core action and keeps it off the context menu for app files.
        coreOpenAsTextAction.setEnabled(ActionConfiguration.NEVER);
        coreOpenAsTextAction.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        ActionConfiguration coreOpenOutsideAction = registry.getAction(CoreActionID.OPEN_OUTSIDE_MATLAB);
        coreOpenOutsideAction.setEnabled(ActionConfiguration.NEVER);
        coreOpenOutsideAction.setVisibleOnContextMenu(ActionConfiguration.NEVER);
        
        ActionConfiguration coreImportDataAction = registry.getAction(CoreActionID.IMPORT_DATA);
        coreImportDataAction.setEnabled(ActionConfiguration.NEVER);
        coreImportDataAction.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        StatusRunnable<ActionInput> installRunnable = new StatusRunnable<ActionInput>()
        {
            @Override
            @SuppressWarnings("unchecked")
            public Status run(ActionInput input)
            {
                // The raw cast treats each selected item as a FileSystemEntry; an item of another
                // type throws ClassCastException in the loop.
                for (FileSystemEntry entry : (List<FileSystemEntry>) (List) input.getSelection())
                {
                    try
                    {
                        // Maps the entry to one MATLAB can access before its path is given to the
                        // installer.
                        entry = MLFileSystemUtils.getMatlabAccessibleEntry(entry);
                        AppManagementApi appManagementClient = AppManagementApiBuilder.getAppManagementApi();
                        // install the app
                        appManagementClient.installAsynchronously(entry.getLocation().toString());

                    }
                    catch (IOException e)
                    {
                        // An IOException for one entry is printed and the loop moves on, so the
                        // runnable still returns COMPLETED.
                        e.printStackTrace();
                    }
                }
                return Status.COMPLETED;
            }
        };
 
        ActionConfiguration coreOpenAction = registry.getAction(CoreActionID.OPEN);
        coreOpenAction.setLabel(getResourceBundle().getString("context.install"));
        // Open is relabelled as install and runs only for an explicit single-file selection, so
        // the loop above gets one entry.
        coreOpenAction.setCode(SelectionMode.EXPLICIT_SINGLE_FILE_SELECTION, installRunnable);
    }
    
    public static class AppExtraInfo
    {
        /**
         * Remains null when the metadata lookup fails.
         */
        private AppMetadata fData;
        
        public AppExtraInfo(FileSystemEntry entry)
        {
            try
            {
                AppManagementApi appManagementClient = AppManagementApiBuilder.getAppManagementApi();
                // The lookup uses entry.toString() rather than the location; any exception is
                // swallowed and leaves fData null.
                fData = appManagementClient.getAppMetadata(entry.toString());
            }
            catch(Exception ex) {}
        }
        
        public String getSummary()
        {
            if (fData != null)
            {
                return fData.getSummary();
            }
            else
            {
                // With no metadata the summary is empty, so the description is blank instead of
                // failing.
                return "";
            }
        }
    }
}
