// Stand-in for the host's IntHashtable: a table from int keys to objects.
package com.mathworks.util;

import java.util.HashMap;

public class IntHashtable {
    private final HashMap<Integer, Object> fMap;

    public IntHashtable(int capacity) {
        fMap = new HashMap<>(capacity);
    }

    public synchronized Object put(int key, Object value) {
        return fMap.put(key, value);
    }

    public synchronized Object get(int key) {
        return fMap.get(key);
    }
}
