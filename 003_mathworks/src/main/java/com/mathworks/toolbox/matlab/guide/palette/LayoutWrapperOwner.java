package com.mathworks.toolbox.matlab.guide.palette;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Class representing a non-leaf node in the tree of items on a layout. It manages
 * layers of child wrappers.
 *
 */
public class LayoutWrapperOwner implements LOWrapperOwner {

    /* Layout layers for components */
    public static final int AXES_CONTAINER_LAYER = 0;
    /**
     * Layer indices fix the search order: findContainer scans from index 0 upward, while
     * findControl scans from the highest index down. So CONTROL_LAYER is hit-tested first and
     * AXES_CONTAINER_LAYER last.
     */
    public static final int UICONTROL_LAYER = 1;
    public static final int ACTIVEX_LAYER = 2;
    public static final int CONTROL_LAYER = 3;
    /**
     * Must equal the number of layer constants above; it sizes fControlList and bounds every layer
     * loop.
     */
    private static final int NUM_LAYERS = 4;
    
    /**
     * Stays null when constructed with doInitLayers false; getLayer(int) then returns null for
     * every index.
     */
    private Vector[] fControlList = null;

    /**
     * Initializer.
     *
     * @param doInitLayers If false, then don't allocate ControlList (Vector[]) or LayerVector.
     */
     public LayoutWrapperOwner (boolean doInitLayers)
     {
        if (doInitLayers) {
           fControlList = new Vector[getNumberOfLayers()];
           for (int i = 0; i < getNumberOfLayers(); i++) {
               // Each layer must be a LayerVector, because WrapperEnumerator casts every layer to
               // LayerVector to get reversedElements().
               fControlList[i] = new LayerVector();
           }
        }//end if
    }//end LayoutWrapperOwner()
    
    /**
     * Add an LOControlWrapper to this owner.  Force the change to be passed
     * up the tree if requested.
     *
     * @param controlWrap The wrapper to add
     * @param loc         The wrapper's index in the vector; -1 adds at the end,
     *                    -2 places it by its base coordinates
     * @param forceUp     true if the change should be passed up the tree.
     */
    public void addWrapper (LOControlWrapper controlWrap, int loc,
                            boolean forceUp)
    {
        // With -2 the wrapper goes into the innermost enclosure at its base location if one
        // accepts it; otherwise it falls through and is appended to this owner's layer.
        if (loc == -2) {
            Point pt = controlWrap.getBaseLocation();
            LOControlWrapper parent = findParent(controlWrap);
            if (parent != null)
            {   // convert base coordinates to parent coordinates
                // pt is used afterwards as the control's new location, so it must hold
                // parent-relative coordinates once this returns.
                parent.translateFromBaseCoordinates(pt);
                // set location in MATLAB
                controlWrap.getControl().setLocation(pt);
                // assign the parent
                if (controlWrap.getParent() != null) {
                    // Detach from the old owner before setParent, because removeWrapper clears the
                    // parent and would undo the assignment below.
                    controlWrap.getParent().removeWrapper(controlWrap, false);
                }
                controlWrap.setParent(parent);
                // The wrapper is appended to the parent's layer and not to this owner, hence the
                // early return.
                parent.addWrapper(controlWrap, -1, forceUp);
                return;
            }
            // default to adding it at the end of the list
            loc = -1;
        }
        
        // Get the layer into which the controlWrap should be inserted
        Vector layer = getLayer(controlWrap);
            
        // If loc is -1, then add it at the end of the list
        if (loc == -1) {
            // Appending uses the current size of the layer chosen by control type.
            loc = layer.size();
        }//end if
        
        // Any loc other than -1 or -2 must lie in 0..size, or insertElementAt throws
        // ArrayIndexOutOfBoundsException.
        layer.insertElementAt(controlWrap, loc);

    }//end addWrapper()
    
