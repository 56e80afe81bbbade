package com.mathworks.search;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A document to be stored in an index.  Instances of this class store field values for an index
 * document, as well as index-time boost values for the document and each field.
 * 
 * <p>A new IndexDocument is created using the empty constructor, and field values are then added
 * individually.  A Map of field values may also be passed into the constructor if desired.
 * All field values are strings; performing any conversion from strings back into the actual value
 * type (if required) is the responsibility of the caller.
 * 
 *
 */
public class IndexDocument<T extends SearchField> {
    /**
     * The document boost and every field boost default to 1 until they are set.
     */
    private float fBoost = 1;
    private final Map<T, String> fIndexValues = new HashMap<T, String>();
    private final Map<T, Float> fFieldBoosts = new HashMap<T, Float>();

    public IndexDocument() {
    }

    public IndexDocument(Map<T, String> fieldValues) {
        // The entries are copied; later changes to the given map are not seen.
        fIndexValues.putAll(fieldValues);
    }

    public void addFieldValue(T field, String value) {
        fIndexValues.put(field, value);
    }

    public Map<T, String> getIndexValues() {
        return Collections.unmodifiableMap(fIndexValues);
    }

    public void setBoost(float boost) {
        fBoost = boost;
    }

    public void setFieldBoost(T field, float boost) {
        fFieldBoosts.put(field, boost);
    }

    public void setFieldBoosts(Map<T, Float> boosts) {
        // Merges into the existing boosts; fields missing from the given map keep their current
        // values.
        fFieldBoosts.putAll(boosts);
    }

    public float getFieldBoost(T field) {
        // A field with no explicit boost reports 1.
        return (fFieldBoosts.containsKey(field)) ? fFieldBoosts.get(field) : 1f;
    }

    public float getBoost() {
        return fBoost;
    }
}
