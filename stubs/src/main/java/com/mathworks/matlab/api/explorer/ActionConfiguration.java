// Stand-in for the host file browser's configuration of one action (enabled, context menu, label, code).
package com.mathworks.matlab.api.explorer;

public class ActionConfiguration {
    public static final Object NEVER = "never";
    private Object enabled, visibleOnContextMenu;
    private String label;
    private SelectionMode selectionMode;
    private StatusRunnable<ActionInput> code;

    public void setEnabled(Object when) { enabled = when; }
    public void setVisibleOnContextMenu(Object when) { visibleOnContextMenu = when; }
    public void setLabel(String text) { label = text; }

    public void setCode(SelectionMode mode, StatusRunnable<ActionInput> runnable) {
        selectionMode = mode;
        code = runnable;
    }

    public Object getEnabled() { return enabled; }
    public Object getVisibleOnContextMenu() { return visibleOnContextMenu; }
    public String getLabel() { return label; }
    public SelectionMode getSelectionMode() { return selectionMode; }
    public StatusRunnable<ActionInput> getCode() { return code; }
}
