// Stand-in for the host's resource loader: loads images relative to the package of the object's class.
package com.mathworks.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class ResLoader {

    private final Class<?> owner;

    public ResLoader(Object owner) {
        this.owner = owner.getClass();
    }

    /** Answers null when there is no such resource. */
    public Image loadImage(String path) {
        URL url = owner.getResource(path);
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }
}