    /**
     * Get the index of the specified wrapper
     * 
     * @param controlWrap The wrapped for which to return the index
     * 
     * @return int
     */
     public int getIndexOfWrapper(LOControlWrapper controlWrap)
     {
         Vector layer = getLayer(controlWrap);
         
         // Returns -1 when the wrapper is not in the layer its type maps to.
         return (layer.indexOf(controlWrap));
     }//end getIndexOfWrapper()
     
     /**
      * Get the layer index into which the specified wrapper should be added
      */
     public static int getLayerIndexOfWrapper(LOControlWrapper controlWrap)
     {
         // Types without a case below (udd, awt, swing) fall into CONTROL_LAYER.
         int layerIndex = LayoutWrapperOwner.CONTROL_LAYER;
         
         // Based on the type of component, insert into the appropriate layer
         switch (controlWrap.getControlType()) {       
             case MObjectProxy.ML_ACTIVEX :
                 // If it's an ActiveX/COM control, then add it into the ACTIVEX_LAYER
                 layerIndex = LayoutWrapperOwner.ACTIVEX_LAYER;
                 break;

             case MObjectProxy.ML_HG_AXES :
                 // If it's an HG Axes control, then add it into the AXES_CONTAINER_LAYER
                 layerIndex = LayoutWrapperOwner.AXES_CONTAINER_LAYER;
                 break;

             // Panels share the lowest layer with axes, so findContainer reaches them before any
             // other layer.
             case MObjectProxy.ML_HG_UIPANEL :
                 // If it's an HG UIPANEL control, then add it into the AXES_CONTAINER_LAYER
                 layerIndex = LayoutWrapperOwner.AXES_CONTAINER_LAYER;
                 break;
                 
             case MObjectProxy.ML_HG_UICONTROL:
                 // If it's an HG UICONTROL control, then add it into the UICONTROL_LAYER
                 layerIndex = LayoutWrapperOwner.UICONTROL_LAYER;
                 break;

             default:
                 break;
         }//end switch

         return layerIndex;
         
     }//end getLayerIndexOfWrapper()
    /**
     * Remove the wrapper, used when a control is deleted
     *
     * @param wrapper The wrapper to remove.
     * @param forceUp Should we remove even if we are remove
     *                the wrapper from a parent.
     */
    public void removeWrapper (LOControlWrapper wrapper, boolean forceUp)
    {
        // Removes only from the layer the wrapper's type maps to; the parent is cleared even if
        // the wrapper was not found there.
        getLayer(wrapper).removeElement(wrapper);

        wrapper.setParent(null);

    }//end removeWrapper()

    /**
     * Find the wrapper whose control matches the specified object or null if none is found.
     *
     * @param obj Object to search for
     * @return    LOControlWrapper containing GUI component or null if none is found.
     */
    public LOControlWrapper findWrapper (Object obj)
    {
        LOControlWrapper wrapFound = null;

        // Now look to see if the wrapper we're looking for is a descendant
        Enumeration it = baseWrappers();
        while (it.hasMoreElements()) {
            // Only top-level wrappers are enumerated here; each wrapper's own findWrapper searches
            // its descendants. The first match in base-layer order wins.
            wrapFound = ((LOControlWrapper)it.nextElement()).findWrapper(obj);
            if (wrapFound != null) {
                break;
            }
        }

        return wrapFound;

    }//end findWrapper()

	/**
	 * Get the internal representation of all layers in the layout.
	 *
     * @return    LayerVector[]
     */
	Vector[] getLayers () { return fControlList; }
    
   
    /**
     * Get the owning layer into which the specified wrapper is added
     * 
     * @return    Vector The Layer into which the specified wrapper should be added
     */
    Vector getLayer(LOControlWrapper controlWrap) {
        // The layer is chosen from the control type alone, not from where the wrapper is actually
        // stored.
        return (getLayer(getLayerIndexOfWrapper(controlWrap)));
    }//end getLayer()
    
