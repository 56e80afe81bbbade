/*
 * Builds palette entries that create GObjectProxy objects of the factory's type; whether an entry
 * is shown depends on that type.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.IconContainer;

class GObjectFactory extends ObjectFactory {
	
	GObjectFactory(int fType, String fTag, String fString, IconContainer icon){
    	initialize(fType, fTag, fString, icon);
    }

    Object buildObject() {
        return new GObjectProxy(getType());
    }

    boolean isPaletteEntry() {
        return GObjectProxy.isPaletteEntry(getType());
    }
}
