/*
 * Contract for objects that hold child wrappers: add, remove, find, and look up a child's index.
 */
package com.mathworks.toolbox.matlab.guide.palette;

public interface LOWrapperOwner {
    int NO_INDEX = -1;
    /**
     * addWrapper treats this index as a request to skip parenting and layout insertion.
     */
    int AUTO_PARENT = -2;

    void addWrapper(LOControlWrapper ctrlWrapper, int indexLayer, boolean isPaste);
    void removeWrapper(LOControlWrapper ctrlWrapper, boolean isCut);
    int getIndexOfWrapper(LOControlWrapper ctrlWrapper);
    LOControlWrapper findWrapper(Object obj);
}
