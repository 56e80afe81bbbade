package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * The code of an action on a device object that gives values: the host answers them with their
 * variable names (comma separated when there are several), which can be exported.
 */
public abstract class ResultsMCode extends DeviceMCode {

    private Object variables = null;
    private String variableNames = "";

    protected ResultsMCode(String code, boolean connected) {
        super(code, connected);
    }

    /** The values (an Object[] of them when there are several names), or null for none. */
    public Object getVariables() {
        return variables;
    }

    public void setVariables(Object variables) {
        this.variables = variables;
    }

    public String getVariableNames() {
        return variableNames;
    }

    public void setVariableNames(String names) {
        variableNames = names;
    }
}
