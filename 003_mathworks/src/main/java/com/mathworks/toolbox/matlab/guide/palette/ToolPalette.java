/*
 * Builds a palette panel holding one page of toggle buttons, one for each creatable object type,
 * after a fixed block of special tools taken from ToolRegistry. The constructor puts a PagePanel
 * in the centre, and buildDefaultPanel adds a ToolPage built from the registry's default page. All
 * buttons on the page share one ButtonGroup. ToolPage listens to each button and records the ID of
 * the selected one, which getSelectedButtonIndex reports; resetToSelectTool selects the
 * SELECT_TOOL button again. The asLabel flag picks between a two-column icon grid and a single
 * column of labelled buttons.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.jgoodies.forms.factories.Borders;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.matlab.guide.dragdrop.DragListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;

/**
 * A panel displaying the set of available choices for creating and
 * arranging objects of the Graphical User Interface and possibly
 * manipulating them.
 */
public class ToolPalette extends MJPanel {
    
    /**
     * Tool ID of the select button; ToolPage selects the button with this ID when it is built and
     * on every reset.
     */
    public static final int SELECT_TOOL = 0;

    private ToolRegistry fToolRegistry;
    private ToolPage fCurrentPage;
    private MJPanel fPageHolder;
    /**
     * Set to true and never changed here, so the width is frozen once it has been computed.
     */
    private boolean fFixedWidth = true;
    /**
     * Zero until getPreferredSize first runs; after that it holds the width to report.
     */
    private int fStandardWidth;
    private boolean fShowNames;    
    private DragListener fDragListener;

    
    /**
     * asLabel picks labelled single-column buttons over the two-column icon grid. The listener may
     * be null and is attached only to buttons outside the special page.
     */
    public ToolPalette(ToolRegistry registry, boolean asLabel, DragListener listener) {
    	fToolRegistry = registry;
	    fShowNames = asLabel;
        fDragListener = listener;
	    setLayout(new BorderLayout());
	    fPageHolder = new PagePanel();
	    // This filler takes the centre of the page holder, while the page itself goes at NORTH and
	    // so keeps its preferred height.
	    fPageHolder.add(Box.createRigidArea(new Dimension(1, 1)), BorderLayout.CENTER);
	    add(fPageHolder, BorderLayout.CENTER);
	    buildDefaultPanel();
	}
    
    /**
     * Create a default panel to be displayed at startup.
     */
    private void buildDefaultPanel() {
	    int[] page = fToolRegistry.getDefaultPage();
        fCurrentPage = new ToolPage(page, fShowNames, fDragListener);
	    fPageHolder.add(fCurrentPage, BorderLayout.NORTH);
	}
    
    // Sizing: the width is fixed at the first computed preferred width.
    
    public Dimension getPreferredSize() {
        if (fFixedWidth) {
            // The first call records the preferred width and returns it. Later calls keep that
            // width but follow the current preferred height, so if the first width was 60 and the
            // content later wants 80, the palette still reports 60.
            if (fStandardWidth == 0) {
                Dimension size = super.getPreferredSize();
                fStandardWidth = size.width;
                return size;
            }
            return new Dimension(fStandardWidth, super.getPreferredSize().height);
        }
        return super.getPreferredSize();
    }

    /**
     * Minimum and maximum both equal the preferred size, so layouts that honour them keep the
     * palette at exactly that size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    /**
     * Reports the last button whose state became SELECTED, which starts as the select tool.
     */
    public final int getSelectedButtonIndex() {
        return fCurrentPage.getToolID();
    }

	public void resetToSelectTool() {
	    fCurrentPage.initialState();
	}

    /**
     * Also passes the state down to every nested component, because JPanel.setEnabled alone does
     * not change its children.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enableComponents(this, enabled);
    }

    /**
     * Recursively enables or disables all components inside the container.
     */
    private static void enableComponents(Container container, boolean enabled) {
        // Depth-first: each child is set first, and its own children are set next if it is a
        // Container.
        for (Component component : container.getComponents()) {
            component.setEnabled(enabled);
            if (component instanceof Container) {
                enableComponents((Container) component, enabled);
            }
        }
    }

    
    // Support classes...
    
    /**
     * A container displaying a set of push (or toggle) buttons associated
     * with a common action.
     */
    private static class ToolPage extends MJPanel implements ItemListener {
	    /**
	     * ID of the selected tool; it starts at 0, the same as SELECT_TOOL.
	     */
	    private int fCurrentID;
        
	    ToolPage(int[] tools, boolean asLabel, DragListener listener) {
	        setLayout(new ToolLayout());
            setOpaque(false);
            
            ButtonGroup group = new ButtonGroup();
            // The special page always comes first and gets no drag listener, so its tools can only
            // be clicked, not dragged.
            if (asLabel)
                add(new OldToolPanel(ToolRegistry.getSpecialPage(), group, this, null));
            else
                add(new ToolPanel(ToolRegistry.getSpecialPage(), group, this, null));

            // Do we have any actual tools beyond the 'special page'?
            boolean otherTools = (tools.length == 0) ? false : true;
            // The 4x4 rigid area separates the special tools from the regular ones; with an empty
            // tools array, neither the spacer nor a second panel is added.
            if (otherTools) {
                add(Box.createRigidArea(new Dimension(4, 4)));
                if (asLabel) {
    	            add(new OldToolPanel(tools, group, this, listener));
                }
                else {
    	            add(new ToolPanel(tools, group, this, listener));
                }
    	    }

	        // Runs after all panels are added so that findButton can reach the select button.
	        // Selecting it fires itemStateChanged, which sets fCurrentID.
	        initialState();
	    }
	    
