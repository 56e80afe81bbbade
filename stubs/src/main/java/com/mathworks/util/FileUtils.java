// Stand-in for the host's file helpers.
package com.mathworks.util;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The path shortened to at most maxLength characters by putting "..." in place of its middle
     * folders; the file name is kept.
     */
    public static String truncatePathname(String path, int maxLength, int unused) {
        if (path == null || path.length() <= maxLength) {
            return path;
        }
        int cut = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        String name = cut >= 0 ? path.substring(cut) : path;
        int head = Math.max(0, maxLength - name.length() - 3);
        return path.substring(0, Math.min(head, cut < 0 ? 0 : cut)) + "..." + name;
    }
}
