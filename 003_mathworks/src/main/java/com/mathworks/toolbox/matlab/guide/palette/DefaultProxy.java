/*
 * A placeholder panel that stands in for a proxy object. With decoration on, it is opaque, has a
 * black line border and paints a crossed box with the owning proxy's display strings centred. With
 * decoration off, it is transparent with an empty border and paints nothing extra. A shared
 * undecorated instance with no owner is held statically.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.mwswing.MJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.BorderFactory;

public class DefaultProxy extends MJPanel {
    private MObjectProxy fOwningProxy;
    private boolean fDrawDecoration;
    /**
     * The shared instance has a null owner, which is only acceptable because it is undecorated, so
     * paintComponent never reads the owner.
     */
    private static DefaultProxy sDefaultProxy = new DefaultProxy(null,
            false);
            
    public DefaultProxy(MObjectProxy owningProxy) {
        this(owningProxy, false);
    }
    
    public DefaultProxy(MObjectProxy owningProxy, boolean drawDecoration) {
        setPreferredSize(new Dimension(200, 150));
        setOwningProxy(owningProxy);
        setDrawDecoration(drawDecoration);
    }
    
    /**
     * Returns the shared undecorated proxy instance.
     */
    public static DefaultProxy getInstance() {
        return sDefaultProxy;
    }
    
    void setDrawDecoration(boolean drawDecoration) {
        fDrawDecoration = drawDecoration;
        // Opacity follows the decoration flag, so an undecorated proxy lets whatever lies beneath
        // it show through.
        setOpaque(fDrawDecoration);
        if (fDrawDecoration) 
            setBorder(BorderFactory.createLineBorder(Color.black));
        else
            setBorder(BorderFactory.createEmptyBorder());
    }

    void setOwningProxy(MObjectProxy owner) {
        fOwningProxy = owner;
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (fDrawDecoration) {
            Dimension d = getSize();
        
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
            g.setColor(Color.black);
            g.drawLine(0, 0, d.width, d.height);
            g.drawLine(0, d.height, d.width, 0);
            g.drawRect(0, 0, d.width - 1, d.height - 1);
            // Draw the strings
            Font inputFont = g.getFont();
            // When decorated, the owning proxy must be non-null, because both its font and its
            // display strings are read here.
            g.setFont(fOwningProxy.getFont());
            ArrayList printStrings = fOwningProxy.getDisplayStrings();
            for (int i = 0; i < printStrings.size(); i++) {
                // Each string is centred horizontally with integer division. For example, a width
                // of 200 and a string width of 60 give 100 - 30 = 70.
                int xStart = (d.width * 1 / 2) - (g.getFontMetrics()
                        .stringWidth((String) printStrings.get(i)) / 2);
                // Rows start a third of the way down and are spaced by the font height plus 5.
                // With a height of 150 and a font height of 15, the rows sit at 50, 70 and 90.
                int yStart = (d.height * 1 / 3)
                        + (i * ((g.getFontMetrics()).getHeight() + 5));
                g.drawString((String) printStrings.get(i), xStart, yStart);
            }
                
            // restore old graphics state
            g.setFont(inputFont);
        }
    }
}
