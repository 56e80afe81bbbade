/*
 * Holds the type code, display name, key and icon that describe one creatable palette object.
 * initialize stores them once, the final getters read them back, and each subclass supplies
 * buildObject to build the object itself.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.IconContainer;

import javax.swing.ImageIcon;

abstract class ObjectFactory {
    
    private int fType;
    private String fName;
    private String fKey;
    private IconContainer fIcon;
    
	
    final void initialize(int type, String name, String key, IconContainer icon)
    {
        fType = type;
        fName = name;
        fKey = key;
        fIcon = icon;        
    }	

    
	final int getType() {
		return fType;
	}
    
    
    final String getName() {
        return fName;
    }
    
    
    final String getKey() {
        return fKey;
    }
    
    
    boolean isPaletteEntry() {
        return true;
    }
    
    
    final ImageIcon getIcon() {
        // Returns null when no icon container was given, so callers must cope with a button that
        // has no icon.
        return (fIcon != null) ? fIcon.getIcon() : null;
    }    
    
    
	/**
	 * Derived classes must redefine this function to build the object represented
	 * by this factory.
	 */	
	abstract Object buildObject();	
    
}
