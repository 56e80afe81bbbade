// Stand-in for the host's HGColor: a graphics colour as red, green and blue from 0 to 1.
package com.mathworks.hg.types;

import java.awt.Color;

public class HGColor {
    private final double fRed;
    private final double fGreen;
    private final double fBlue;

    public HGColor(double red, double green, double blue) {
        fRed = red;
        fGreen = green;
        fBlue = blue;
    }

    public static Color getColor(HGColor c) {
        return new Color((float) c.fRed, (float) c.fGreen, (float) c.fBlue);
    }

    public double[] getRGB() {
        return new double[] {fRed, fGreen, fBlue};
    }
}
