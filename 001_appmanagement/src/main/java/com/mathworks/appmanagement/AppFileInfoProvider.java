/*
 * Makes non-folder `.mlappinstall` entries recognisable in the file browser, except in MATLAB
 * Online, and turns opening such an entry into an install. `configureDecorations` sets the type
 * name, the icon and the detail panel. It also stores an `AppExtraInfo` value under a shared
 * decoration key, and the description shown is derived from that value. `configureActions` hides
 * and disables the text, external-open and import actions on these files. It then relabels the
 * Open action and rebinds it to a runnable that installs each selected package.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.actions.AppInstaller;
import com.mathworks.appmanagement.desktop.AppFileDetailPanel;
import com.mathworks.appmanagement.model.AppExtraInfo;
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

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * {@link FileInfoProvider} for {@code mlappinstall} files.
 */
public final class AppFileInfoProvider implements FileInfoProvider, ActionProvider
{
    /**
     * Key for the per-entry `AppExtraInfo`. The same instance is both set in
     * `configureDecorations` and read back by the DESCRIPTION converter, so the two must stay one
     * object.
     */
    private static FileDecoration<AppExtraInfo> sExtraInfoDecoration;

    static {
        sExtraInfoDecoration = new FileDecoration<>("app-extra-info");
    }

    @Override
    public boolean isApplicable(FileSystemEntry fileSystemEntry) {
        // In MATLAB Online this provider never applies, so none of the decorations or action
        // changes below take effect there.
        if ( MatlabPlatformUtil.isMatlabOnline() ) {
            return false;
        }

        // The suffix test is case-sensitive on the whole location string, so a name ending in
        // ".MLAPPINSTALL" is not handled here.
        return !fileSystemEntry.isFolder() &&
               fileSystemEntry.getLocation().toString().endsWith(".mlappinstall");
    }

    @Override
    public void configureDecorations(FileSystemEntry fileSystemEntry, FileDecorators fileDecorators, FileDecorations fileDecorations)
    {
        fileDecorators.set(CoreFileDecoration.TYPE_NAME, getResourceBundle().getString("cfb.typename"));
        final Icon icon = IconEnumerationUtils.getIcon("filetype_mlappinstall");
        fileDecorators.set(CoreFileDecoration.ICON, icon);
        // The extra info is produced per entry from `AppExtraInfo.class`; the DESCRIPTION
        // decoration below depends on this value being set.
        fileDecorators.set(sExtraInfoDecoration, AppExtraInfo.class, fileSystemEntry);
        fileDecorators.set(CoreFileDecoration.DETAIL_PANEL, AppFileDetailPanel.class, fileSystemEntry);

        // Add the app summary to the overview panel
        fileDecorators.set(CoreFileDecoration.DESCRIPTION, sExtraInfoDecoration, new Converter<AppExtraInfo, String>() {
            @Override
            public String convert(AppExtraInfo extraInfo) {
                // The description shown for the file is exactly the app summary held in the extra
                // info.
                return extraInfo.getSummary();
            }
        });
    }

    /**
     * The bundle is looked up on every call; the keys "cfb.typename" and "context.install" must
     * exist in it.
     */
    private ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");
    }

    @Override
    public void configureActions(ActionRegistry actionRegistry) {
        // Disable the "Open as Text" action
        ActionConfiguration editAsText = actionRegistry.getAction(CoreActionID.OPEN_AS_TEXT);
        // Setting both enablement and context-menu visibility to NEVER removes the action
        // completely for this file type.
        editAsText.setEnabled(ActionConfiguration.NEVER);
        editAsText.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        // Disable the "External Open" action
        ActionConfiguration editOutside = actionRegistry.getAction(CoreActionID.OPEN_OUTSIDE_MATLAB);
        editOutside.setEnabled(ActionConfiguration.NEVER);
        editOutside.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        // Disable the "Import Wizard" action
        ActionConfiguration importWiz = actionRegistry.getAction(CoreActionID.IMPORT_DATA);
        importWiz.setEnabled(ActionConfiguration.NEVER);
        importWiz.setVisibleOnContextMenu(ActionConfiguration.NEVER);

        StatusRunnable<ActionInput> run = new StatusRunnable<ActionInput>() {
            public Status run(ActionInput actionInput) {
                // The selection is cast to a list of file-system entries so each one can be
                // resolved to a local file.
                List<FileSystemEntry> sel = (List<FileSystemEntry>) (List) actionInput.getSelection();
                for (final FileSystemEntry entry : sel) {
                    try {
                        // Each entry is first resolved to its MATLAB-accessible form, so the
                        // installer receives a `File` on local disk.
                        File appPackage = MLFileSystemUtils.getMatlabAccessibleEntry(entry).getLocation().toFile();
                        AppInstaller.javaInstall(appPackage);
                    } catch (Exception e) {
                        // A failure on one entry is printed and the loop moves on to the next
                        // entry. The runnable reports COMPLETED either way.
                        e.printStackTrace();
                    }
                }
                return Status.COMPLETED;
            }
        };

        ActionConfiguration openAction = actionRegistry.getAction(CoreActionID.OPEN);
        // Open keeps its place in the menus but shows the install label from the bundle.
        openAction.setLabel(getResourceBundle().getString("context.install"));
        // The install code is bound only for the explicit single-file selection mode.
        openAction.setCode(SelectionMode.EXPLICIT_SINGLE_FILE_SELECTION, run);
    }
}
