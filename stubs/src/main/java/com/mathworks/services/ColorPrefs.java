// Stand-in for the host's color preferences: the look and feel's text colors.
package com.mathworks.services;

import java.awt.Color;

import javax.swing.UIManager;

public final class ColorPrefs {

    private ColorPrefs() {
    }

    public static Color getBackgroundColor() {
        Color c = UIManager.getColor("TextField.background");
        return c != null ? c : Color.WHITE;
    }

    public static Color getTextColor() {
        Color c = UIManager.getColor("TextField.foreground");
        return c != null ? c : Color.BLACK;
    }

    /** The host's color preferences for code. */
    public enum MatlabColor {
        COMMENT(new Color(34, 139, 34));

        private final Color fColor;

        MatlabColor(Color color) {
            fColor = color;
        }

        public Color getPreferredColor() {
            return fColor;
        }
    }
}
