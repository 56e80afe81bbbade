// Stand-in for the host's MJComponent: a plain Swing JComponent.
package com.mathworks.mwswing;

import javax.swing.JComponent;

public class MJComponent extends JComponent {
}
