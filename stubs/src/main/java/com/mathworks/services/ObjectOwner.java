// Stand-in for the host's ObjectOwner: the owner of objects registered in an ObjectRegistry.
package com.mathworks.services;

public interface ObjectOwner {
    void add(Object[] objects, Object parent, int index);

    void remove(Object[] objects);

    void move(Object[] objects, Object parent, int index);

    void copy(Object[] objects);

    void paste(Object parent, int index);

    void refresh(Object[] objects);

    void setSelected(Object[] objects, boolean selected, boolean refresh);

    void setSelected(Object[] objects, boolean selected);
}
