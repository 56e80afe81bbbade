// Stand-in for the host's required-product entry of add-on metadata.
package com.mathworks.metadata_core;

public final class ProductRequirement {
    private final String label, version, identifier;

    public ProductRequirement(String label, String version, String identifier) {
        this.label = label;
        this.version = version;
        this.identifier = identifier;
    }

    public String getLabel() { return label; }
    public String getVersion() { return version; }
    public String getIdentifier() { return identifier; }
}
