// Stand-in for the host's lightweight scrollbar: orientation 0 is vertical and 1 horizontal, the maximum is the largest value; a Swing scrollbar inside does the work.
package com.mathworks.mwt;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollBar;

public class MWScrollbar extends Container implements Adjustable {

    /** This widget set's orientations (the opposite of AWT's). */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private static final int THICKNESS = 16;

    private final int orientation;
    private final JScrollBar bar;
    private final List<AdjustmentListener> listeners = new CopyOnWriteArrayList<>();

    public MWScrollbar(int orientation, int value, int visible, int min, int max) {
        this.orientation = orientation;
        bar = new JScrollBar(orientation == VERTICAL ? Adjustable.VERTICAL : Adjustable.HORIZONTAL, value, visible,
                min, max + visible);
        bar.addAdjustmentListener(e -> {
            AdjustmentEvent mine = new AdjustmentEvent(this, e.getID(), e.getAdjustmentType(), e.getValue(),
                    e.getValueIsAdjusting());
            listeners.forEach(l -> l.adjustmentValueChanged(mine));
        });
        add(bar);
    }

    /** The bar's thickness. */
    public int getPreferredWidth() {
        return THICKNESS;
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        bar.setBounds(0, 0, width, height);
        bar.validate();
    }

    public void setValues(int value, int visible, int min, int max) {
        bar.setValues(value, visible, min, max + visible);
    }

    /** A mouse event in this bar's coordinates, handed on by its owner. */
    public void processMouseEvent(MouseEvent e) {
        bar.dispatchEvent(new MouseEvent(bar, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
                e.getClickCount(), e.isPopupTrigger(), e.getButton()));
    }

    public int getOrientation() {
        return orientation;
    }

    public void setMinimum(int min) {
        bar.setMinimum(min);
    }

    public int getMinimum() {
        return bar.getMinimum();
    }

    public void setMaximum(int max) {
        bar.setMaximum(max + bar.getVisibleAmount());
    }

    public int getMaximum() {
        return bar.getMaximum() - bar.getVisibleAmount();
    }

    public void setUnitIncrement(int u) {
        bar.setUnitIncrement(u);
    }

    public int getUnitIncrement() {
        return bar.getUnitIncrement();
    }

    public void setBlockIncrement(int b) {
        bar.setBlockIncrement(b);
    }

    public int getBlockIncrement() {
        return bar.getBlockIncrement();
    }

    public void setVisibleAmount(int v) {
        bar.setVisibleAmount(v);
    }

    public int getVisibleAmount() {
        return bar.getVisibleAmount();
    }

    public void setValue(int v) {
        bar.setValue(v);
    }

    public int getValue() {
        return bar.getValue();
    }

    public void addAdjustmentListener(AdjustmentListener l) {
        listeners.add(l);
    }

    public void removeAdjustmentListener(AdjustmentListener l) {
        listeners.remove(l);
    }
}
