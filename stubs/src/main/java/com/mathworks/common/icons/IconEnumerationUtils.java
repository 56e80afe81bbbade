// Stand-in for the host's IconEnumerationUtils: loads an icon from the class path (folder path + file name).
package com.mathworks.common.icons;

import java.net.URL;
import javax.swing.ImageIcon;

public final class IconEnumerationUtils {
    private IconEnumerationUtils() {
    }

    /** The icon at path + name on the class path, or null when there is none. */
    public static ImageIcon getIcon(String path, String name) {
        URL url = IconEnumerationUtils.class.getResource(path + name);
        return url == null ? null : new ImageIcon(url);
    }
}
