// Stand-in for the host toolstrip's tool set contents: named tools (label, icon, description, code, extension,
// dependencies), written to and read from toolset XML.
package com.mathworks.toolstrip.factory;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.IconSet;
import com.mathworks.mwswing.SimpleElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TSToolSetContents {
    public enum CodeType {
        MATLAB
    }

    private final String name;
    private final TSToolSetExtensionHandler handler;
    private final Map<String, Tool> tools = new LinkedHashMap<>();

    public TSToolSetContents(String name) {
        this(name, null, null, null);
    }

    public TSToolSetContents(String name, ResourceBundle bundle, ClassLoader loader, TSToolSetExtensionHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    /** Reads a toolset element written by toXML. */
    public TSToolSetContents(SimpleElement element, String parentDir, ResourceBundle bundle, TSToolSetExtensionHandler handler) {
        this(element.getAttribute("id"), bundle, null, handler);
        SimpleElement.Children children = element.getChildrenByTagName("tool");
        for (int i = 0; i < children.getLength(); i++) {
            SimpleElement t = (SimpleElement) children.item(i);
            ToolParameters params = new ToolParameters(t.getAttribute("id")).setLabel(t.getAttribute("text"));
            if (t.hasAttribute("code_type")) {
                params.setCodeType(CodeType.valueOf(t.getAttribute("code_type")));
            }
            params.setIsQuickAcccessEligible(Boolean.parseBoolean(t.getAttribute("quick_access")));
            SimpleElement.Children code = t.getChildrenByTagName("code");
            if (!code.isEmpty()) {
                params.setCode(((SimpleElement) code.item(0)).getNodeValue());
            }
            SimpleElement.Children icons = t.getChildrenByTagName("icon");
            if (!icons.isEmpty()) {
                Icon[] set = new Icon[icons.getLength()];
                for (int k = 0; k < set.length; k++) {
                    set[k] = IconEnumerationUtils.getIcon(((SimpleElement) icons.item(k)).getAttribute("filename"));
                }
                params.setIcon(new IconSet(set));
            }
            if (handler != null) {
                params.setExtension(handler.readExtension(t, bundle, params));
            }
            List<Dependency> deps = new ArrayList<>();
            SimpleElement.Children depElements = t.getChildrenByTagName("dependency");
            for (int k = 0; k < depElements.getLength(); k++) {
                SimpleElement d = (SimpleElement) depElements.item(k);
                deps.add(new Dependency(d.getAttribute("tool"), d.getAttribute("toolset")));
            }
            addTool(params, deps.toArray(new Dependency[0]));
        }
    }

    public String getName() {
        return name;
    }

    public synchronized Collection<Tool> getTools() {
        return new ArrayList<>(tools.values());
    }

    public synchronized Tool getTool(String toolName) {
        return tools.get(toolName);
    }

    public synchronized int getToolCount() {
        return tools.size();
    }

    public synchronized void addTool(ToolParameters params, Dependency... dependencies) {
        tools.put(params.name, new Tool(params, Arrays.asList(dependencies)));
    }

    public synchronized void addTool(Tool tool, Dependency[] dependencies) {
        tools.put(tool.getName(), new Tool(tool.params, Arrays.asList(dependencies)));
    }

    public synchronized void removeTool(String toolName, Dependency[] dependencies) {
        tools.remove(toolName);
    }

    public synchronized Element toXML(Document document) {
        Element root = document.createElement("toolset");
        root.setAttribute("id", name);
        for (Tool tool : tools.values()) {
            Element e = document.createElement("tool");
            e.setAttribute("id", tool.getName());
            e.setAttribute("text", tool.getLabel() == null ? "" : tool.getLabel());
            if (tool.params.codeType != null) {
                e.setAttribute("code_type", tool.params.codeType.name());
            }
            e.setAttribute("quick_access", Boolean.toString(tool.params.quickAccess));
            if (tool.getCode() != null) {
                Element code = document.createElement("code");
                code.setTextContent(tool.getCode());
                e.appendChild(code);
            }
            for (Dependency d : tool.getDependencies()) {
                Element dep = document.createElement("dependency");
                dep.setAttribute("tool", d.getTool());
                dep.setAttribute("toolset", d.getToolSet());
                e.appendChild(dep);
            }
            if (handler != null) {
                handler.writeExtension(document, e, tool, tool.getExtension());
            }
            root.appendChild(e);
        }
        return root;
    }

    public static final class Tool {
        private final ToolParameters params;
        private final List<Dependency> dependencies;
        private final List<Tool> children = new ArrayList<>();

        Tool(ToolParameters params, List<Dependency> dependencies) {
            this.params = params;
            this.dependencies = dependencies;
        }

        Tool copy(String newName) {
            ToolParameters p = new ToolParameters(newName).setLabel(params.label).setDescription(params.description)
                    .setCode(params.code).setExtension(params.extension);
            p.icon = params.icon;
            return new Tool(p, dependencies);
        }

        public String getName() { return params.name; }
        public String getLabel() { return params.label; }
        public Icon getIcon() { return params.icon; }
        public String getDescription() { return params.description; }
        public String getCode() { return params.code; }
        public Object getExtension() { return params.extension; }
        public List<Dependency> getDependencies() { return dependencies; }
        public List<Tool> getChildren() { return children; }
    }

    public static final class ToolParameters {
        private final String name;
        private String label, description, code;
        private Icon icon;
        private CodeType codeType;
        private boolean quickAccess;
        private Object extension;

        public ToolParameters(String name) {
            this.name = name;
        }

        public ToolParameters setLabel(String s) { label = s; return this; }
        public ToolParameters setIcon(Icon i) { icon = i; return this; }
        public ToolParameters setDescription(String s) { description = s; return this; }
        public ToolParameters setCode(String s) { code = s; return this; }
        public ToolParameters setCodeType(CodeType t) { codeType = t; return this; }
        public ToolParameters setIsQuickAcccessEligible(boolean b) { quickAccess = b; return this; }
        public ToolParameters setExtension(Object o) { extension = o; return this; }
    }

    public static final class Dependency {
        private final String tool, toolSet;

        public Dependency(String tool, String toolSet) {
            this.tool = tool;
            this.toolSet = toolSet;
        }

        public String getTool() { return tool; }
        public String getToolSet() { return toolSet; }
    }
}