    /**
     * Get the layer to which the specified layer index corresponds
     * 
     * @return    Vector The layer, or null if there is none for the index
     */
    public Vector getLayer(int layerIndex) {
         Vector layer = null;
         Vector[] layers = getLayers();
         
         // Out-of-range indices and an owner without allocated layers both yield null rather than
         // an exception.
         if ((layers != null) && (layerIndex >= 0) && (layerIndex < getNumberOfLayers())) {
             layer = layers[layerIndex];
         }
         
        return layer;
    }//end getLayer()
    
    /**
     * Get the number of layers in the layout
     * 
     * @return number of layers
     */
    static public int getNumberOfLayers() { return (NUM_LAYERS); }

    /**
     * Find the parent for the control wrapper
     *
     * @param controlWrap The wrapper to find the parent for
     *
     * @return    LOControlWrapper.
     */
    LOControlWrapper findParent (LOControlWrapper controlWrap)
    {
        LOControlWrapper parent = null;

        // Get the upper left base coordinate of the wrapper
        Point pt = controlWrap.getBaseLocation();

        // Find the top containing wrapper
        parent = findContainer(pt);
    
        // The container is found from the top-left corner only. An enclosable wrapper must also
        // fit entirely inside it, while a non-enclosable one keeps the container without a size
        // check.
        if ((parent != null) && (controlWrap.isEnclosable())) {
            // Get the wrapper's bounding rectangle
            Rectangle rc = new Rectangle(pt.x, pt.y, controlWrap.getControl().getSize().width, controlWrap.getControl().getSize().height);
    
            // Get the bottom-right corners of the wrapper and of the enclosure
            pt.translate(rc.width, rc.height);
            // Example: a wrapper at (10,10) sized 50x20 ends at (60,30). A parent at (0,0) sized
            // 40x100 ends at (40,100), and 60 > 40 rejects it.
            Point basePt = parent.getBaseLocation();
            basePt.translate(parent.getControl().getSize().width, parent.getControl().getSize().height);
    
            // reject the enclosure if the wrapper extends beyond it
            if ((pt.x > basePt.x) || (pt.y > basePt.y)) {
                parent = null;
            }
    
        }//end if parent found and isEnclosable()

        return parent;
    }//end findParent()

    /**
     * Find a container for a the specified point
     *
     * @param pt  The specified base point.
     * @return    LOControlWrapper containing the specified point or null if none is found.
     */
     public LOControlWrapper findContainer(Point pt)
     {
        LOControlWrapper parent = null;

        /* Loop through all the layers; in each layer, see if the
         * point is contained within any of the enclosures. If so,
         * make the innermost enclosure containing the point the parent.
         */
        
        for (int layerIndx = 0; layerIndx < getNumberOfLayers(); layerIndx++) {
            Vector layer = getLayer(layerIndx);
            
            // Walking from the end makes the most recently inserted overlapping enclosure win.
            int i = layer.size() - 1;
            while (i >= 0) {
                LOControlWrapper wrap = (LOControlWrapper)layer.elementAt(i);
                if (wrap.isEnclosure()) {
                    if (wrap.ptInControlRect(pt)) {
                        // Recurse so the innermost nested enclosure holding the point becomes the
                        // parent.
                        parent = wrap.findContainer(pt);
                        if (parent == null) {
                            parent = wrap;
                        }
                        break;
                    }
                }//end if (wrap.isEnclosure())
                i--;
            }//end while()
            
            // The first layer with a hit ends the search, so lower layer indices take precedence.
            if (parent != null) break;

        }//end for

        return parent;
     }//end findContainer().

