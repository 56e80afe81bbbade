package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

/**
 * A node of the driver editor's tree. Types: 0 driver (root), 1 summary, 2 initialization and
 * cleanup, 3 group list, 4 group, 5 property, 6 function, 7/8 device-level property/function
 * lists, 9/10 a group's property/function lists. The user data is the group, property or
 * function the node shows. Groups, properties and functions can be renamed and deleted;
 * properties and functions also duplicated.
 */
public class MIDNode extends BrowserTreeNode {

    private static final long serialVersionUID = 1L;

    public MIDNode(String name, DriverClient client, int type, Object userData) {
        super(name, client, userData);
        setType(type);
        setEditable(isEditable());
    }

    public boolean isEditable() {
        return getType() == 4 || getType() == 5 || getType() == 6;
    }

    public boolean isRemoveable() {
        return isEditable();
    }

    public boolean isCloneable() {
        return getType() == 5 || getType() == 6;
    }
}
