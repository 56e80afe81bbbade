/*
 * Builds palette entries that create ActiveXProxy objects of the factory's type; the entry is
 * offered on the palette only when the platform is Windows.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.util.PlatformInfo;

/**
 *  <code>ActiveXFactory</code> Factory class for creating ActiveX
 *  objects.
 */
public class ActiveXFactory extends ObjectFactory {

    /**
     *  <code>ActiveXFactory</code> Constructor.
     *  @param style 	int
     *
     */
    public ActiveXFactory(int style, String theTag, String theString,
            IconContainer theIcon) {
        initialize(style, theTag, theString, theIcon);
    }

    Object buildObject() {
        // The new proxy starts with no prog ID and an empty name, so it reports itself as not yet
        // created.
        return new ActiveXProxy(getType());
    }

    boolean isPaletteEntry() {
        return PlatformInfo.isWindows();
    }
}
