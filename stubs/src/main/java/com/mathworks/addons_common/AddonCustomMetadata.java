// Stand-in for the host add-on framework's custom metadata of an installed add-on.
package com.mathworks.addons_common;

public interface AddonCustomMetadata<T> {
    T[] getValue();
}
