package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPLoader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Panels named "Get..." and "Set..." are paired into properties. Other panels become functions,
 * and small groups may then be merged into the "parent" group.
 */
public class DefaultVendorParser implements VendorParser{
    
    /** The model. */
    protected DriverModel fModel;
    protected Hashtable<String, ?> fFunctions;
    protected Vector<Object> fFunctionNames;
    
    // Map a prototype and function to a function panel.
    // Keys Strings are groupname + functionname
    // Values are FunctionPanels.
    protected Hashtable<Object, FunctionPanel> fModelFPMapping;
    
    /** Default constructor. */
    public DefaultVendorParser() {
    }
    
    /**
     * parse function functionpanels
     *
     */
    public void parseFunctionPanels(DriverModel model, Hashtable<String, ?> funcs) 
    {
        fModel = model;
        fFunctions = funcs;
        fFunctionNames = new Vector<Object>();
        fModelFPMapping = new Hashtable<Object, FunctionPanel>();
        
        Enumeration e = fFunctions.keys ();
        while (e.hasMoreElements ()) {
            fFunctionNames.add(e.nextElement ());
        }
        // call specialized sort to build objects
        sortFunctionPanels();
        
        // imposed rules for a group to be valid
        if( (VXIPnPLoader.getMinPropertiesPerGroup() > 0) || (VXIPnPLoader.getMinFunctionsPerGroup() > 0) ){
            // Runs only when at least one minimum is positive, and only after every panel has been
            // placed in a group.
            removeSmallGroups();
        }
        
    } // parseFunctionPanel
    
    
    /** Take function panels and make functions or properties in the model. */
    protected void sortFunctionPanels ()
    {
        try {
            while (!fFunctionNames.isEmpty()) {
                String functionName = (String)fFunctionNames.get(0);
                // The name is removed before pairing, and the paired partner is removed too, so no
                // panel becomes both a property and a function.
                fFunctionNames.remove(functionName);
                
                // init, initwithoptions and close are never turned into functions or properties.
                // The match is case-sensitive.
                if (!functionName.equals("init") &&
                        !functionName.equals("initwithoptions") && !functionName.equals("close"))  {
                    FunctionPanel fp = (FunctionPanel) fFunctions.get(functionName);
                    if (ignoreThisFunction (fp))
                        continue;

                    String ClassName = fp.getMATLABSafeClassName();
                    DriverGroup g = fModel.getGroup(ClassName);
                    if (g == null)
                        g = fModel.createGroup(ClassName);  
                    // A "Get" panel is never tried as a set. Without a valid pair it falls through
                    // to createFunction.
                    if (canBeGetFunction(fp)) {
                        // May be null, and isValidPropertyPair accepts that, so the result is a
                        // read-only property.
                        FunctionPanel fpSet = findSetFunctionFor(fp);
                        if (isValidPropertyPair(fp, fpSet)) {
                            createProperty (propertyNameFor(fp, fpSet), fp, fpSet, g);
                            // Remove the matching setFunction from functions to process!
                            if (fpSet != null)
                                fFunctionNames.remove(fpSet.getName());
                            continue;
                        } 
                    } else if (canBeSetFunction(fp)) {
                        FunctionPanel fpGet = findGetFunctionFor(fp);
                        // A missing get panel makes the pair invalid, so a lone "Set" panel
                        // becomes a function.
                        if (isValidPropertyPair(fpGet, fp)) {
                            createProperty (propertyNameFor(fpGet, fp), fpGet, fp, g);
                            // Remove the matching getFunction from functions to process!
                            if (fpGet != null)
                                fFunctionNames.remove(fpGet.getName());
                            continue;
                        }
                        // else cannot be a pair, so try and make a function as
                        // a last chance.
                    }
                    createFunction (functionNameFor(fp), fp, g);
                }
            }
        } catch(Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }


    /** Return true if this function should be ignored should not be included in 
     * the generated interface created by the user.  For example, viStatus is a 
     * status of the lastCommand.  You don't want it to be a property or function.
     * The default is to return false.
     * 
     * @return true if this function should be ignored.
     */
    protected boolean ignoreThisFunction (FunctionPanel fp) {
        return false;
    }
    /** True if it is of the get variety.  Used on Agilent.
     * 
     * @param fp the functionpanel.
     * @return true if it is of the get variety.
     */
    protected boolean canBeGetFunction (FunctionPanel fp) {
        if (fp.getName().startsWith("Get"))
            return true;
        return false;
    }

    /** In order to pair arguments and create a property, there must exist
     * a valid set property paired with the get.  In Agilent, the set/get
     * functions always align.  As a result, you know how to pair a set/get
     * from the function name.  Most functions will work on Agilent.
     * 
     * @param fpGet the function panel as the get part.
     * @return a function panel representing the set or null if the match cannot
     * be found. 
     */
    protected FunctionPanel findSetFunctionFor(FunctionPanel fpGet) {
        // "GetVoltage" looks up "SetVoltage".
        return (FunctionPanel) fFunctions.get ("Set" + propertyNameFor (fpGet, null));
    }
    
    /** True if it is of the Set variety.  Used on Agilent.
     * 
     * @param fp the functionpanel.
     * @return true if it is of the Set variety.
     */
    protected boolean canBeSetFunction (FunctionPanel fp) {
        if (fp.getName().startsWith("Set"))
            return true;
        return false;
    }

    /** In order to pair arguments and create a property, there must exist
     * a valid get property paired with the set.  In Agilent, the set/get
     * functions always align.  As a result, you know how to pair a set/get
     * from the function name.  Most functions will work on Agilent.
     * 
     * @param fpSet the function panel as the set part.
     * @return a function panel representing the get or null if the match cannot
     * be found. 
     */
    protected FunctionPanel findGetFunctionFor (FunctionPanel fpSet) {
        return (FunctionPanel) fFunctions.get ("Get" + propertyNameFor (null, fpSet));
    }
    
    /** Given a get and set Agilent name, decode the property name.
     * 
     * @param fpGet the get function panel.
     * @param fpSet the set function panel.
     * @return the name of the property.
     */
    protected String propertyNameFor(FunctionPanel fpGet,  FunctionPanel fpSet) {
        // Strips the three-character "Get" or "Set" prefix, so "SetVoltage" gives "Voltage". The
        // get panel takes precedence, and with both null the result is "".
        if (fpGet != null)
            return fpGet.getName().substring(3);
        else if (fpSet != null) 
            return fpSet.getName().substring(3);
        return "";
    }
    
    /** Get the function name for creating a function in this vendor.
     * 
     * @param fp the function panel.
     * @return the name of the function.
     */
    protected String functionNameFor (FunctionPanel fp) {
        return fp.getName().toLowerCase();
    }

    /** Return true if this is considered a valid property pair.
     * 
     * @param fpGet the get function panel.
     * @param fpSet the set function panel.
     * @return true if this is a valid propertyPair.
     */
    protected boolean isValidPropertyPair (FunctionPanel fpGet, FunctionPanel fpSet) {
        
        // The get side must exist and be valid as a get. The set side may be absent, but if it is
        // present it must be valid as a set.
        if ((fpGet != null) && (fpGet.isValidAsGetFunction())) {
            if ((fpSet != null) && (fpSet.isValidAsSetFunction()) == false)
                return false;
            return true;
        }
        return false;
    }
    
    /** Create a function in the model.
     * @param name the name.
     * @param fp the function panel.
     * @param g the group.
     * @return the function.
     */
    protected DriverFunction createFunction(String name,
        FunctionPanel fp, DriverGroup g) {
        
        // Non-word characters are stripped, then underscores. A leading digit gets an "f", e.g.
        // "3D_Scan" becomes "f3DScan".
        name = name.replaceAll("\\W+","").replaceAll("_", "");
        if (Character.isDigit(name.charAt(0)))
          name = "f"+name;
        DriverFunction newf = new DriverFunction(name, g);
        
        newf.setCodeType (DriverFunction.sMCodeType);
        // M-code is built from the lowercased final name, not the panel name.
        newf.setMCodeToEvaluate (fp.getMCode(newf.getName().toLowerCase()));
        newf.setDescription (fp.getHelpText ());

        fModel.add (newf);
        // save the function in the mapping, keyed by group name + function name.
        fModelFPMapping.put(g.getName() + name, fp);
        return newf;
    }
    
    /** Create a property in the model. 
     * @param name the name.
     * @param fpGet the function panel.
     * @param fpSet the function panel.
     * @param g the group.
     * @return the property.
     */
    protected DriverProperty createProperty(String name,
        FunctionPanel fpGet, FunctionPanel fpSet, DriverGroup g)
    {
        // Make a name that is consistent with MATLAB standards.
        String usename = name.replaceAll("\\W+", "_");
        if (usename.startsWith("_"))
            usename = usename.substring(1);
        // "-output level" becomes "_output_level", loses its leading underscore and becomes
        // "Output_level".
        usename = usename.substring(0,1).toUpperCase() + usename.substring(1);
        // A property named timeout gets the group name as a prefix, or "DriverSpecific" in the
        // parent group, so it is never plainly "Timeout".
        if (usename.equalsIgnoreCase("timeout"))
            usename = g.getName().equalsIgnoreCase("parent")?"DriverSpecific" + usename: g.getName() + usename;
        
        DriverProperty newp = new DriverProperty (usename                        , g);
        newp.setGetCodeToEvaluate (fpGet.getPropertyGetMCode());
        // Without a set panel the property is always read-only.
        if (fpSet == null)
            newp.setReadOnly("always");
        else
            newp.setSetCodeToEvaluate(fpSet.getPropertySetMCode());
        
        newp.setCodeType (DriverProperty.sMCodeType);
            
        DriverDataType t = new DriverDataType (0, 2);
        t.setParentProperty (newp);

        Argument argGet = fpGet.getGetArgument();
        if (fpSet != null) {
            Argument argSet = fpSet.getSetArgument();
            // A boolean on either side wins over any ring range.
            if (argGet.isBoolean() || argSet.isBoolean()) 
                t.setDataType (2);
            else if ((argSet.getType() == Argument.kRing) && (argSet.getRingType() != Argument.kEnumRing)) {
                // Only numeric rings on the set argument give a min/max range. Enum rings do not.
                t.setRange(argSet.getMinValue(), argSet.getMaxValue());
                t.setConstraintType(0);
            }
        } else if (argGet.isBoolean()) 
            t.setDataType (2);
        
        newp.addPropertyType (t);

        // save the functions some place for retrieval later.
        fModelFPMapping.put(g.getName() + "get" + usename, fpGet);
        if (fpSet != null)
            fModelFPMapping.put(g.getName() + "set" + usename, fpSet);
        
        fModel.add (newp);
        return newp;
    }
    
    /** Remove groups that contain less than the low watermark functions or properties.
     *  Moves all nodes from the small groups into the catch all parent family.
     */
    protected void removeSmallGroups () {
        DriverGroup gr[] = fModel.getGroups();
        DriverProperty p;
        DriverFunction f;
        FunctionPanel fpGet;
        FunctionPanel fpSet;
        Enumeration e;
        // Members of removed groups are moved into the existing group named "parent".
        DriverGroup parentG = fModel.getGroup("parent");

        // The group at index 0 is never considered for removal.
        for (int i = 1; i < gr.length; i++){
            DriverGroup dg = gr[i];
            // A group is removed if it falls short of either minimum. A minimum of zero can never
            // trigger removal.
            if ( (dg.getProperties().size() < VXIPnPLoader.getMinPropertiesPerGroup()) || 
                 (dg.getFunctions().size()  < VXIPnPLoader.getMinFunctionsPerGroup())    ) {

                fModel.remove(dg); // remove the group
                
                // Add all properties to parent group
                e = dg.getProperties().elements();
                while(e.hasMoreElements()) {
                    p = (DriverProperty) e.nextElement();
                    p.setGroup(parentG);
                    // The mapping is looked up under the old group's name. The get code is rebuilt
                    // only after the panel's class is renamed to "parent".
                    fpGet = fModelFPMapping.get(dg.getName() + "get" + p.getName());
                    // Rename ClassName to parent.
                    fpGet.setClassName ("parent");
                    p.setGetCodeToEvaluate(fpGet.getPropertyGetMCode());
                    fpSet = fModelFPMapping.get(dg.getName() + "set" + p.getName());
                    if (fpSet != null) {
                        fpSet.setClassName ("parent");
                        p.setSetCodeToEvaluate(fpSet.getPropertySetMCode());
                    }
                    parentG.add(p);
                }
                // add functions to parent group
                e = dg.getFunctions().elements();
                while (e.hasMoreElements()) {
                    f = (DriverFunction) e.nextElement();
                    f.setGroup(parentG);
                    // Function keys have no "get"/"set" part, matching how createFunction stored
                    // them.
                    fpSet = fModelFPMapping.get(dg.getName() + f.getName());
                    fpSet.setClassName ("parent");
                    f.setMCodeToEvaluate(fpSet.getMCode(f.getName().toLowerCase()));
                    parentG.add(f);
                }
            }
        }
    }
    
}
