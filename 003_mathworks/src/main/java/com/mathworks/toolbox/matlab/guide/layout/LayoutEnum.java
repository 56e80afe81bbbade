package com.mathworks.toolbox.matlab.guide.layout;

/**
 * Enumerated type for all the layout orientations.
 */
public enum LayoutEnum 
{ 
	/**
	 * Align two or more objects along their leftmost edges.
	 */
	ALIGN_LEFT, 
	/**
	 * Align two or more objects along their rightmost edges.
	 */
	ALIGN_RIGHT,
	/**
	 * Align the centers of two or more objects along the horizontal center of their enclosing box.
	 */
	ALIGN_CENTER_HORZ,
	/**
	 * Align all controls to horizontal grid points based on the value of the current grid size.
	 */
	ALIGN_GRID_HORZ, 	
	/**
	 * Align two or more objects along their top edges.
	 */
	ALIGN_TOP, 		  
	/**
	 * Align two or more objects along their bottom edges.
	 */
	ALIGN_BOTTOM,
	/**
	 * Align the centers of two or more objects along the vertical center of their enclosing box.
	 */ 
	ALIGN_CENTER_VERT, 
	/**
	 * Align all controls to vertical grid points based on the value of the current grid size.
	 */
	ALIGN_GRID_VERT
};
