// Stand-in for the host file browser's configuration of one action (enabled, context menu, label, code).
package com.mathworks.matlab.api.explorer;

public class ActionConfiguration {
    public static final Object NEVER = "never";
    private String label;
    private StatusRunnable<ActionInput> code;

    public void setEnabled(Object when) { }
    public void setVisibleOnContextMenu(Object when) { }
    public void setLabel(String text) { label = text; }

    public void setCode(SelectionMode mode, StatusRunnable<ActionInput> runnable) {
        code = runnable;
    }

    public String getLabel() { return label; }
    public StatusRunnable<ActionInput> getCode() { return code; }
}
