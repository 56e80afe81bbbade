// Stand-in for the host's look table of the old AWT widgets: fonts and colours by index, taken from the Swing look and feel.
package com.mathworks.mwt.decorations;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public final class Decorations {

    private Decorations() {
    }

    public static Font getFont(int index) {
        return new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    /** 4 selection background, 5 selection text, 6 control (scrollbar corner), 15 disabled text; others the window text. */
    public static Color getColor(int index) {
        switch (index) {
            case 4: return UIManager.getColor("TextArea.selectionBackground");
            case 5: return UIManager.getColor("TextArea.selectionForeground");
            case 6: return UIManager.getColor("control");
            case 15: return UIManager.getColor("Label.disabledForeground");
            default: return UIManager.getColor("TextArea.foreground");
        }
    }

    /** The same colour with or without focus; the fallback is for indexes the table lacks. */
    public static Color getColor(int index, boolean focused, Color fallback) {
        Color color = getColor(index);
        return color != null ? color : fallback;
    }
}
