// Stand-in for the host's resources-folder helper: an add-on's resources folder is "resources" under its root.
package com.mathworks.resources_folder;

import java.nio.file.Files;
import java.nio.file.Path;

public final class ResourcesFolderUtils {
    private ResourcesFolderUtils() {
    }

    public static boolean hasResourcesSupport(Path root) {
        return Files.isDirectory(createResourcesSupportPath(root));
    }

    public static Path createResourcesSupportPath(Path root) {
        return root.resolve("resources");
    }
}