    /**
     * Find a control for the specified point.
     *
     * @param pt  The specified base point.
     * @return    LOControlWrapper containing the specified point or null if none is found.
     */
     public LOControlWrapper findControl (Point pt)
     {
        if (pt != null) {
            /* Loop through all the layers, starting with those that
             * have priority.  Return on the first control found.
             */
            for (int layerIndx = LayoutWrapperOwner.getNumberOfLayers() - 1; layerIndx >= 0; layerIndx--) {
                // Find the proper layer
                Vector layer = getLayer(layerIndx);

                // If no control was found in the layer, continue onto next level
                LOControlWrapper wrap = findControlInLayer(layer, pt);
                if (wrap != null) {
                    return (wrap);
                }//end if
                
            }//end for
        }//end if pt...
        return (null);
     }//end findControl().

    /**
     * Find a control in the vector layer whose bounds encompass the specified point.
     *
     * @param layer The Vector layer in which to look for the specified point.
     * @param pt    The specified base point.
     * @return    LOControlWrapper containing the specified point or null if none is found.
     */
     private LOControlWrapper findControlInLayer (Vector layer, Point pt)
     {
        if (layer == null) {
            return (null);
        }

        // Search the entire layer for a hit point
        for (int i = layer.size() - 1; i >= 0; i--) {
            LOControlWrapper wrap = (LOControlWrapper)layer.elementAt(i);

            // Later elements are tested first, so among overlapping controls the last inserted
            // wins.
            if (wrap.ptInControlRect(pt)) {
                // Found one!  Ask if it's a leaf
                if (wrap.isEnclosure()) {
                    // Not a leaf, ask if one if its child nodes
                    // contain the point
                    LOControlWrapper wrapChild = wrap.findControl(pt);
                    // A hit enclosure yields its deepest hit child, or the enclosure itself when
                    // no child covers the point.
                    if (wrapChild != null) {
                        return (wrapChild);
                    }
                }

                return (wrap);
            }
        }//end for

        return null;
    }//end findControlInLayer().

    /**
     *  Enumerate only the first level of wrappers at the base (top) layer level; i.e., do not
     *  traverse the owners of any owned wrappers
     *  
     *  @return enumerator
     *  */
    public Enumeration baseLayers() {
        return (new BaseLayerEnumerator(getLayers()));
    }

    /**
     * Enumerate all of the wrappers in the base layers.
     * 
     * @return enumerator
     */
    public Enumeration baseWrappers() {
        return (new WrapperEnumerator(baseLayers()));
    }
    
    /**
     * Get an enumerator of layers in the panel
     * @return layers enumerator
     */
    public Enumeration layers() {
        return (new LayerEnumerator(getLayers()));
    }
    
    /**
     * Enumerate all of the wrappers in the layout; i.e., for
     * each layer in the layout, traverse its wrappers.
     * 
     * @return enumerator
     */
    public Enumeration wrappers() {
        return (new WrapperEnumerator(layers()));
    }
    
    /**
     * Get a reverse enumerator of layers in the panel
     * @return layers enumerator
     */
    public Enumeration layersReversed() {
        return (new LayerEnumerator(getLayers(), BidirectionEnumeration.DIRECTION_BACKWARD));
    }

    /**
     * Enumerate all of the wrappers in the layout (in reverse); i.e.,
     * for each layer in the layout, traverse its wrappers.
     *
     * @return enumerator
     */
    public Enumeration wrappersReversed() {
        // Both the layer order and the order of wrappers within each layer are reversed.
        return (new WrapperEnumerator(layersReversed(), BidirectionEnumeration.DIRECTION_BACKWARD));
    }

    /**
     * Enumerates the wrappers of each layer returned by an enumeration of layers.
     * Note that Vector's enumerator is not thread safe.
    */
    private class WrapperEnumerator implements BidirectionEnumeration {
    
        // The current enum of sub layers
        Enumeration fLayers = null;

        // The current enum of sub wrappers
        Enumeration fWrappers = null;

        // The traversal direction
        int fDirection = BidirectionEnumeration.DIRECTION_FORWARD;

        /**
         * Constructour
         * @param baseLayers enumeration of layers.
         */
        WrapperEnumerator (Enumeration baseLayers) {
            this(baseLayers, BidirectionEnumeration.DIRECTION_FORWARD);
        }
        
