// Stand-in for the host toolstrip's path of a tool.
package com.mathworks.toolstrip.factory;

public class TSToolPath {

    private final String toolName;

    public TSToolPath(String toolName) {
        this.toolName = toolName;
    }

    public String getToolName() {
        return toolName;
    }
}
