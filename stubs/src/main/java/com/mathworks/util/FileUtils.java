// Stand-in for the host's FileUtils: path conversions and file checks.
package com.mathworks.util;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    /** A path with '/' separators in this platform's form. */
    public static String fromJavaPath(String path) {
        return path.replace('/', File.separatorChar);
    }

    /** A platform path in '/' form. */
    public static String toJavaPath(String path) {
        return path.replace(File.separatorChar, '/');
    }

    public static File absoluteFile(File file) {
        return file.getAbsoluteFile();
    }

    public static String absolutePathname(String path) {
        return new File(path).getAbsolutePath();
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /** The path shortened to about maxLength characters: the leading folders give way to "...". */
    public static String truncatePathname(String path, int maxLength) {
        if (path.length() <= maxLength) {
            return path;
        }
        int cut = path.indexOf(File.separatorChar, path.length() - maxLength);
        if (cut < 0) {
            cut = path.lastIndexOf(File.separatorChar);
        }
        return cut <= 0 ? path : "..." + path.substring(cut);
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

    /** The file of this locale (name_xx.ext) when there is one, else the file as named. */
    public static String getLocalizedFilename(String path) {
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf(File.separatorChar)) {
            String localized = path.substring(0, dot) + "_" + Locale.getDefault().getLanguage() + path.substring(dot);
            if (new File(localized).exists()) {
                return localized;
            }
        }
        return path;
    }
}
