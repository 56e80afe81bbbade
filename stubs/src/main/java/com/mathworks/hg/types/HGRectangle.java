// Stand-in for the host's HGRectangle: a graphics position x, y (from the bottom left), width, height.
package com.mathworks.hg.types;

public class HGRectangle {
    private final double fX;
    private final double fY;
    private final double fWidth;
    private final double fHeight;

    public HGRectangle(double x, double y, double width, double height) {
        fX = x;
        fY = y;
        fWidth = width;
        fHeight = height;
    }

    public double getX() {
        return fX;
    }

    public double getY() {
        return fY;
    }

    public double getWidth() {
        return fWidth;
    }

    public double getHeight() {
        return fHeight;
    }

    @Override
    public String toString() {
        return "[" + fX + ", " + fY + ", " + fWidth + ", " + fHeight + "]";
    }
}
