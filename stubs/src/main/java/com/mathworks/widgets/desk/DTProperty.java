// Stand-in for the host docking desktop's property keys of groups and clients.
package com.mathworks.widgets.desk;

public final class DTProperty {

    public static final DTProperty NAME = new DTProperty("Name");
    public static final DTProperty TITLE = new DTProperty("Title");
    public static final DTProperty TOOLSTRIP_TABS = new DTProperty("ToolstripTabs");
    public static final DTProperty PERMIT_USER_UNDOCK = new DTProperty("PermitUserUndock");

    private final String name;

    private DTProperty(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
