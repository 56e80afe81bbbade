// Stand-in for the host's ResLoader: loads images for a class.
package com.mathworks.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.MediaTracker;
import java.io.File;
import java.net.URL;

public class ResLoader {
    public ResLoader(Class<?> owner) {
    }

    /** The image at the URL, fully loaded; null when there is none. */
    public Image loadImage(URL url) {
        if (url == null || ("file".equals(url.getProtocol()) && !new File(url.getPath()).isFile())) {
            return null;
        }
        Image image = Toolkit.getDefaultToolkit().createImage(url);
        MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return tracker.isErrorID(0) ? null : image;
    }
}
