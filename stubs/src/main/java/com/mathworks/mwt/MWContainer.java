// Stand-in for the host's lightweight AWT container.
package com.mathworks.mwt;

import java.awt.Container;

public class MWContainer extends Container {
}
