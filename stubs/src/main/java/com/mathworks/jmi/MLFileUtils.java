// Stand-in for the host's file-type tests by extension.
package com.mathworks.jmi;

public final class MLFileUtils {
    private MLFileUtils() {
    }

    public static boolean isMFile(String name) {
        return name.endsWith(".m");
    }

    public static boolean isMatlabCodeFile(String name) {
        return isMFile(name) || name.endsWith(".mlx") || name.endsWith(".p");
    }

    public static boolean isMlappFile(String name) {
        return name.endsWith(".mlapp");
    }
}
