// Stand-in for the host desktop's menu-merge tags: a tag marks which desktop menu a menu merges into.
package com.mathworks.widgets.desk;

import javax.swing.JMenu;

public enum DTMenuMergeTag {
    FILE, EDIT, HELP;

    public void setTag(JMenu menu) {
        menu.putClientProperty(DTMenuMergeTag.class, this);
    }
}