        /**
         * Constructor, specifying traversal direction
         * @param baseLayers enumeration of layers.
         * @param dir traversal direction
         */
        WrapperEnumerator (Enumeration baseLayers, int dir) {
            fLayers = baseLayers;
            fDirection = dir;
            // Priming advance() skips leading empty layers, so hasMoreElements is accurate before
            // the first nextElement.
            advance();
        }

        /**
         * Advance to the next element; in doing so we seek the first LOControlWrapper
         * in the layers that we still have to traverse.
         */
        private void advance() {
            // If we've traversed all the wrappers in the current layer,
            // then seek the next layer with wrappers.
            while ((fWrappers == null || !fWrappers.hasMoreElements()) && fLayers.hasMoreElements()) {
                // The cast requires the enumerated layers to be LayerVector instances.
                LayerVector layer = (LayerVector)fLayers.nextElement();
                if (fDirection == BidirectionEnumeration.DIRECTION_BACKWARD) {
                    fWrappers = layer.reversedElements();
                } else {
                    fWrappers = layer.elements();
                }
            }
        }
        
        /**
         * Indicator whether there is more to traverse
         * @return true if so
         */
        public boolean hasMoreElements() {
            // True if the current layer still has wrappers
            return (fWrappers != null && fWrappers.hasMoreElements());
        }
    
        /**
         * Get the next LOControlWrapper element from the user of the
         * enumerator and advance to the next element.
         * @return next element.
         */
        public Object nextElement() {
            LOControlWrapper wrap = (LOControlWrapper)fWrappers.nextElement();
            // Advancing after each element skips empty layers; hasMoreElements then only checks
            // the current layer.
            advance();
            return(wrap);
        }

        /**
         * Get traversal direction (forward or backward).
         * @return traversal direction
         */
        public int getDirection() { return (fDirection); }
    }//end class WrapperEnumerator

    
    /**
     * Base layer enumeration traverser.
     *
     */
    private class BaseLayerEnumerator implements BidirectionEnumeration {
        
        // The base layers to enumerate over
        Vector[]fLayers;
    
        // The current enum index
        int fIndex = 0;
    
        // The traversal direction
        int fDirection = BidirectionEnumeration.DIRECTION_FORWARD;
        
        /**
         * Constructor
         * @param layers to be traversed
         */
        BaseLayerEnumerator (Vector[] layers) {
            this(layers, BidirectionEnumeration.DIRECTION_FORWARD);
        }
        
        /**
         * Constructor, specifying traversal direction
         * @param layers to be traversed
         * @param dir traversal direction
         */
        BaseLayerEnumerator (Vector[] layers, int dir) {
            // For the forward direction the array of layers is used in its natural order;
            // for backward, a reversed copy of the array is traversed
            fDirection = dir;
            // The backward order uses a reversed copy, leaving the caller's array untouched.
            if (fDirection == BidirectionEnumeration.DIRECTION_BACKWARD) {
                fLayers = new Vector[layers.length];
                for (int i = 0; i < layers.length; i++) {
                    fLayers[layers.length - 1 - i] = layers[i];
                }
            } else {
                fLayers = layers;
            }
        }
    
        /**
         * Indicator whether there is more to traverse
         * @return true if so
         */
        public boolean hasMoreElements() {
            // A null layer array, as from an owner built without layers, enumerates as empty.
            return (fLayers != null && fIndex < fLayers.length);
        }
    
        /**
         * Get the next element for this level of traversal.
         */
        public Object nextElement() {
            if (fIndex < fLayers.length) {
                return (fLayers[fIndex++]);
            } else {
                throw new NoSuchElementException("BaseLayerEnumerator");
            }
        }
        
        /**
         * Get traversal direction
         */
        public int getDirection() { return (fDirection); }
    }
    

    /**
     * Implement recursive enumeration for the nested set of layers in a layout
     *
     */
    private class LayerEnumerator implements BidirectionEnumeration {
        // Whole list of the layer to visit
        private Vector[] fLayer = null;

