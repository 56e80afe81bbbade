// Stand-in for the host file browser's decorations already set on a file.
package com.mathworks.matlab.api.explorer;

public interface FileDecorations {
    <T> T get(FileDecoration<T> decoration);
}
