// Stand-in for the host's workspace commands: which classes are the built-in numeric ones.
package com.mathworks.mlwidgets.workspace;

import java.util.Set;

public final class WorkspaceCommands {

    private static final Set<String> NUMERIC = Set.of("double", "single", "int8", "uint8", "int16", "uint16",
            "int32", "uint32", "int64", "uint64");

    private WorkspaceCommands() {
    }

    public static boolean isBuiltinNumericType(String className) {
        return NUMERIC.contains(className);
    }
}