	    int getToolID() {
	        return fCurrentID;
	    }
        
        /**
         * Searches nested containers depth-first for the first ToolPaletteButton with the given ID
         * and returns null if none matches. A button is tested before the Container branch, so its
         * own children are never searched.
         */
        private static ToolPaletteButton findButton(Container panel, int id) {
            Component[] components = panel.getComponents();
            int size = components.length;
            for (int cpt = 0; cpt < size; cpt++) {
                Component component = components[cpt];
                if (component instanceof ToolPaletteButton) {
                    ToolPaletteButton tpb = (ToolPaletteButton)component;
                    if (tpb.getID() == id)
                        return tpb;
                }
                else if (component instanceof Container) {
                    ToolPaletteButton tpb = findButton((Container)component, id);
                    if (tpb != null)
                        return tpb;
                }
            }
            return null;
        }
	    
	    void initialState() {
            ToolPaletteButton select = findButton(this, SELECT_TOOL);
	        if (select != null)
                select.setSelected(true);
	    }
        
        /** ItemListener implementation */
        public void itemStateChanged(ItemEvent event) {
            // Only SELECTED events update the ID. The DESELECTED event from the button the group
            // turns off is ignored, so the order of the two events does not matter.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                fCurrentID = ((ToolPaletteButton)event.getSource()).getID();
            }
        }
        
	    /**
	     * Pane layout which displays components following the order
	     * in which they have been added. Component expand to fill the
             * available width.
	     */
	    private static class ToolLayout implements LayoutManager {
	        public void addLayoutComponent(String name, Component comp) {}
	        public void removeLayoutComponent(Component comp) {}
	        
	        /**
	         * Height is the sum of the children's preferred heights and width is the widest child;
	         * for example, children of 50x20 and 70x30 give 70x50.
	         */
	        public Dimension preferredLayoutSize(Container parent) {
        	    Dimension dim = new Dimension(0, 0);

        	    // Find preferred component size
        	    int ncomponents = parent.getComponentCount();
        	    for (int i = 0; i < ncomponents; i++) {
        	        Component comp = parent.getComponent(i);
        	        Dimension d = comp.getPreferredSize();
        	        dim.height += d.height;
        	        dim.width = Math.max(dim.width, d.width);
        	    }
        	    return dim;
        	}
	        
		    public Dimension minimumLayoutSize(Container parent) {
	            Dimension dim = new Dimension(0, 0);

	            // Find minimum component size
	            int ncomponents = parent.getComponentCount();
	            for (int i = 0; i < ncomponents; i++) {
	                Component comp = parent.getComponent(i);
	                Dimension d = comp.getMinimumSize();
	                dim.height += d.height;
	                dim.width = Math.max(dim.width, d.width);
	            }
	            return dim;
	        }
	
	        /**
	         * Stacks the children top to bottom at their preferred heights, each stretched to the
	         * parent's full width. Children that run past the bottom edge are not shrunk.
	         */
	        public void layoutContainer(Container parent) {
	            Dimension size = parent.getSize();
        	    int ncomponents = parent.getComponentCount();
        	    Point location = new Point(0, 0);
    
        	    // Layout components from top to bottom
        	    for (int i = 0; i < ncomponents; i++) {
        	        Component comp = parent.getComponent(i);
        	        Dimension d = comp.getPreferredSize();
        	        d.width = size.width;
        	        comp.setLocation(location);
        	        comp.setSize(d);
        	        location.y += d.height;
        	    }
        	}
	    }
        
        
        /**
         * Pane layout which shows components in matrix form
         * with an arbitrary margin between between elements
         * and edges.
         */
        private static class ColumnLayout implements LayoutManager
        {
            private int fColumns;
            /**
             * Applied both around the outer edges and between cells.
             */
            private int fMargin; /* between elements */

            ColumnLayout(int columns, int margin)
            {
                fColumns = columns;
                fMargin = margin;
            }

            public void addLayoutComponent(String s, Component c)
            {}

            public void removeLayoutComponent(Component c)
            {}

            /**
             * Every cell takes the first child's preferred size, and rows is count divided by
             * columns, rounded up. For example, 5 components in 2 columns with 24x24 cells and
             * margin 2 give 3 rows, a width of 2+2*26=54 and a height of 2+3*26=80. No components
             * gives 0x0.
             */
            public Dimension preferredLayoutSize(Container c)
            {
                Dimension s = new Dimension(0, 0);

                int count = c.getComponentCount();
                if (count > 0)
                {
                    Component comp = c.getComponent(0);
                    Dimension d = comp.getPreferredSize();
                    // Find the width
                    s.width = fMargin
                        + fColumns * (d.width + fMargin);
                    // Find the height
                    int rows = (count % fColumns == 0) ? 0 : 1;
                    rows += count / fColumns;
                    s.height = fMargin + rows * (d.height + fMargin);
                }
                return s;
            }
            
