// Stand-in for the host's colour preferences: the look and feel's colours.
package com.mathworks.services;

import java.awt.Color;

import javax.swing.UIManager;

public final class ColorPrefs {
    private ColorPrefs() {
    }

    public static Color getBackgroundColor() {
        Color c = UIManager.getColor("TextArea.background");
        return c != null ? c : Color.WHITE;
    }
}
