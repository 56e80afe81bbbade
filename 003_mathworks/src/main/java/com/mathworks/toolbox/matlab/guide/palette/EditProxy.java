/*
 * A panel that imitates a text field for the editbox and static text controls. It borrows its
 * colours, margin and border from the look-and-feel "TextField" settings. A single label at the
 * top of the panel shows the text, centred by default.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 *  Proxy for the GUIDE editbox and static text controls.
 */
public class EditProxy extends MJPanel {

    private MJLabel fLabel;
    /**
     *  <code>EditProxy()</code>
     */
    public EditProxy(String str){
        setLayout(new BorderLayout());
        setBackground(UIManager.getColor("TextField.background"));
        setForeground(UIManager.getColor("TextField.foreground"));
        // The look-and-feel margin becomes an empty inner border nested inside the text-field
        // border, so the label gets the same padding a real text field would.
        Insets i = UIManager.getInsets("TextField.margin");
        Border b = BorderFactory.createEmptyBorder(
                                                   i.top, i.left, i.bottom, i.right);
        setBorder(BorderFactory.createCompoundBorder(
                 UIManager.getBorder("TextField.border"), b));
       
        fLabel = new MJLabel(str);
        fLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fLabel.setVerticalAlignment(SwingConstants.TOP);
        fLabel.setOpaque(false);
        add(fLabel,BorderLayout.NORTH);
    }

    public void setText(String s) {
        fLabel.setText(s);
        // The label is invalidated and the panel revalidated, so that a change in text length
        // resizes the label within the layout.
        fLabel.invalidate();
        validate();
    }
    
    public void setAlignment(int a) {
        fLabel.setHorizontalAlignment(a);
    }
    
    /**
     * The minimum size is a fixed 8x8, whatever the label text is.
     */
    public Dimension getMinimumSize() {
        return new Dimension(8,8);
    }
}
