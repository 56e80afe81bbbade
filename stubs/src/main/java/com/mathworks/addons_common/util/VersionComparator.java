// Stand-in for the host add-on framework's version comparator: 1 when the second version is newer, -1 when it is
// older, 0 when equal (dot-separated numeric parts, missing parts count as 0).
package com.mathworks.addons_common.util;

public final class VersionComparator {
    private VersionComparator() {
    }

    public static int compare(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? part(a[i]) : 0;
            long y = i < b.length ? part(b[i]) : 0;
            if (x != y) {
                return y > x ? 1 : -1;
            }
        }
        return 0;
    }

    private static long part(String s) {
        String digits = s.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
