// Stand-in for the host add-on framework's service-provider interface: a service the framework calls for add-ons with a given custom metadata attribute.
package com.mathworks.addon_service_management_api;

import com.mathworks.addons_common.AddonCustomMetadata;

public interface AddonServiceProvider<T> {
    void register(AddonCustomMetadata<T> metadata);

    void unregister(AddonCustomMetadata<T> metadata);

    String applicableMetadataAttribute();
}
