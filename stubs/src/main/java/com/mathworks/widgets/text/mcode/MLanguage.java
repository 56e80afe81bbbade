// Stand-in for the host's code language definition: its content type (edited as plain text here).
package com.mathworks.widgets.text.mcode;

public final class MLanguage {

    public static final String M_MIME_TYPE = "text/plain";

    private MLanguage() {
    }
}
