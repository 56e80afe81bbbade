// Stand-in for the host's button placed next to a field (e.g. Browse...): a Swing button as tall as the field.
package com.mathworks.mwswing;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;

public class AdjacentButton extends JButton {
    private final JComponent neighbour;

    public AdjacentButton(String text, JComponent neighbour) {
        super(text);
        this.neighbour = neighbour;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width, Math.max(d.height, neighbour.getPreferredSize().height));
    }
}
