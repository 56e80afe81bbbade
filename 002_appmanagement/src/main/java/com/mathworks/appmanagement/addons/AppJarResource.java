/*
 * Loads an image from a classpath resource, resolved relative to this class, through ImageIO; read
 * errors reach the caller as IOException.
 */
package com.mathworks.appmanagement.addons;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

final class AppJarResource {
    public AppJarResource() {
    }

    public BufferedImage getImage(String resourceName) throws IOException {
        URL fileURL = this.getClass().getResource(resourceName);
        return ImageIO.read(fileURL);
    }
}
