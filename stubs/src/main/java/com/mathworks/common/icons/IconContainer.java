// Stand-in for the host's IconContainer: something that holds an icon.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public interface IconContainer {
    ImageIcon getIcon();
}
