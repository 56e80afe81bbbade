// Stand-in for the host's summary of a variable's value: its size and class.
package com.mathworks.widgets.spreadsheet.data;

import java.util.Arrays;
import java.util.stream.Collectors;

public class ValueSummary {

    private final int[] size;
    private final String matlabClass;

    public ValueSummary(int[] size, String matlabClass) {
        this.size = size.clone();
        this.matlabClass = matlabClass;
    }

    public String getMatlabClass() {
        return matlabClass;
    }

    /** The "<2x3 double>" form; the stand-in holds no value text, so the flag that would add it changes nothing. */
    public String toString(boolean withValue) {
        return "<" + Arrays.stream(size).mapToObj(Integer::toString).collect(Collectors.joining("x")) + " " + matlabClass + ">";
    }
}
