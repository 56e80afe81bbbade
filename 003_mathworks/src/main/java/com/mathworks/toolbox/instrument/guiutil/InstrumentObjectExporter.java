package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.toolbox.instrument.Instrument;

import java.util.Vector;

/**
 * A dialog that exports instrument objects to the host's workspace, as obj1, obj2, ... unless the
 * user renames them. An instrument object goes as its host-language object.
 */
public class InstrumentObjectExporter extends DataExporter {

    public InstrumentObjectExporter(Vector<?> objects) {
        super("Export Instrument Objects");
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.elementAt(i);
            if (object instanceof Instrument) {
                add(((Instrument) object).getName(), "obj" + (i + 1), ((Instrument) object).getMATLABObject());
            } else {
                add(String.valueOf(object), "obj" + (i + 1), object);
            }
        }
    }
}
