package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.IconContainer;

/**
 *  <code>ControlFactory</code> Factory class for creating UI controls.
 */
public class ControlFactory extends ObjectFactory {

    /**
     *  <code>ControlFactory</code> Constructor.
     *  @param fType 	int
     *
     */
    ControlFactory(int fType, String fTag, String fString, IconContainer icon){
        // Keeps the style, tag, label and icon for later use by buildObject.
        initialize(fType, fTag, fString, icon);
    }

    /**
     * <code>buildObject()</code>
     *
     * @return   an Object
     */
    Object buildObject() {
        return buildControl(getType());    
    }
    
    private static Object buildControl(int style) {
        return null;
    }  

}
