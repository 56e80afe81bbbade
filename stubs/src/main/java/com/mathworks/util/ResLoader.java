// Stand-in for the host's resource loader: loads images relative to the package of the object's class, or from a URL.
package com.mathworks.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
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

    /** The image at the URL, fully loaded; null when there is none. */
    public Image loadImage(URL url) {
        if (url == null || ("file".equals(url.getProtocol()) && !new File(url.getPath()).isFile())) {
            return null;
        }
        Image image = Toolkit.getDefaultToolkit().createImage(url);
        MediaTracker tracker = new MediaTracker(new Canvas());
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return tracker.isErrorID(0) ? null : image;
    }
}
