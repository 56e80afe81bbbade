package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns every function panel into a plain function with named inputs. It never creates properties.
 */
public class BasicParser implements VendorParser{
    
    /** The model. */
    protected DriverModel fModel;
    protected Hashtable<String, ?> fFunctions;
    protected Vector<String> fFunctionNames;
    
    // Map a prototype and function to a function panel.
    // Keys Strings are groupname + functionname
    // Values are FunctionPanels.
    protected Hashtable<Object, FunctionPanel> fModelFPMapping;
    
    /** Default constructor. */
    public BasicParser() {
    }
    
    
    /**
     * Parse function functionpanels
     *
     */
    public void parseFunctionPanels (DriverModel model, Hashtable<String, ?> funcs)
    {
        fModel = model;
        fFunctions = funcs;
        fFunctionNames = new Vector<String>();
        fModelFPMapping = new Hashtable<Object, FunctionPanel>();
        
        // Keys are copied into a work list so sortFunctionPanels can drain it one name at a time.
        Enumeration e = fFunctions.keys ();
        while (e.hasMoreElements ()) {
            fFunctionNames.add((String) e.nextElement ());
        }
        
        sortFunctionPanels ();
    }
    
    
    /** Take function panels and make functions or properties in the model. */
    protected void sortFunctionPanels()
    {
        try {
            while (fFunctionNames.isEmpty () == false) {
                String functionName = fFunctionNames.get(0);
                // Removing by value is safe here because hashtable keys are unique, so each name
                // appears once.
                fFunctionNames.remove (functionName);
                FunctionPanel fp = (FunctionPanel) fFunctions.get(functionName);
                // One group per MATLAB-safe class name, created the first time that class is seen.
                DriverGroup g = fModel.getGroup(fp.getMATLABSafeClassName());
                if (g == null)
                    g = fModel.createGroup(fp.getMATLABSafeClassName());
                
                // Everything is a function no properties
                createFunction (fp.getName(), fp, g);
            }
        } catch(Exception e) {
            // Any exception ends the whole loop, and the remaining panels are skipped.
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    
    /** Create a function in the model.
     * @param name the name.
     * @param fp the function panel.
     * @param g the group.
     * @return the function.
     */
    protected DriverFunction createFunction(String name,
        FunctionPanel fp, DriverGroup g) {
        
        DriverFunction newf = new DriverFunction(name, g);
        newf.setCodeType(DriverFunction.sCommandType);
        Vector v = new Vector();
        Argument a[] = fp.getArguments();

        if (a != null) {
            for (int i =0; i < a.length; i++)
                v.add(a[i].getName());
            newf.setInputs(v);
        }
            
        newf.setDescription (fp.getHelpText ());

        fModel.add (newf);

        // save the function in the mapping, keyed by group name + function name.
        fModelFPMapping.put(g.getName() + name, fp);
        return newf;
    }
    
}
