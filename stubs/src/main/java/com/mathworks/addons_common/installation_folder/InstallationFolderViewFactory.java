// Stand-in for the host add-on framework's factory of installation-folder views: code in "code", metadata in the resources folder.
package com.mathworks.addons_common.installation_folder;

import com.mathworks.resources_folder.ResourcesFolderUtils;

import java.nio.file.Files;
import java.nio.file.Path;

public final class InstallationFolderViewFactory {
    private InstallationFolderViewFactory() {
    }

    public static InstallationFolderView getDefaultView(final Path folder) {
        return new InstallationFolderView() {
            public Path getCodeFolder() { return folder.resolve("code"); }
            public Path getMetadataFolder() { return ResourcesFolderUtils.createResourcesSupportPath(folder); }
        };
    }

    /** The view of a folder laid out as an add-on, or null. */
    public static InstallationFolderView getViewForExistingFolder(Path folder) {
        InstallationFolderView view = getDefaultView(folder);
        return Files.isDirectory(view.getMetadataFolder()) ? view : null;
    }
}
