// Stand-in for the host add-on framework's balloon notification of the online desktop: prints it.
package com.mathworks.addons_common.notificationframework;

import java.awt.image.BufferedImage;

public final class BalloonTooltipNotification {
    private BalloonTooltipNotification() {
    }

    public static void show(String name, String type, String identifier, BufferedImage image, String message,
                            String domSelector) {
        System.out.println("notification: " + message + " " + name + " (" + type + " " + identifier + ")");
    }
}
