// Stand-in for the host file browser's provider of decorations for files it applies to.
package com.mathworks.matlab.api.explorer;

public interface FileInfoProvider {
    boolean isApplicable(FileSystemEntry entry);

    void configureDecorations(FileSystemEntry entry, FileDecorators decorators, FileDecorations decorations);
}
