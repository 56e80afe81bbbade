/*
 * Generates MATLAB function source text that calls one C driver function through calllib and
 * checks its status. Arguments are first collected by position with setArgument, which pads any
 * gaps with a shared placeholder. getMCode, getPropertyGetMCode and getPropertySetMCode then build
 * the text, and each of them uses writeSessionLibnameCode for the libname and session lines and
 * writeErrorCheckCode for the status check. The two public static fields are shared by every
 * instance and change all text generated after they are set. isValidAsGetFunction and
 * isValidAsSetFunction test whether the collected argument shape fits a single-value property
 * accessor.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;

public class FunctionPanel {
    
    /**
     * Length of the buffer that getMCode preallocates for each string output: the default 512
     * gives repmat(10, 1, 512). The error-message buffer in writeErrorCheckCode uses its own
     * literal 512 and ignores this field.
     */
    public static int sDefaultCharArrayArgumentSize = 512;
    /**
     * When false, writeErrorCheckCode returns an empty string, so no generated function checks
     * status.
     */
    public static boolean sCheckForErrorsIsOn = true;
    
    // -- Function types used to choose the generated error message
    protected static int FUNCTION = 0;
    protected static int GET_PROPERTY = 1;
    protected static int SET_PROPERTY = 2;

    private String fName;
    private String fClassName;
    private Argument[] fArgumentList;
    private String fDriverPrefix;
    private String fHelpText ="";
    /**
     * One shared instance fills every unset slot, so padded positions are emitted as arguments
     * named "unknown".
     */
    private static Argument DEFAULT_ARGUMENT = new Argument("unknown", 1, "ViInt8");
    
    public FunctionPanel(String name, String parentName, String driverPrefix) {
        fName = name;
        fClassName = parentName;
        fDriverPrefix = driverPrefix;
        // An empty list gives an input count of 0, and getMCode then emits only obj as a parameter
        // and no arguments after the function name in calllib.
        fArgumentList = new Argument[0];
    }
    
    public String getName() {
        return fName;
    }
    
    public String getClassName() {
        return fClassName;
    }
    
    public void setClassName(String className) {
        fClassName = className;
    }
    
    public String getMATLABSafeClassName() {
        // Removes every run of non-word characters, so "Basic Operation" becomes "BasicOperation".
        // If no word characters remain, charAt(0) below throws StringIndexOutOfBoundsException.
        String className = getClassName().replaceAll("\\W+", "");
        // A name starting with a digit or underscore is prefixed, so "1Utility" becomes
        // "Group1Utility".
        if (!Character.isLetter(className.charAt(0))) {
            className = "Group" + className;
        }
        
        // A case-insensitive match with any ICDevice.BASE_PROPS entry gets the "Driver" prefix,
        // added at most once.
        BASE_PROPS:
        for (String baseProperty : ICDevice.BASE_PROPS) {
            if (baseProperty.equalsIgnoreCase(className)) {
                className = "Driver" + className;
                break BASE_PROPS;
            }
        }
        
        // The length check keeps a bare "Functions" intact. Both suffix checks run in order, so
        // "AFunctionFunctions" becomes "AFunction" and then "A".
        if ((className.endsWith("functions") || className.endsWith("Functions")) && className.length() > 9) {
            className = className.substring(0, className.length() - 9);
        }
        if ((className.endsWith("function") || className.endsWith("Function")) && className.length() > 8) {
            className = className.substring(0, className.length() - 8);
        }
        
        return className;
    }
    
    public String getHelpText() {
        return fHelpText;
    }
    
    public void setHelpText(String helpText) {
        fHelpText = helpText;
    }
    
    public void setArgument(Argument arg) {
        // Return-value arguments are never stored, so they add nothing to the input count, the
        // output count or the generated code.
        if (arg.getType() == Argument.kReturnValue) {
            return;
        }
        // The first stored argument sizes the array to its position plus one. A later argument at
        // the same position replaces the earlier one, so the last write wins.
        if (fArgumentList.length == 0) {
            fArgumentList = new Argument[arg.getPosition()+1];
            // At length 1 the only slot is overwritten on the next line, so padding is skipped.
            if (fArgumentList.length > 1) {
                for (int i=0; i<fArgumentList.length; i++) {
                    fArgumentList[i] = DEFAULT_ARGUMENT;
                }
            }
            fArgumentList[arg.getPosition()] = arg;
        } else {
            if (arg.getPosition() < fArgumentList.length) {
                fArgumentList[arg.getPosition()] = arg;
            } else {
                // Then the argument list needs to be larger
                // -- Copy the current argument list into a larger argument list
                Argument[] newArgumentList = new Argument[arg.getPosition()+1];
                for (int i=0; i<newArgumentList.length; i++) {
                    newArgumentList[i] = DEFAULT_ARGUMENT;
                }
                for (int i=0; i<fArgumentList.length; i++) {
                    newArgumentList[i] = fArgumentList[i];
                }
                
                // -- Insert the new argument
                newArgumentList[arg.getPosition()] = arg;
                
                fArgumentList = newArgumentList;
            }
        }
    }
    
    /**
     * Returns the internal array itself, so changes to its elements change this panel.
     */
    public Argument[] getArguments() {
        return fArgumentList;
    }
    
    public Argument getGetArgument() {
        // Index 1 exists only with at least two slots; isValidAsGetFunction and
        // isValidAsSetFunction guarantee that by requiring exactly two. Both getters return the
        // same slot.
        return fArgumentList[1];
    }
    
    public Argument getSetArgument() {
        return fArgumentList[1];
    }
    
    public boolean isValidAsGetFunction() {
        // -- Check the number of arguments
        if (getCalllibInputCount() != 2) {
            return false;
        }
        
        // The base of 1 plus exactly one reference argument.
        if (getCalllibOutputCount() != 2) {
            return false;
        }
        
        Argument secondArg = fArgumentList[1];
        // The value slot must be a scalar non-string output.
        if (!secondArg.isOutput() || secondArg.isString() || secondArg.isArray()) {
            return false;
        }
        return true;
    }
    
    public boolean isValidAsSetFunction() {
        // -- Check the number of arguments
        if (getCalllibInputCount() != 2) {
            return false;
        }
        
        // -- Check the second argument to see if it is an input
        Argument secondArg = fArgumentList[1];
        if (secondArg.isOutput() || secondArg.isArray()) {
            return false;
        }
        
        return true;
    }
    
    public int getCalllibInputCount() {
        return fArgumentList.length;
    }
    
    public int getCalllibOutputCount() {
        // Starts at 1 for the status that calllib always returns, then adds one per reference
        // argument; three arguments with one reference give 2.
        int numOutputs = 1;
        for (int i=0; i<fArgumentList.length; i++) {
            if (fArgumentList[i].isReference()) {
                numOutputs++;
            }
        }
        return numOutputs;
    }
    
    public boolean hasOutputs() {
        for (int i=0; i<fArgumentList.length; i++) {
            if (fArgumentList[i].isOutput()) {
                return true;
            }
        }
        return false;
    }
    
    public String getMCode() {
        return getMCode(getName());
    }
    
    public String getMCode(String name) {
        String code = "function ";
        
        // -- Add the outputs
        boolean needComma = false;
        // With no output arguments the "[...] = " part is omitted entirely.
        if (hasOutputs()) {
            code += "[";
            for (int i=0; i<fArgumentList.length; i++) {
                if (fArgumentList[i].isOutput()) {
                    if (needComma) {
                        code += ", ";
                    }
                    code += fArgumentList[i].getName();
                    needComma = true;
                }
            }
            code += "] = ";
        }
        
        // -- Add the name and the input arguments
        code += name + "(obj";
        if (fArgumentList.length > 0) {
            // A session argument is never a parameter because session is read from obj. Outputs
            // are excluded unless they are non-string arrays, which are also taken as inputs
            // because their libpointer is initialised from the passed-in value.
            if ((!fArgumentList[0].isOutput() && !fArgumentList[0].isSession()) 
                || (fArgumentList[0].isArray() && !fArgumentList[0].isString())) {
                code += ", " + fArgumentList[0].getName();
            }
            for (int i=1; i<fArgumentList.length; i++) {
                if (!fArgumentList[i].isOutput() || (fArgumentList[i].isArray() && !fArgumentList[i].isString())) {
                    code += ", " + fArgumentList[i].getName();
                }
            }
        }
        
        code += ")\n\n";
        
        // Defines the libname and session variables that the calllib and error-check lines refer
        // to.
        code += writeSessionLibnameCode();
        
        // -- Allocate the outputs
        for (int i=0; i<fArgumentList.length; i++) {
            if (fArgumentList[i].isOutput()) {
                if (fArgumentList[i].isStruct()) {
                    code += fArgumentList[i].getName() + " = libstruct('" + fArgumentList[i].getMATLABStructPointerType() + "', ";
                } else {
                    code += fArgumentList[i].getName() + " = libpointer('" + fArgumentList[i].getMATLABPointerType() + "', ";
                }
                
                // String outputs get a buffer of sDefaultCharArrayArgumentSize elements,
                // non-string arrays are initialised from the input of the same name, and scalars
                // start at 0.
                if (fArgumentList[i].isString()) {
                    code += "repmat(10, 1, " + sDefaultCharArrayArgumentSize + "));\n";
                } else if (fArgumentList[i].isArray()) {
                    code += fArgumentList[i].getName() + ");\n";
                } else {
                    code += "0);\n";
                }
            } else if (fArgumentList[i].isString()) {
                // String inputs become a zero-terminated double vector before the call.
                code += fArgumentList[i].getName() + " = [double(" + fArgumentList[i].getName() + ") 0];\n";
            }
        }
        
        // -- Add the CALLLIB statement
        code += "\nstatus = calllib(libname, '" + fDriverPrefix + "_" + getName() + "'";
        if (fArgumentList.length > 0) {
            // Only position 0 can be replaced by the session variable; every later argument,
            // including placeholders, is passed by its name.
            if (fArgumentList[0].isSession()) {
                code += ", session";
            } else {
                code += ", " + fArgumentList[0].getName();
            }
        }
        for (int i=1; i<fArgumentList.length; i++) {
            code += ", " + fArgumentList[i].getName();
        }
        code += ");\n\n";
        
        // -- Add the display argument value(s) statements
        for (int i=0; i<fArgumentList.length; i++) {
            // Converts each output pointer back to a value: strings are trimmed char text, structs
            // are returned as the libstruct, and everything else becomes double of Value.
            if (fArgumentList[i].isOutput()) {
                code += fArgumentList[i].getName() + " = ";
                if (fArgumentList[i].isString()) {
                    code += "strtrim(char(" + fArgumentList[i].getName() + ".Value));\n";
                } else if (fArgumentList[i].isStruct()) {
                    code += fArgumentList[i].getName() + ";\n";
                } else {
                    code += "double(" + fArgumentList[i].getName() + ".Value);\n";
                }
            }
        }
        
        // -- Add the error check statement(s)
        code += writeErrorCheckCode(FUNCTION);
        
        return code;
    }
    
    public String getPropertyGetMCode() {
        // Ignores the stored arguments and always uses the fixed signature getProperty(obj,
        // propertyName); the literal 0 fills the value slot and calllib returns its updated value
        // as the second output.
        String code = "function propertyValue = getProperty(obj, propertyName)\n\n";
        code += writeSessionLibnameCode();
        code += "\n[status, propertyValue] = calllib(libname, '" + fDriverPrefix + "_" + getName() +  "', session, 0);\n\n";
        code += writeErrorCheckCode(GET_PROPERTY);
        // Runs after the status check, so on a negative status the generated error is raised
        // before any conversion.
        code += "propertyValue = double(propertyValue);";
        
        return code;
    }
    
    public String getPropertySetMCode() {
        String code = "function setProperty(obj, propertyName, propertyValue)\n\n";
        code += writeSessionLibnameCode();
        // propertyValue is passed unchanged as the second C argument.
        code += "\nstatus = calllib(libname, '" + fDriverPrefix + "_" + getName() +  "', session, propertyValue);\n\n";
        code += writeErrorCheckCode(SET_PROPERTY);
        
        return code;
    }
    
    protected String writeSessionLibnameCode() {
        String code = null;
        // For a class name equal to "parent" in any case, obj itself holds DriverName and
        // Interface; for any other class both are read from obj's Parent.
        if (fClassName.equalsIgnoreCase("parent")) {
            code = "libname = get(obj, 'DriverName');\n";
            code += "session = get(obj, 'Interface');\n";
        } else {
            code = "libname = get(get(obj, 'Parent'), 'DriverName');\n";
            code += "session = get(get(obj, 'Parent'), 'Interface');\n";
        }
        return code;
    }

    protected String writeErrorCheckCode(int functionType) {
        if (!sCheckForErrorsIsOn) {
            return "";
        }
        
        String code = null;
        // For the two listed prefixes the generated code hands the status to privateErrorHandling;
        // every other prefix calls its own _error_message function.
        if (fDriverPrefix.equalsIgnoreCase("niscope") || fDriverPrefix.equalsIgnoreCase("nifgen")) {
            code = "\nif (status < 0)";
            code += "\n\tprivateErrorHandling(  libname, '" + fDriverPrefix + "', session, status";
            code += ");\n";
            code += "end\n";
        } else {
            // The nested status check covers the case where the _error_message call itself fails,
            // which raises a generic error instead of the instrument message.
            code = "\nif (status < 0)\n";
            code += "\terrorMessage = libpointer('int8Ptr', repmat(10, 1, 512));\n";
            code += "\tstatus = calllib(libname, '" + fDriverPrefix + "_error_message', session, status, errorMessage);\n";
            code += "\n\tif (status < 0)\n";
            code += "\t\terror('Failed to interpret error message');\n";
            code += "\tend\n\n";
            code += "\terrorMessage = strtrim(char(errorMessage.Value));\n";
            if (functionType == SET_PROPERTY) {
                code += "\terror('The instrument returned an error while setting the property value.\\n%s', errorMessage)\n";
            } else if (functionType == GET_PROPERTY){
                code += "\terror('The instrument returned an error while getting the property value.\\n%s', errorMessage)\n";
            } else {
                code += "\terror('The instrument returned an error while executing the function.\\n%s', errorMessage)\n";
            }
            code += "end\n";
        }
        return code;
    }
}
