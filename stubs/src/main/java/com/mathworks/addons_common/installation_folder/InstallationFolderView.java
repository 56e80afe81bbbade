// Stand-in for the host add-on framework's view of an add-on's installation folder: its code and metadata folders.
package com.mathworks.addons_common.installation_folder;

import java.nio.file.Path;

public interface InstallationFolderView {
    Path getCodeFolder();

    Path getMetadataFolder();
}
