package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * DriverFunction manages the model of a function associated with an instrument
 * driver. A functions may contain any number of commands, which is appropriate
 * when bundling logically related commands into a function.
 *
 */
public class DriverFunction implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Signifies commands are native and are not parsed by Matlab */
    public static final int sCommandType = 0;

    /** Signifies commands are Matlab code evaluated in the functions context
     */
    public static final int sMCodeType = 1;

    /* Default function name */
    private static final String kDefaultFunctionName = "UnknownFunction";

    /* ASCII formats */
    private static final String[] kAsciiFormats = {"text", "numeric"};

    /* Binary formats */
    private static final String[] kBinaryFormats = {"int8", "int16", "int32", 
            "uint8", "uint16", "uint32", "float", "double"};

    /* Function identifier */
    private String fName = kDefaultFunctionName;

    /* Matlab code assigned to the command */
    private String fMCode = "";

    /* Description of the function */
    private String fDescription = "";

    /* Owning group. This may the "parent" group of the base device */
    private DriverGroup fGroup = null;

    /* Indicates if the commands are native strings or Matlab 'code' */
    private int fType = sCommandType;

    /* Commands associated with this function */
    private Vector<Object> fCommandStrings = new Vector<Object>();

    /* Output type associated with this command */
    private Vector<Object> fOutputType = new Vector<Object>();

    /* Format of output associated with this command */
    private Vector<Object> fOutputFormat = new Vector<Object>();

    /* Input arguments for the function */
    private Vector<String> fInputArguments = new Vector<String>();

    /* Listeners */
    private Vector<DriverModelListener> fChangeListeners = new Vector<DriverModelListener>();

    /**
     * Creates an instance of DriverFunction.
     */
    public DriverFunction() {
        // Do nothing
    }

    /**
     * Creates an instance of DriverFunction.
     */
    public DriverFunction(final String name, final String groupName) {
        // Each call builds a new DriverGroup, so two functions created with the same group name do
        // not share a group object.
        this(name, new DriverGroup(groupName));
    }

    /**
     * Creates an instance of DriverFunction.
     */
    public DriverFunction(final String name, final DriverGroup group) {
        fName = name;
        fGroup = group;
        
        // Set a default MCode function. This will be overwritten by an
        // explicit MCode function if it has been defined for
        // this function.
        StringBuilder str = new StringBuilder("function ");
        // A name of "reset" gives "function reset(obj)" followed by two comment lines. A null name
        // is appended as the text "null".
        str.append(name).append("(obj)").append("\n");
        str.append("% For group functions, OBJ is the group object. For\n");
        str.append("% base device functions, OBJ is the device object.\n");
        // This fires a change event, but no listener can be registered yet, so nobody is notified.
        setMCodeToEvaluate(str.toString());
    }

    /**
     * Creates an instance of DriverFunction from the provided
     * MethodDefinition.
     *
     * @see com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition
     */
    public static DriverFunction createFromMethodDefinition(final MethodDefinition method) {
        return createFromMethodDefinition(method, null);
    }

    /**
     * Creates an instance of DriverFunction from the provided
     * MethodDefinition and target DriverGroup.
     *
     * @see com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition
     */
    public static DriverFunction createFromMethodDefinition(final MethodDefinition method, final DriverGroup group) {
        // If the group argument is null, create a location specific group.
        DriverGroup tempGroup = group;
        // Each call without a group makes its own group named by the method location. Functions
        // built this way never share a group object.
        if (group == null) {
            tempGroup = new DriverGroup(method.getLocation());
        }

        DriverFunction func;       
        // Set function name
        if (method.getName() == null) {
            // A definition with no name falls back to "UnknownFunction".
            func = new DriverFunction(kDefaultFunctionName, tempGroup);
        } else {
            func = new DriverFunction(method.getName(), tempGroup);
        }

        // Set function description
        if (method.getDescription() != null) {
            func.setDescription(method.getDescription());
        }

        // Set function type. Default is 0 so only need to set if MCode.
        if (method.getType().equalsIgnoreCase("MCode")) {
            func.setCodeType(DriverFunction.sMCodeType);
        }
        
        // Set the raw inputs.
        if (method.getRawInputs() != null) {
            func.setInputs(method.getRawInputs());
        }

        // Set Matlab code. If no Matlab code exists, create generic code.
        String mcode = method.getMCodeToEvaluate();
        // Null or empty MCode replaces the constructor's stub with a similar generated one built
        // from method.getName().
        if (mcode == null || mcode.length() == 0) {
        	 StringBuilder str = new StringBuilder("function ");
             str.append(method.getName()).append("(obj)").append("\n");
             str.append("% If this is a group function, OBJ is the group object. If\n");
             str.append("% it a base device function, OBJ is the device object.\n");
             func.setMCodeToEvaluate(str.toString());
        } else {
            func.setMCodeToEvaluate(method.getMCodeToEvaluate());
        }

        // Entry i of the raw commands is added together with its output type and format, so the
        // three vectors stay index-aligned.
        Vector cmds = method.getRawCommands();
        for (int i = 0; i < cmds.size(); i++) {

            // Commands without output get "None"/"N/A". hasOutput() treats "None" as no output.
            String outputType = "None";
            String format = "N/A";

            // If the command has an output, then find its data type and format.
            if (method.hasOutput(i)) {

                boolean foundFormat = false;
                format = method.getOutputFormat(i);
                // Read types are compared ignoring case. Anything other than "ascii" or "binary"
                // ends up as "Binblock".
                if (method.getTypeOfOutputRead(i).equalsIgnoreCase("ascii")) {
                    outputType = "ASCII";

                    // Verify the format
                    for (int j = 0; j < kAsciiFormats.length; j++) {
                        // The format is matched ignoring case but stored as given, so "NUMERIC" is
                        // kept as "NUMERIC".
                        if (format.equalsIgnoreCase(kAsciiFormats[j])) {
                            foundFormat = true;
                            break;
                        }
                    }

                    // Not a valid format. Revert to text.
                    if (!foundFormat) {
                        // For example, an ASCII command declared with format "int16" is stored
                        // with format "text".
                        format = "text";
                    }
                } else if (method.getTypeOfOutputRead(i).equalsIgnoreCase("binary")) {
                    outputType = "Binary";

                    // Verify the format
                    for (int j = 0; j < kBinaryFormats.length; j++) {
                        if (format.equalsIgnoreCase(kBinaryFormats[j])) {
                            foundFormat = true;
                            break;
                        }
                    }

                    // Not a valid format. Revert to text.
                    if (!foundFormat) {
                        format = "text";
                    }
                } else {
                    outputType = "Binblock";

                    // Verify the format
                    for (int j = 0; j < kBinaryFormats.length; j++) {
                        if (format.equalsIgnoreCase(kBinaryFormats[j])) {
                            foundFormat = true;
                            break;
                        }
                    }

                    // Not a valid format. Revert to text.
                    if (!foundFormat) {
                        format = "text";
                    }
                }

            }

            // Add the command, output type, and output format to the function.
            func.addCommand(cmds.get(i), outputType, format);

        }
        // The returned function has no listeners yet.
        return func;
    }
    
    
    /**
     * Creates an instance of DriverFunction from the IVI file information.
     */
    public static DriverFunction createFromIviInfo(final String name,
                                                   final DriverGroup group,
                                                   final String desc,
                                                   final String lastMethod,
                                                   final String firstMethod,
                                                   final String args,
                                                   final boolean hasByRefArgs,
                                                   final String[] objHierarchy,
                                                   final boolean hasInputEnums)
    {
        DriverFunction func = new DriverFunction(name, group);
        func.setDescription(desc);

        // Write the MCode for this IVI method
        func.writeMCodeForIvi(lastMethod, firstMethod, args, hasByRefArgs, objHierarchy, hasInputEnums);
        return func;
    }

    /**
     * Returns a copy of this DriverFunction.
     */
    @Override
    public Object clone() {
        // The clone shares this function's group object and starts with no listeners. The stub
        // MCode written by the constructor is overwritten two lines below.
        DriverFunction func = new DriverFunction(this.getName(), this.getGroup());
        func.setDescription(new String(this.getDescription()));
        func.setCodeType(this.getCodeType());
        func.setMCodeToEvaluate(new String(this.getMCodeToEvaluate()));
        // Every input must be a String, or the cast below throws. The clone gets its own vector,
        // so editing its inputs does not touch this function's list.
        Vector inputs = this.getInputs();
        Vector newInputs = new Vector();
        for (int i = 0; i < inputs.size(); i++) {
            newInputs.add(new String((String) inputs.get(i)));
        }
        func.setInputs(newInputs);

        // The clone gets new vectors, but the command, type and format objects in them are the
        // same references.
        for (int n = 0; n < fCommandStrings.size(); n++) {
            func.addCommand(fCommandStrings.get(n), fOutputType.get(n), fOutputFormat.get(n));
        }

        return func;
    }

    /**
     * Serializes the DriverFunction object.
     * @param out the stream to write the object to
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        // Only these eight values are written; the owning group and listeners are not. writeUTF
        // throws on null and on strings whose modified UTF-8 form exceeds 65535 bytes, so very
        // long MCode cannot be serialized.
        out.writeUTF(fName);
        out.writeUTF(fMCode);
        out.writeUTF(fDescription);
        out.writeInt(fType);
        out.writeObject(fCommandStrings);
        out.writeObject(fOutputType);
        out.writeObject(fOutputFormat);
        out.writeObject(fInputArguments);
    }

    /**
     * Deserializes the DriverFunction object.
     * @param in the stream to read data from in order to restore the object
     */
    @SuppressWarnings("unchecked")
    private void readObject(final ObjectInputStream in) throws IOException,
            ClassNotFoundException {

        // The read order must match writeObject exactly. fGroup is not in the stream and stays
        // null after reading.
        fName = in.readUTF();
        fMCode = in.readUTF();
        fDescription = in.readUTF();
        fType = in.readInt();
        fCommandStrings = (Vector<Object>) in.readObject();
        fOutputType = (Vector<Object>) in.readObject();
        fOutputFormat = (Vector<Object>) in.readObject();
        fInputArguments = (Vector<String>) in.readObject();
        fChangeListeners = new Vector<DriverModelListener>();
    }

    /**
     * Returns the function name.
     */
    public String getName() {
        return fName;
    }

    /**
     * Sets the function name if it is not empty.
     *
     * @param newName the new name.
     */
    public void setName(final String newName) {
        // Null or empty names are ignored without any event.
        if (newName == null || newName.length() == 0) {
            return;
        }
        if (!newName.equals(fName)) {

            // Replace the function name in the MCode function.
            String code = getMCodeToEvaluate();
            // The name in the code is only rewritten when the code begins with "function" after
            // trimming.
            if (code.trim().startsWith("function")) {
                // The signature ends at the first '\n', else the first '\r', else the end of the
                // code.
                int endOfFunctionDef = code.indexOf('\n');
                if (endOfFunctionDef == -1) {
                    endOfFunctionDef = code.indexOf('\r');
                }                    
                if (endOfFunctionDef == -1) {
                    endOfFunctionDef = code.length();
                }                    
                // The first occurrence of the old name is replaced only if it starts on the
                // signature line. Renaming reset to init turns "function reset(obj)\n..." into
                // "function init(obj)\n...".
                int startOfOldName = code.indexOf(fName);
                if (startOfOldName != -1 && startOfOldName <= endOfFunctionDef) {
                    setMCodeToEvaluate(code.substring(0, startOfOldName) + newName + code.substring(startOfOldName + fName.length()));
                }
            }

            // The MCode change event fires before the name event. The name event carries the old
            // name, and the owning DriverGroup re-sorts its functions on it.
            String oldName = fName;
            fName = newName;
            fireFunctionNameChangedEvent(oldName);
        }
    }

    /**
     * Returns the function name.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns reference to the owning DriverGroup.
     */
    public DriverGroup getGroup() {
        return fGroup;
    }

    /**
     * Sets the owning DriverGroup.
     *
     * @param newGroup the new group.
     */
    public void setGroup(final DriverGroup newGroup) {
        // newGroup must not be null.
        if (!newGroup.equals(getGroup())) {
            fGroup = newGroup;
            fireFunctionChangedEvent();
        }
    }

    /**
     * Returns the code type.
     */
    public int getCodeType() {
        return fType;
    }

    /**
     * Sets the code type.
     *
     * @param newType the new type.
     */
    public void setCodeType(final int newType) {
        // Any int is accepted; only sCommandType and sMCodeType are defined.
        if (newType != fType) {
            fType = newType;
            fireFunctionChangedEvent();
        }
    }

    /**
     * Returns the Matlab code to evaluate if code type is sMCodeType.
     */
    public String getMCodeToEvaluate() {
        return fMCode;
    }

    /**
     * Sets the Matlab code to evaluate.
     *
     * @param newMCode the new Matlab code.
     */
    public void setMCodeToEvaluate(final String newMCode) {
        // newMCode must not be null. Setting identical code fires no event.
        if (!newMCode.equals(getMCodeToEvaluate())) {
            fMCode = newMCode;
            fireFunctionChangedEvent();
        }
    }

    /**
     * Write the MCode for this IVI method.
     */
    public void writeMCodeForIvi(final String lastMethod, final String firstMethod,
                                 final String args, final boolean hasByRefArgs,
                                 final String[] objHierarchy, final boolean hasInputEnums)
    {
        // NL leaves a blank line after the lastMethod signature line; NL1 ends every other line.
        final String NL = "\n\n";
        final String NL1 = "\n";
        
        String code = lastMethod + NL;
        
        // The parent group reaches the COM object through obj.Interface directly. Other groups
        // start from obj.Parent and walk objHierarchy in order.
        if (getGroup().isParentGroup()) {            
            code = code + "comobj = obj.Interface;" + NL1;
        } else {
            code = code + "comobj = obj.Parent;" + NL1;
            code = code + "comobj = comobj.Interface;" + NL1;
            for (int i = 0; i < objHierarchy.length; i++) {
                // A "_collection_" step selects an item by the name at obj.HwIndex. The hierarchy
                // {"Channels", "_collection_"} emits "comobj = comobj.Channels;", then "name =
                // comobj.Name(obj.HwIndex);" and "comobj = comobj.Item(name);".
                if (objHierarchy[i].equals("_collection_")) {
                    code = code + "name = comobj.Name(obj.HwIndex);" + NL1;
                    code = code + "comobj = comobj.Item(name);" + NL1;
                } else {
                    code = code + "comobj = comobj." + objHierarchy[i] + ";" + NL1;
                }  
            }
        }
        
        // Enable single-dimension safe arrays for the COM call.
        code = code + "feature('COM_SafeArraySingleDim',1);" + NL1;

        // For varargin methods, call with the variable arguments inside an if
        // statement, then call without them. Otherwise, add a single method call.
        if (args.endsWith("_varargin_")) {
            // The regex needs ", " before "_varargin_" at the end. For method Foo, args "a,
            // _varargin_" yields "comobj.Foo(a, varargin{:});" inside the if, then firstMethod +
            // "comobj.Foo(a);".
            code = code + "if ~isempty(varargin)" + NL1;
            code = code + "\tcomobj." + getName() + "(" + args.replaceFirst(", _varargin_$", ", varargin{:}") + ");" + NL1;
            code = code + "end" + NL1;
            code = code + firstMethod + "comobj." + getName() + "(" + args.replaceFirst(", _varargin_$", "") + ");" + NL1;
            code = code + "feature('COM_SafeArraySingleDim',0);" + NL1;
        } else {
            // firstMethod is prefixed with no separator added, so it must carry any spacing it
            // needs.
            code = code + firstMethod + "comobj." + getName() + "(" + args + ");" + NL1;
            code = code + "feature('COM_SafeArraySingleDim',0);" + NL1;
        }

        // Setting the code and then the type can fire two separate change events.
        setMCodeToEvaluate(code);
        setCodeType(sMCodeType);
    }

    /**
     * Appends onto the Matlab code to evaluate if code type is sMCodeType.
     *
     * @param newMCode the new Matlab code to append.
     */
    public void appendMCodeToEvaluate(final String newMCode) {
        // Always fires, even for an empty string.
        fMCode = fMCode + newMCode;
        fireFunctionChangedEvent();
    }

    /**
     * Returns the description.
     */
    public String getDescription() {
        return fDescription;
    }

    /**
     * Sets the description.
     *
     * @param newDesc the new description.
     */
    public void setDescription(final String newDesc) {
        // newDesc must not be null.
        if (!newDesc.equals(getDescription())) {
            fDescription = newDesc;
            fireFunctionChangedEvent();
        }
    }

    /**
     * Adds a command to the function.
     */
    public void addCommand(final Object str, final Object format, final Object dataType) {
        // The second argument is stored as the output type and the third as the output format,
        // whatever the parameter names say. Index n of all three vectors describes the same
        // command.
        fCommandStrings.addElement(str);
        fOutputType.addElement(format);
        fOutputFormat.addElement(dataType);
        fireFunctionChangedEvent();
    }

    /**
     * Removes a command from the function.
     */
    public void removeCommand(final int index) {
        // All three vectors lose the same index. An out-of-range index throws at the first call,
        // before anything changes.
        fCommandStrings.removeElementAt(index);
        fOutputType.removeElementAt(index);
        fOutputFormat.removeElementAt(index);
        fireFunctionChangedEvent();
    }

    /**
     * Returns the number of commands in this function.
     */
    public int getCommandCount() {
        return fCommandStrings.size();
    }

    /**
     * Returns commands stored in the function.
     */
    public String getCommand(final int index) {
        // Commands added as non-String objects make this cast throw.
        return (String) (fCommandStrings.get(index));
    }

    /**
     * Sets the command at the specified index.
     *
     * @param str the new command string.
     * @param index the index to set
     */
    public void setCommand(final Object str, final int index) {
        if (!str.equals(fCommandStrings.elementAt(index))) {
            fCommandStrings.setElementAt(str, index);
            fireFunctionChangedEvent();
        }
    }

    /**
     * Returns true if there is an output associated with the command
     * at the specified index.
     */
    public boolean hasOutput(final int index) {
        // Any type other than "none", in any case, counts as having output.
        return (!(((String) (fOutputType.get(index))).equalsIgnoreCase("none"))) ? true : false;
    }

    /**
     * Returns the format associated with the command at the specified index.
     */
    public String getOutputFormat(final int index) {
        return (String) (fOutputFormat.get(index));
    }

    /**
     * Sets the format of the command at the specified index.
     *
     * @param str the new format string.
     * @param index the index to set
     */
    public void setOutputFormat(final Object str, final int index) {
        if (!str.equals(fOutputFormat.elementAt(index))) {
            fOutputFormat.setElementAt(str, index);
            fireFunctionChangedEvent();
        }
    }

    /**
     * Returns the data type associated with the command at the specified index.
     */
    public String getOutputType(final int index) {
        return (String) (fOutputType.get(index));
    }

    /**
     * Sets the data type of the command at the specified index.
     *
     * @param str the new data type string.
     * @param index the index to set
     */
    public void setOutputType(final Object str, final int index) {
        // The comparison here is case-sensitive. A changed type resets the format: "ASCII" gives
        // "text", "None" gives "N/A", and anything else, such as "Binary" or "Binblock", gives
        // "int8". Re-setting the same type keeps the current format.
        if (!str.equals(fOutputType.elementAt(index))) {
            fOutputType.setElementAt(str, index);

            // If there is no output, set the format to "N/A"
            // If there is ASCII, set the format to text.
            // Otherwise, set the format to int8.
            if (str.equals("ASCII")) {
                fOutputFormat.setElementAt("text", index);
            } else if (str.equals("None")) {
                fOutputFormat.setElementAt("N/A", index);
            } else {
                fOutputFormat.setElementAt("int8", index);
            }
            fireFunctionChangedEvent();
        }
    }

    /**
     * Returns the method arguments associated with the function.
     */
    public Vector<String> getInputs() {
        return fInputArguments;
    }

    /**
     * Sets the function inputs. If there are no inputs, the current inputs
     * are cleared.
     *
     * @param newInputs the new function inputs.
     */
    public void setInputs(final Vector<String> newInputs) {
        // Null or empty input clears the existing vector in place. Otherwise the caller's vector
        // itself is stored, not a copy.
        if (newInputs == null || newInputs.isEmpty()) {
            if (!fInputArguments.isEmpty()) {
                fInputArguments.clear();
                fireFunctionChangedEvent();
            }
            return;
        }

        // Lists of different sizes replace the stored list without comparing elements.
        if (newInputs.size() != fInputArguments.size()) {
            fInputArguments = newInputs;
            fireFunctionChangedEvent();
            return;
        }

        // Lists of the same size are compared element by element. An equal list leaves the stored
        // vector in place and fires nothing.
        for (int i = 0; i < newInputs.size(); i++) {
            if (!newInputs.get(i).equals(fInputArguments.get(i))) {
                fInputArguments = newInputs;
                fireFunctionChangedEvent();
                return;
            }
        }
    }

    //==========================================================================
    // Driver Model Support
    //==========================================================================

    /**
     * Adds the specified DriverModelListener to this object. If the listener is
     * already present, it will not be added again.
     */
    public void addDriverModelListener(final DriverModelListener l) {
        // Duplicates are detected with equals().
        if (!fChangeListeners.contains(l)) {
            fChangeListeners.add(l);
        }
    }

    /**
     * Removes the specified DriverModelListener from this object.
     */
    public void removeDriverModelListener(final DriverModelListener l) {
        fChangeListeners.remove(l);
    }

    /**
     * Fires a DriverModelEvent when function is changed.
     */
    private void fireFunctionChangedEvent() {

        // Notify all listeners that have registered interest for
        // notification on driver state event.
        DriverModelEvent evt = new DriverModelEvent(this, 13, null, 0);

        // Simply assign it to all listeners.
        for (int i = 0; i < fChangeListeners.size(); i++) {
            // Listeners are called synchronously, in registration order. DriverGroup forwards type
            // 13 unchanged to its own listeners.
            fChangeListeners.get(i).driverStateChanged(evt);
        }
    }

    /**
     * Fires a DriverModelEvent when function name is changed.
     */
    private void fireFunctionNameChangedEvent(final String oldName) {

        // Notify all listeners that have registered interest for
        // notification on driver state event.
        DriverModelEvent evt = new DriverModelEvent(this, 14, oldName, 0);

        // Simply assign it to all listeners.
        for (int i = 0; i < fChangeListeners.size(); i++) {
            // On type 14, DriverGroup moves this function to its name-sorted position before
            // forwarding the event.
            fChangeListeners.get(i).driverStateChanged(evt);
        }
    }
}
