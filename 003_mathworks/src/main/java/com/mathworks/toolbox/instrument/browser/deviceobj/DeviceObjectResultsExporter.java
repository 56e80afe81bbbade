package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.toolbox.instrument.guiutil.DataExporter;

/**
 * Exports the values device object queries gave to the host's workspace, each under its variable
 * name (which the user may change).
 */
public class DeviceObjectResultsExporter extends DataExporter {

    public DeviceObjectResultsExporter(ResultsMCode[] results) {
        super("Export Device Object Responses");
        for (ResultsMCode result : results) {
            if (result == null || result.getVariables() == null) {
                continue;
            }
            String[] names = result.getVariableNames().split("\\s*,\\s*");
            Object values = result.getVariables();
            for (int i = 0; i < names.length; i++) {
                Object value = names.length > 1 && values instanceof Object[] ? ((Object[]) values)[i] : values;
                add(names[i], names[i], value);
            }
        }
    }
}
