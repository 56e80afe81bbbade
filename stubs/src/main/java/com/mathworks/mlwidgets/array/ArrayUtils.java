// Stand-in for the host's array-editor helpers: its message texts.
package com.mathworks.mlwidgets.array;

import java.util.ResourceBundle;

public final class ArrayUtils {

    private static final ResourceBundle RES = ResourceBundle.getBundle("com.mathworks.mlwidgets.array.resources.RES_ArrayEditor");

    private ArrayUtils() {
    }

    public static String getResource(String key) {
        return RES.getString(key);
    }
}
