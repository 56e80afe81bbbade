package com.mathworks.toolbox.matlab.guide;

import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LayoutWrapperOwner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel which can stack controls in layers. Empty containers ('layers') are embedded
 * in a fixed layout, and controls are reparented onto the layer matching their stacking order.
 */
public class StackingPanel extends MWTPanel implements LayoutStackingArea
{
    /**
     * One layer is added per wrapper layer, in order, so child index i is layer slot i. Controls
     * are never direct children of the panel.
     */
    public StackingPanel()
    {
        super();
        
        // Create a custom layout manager that can stack embedded layers.
        setLayout(new CustomLayout());
        
        // The font comes from the current look and feel's "Panel.font" entry.
        setFont(UIManager.getFont("Panel.font"));
        
        for(int i = 0; i < LayoutWrapperOwner.getNumberOfLayers(); i++) {
            add(new StackingLayer("Stacking Layer " + i));
        }
    }

    @Override
    public void repaint(long t, int x, int y, int width, int height)
    {    
        // Repaint requests are dropped while the panel is hidden.
        if (isVisible())
            super.repaint(t, x, y, width, height);
    }

    @Override
    public boolean isShowing()
    {
        // The panel always reports itself showing, whatever its visibility or parent.
        return true;
    }
    
    /**
     * Add to the appropriate layer and to the specified index within the layer.
     */
    @Override
    public void addToLayer(final LOControlWrapper wrapper, final int index)
    {
        // The index is reversed because AWT paints lower child indices on top. With 3 layers,
        // wrapper layer 0 goes to child 2 and layer 2 to child 0.
        final int layer = LayoutWrapperOwner.getNumberOfLayers() - 1 - 
            LayoutWrapperOwner.getLayerIndexOfWrapper(wrapper);
        
        Runnable action = new Runnable()
        {
            @Override
            public void run()
            {
                // The control is checked when the action runs, because under invokeLater it can
                // change before then.
                if(wrapper.getControl() != null) {
                
                    ((Container) StackingPanel.this.getComponent(layer)).add(wrapper.getControl(), index);
                    
                    validate();
                    repaint();
                }
            }
        };
        
        // Add control on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event dispatch thread the add happens before this method returns; from other
            // threads it happens later.
            action.run();
        } else {
            SwingUtilities.invokeLater(action);
        }
    }
    
    /**
     * Remove from any layer.
     */
    @Override
    public void removeFromLayer(final LOControlWrapper wrapper)
    {
        Runnable action = new Runnable()
        {
            @Override
            public void run()
            {
                // The control is removed from whatever parent it has, which need not be a layer of
                // this panel.
                if((wrapper.getControl() != null) && (wrapper.getControl().getParent() != null)) {
                
                    wrapper.getControl().getParent().remove(wrapper.getControl());
                        
                    validate();
                    repaint();
                }
            }
        };
        
        // Remove control on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeLater(action);
        }
    }
    
    /**
     * Empty container with null layout.
     */
    protected static class StackingLayer extends Container
    {
        StackingLayer(String layerName) {
            setName(layerName);
            // With a null layout, controls keep the bounds set on them.
            setLayout(null);
        }
    }
    
    // Custom layout manager class for stacking panel.
    private static class CustomLayout implements LayoutManager {
        /**
         * Do nothing
         */
        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * Do nothing
         */
        @Override
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * The preferred size of a stacking panel is simply the largest of its components
         */
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // Width and height are maxed separately and may come from different layers. With no
            // components the result is 0x0.
            int prefWidth = 0;
            int prefHeight = 0;
            int nComponents = parent.getComponentCount();
            for (int i = 0; i < nComponents; i++) {
                Component comp = parent.getComponent(i);
                int thisWidth = comp.getPreferredSize().width;
                int thisHeight = comp.getPreferredSize().height;
                if (i == 0) {
                    prefWidth = thisWidth;
                    prefHeight = thisHeight;
                } else {
                    prefWidth = (thisWidth > prefWidth) ? thisWidth : prefWidth;
                    prefHeight = (thisHeight > prefHeight) ? thisHeight : prefHeight;
                }
            }
            return new Dimension(prefWidth, prefHeight);
        }

        /**
         * The minimum size of a stacking panel is the smallest of its components' minimum sizes
         */
        @Override
        public Dimension minimumLayoutSize(Container parent) {
            // Width and height are taken separately as the smallest values. With no components the
            // result is 0x0.
            int minWidth = 0;
            int minHeight = 0;
            int nComponents = parent.getComponentCount();
            for (int i = 0; i < nComponents; i++) {
                Component comp = parent.getComponent(i);
                int thisWidth = comp.getMinimumSize().width;
                int thisHeight = comp.getMinimumSize().height;
                if (i == 0) {
                    minWidth = thisWidth;
                    minHeight = thisHeight;
                } else {
                    minWidth = (thisWidth < minWidth) ? thisWidth : minWidth;
                    minHeight = (thisHeight < minHeight) ? thisHeight : minHeight;
                }
            }
            return new Dimension(minWidth, minHeight);
        }

        /**
         * Every component just takes up the whole panel
         */
        @Override
        public void layoutContainer(Container parent) {
            // Insets are ignored; every layer is set to the panel's full size at 0,0.
            Dimension size = parent.getSize();
            int nComponents = parent.getComponentCount();
            for (int i = 0; i < nComponents; i++) {
                Component comp = parent.getComponent(i);
                comp.setLocation(0, 0);
                comp.setSize(size.width, size.height);
            }
        }
    }
}
