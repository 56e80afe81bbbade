// Stand-in for the host's MJStatusBar: a row of label fields, the first (fMainField) taking the spare width.
package com.mathworks.mwswing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MJStatusBar extends JPanel {
    protected Field fMainField = new Field(0, false);
    private final JPanel fFields = new JPanel();

    public MJStatusBar() {
        super(new BorderLayout());
        fMainField.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 4, 2, 4));
        fFields.setLayout(new BoxLayout(fFields, BoxLayout.X_AXIS));
        super.add(fMainField, BorderLayout.CENTER);
        super.add(fFields, BorderLayout.EAST);
    }

    @Override
    public java.awt.Component add(java.awt.Component field) {
        return fFields.add(field);
    }

    public void setText(String text) {
        fMainField.setText(text);
    }

    public String getText() {
        return fMainField.getText();
    }

    /** One field of the status bar: a label of a fixed width (0: as wide as its text). */
    public static class Field extends JLabel {
        private final int fWidth;

        public Field(String text, int width, boolean fixed) {
            super(text);
            fWidth = width;
        }

        public Field(int width, boolean fixed) {
            this(" ", width, fixed);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            if (fWidth > 0) {
                size.width = fWidth;
            }
            return size;
        }

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }
    }
}
