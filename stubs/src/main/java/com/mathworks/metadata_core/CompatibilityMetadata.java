// Stand-in for the host's compatibility metadata of an add-on (required products, platforms).
package com.mathworks.metadata_core;

import java.util.List;

public interface CompatibilityMetadata {
    List<ProductRequirement> getRequiredProducts();
    boolean getSupport_WindowsPlatform();
    boolean getSupport_LinuxPlatform();
    boolean getSupport_MacOSPlatform();
}
