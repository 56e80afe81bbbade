/*
 * A JPanel whose border is chosen by an integer style code and wrapped in one reusable
 * TitledBorder, so the title text, font, colour and position set on the panel are copied onto that
 * border. Until setBorder(int, ...) creates the titled border, the title, font, foreground and
 * position setters only store their values on the panel. When setBorder builds the border, it
 * copies those stored values across, so the setters and setBorder may be called in either order.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelProxy extends JPanel {
	
	private TitledBorder	fTitledBorder;
	/**
	 * Title position code from 0 to 5, as in the constants below. It is kept so that setBorder can
	 * apply it again after creating the titled border.
	 */
	private int 			fTitlePosition 	= 0;
    
    // Border Styles
    //
    private static final int EMPTY_BORDER			= 0;
    private static final int ETCHED_IN_BORDER		= 1;
    private static final int ETCHED_OUT_BORDER		= 2;
    private static final int BEVELED_IN_BORDER		= 3;
    private static final int BEVELED_OUT_BORDER		= 4;
    private static final int LINE_BORDER			= 5;
    
    // Title Position Style
    //
    private static final int LEFT_TOP_TITLE  		= 0;
    private static final int CENTER_TOP_TITLE  		= 1;
    private static final int RIGHT_TOP_TITLE  		= 2;
    private static final int LEFT_BOTTOM_TITLE  	= 3;
    private static final int CENTER_BOTTOM_TITLE  	= 4;
    private static final int RIGHT_BOTTOM_TITLE  	= 5;
    
	public PanelProxy() {
		super();
	}
	
	/**
	 * The title is stored as the component name, which setBorder later reads back through getName.
	 */
	public void setTitle( String name ) {
		setName( name );
		
		if ( null != fTitledBorder )
			fTitledBorder.setTitle( name );
	}
	
	public void setFont( Font font ) {
		super.setFont( font );

		if ( null != fTitledBorder )
			fTitledBorder.setTitleFont( font );
	}

	public void setForeground( Color color ) {
		super.setForeground( color );
		
		if ( null != fTitledBorder )
			fTitledBorder.setTitleColor( color );
	}
	
	/**
	 * Maps the code to a horizontal justification (left, center or right) and a vertical position
	 * (top or bottom); for example code 4 gives CENTER justification at BOTTOM. An unknown code
	 * falls back to LEFT and TOP.
	 */
	public void setTitlePosition( int position ) {
		fTitlePosition = position;
		
		 int jpos       = TitledBorder.LEFT;
  		 int jjust      = TitledBorder.TOP;
         
         switch( fTitlePosition ) {
         case LEFT_TOP_TITLE:
         	jpos  = TitledBorder.LEFT;
         	jjust = TitledBorder.TOP;
         	break;
         case CENTER_TOP_TITLE:
         	jpos  = TitledBorder.CENTER;
         	jjust = TitledBorder.TOP;
         	break;
         case RIGHT_TOP_TITLE:
         	jpos = TitledBorder.RIGHT;
         	jjust = TitledBorder.TOP;
         	break;
         case LEFT_BOTTOM_TITLE:
         	jpos = TitledBorder.LEFT;
         	jjust = TitledBorder.BOTTOM;
         	break;
         case CENTER_BOTTOM_TITLE:
           	jpos = TitledBorder.CENTER;
         	jjust = TitledBorder.BOTTOM;
           	break;
         case RIGHT_BOTTOM_TITLE:
           	jpos = TitledBorder.RIGHT;
         	jjust = TitledBorder.BOTTOM;
           	break;
         }		   		 		
	
         if( null != fTitledBorder ) {
        	 fTitledBorder.setTitlePosition( jjust );
        	 fTitledBorder.setTitleJustification( jpos );
         }
	}
	
	/**
	 * For a style code outside 0 to 5, border stays null, and the titled border is created or
	 * reset with a null inner border. Reusing an existing TitledBorder keeps it as the same
	 * object, and thickness is used only by the line border.
	 */
	public void setBorder( int borderStyle, int thickness, Color foreground, Color background ) {
		Border border = null;
		
	    switch( borderStyle ) {
	    
			case EMPTY_BORDER: 			
				border = BorderFactory.createEmptyBorder();
				break;
			case ETCHED_IN_BORDER:
			case ETCHED_OUT_BORDER:			
				border = BorderFactory.createEtchedBorder( borderStyle == ETCHED_IN_BORDER ? EtchedBorder.LOWERED : EtchedBorder.RAISED, foreground, background );
				break;
			case BEVELED_IN_BORDER:
			case BEVELED_OUT_BORDER:
				border = BorderFactory.createBevelBorder( borderStyle == BEVELED_IN_BORDER ? BevelBorder.LOWERED : BevelBorder.RAISED, foreground, background );
				break;
			case LINE_BORDER:
				border = BorderFactory.createLineBorder( foreground, thickness );
				break;  
	    }
	    
	    if ( null == fTitledBorder )
	    	fTitledBorder = BorderFactory.createTitledBorder( border );
	    else
	    	fTitledBorder.setBorder( border );
	    
	    fTitledBorder.setTitle( getName() );
	    fTitledBorder.setTitleFont( getFont() );
	    fTitledBorder.setTitleColor( getForeground() );
	    setTitlePosition( fTitlePosition );
	    
	    // This is the JComponent.setBorder(Border) overload, not a recursive call to this method.
	    setBorder( fTitledBorder );
	}
	
	
}
