/*
 * Checked exception for a project file that cannot be used, keeping that file. One constructor
 * wraps a cause and puts the file's absolute path in the message, so that file must be non-null.
 */
package com.mathworks.project.api;

import java.io.File;

public final class InvalidFormatException extends Exception
{
    private final File fFile;

    public InvalidFormatException(final Exception cause, final File file)
    {
        super("Invalid project: " + file.getAbsolutePath(), cause);
        fFile = file;
    }

    public InvalidFormatException(final String message, final File file)
    {
        super(message);
        fFile = file;
    }

    public File getProjectFile()
    {
        return fFile;
    }
}
