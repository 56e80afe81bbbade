// Stand-in for the host toolstrip's registry of tool sets; a tool set named only by the dependencies of registered
// tools is built from them (each tool a child of the tool it depends on, named "toolset:tool").
package com.mathworks.toolstrip.factory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TSRegistry {
    private final List<TSToolSet> toolSets = new CopyOnWriteArrayList<>();

    public void register(TSToolSet toolSet) {
        toolSets.add(toolSet);
    }

    public TSToolSetContents getToolSetContents(String name) {
        for (TSToolSet set : toolSets) {
            if (set.getContents().getName().equals(name)) {
                return set.getContents();
            }
        }
        TSToolSetContents contents = new TSToolSetContents(name);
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
