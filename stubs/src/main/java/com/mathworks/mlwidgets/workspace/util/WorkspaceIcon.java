// Stand-in for the host's workspace icons: blank 16x16 placeholders, described by the class they stand for.
package com.mathworks.mlwidgets.workspace.util;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public final class WorkspaceIcon {

    private WorkspaceIcon() {
    }

    public static ImageIcon getNonexistentIcon() {
        return blank("nonexistent");
    }

    public static ImageIcon getIcon(String className) {
        return blank(className);
    }

    private static ImageIcon blank(String description) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), description);
    }
}
