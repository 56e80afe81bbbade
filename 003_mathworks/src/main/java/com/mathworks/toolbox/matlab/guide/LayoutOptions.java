package com.mathworks.toolbox.matlab.guide;

import com.mathworks.hg.types.HGColor;

import java.util.Hashtable;

/**
 * Holds layout options keyed by the string constants below. Values usually arrive wrapped in
 * arrays: flags and numbers as double[], policies as String[].
 */
public class LayoutOptions
{
	// Map of options and values
	private Hashtable fOptionTable = new Hashtable(15);

	// LayoutArea object to which these options apply
	private LayoutArea fLayoutArea = (LayoutArea)null;
	
	// Option Keys
	public static String sAccessibility = "accessibility";
	public static String sCreateCallback = "callbacks";
	public static String sOverride = "override";
	public static String sReleaseNumber = "release";
	public static String sResizePolicy = "resize";
	public static String sSingleton = "singleton";
	public static String sUseSystemColor = "syscolorfig";
	static String sSystemColor = "systemcolor";
	public static String sUseMFile = "mfile";
	
	// Accessibility option values
	public static String ACCESSIBILITY_CALLBACK = "callback";
	public static String ACCESSIBILITY_ON       = "on";
	public static String ACCESSIBILITY_OFF      = "off";
	public static String ACCESSIBILITY_CUSTOM   = "custom";
	
	// Resize option values
	public static String RESIZE_NONE	  = "none";
	public static String RESIZE_PROPORTIONAL = "simple";
	public static String RESIZE_SPECIFIED	 = "custom";	
	
	/**
	 * Constructor 
	 * @param keys list of option names; entries that are null are ignored
	 * @param values list of values; entries that are null are ignored
	 */
	public LayoutOptions( Object[] keys, Object[] values, LayoutArea layoutArea )
	{
		super();
		
		// Set the LayoutArea
		fLayoutArea = layoutArea;
		
		// Create Table and Set options
		setOptions( keys, values );
	}
	
	public LayoutArea getLayoutArea()
	{
		return fLayoutArea;
	}
	
	/**
	 * Merges into the existing table rather than replacing it. Null arrays or arrays of different
	 * lengths are ignored entirely. A pair with a null key or a null value is skipped, so an
	 * option can never be cleared this way.
	 */
	public void setOptions( Object[] keys, Object[] values )
	{
		// Check to make sure the values passed are not null and the same size
		if( keys == null || values == null || keys.length != values.length)
		{
			return;
		}
		
		// Whether the system color was used previously
		boolean bSysColorPrevUsed = isUseSystemColor();
		
		for( int i= 0; i<keys.length; i++ )
		{
			// Check if key or value are null.  If either is null igore this entry
			if( values[i] == null || keys[i] == null )
			{
				continue;
			}
						
			fOptionTable.put( keys[i], values[i] );
		}
		
		// If the system color has just been turned on, fire the option changed event
		if( !bSysColorPrevUsed && isUseSystemColor() )
		{
			if( fLayoutArea != null )
			{
				fLayoutArea.fireOptionsChange();
			}
		} 
	}
	
	public Object getOption( Object key )
	{
		return fOptionTable.get( key );
	}
	
	public boolean isUseSystemColor()
	{
		return returnBooleanOption( getOption( sUseSystemColor ) );
	}
	
	HGColor getSystemColor()
	{
		HGColor color = (HGColor)null;

		// Anything stored will be in the form of an RGB array of double
		// Hence, cast to a double array
		double[] rgb = (double[])getOption( sSystemColor );
		
		if( rgb != (double[])null )
		{
			// Use these rgb color values to create the color object
			color = new HGColor( rgb[0], rgb[1], rgb[2] );
		}
		
		return color;
	}
	
	public boolean isCreateCallback()
	{
		return returnBooleanOption( getOption(sCreateCallback) );
	}
	
	public boolean isSingleton()
	{
		return returnBooleanOption( getOption(sSingleton) );
	}
	
	public boolean isMfileMode()
	{
		return returnBooleanOption( getOption(sUseMFile) );
	}
	
	public boolean isOverride()
	{
		return returnBooleanOption( getOption(sOverride) );
	}
		
	/**
	 * For a double[], only the first element counts and any nonzero value is true. Anything else
	 * is parsed from toString(): "1" gives true, "0" gives false, and unparseable text such as
	 * "on" gives false.
	 */
	private boolean returnBooleanOption( Object option )
	{
		boolean bOption = false;
		
		if( option != null )
		{
			if( option instanceof double[] )
			{
				bOption = ( ((double[])option)[0] == 0.0d ) ? false : true;
			}
			else
			{
				try
				{
					bOption = ( ( new Double( option.toString() ) ).doubleValue() == 0.0d ) ? false : true;
				}
				catch( Exception e )
				{ /* default to false */ }
			}
		}
		
		return bOption;
	}
	
	/**
	 * Returns -1 when the option is absent or unparseable. A string "7.5" gives 7.5, and a
	 * double[] gives its first element.
	 */
	public double getReleaseNumber()
	{
		double release = -1d;
		Object obj = getOption( sReleaseNumber );
		
		if( obj != null )
		{
			if( obj instanceof double[] )
			{
				release = ( (double [])obj )[0];
			}
			else
			{
				try
				{
					release = ( new Double( obj.toString() ) ).doubleValue();
				}
				catch( Exception e )
				{ /* default is -1d, invalid number */}
			}
		}
		
		return release;
	}
	
	/**
	 * Only a non-empty String[] is read. A plain String or an empty array yields null.
	 */
	public String getResizePolicy()
	{
		String resize = null;
		Object obj = getOption( sResizePolicy );
		if( obj != null )
		{
			if( obj instanceof String[] && ( (String[])obj ).length > 0 )
			{
				resize = ( (String[])obj )[0];
			}
		}
		
		return resize;
	}
	
	public String getAccessibility()
	{
		String accessibility = null;
		Object obj = getOption( sAccessibility );
		if( obj != null )
		{
			if( obj instanceof String[] && ( (String[])obj ).length > 0 )
			{
				accessibility = ( (String[])obj )[0];
			}
		}
		
		return accessibility;
	}
}
