// Stand-in for the host's icon catalogue: a blank placeholder of the size the name ends with (else 16, 64 for graphics).
package com.mathworks.common.icons;

import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public final class IconEnumerationUtils {
    private static final Pattern SIZE = Pattern.compile("_(\\d+)$");

    private IconEnumerationUtils() {
    }

    public static ImageIcon getIcon(String name) {
        Matcher m = SIZE.matcher(name);
        int size = m.find() ? Integer.parseInt(m.group(1)) : name.endsWith("graphic") ? 64 : 16;
        ImageIcon icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(name);
        return icon;
    }
}
