package com.mathworks.toolbox.instrument.device.guiutil.midtool.event;

import java.util.EventObject;

/**
 * A change to a driver model. Types: 0 the model's state (summary, initialization, dirty flag),
 * 3/4/5/6 group added/removed/changed/renamed, 7/8/9/10 property added/removed/changed/renamed,
 * 11/12/13/14 function added/removed/changed/renamed. The target is the added or removed item, or
 * the old name of a renamed one; the index is where an added item went in its list.
 */
public class DriverModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private final int type;
    private final Object target;
    private final int index;

    public DriverModelEvent(Object source, int type, Object target, int index) {
        super(source);
        this.type = type;
        this.target = target;
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public Object getTarget() {
        return target;
    }

    public int getIndex() {
        return index;
    }
}
