// Stand-in for the host's HGFontName: a font name value.
package com.mathworks.hg.types;

public class HGFontName {
    private final String fName;

    public HGFontName(String name) {
        fName = name;
    }

    public String getFontName() {
        return fName;
    }
}
