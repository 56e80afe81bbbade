/*
 * Immutable validation result holding a required severity and text. A message is tied either to a
 * parameter key or to a file set with an optional file, never both: each constructor sets one
 * group and leaves the other null. Passing a null severity or null text throws
 * IllegalArgumentException.
 */
package com.mathworks.project.api;

import java.io.File;

public final class ValidationMessage
{
    private final Severity fSeverity;
    private final String fText;
    private final String fParamKey;
    private final String fFileSetKey;
    private final File fFile;

    /**
     * Yields a message tied to nothing, with the parameter key, file set and file all null.
     */
    public ValidationMessage(final Severity severity, final String text)
    {
        this(severity, text, null);
    }

    public ValidationMessage(final Severity severity, final String text, final String paramKey)
    {
        if (severity == null) {
            throw new IllegalArgumentException("The severity cannot be null.");
        }
        if (text == null) {
            throw new IllegalArgumentException("The text cannot be null.");
        }
        fSeverity = severity;
        fText = text;
        fParamKey = paramKey;
        fFileSetKey = null;
        fFile = null;
    }

    public ValidationMessage(final Severity severity, final String text, final String fileSetKey, final File file)
    {
        if (severity == null) {
            throw new IllegalArgumentException("The severity cannot be null.");
        }
        if (text == null) {
            throw new IllegalArgumentException("The text cannot be null.");
        }
        // Rejects a file without a file set, for example (ERROR, text, null, f). A file set alone,
        // or neither, is accepted.
        if ((file != null) && (fileSetKey == null)) {
            throw new IllegalArgumentException("A file must only be specified if a file-set is specified.");
        }
        fSeverity = severity;
        fText = text;
        fParamKey = null;
        fFileSetKey = fileSetKey;
        fFile = file;
    }

    public Severity getSeverity()
    {
        return fSeverity;
    }

    public String getText()
    {
        return fText;
    }

    public String getParamKey()
    {
        return fParamKey;
    }

    public String getFileSetKey()
    {
        return fFileSetKey;
    }

    public File getFile()
    {
        return fFile;
    }
}