        // Current index for each layer
        private int[] fIndex = null;
        
        // Current index into the layers
        private int fLayerIndex = 0;

        // The current enum of sub layers
        private Enumeration fSublayersEnum = null;

        // Have we returned ourself yet?
        private boolean fSelfReturned = false;

        // Is it time for us to return?
        private boolean fTimeToReturnSelf = false;
        
        // Traversal direction
        private int fDirection = BidirectionEnumeration.DIRECTION_FORWARD;

        /**
         * Basic constructur
         * @param layer to be enumerated
         */
        LayerEnumerator (Vector[] layer) {
            this(layer, BidirectionEnumeration.DIRECTION_FORWARD);
        }
        
        /**
         * Constructor, specifying direction of traversal (forward or backward)
         * @param layer to be enumerated
         * @param dir direction of traversal
         */
        LayerEnumerator (Vector[] layer, int dir) {
            // fIndex holds, for each layer, the next wrapper position to scan for sublayers, so
            // scanning resumes where it stopped.
            fIndex = new int[layer.length];
            fLayer = layer;
            for (int i = 0; i < fIndex.length; i++) {
                fIndex[i]  = 0;
            }
            fLayerIndex = 0;
            fSublayersEnum = null;
            fDirection = dir;
            fSelfReturned = false;
            // For forward traversal, each layer is returned before its sublayers;
            // for backward traversal, the sublayers are returned first
            fTimeToReturnSelf = (fDirection == BidirectionEnumeration.DIRECTION_FORWARD); 
        }

        /**
         * Return the next element: either the current layer itself or the next
         * element of the current sublayer enumeration.
         * @return next element.
         */
        public Object nextElement() {
            // Call hasMoreElements before each nextElement: it selects the next sublayer
            // enumeration or switches to returning this layer.
            if (fTimeToReturnSelf && !fSelfReturned) {
                // see if we're supposed to return the layer itself
                fSelfReturned = true;
                return (fLayer[getCurrentLayerIndex()]);
            } else if (fSublayersEnum != null) {
                return (fSublayersEnum.nextElement());
            } else {
                // Reached when nextElement is called without a preceding true hasMoreElements.
                throw new NoSuchElementException("LayerEnumerator");
            }
        }
    
        /**
         * Look for more elements in this layer or any sublayers; the algorithm is as follows:
         * 
         * 1. if the flag is set that indicates we should return ourself, then there most certainly
         * are more elements to traverse. Return TRUE;
         * 2. Otherwise, see if there are any more sublayers to return. We check for sublayers
         * in our layer by determining if there is a sublayer available in any components in our
         * layer. If more sublayers are found, then construct a LayerEnumeration for them and
         * return the evaluationt hasMoreElements() on it.
         * 3. If we have no more sublayers and have not returned ourself yet, then it is time
         * to return ourself; otherwise move on to the next layer, if any.
         * @return true if there are more elements
         */
        public boolean hasMoreElements ()
        {
            boolean moreElems = false;
            
            // For reverse traversal, we need to return the sublayers before ourself
            if (fTimeToReturnSelf && !fSelfReturned) {
                moreElems = true;
            } else if (fSublayersEnum != null) {
                moreElems = fSublayersEnum.hasMoreElements();
                if (!moreElems) {
                    fSublayersEnum = null;
                    // An exhausted sublayer enumeration is dropped and the search resumes with the
                    // next wrapper in the same layer.
                    moreElems = hasMoreElements();
                }
            } else {
                Vector[] sublayer = findSublayer();
                if (sublayer != null) {
                    fSublayersEnum = new LayerEnumerator(sublayer, fDirection);
                    moreElems = hasMoreElements();
                } else {
                    if (!fSelfReturned) {
                        fTimeToReturnSelf = true;
                        moreElems = hasMoreElements();
                    } else if (fLayerIndex < fLayer.length - 1) {
                        // recurse!
                        fLayerIndex++;
                        fSelfReturned = false;
                        fTimeToReturnSelf = (fDirection == BidirectionEnumeration.DIRECTION_FORWARD);
                        fSublayersEnum = null;
                        moreElems = hasMoreElements();
                    }
                }
            }//end else

            return (moreElems);
        }
        
