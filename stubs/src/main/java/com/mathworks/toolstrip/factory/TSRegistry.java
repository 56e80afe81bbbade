// Stand-in for the host toolstrip's registry of tool sets: the contents of a tool set are its registered tools, each
// with the registered tools that depend on it as children (named "toolset:tool").
package com.mathworks.toolstrip.factory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TSRegistry {
    private final List<TSToolSet> toolSets = new CopyOnWriteArrayList<>();

    public void register(TSToolSet toolSet) {
        toolSets.add(toolSet);
    }

    public TSToolSetContents getToolSetContents(String name) {
        TSToolSetContents contents = new TSToolSetContents(name);
        for (TSToolSet set : toolSets) {
            if (set.getContents().getName().equals(name)) {
                for (TSToolSetContents.Tool tool : set.getContents().getTools()) {
                    contents.addTool(tool.copy(tool.getName()), new TSToolSetContents.Dependency[0]);
                }
            }
        }
        for (TSToolSet set : toolSets) {
            for (TSToolSetContents.Tool tool : set.getContents().getTools()) {
                for (TSToolSetContents.Dependency d : tool.getDependencies()) {
                    if (d.getToolSet().equals(name)) {
                        if (contents.getTool(d.getTool()) == null) {
                            contents.addTool(new TSToolSetContents.ToolParameters(d.getTool()));
                        }
                        contents.getTool(d.getTool()).getChildren().add(tool.copy(set.getContents().getName() + ":" + tool.getName()));
                    }
                }
            }
        }
        return contents;
    }
}
