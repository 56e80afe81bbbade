// Stand-in for the host's core add-on metadata (read side).
package com.mathworks.metadata_core;

public interface AddonCoreMetadata {
    String getLabel();
    String getIdentifier();
    String getVersion();
    String getSummary();
    String getDescription();
    String getCreatedByName();
    String getCreatedByEmail();
    String getCreatedByCompany();
    String getPackagedByVersion();
    String getAddOnType();
}
