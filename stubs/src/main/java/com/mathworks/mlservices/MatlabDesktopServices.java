// Stand-in for the host's desktop services: the desktop the host set up (null before), and the file browser.
package com.mathworks.mlservices;

import com.mathworks.widgets.desk.Desktop;

public final class MatlabDesktopServices {
    private static Desktop desktop;

    private MatlabDesktopServices() {
    }

    public static Desktop getDesktop() {
        return desktop;
    }

    public static void setDesktop(Desktop d) {
        desktop = d;
    }

    public static void showFileBrowser() {
        System.out.println("desktop: show file browser");
    }
}
