// Stand-in for the host file browser's built-in decorations.
package com.mathworks.matlab.api.explorer;

import javax.swing.Icon;

public final class CoreFileDecoration {
    public static final FileDecoration<String> TYPE_NAME = new FileDecoration<>("type-name");
    public static final FileDecoration<Icon> ICON = new FileDecoration<>("icon");
    public static final FileDecoration<String> DESCRIPTION = new FileDecoration<>("description");
    public static final FileDecoration<DetailPanel> DETAIL_PANEL = new FileDecoration<>("detail-panel");

    private CoreFileDecoration() {
    }
}
