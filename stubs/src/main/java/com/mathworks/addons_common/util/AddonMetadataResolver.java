// Stand-in for the host add-on framework's resolver of an add-on type's display type.
package com.mathworks.addons_common.util;

import java.nio.file.Path;

public interface AddonMetadataResolver {
    String getAddonTypeServiced();

    String deriveDisplayType(Path metadataPath);
}
