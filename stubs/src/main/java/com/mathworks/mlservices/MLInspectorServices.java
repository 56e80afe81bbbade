// Stand-in for the host's property inspector services: the host alone has the inspector, so each call is reported.
package com.mathworks.mlservices;

public final class MLInspectorServices {
    private static boolean sOpen;

    private MLInspectorServices() {
    }

    public static boolean isInspectorOpen() {
        return sOpen;
    }

    public static void activateInspector() {
        sOpen = true;
        System.out.println("host: property inspector opened");
    }

    public static void closeWindow() {
        sOpen = false;
        System.out.println("host: property inspector closed");
    }

    public static void inspectObject(Object object) {
        sOpen = true;
        System.out.println("host: property inspector shows " + object);
    }

    /** What the inspector shows for a value that differs among the objects shown. */
    public static String getMixedValueDisplay() {
        return "mixed";
    }
}
