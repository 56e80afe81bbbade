package com.mathworks.toolbox.matlab.guide;

import java.util.Vector;

/**
 * Convenience class for executing simple ordered collection sorts.
 */
public abstract class VectorSort
{
    /**
     * QuickSort implementation, sorting the range [lo0, hi0] of the Vector in place.
     */
    void QuickSort(Vector v, int lo0, int hi0)
    {
        // Sorts the inclusive range [lo0, hi0] in place. The order is not stable, and recursion
        // depth can reach the range length.
        int lo = lo0;
        int hi = hi0;
        
        // Ranges of zero or one element need no work; an empty Vector arrives as 0, -1.
        if ( hi0 > lo0)
        {
            /* Arbitrarily establishing partition element as the midpoint of
             * the array. */
            Object partitionElement = v.elementAt( ( lo0 + hi0 ) / 2 );
            
            // loop through the array until indices cross
            while( lo <= hi )
            {
                /* find the first element that is greater than or equal to the partition 
                 * element starting from the left Index. */
                while( ( lo < hi0 ) && ( compare( v.elementAt(lo), partitionElement ) < 0))
                    ++lo;
                
                /* find an element that is smaller than or equal to the partition 
                 * element starting from the right Index. */
                while( ( hi > lo0 ) && ( compare( v.elementAt(hi), partitionElement ) > 0 ))
                    --hi;
                
                // if the indexes have not crossed, swap the items
                if( lo <= hi )
                {
                    // Elements equal to the pivot are swapped too. This keeps splits balanced when
                    // keys repeat. After the loop, [lo0, hi] holds elements no greater than the
                    // pivot and [lo, hi0] elements no less.
                    swap(v, lo, hi);
                    ++lo;
                    --hi;
                }
            }
            
            /* If the right index has not reached the left side of array
             * must now sort the left partition. */
            if( lo0 < hi )
                QuickSort( v, lo0, hi );
            
            /* If the left index has not reached the right side of array
             * must now sort the right partition. */
            if( lo < hi0 )
                QuickSort( v, lo, hi0 );
        }
    }
    
    /**
     * Override compare to impose an ordering on the Vector items.
     */
    protected abstract int compare(Object a,Object b);
    
    private void swap(Vector vector, int index1, int index2)
    {
        Object tempItem = vector.elementAt( index1 );
        vector.setElementAt( vector.elementAt( index2 ), index1);
        vector.setElementAt( tempItem, index2 );
    }
    
    /**
     * Sort the input vector per the compare method on this class.
     */
    public void sort(Vector v)
    {
        // The whole Vector is sorted in place, so compare must give a consistent order for all its
        // elements.
        QuickSort(v, 0, v.size()-1);
    }
}
