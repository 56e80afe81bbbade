package com.mathworks.toolbox.testmeas.tmswing.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One column of a TablePanel: its heading, the class of its cells, whether they are editable,
 * its data (one element a row) and the annotations (error or warning messages) of its cells.
 */
public class ColumnInfo {

    /** The annotation of a cell; NORMAL means none. */
    public enum Annotation { NORMAL, WARNING, ERROR }

    private final String name;
    private final Class<?> type;
    private final boolean editable;
    private List data = new ArrayList();
    private final Map<Integer, Annotation> annotations = new HashMap<Integer, Annotation>();
    private final Map<Integer, String> messages = new HashMap<Integer, String>();

    public ColumnInfo(String name, Class<?> type, boolean editable) {
        this.name = name;
        this.type = type;
        this.editable = editable;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getLength() {
        return data.size();
    }

    public Object getData(int row) {
        return row < data.size() ? data.get(row) : null;
    }

    /** Replaces the column's data; the old rows' annotations go with them. */
    public void setData(List newData) {
        data = newData;
        annotations.clear();
        messages.clear();
    }

    public void setData(int row, Object value) {
        data.set(row, value);
    }

    public void setAnnotationMessage(int row, Annotation annotation, String message) {
        if (annotation == Annotation.NORMAL) {
            annotations.remove(row);
            messages.remove(row);
        } else {
            annotations.put(row, annotation);
            messages.put(row, message);
        }
    }

    public Annotation getAnnotation(int row) {
        Annotation a = annotations.get(row);
        return a == null ? Annotation.NORMAL : a;
    }

    public String getAnnotationMessage(int row) {
        String m = messages.get(row);
        return m == null ? "" : m;
    }
}