        /**
         * Start looking for sublayers in this layer, starting from whatever index
         * element from which we left off; we get the index from the index array for the layer
         * traversal level that applies to this level.
         */
        private Vector[] findSublayer() {
            Vector[] sublayer = null;
            int layerIndex = this.getCurrentLayerIndex();
            int i;
            Vector layer = fLayer[layerIndex];
            for (i = fIndex[layerIndex]; i < layer.size(); i++) {
                // A non-null result means the wrapper owns layers of its own, which get a nested
                // enumerator.
                sublayer = getWrapperOfCurrentLayerAtIndex(i).getLayers();
                if (sublayer != null) {
                    // Set the next index to look for sublayer
                    fIndex[layerIndex] = i + 1;
                    break;
                }//end if sublayer
            }//end for
            
            return (sublayer);
        }//end findSublayer()
        
        /**
         * Get the current layer index, mapping it to the forward or backward depending on the traversal
         * direction
         * @return layer index, mapped to direction
         */
        private int getCurrentLayerIndex() {
            int layerIndex = fLayerIndex;
            if (fDirection == BidirectionEnumeration.DIRECTION_BACKWARD) {
                // Example: with 4 layers, fLayerIndex 0 maps to array index 3 when going backward.
                layerIndex = fLayer.length - 1 - fLayerIndex;
            }
            
            return (layerIndex);
        }//end getCurrentLayerIndex()

        /**
         * Get wrapper of the current layer, at the specified index, taking traversal 
         * direction into account
         * @param index specified layer index
         * @return LOControlWrapper
         */
        private LOControlWrapper getWrapperOfCurrentLayerAtIndex(int index) {
            LOControlWrapper wrap = null;
            Vector layer = fLayer[getCurrentLayerIndex()];
            int componentIndex = index;
            if (fDirection == BidirectionEnumeration.DIRECTION_BACKWARD) {
                // Example: in a layer of 5 wrappers, index 0 maps to element 4 when going
                // backward.
                componentIndex = layer.size() - 1 - index;
            }
            wrap = (LOControlWrapper)layer.elementAt(componentIndex);
            
            return (wrap);
        }
        
        /**
         * Get the traversal direction.
         * @return the traversal direction
         */
        public int getDirection() { return (fDirection); }
    }//end class LayerEnumeration

    /**
     * A Vector that knows how to handle a reverse enumeration.
     *
     */
    
    private class LayerVector extends Vector {

        public Enumeration reversedElements()
        {
            return new Enumeration() {
                // The start position is fixed at the size when the enumeration is created.
                int count = elementCount - 1;

                public boolean hasMoreElements() {
                    return count >= 0;
                }

                public Object nextElement() {
                    // Locks the vector itself, the same monitor used by Vector's synchronized
                    // methods.
                    synchronized (LayerVector.this) {
                        if (count >= 0) {
                            // Post-decrement returns the current element and then moves one step
                            // toward the front.
                            return elementData[count--];
                        }
                    }
                    throw new NoSuchElementException("Vector Enumeration");
                }
            };
        }
    }

    /**
     * Simply add the ability to get the enumeration direction at the
     * level of an enumeration, to the Enumeration interface
     */
    interface BidirectionEnumeration extends Enumeration {
    
        /** Enumeration direction */
        static final int DIRECTION_FORWARD = 0;

        /** Enumeration direction */
        static final int DIRECTION_BACKWARD = 1;

        /** Get the enumeration direction */
        public int getDirection();
        
    }
}//end class LayoutWrapperOwner