            /**
             * Same arithmetic as the preferred size, but using the first child's minimum size.
             */
            public Dimension minimumLayoutSize(Container c)
            {
                Dimension s = new Dimension(0, 0);

                int count = c.getComponentCount();
                if (count > 0)
                {
                    Component comp = c.getComponent(0);
                    Dimension d = comp.getMinimumSize();
                    // Find the width
                    s.width = fMargin
                        + fColumns * (d.width + fMargin);
                    // Find the height
                    int rows = (count % fColumns == 0) ? 0 : 1;
                    rows += count / fColumns;
                    s.height = fMargin + rows * (d.height + fMargin);
                }
                return s;
            }

            /**
             * Puts child i in column i % fColumns and row i / fColumns, each sized to the first
             * child's preferred size. With 2 columns, margin 0 and 24-pixel cells, child 3 lands
             * at (24, 24). The parent's size and insets are not consulted.
             */
            public void layoutContainer(Container parent)
            {
                int ncomponents = parent.getComponentCount();
                Point pos = new Point(0, 0);
                if (ncomponents > 0) {
                    // Use preferred size for all, even top-level components.
                    Component comp = parent.getComponent(0);
                    Dimension d = comp.getPreferredSize();
                    // Layout components in turn
                    for (int i = 0; i < ncomponents; i++) {
                        comp = parent.getComponent(i);
                        pos.x = fMargin + (i % fColumns) * (d.width + fMargin);
                        pos.y = fMargin + (i / fColumns) * (d.height + fMargin);
                        comp.setLocation(pos);
                        comp.setSize(d);
                    }
                }
            }
        }
        

	    /**
	     * Panel formatted to hold multiple rows of buttons.
	     */
	    private static class ToolPanel extends MJPanel {
 		    /**
 		     * With two columns, an odd number of added components leaves the last row half empty,
 		     * which the spacer below fills.
 		     */
 		    private static int kColumnCount = 2;
		    private static int kMargin = 0;
            
	        ToolPanel(int[] tools, ButtonGroup group, ItemListener listener, DragListener dlistener) {
	            setLayout(new ColumnLayout(kColumnCount, kMargin));
	            for (int cpt : tools) {
    	            // Tools that are not palette entries are skipped, so there can be fewer
    	            // buttons than tools.length.
    	            if (ToolRegistry.isPaletteEntry(cpt)) {
        	            ImageIcon icon = ToolRegistry.getObjectFactory(cpt).getIcon();
                        ToolPaletteButton button = new ToolPaletteButton(icon, group, cpt);
    				    button.addItemListener(listener);
    				    if (dlistener != null) {
    	                    // addDragListener throws TooManyListenersException only when a
    	                    // listener is already set, and a new button has none.
    	                    try {
    	                        button.addDragListener(dlistener);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
    	                    }
    	                }
                	    add(button);
                	    // These buttons show only an icon, so the registry name goes into the
                	    // tooltip and the factory key becomes the component name.
                	    button.setToolTipText(ToolRegistry.getName(cpt));
                        button.setName(ToolRegistry.getObjectFactory(cpt).getKey());
    				}
	            }
                
                // Add spacer to fill out left column
                if ((getComponentCount() & 1) != 0) {
                    add(Box.createRigidArea(new Dimension(4, 4)));
                }
			}
	    }

	    /**
		 * Panel formatted to hold a column of labelled buttons.
		 */
		private static class OldToolPanel extends MJPanel {

            OldToolPanel(int[] tools, ButtonGroup group, ItemListener listener, DragListener dlistener) {
                setLayout(new ToolLayout());
                for (int cpt : tools) {
    	            if (ToolRegistry.isPaletteEntry(cpt)) {
                        ImageIcon icon = ToolRegistry.getObjectFactory(cpt).getIcon();
        	            String name = ToolRegistry.getName(cpt);
                        // Labelled buttons use the registry name both as their text and as the
                        // component name, and the button constructor aligns that text to the
                        // leading edge.
                        ToolPaletteButton button = new ToolPaletteButton(icon, name, group, cpt);
    				    button.addItemListener(listener);
    				    button.setName(name);
    				    if (dlistener != null) {
    	                    try{
    	                        button.addDragListener(dlistener);
                            } catch (Exception e) {
                                e.printStackTrace();
    	                    }
    	                }
                	    add(button);
                	}
	            }
			}
	    }
    }


	/**
     * Panel with an empty border which holds the current tool page.
     */
    private static class PagePanel extends MJPanel {
	    PagePanel() {
	        super(new BorderLayout());
    	    // JGoodies Forms empty border, measured in dialog units, in the order top, left,
    	    // bottom, right.
    	    setBorder(Borders.createEmptyBorder("2dlu, 3dlu, 2dlu, 3dlu"));
    	}
    }
}
