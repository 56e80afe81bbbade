package com.mathworks.toolbox.matlab.guide.scroll;

/**
 * Scroll target interface. This defines the scroll callback.
 */
public interface ScrollTarget {
 
    /**
     * Scroll to a absolute location.
     * @param horizontalPixels  The horizontal pixel position, in pixels.
     * @param verticalPixels    The vertical pixel position, in pixels.
     */
    public void scrollTo (int horizontalPixels, int verticalPixels);
 
}
