// Stand-in for the host's icon catalogue: an icon from the class path (folder path + file name), or a blank
// placeholder of the size a catalogue name ends with (else 16, 64 for graphics).
package com.mathworks.common.icons;

import java.net.URL;
import javax.swing.ImageIcon;

public final class IconEnumerationUtils {
    private IconEnumerationUtils() {
    }

    /** A blank placeholder of the size the name ends with (else 16, 64 for graphics). */
    public static ImageIcon getIcon(String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)$").matcher(name);
        int size = m.find() ? Integer.parseInt(m.group(1)) : name.endsWith("graphic") ? 64 : 16;
        ImageIcon icon = new ImageIcon(new java.awt.image.BufferedImage(size, size,
                java.awt.image.BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(name);
        return icon;
    }

    /** The icon at path + name on the class path, or null when there is none. */
    public static ImageIcon getIcon(String path, String name) {
        URL url = IconEnumerationUtils.class.getResource(path + name);
        return url == null ? null : new ImageIcon(url);
    }
}
