package com.mathworks.toolbox.matlab.guide;

import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;

/**
 * Moves control wrappers between stacking layers.
 */
public interface LayoutStackingArea 
{

	// removes wrapper from the layer it is in
	void removeFromLayer( LOControlWrapper wrapper );
	
	// places wrapper into the layer specificed by layerIndex
	void addToLayer( LOControlWrapper wrapper, int layerIndex );
}
