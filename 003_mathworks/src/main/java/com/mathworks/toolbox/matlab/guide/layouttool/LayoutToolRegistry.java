/*
 * Holds the list of GUIDE layout tools, built once from toolinfo.xml in the MATLAB guide folder
 * the first time any accessor runs.
 */
package com.mathworks.toolbox.matlab.guide.layouttool;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.FileUtils;

import java.util.Vector;

public class LayoutToolRegistry {

    private static Vector sToolIntoTable = null;
    public final static String sToolFile = "toolinfo.xml";
    public final static String sToolInfoPath = FileUtils.fromJavaPath(Matlab.matlabRoot() + "/toolbox/matlab/guide/");

    private LayoutToolRegistry() {}

    private static Vector getToolsTable()
    {
        if( sToolIntoTable == null ){
            // The table is stored before parsing because the parser's addTool calls come back
            // through getToolsTable, and storing it first keeps them from starting a second parse.
            // A failed parse leaves the table empty, and parsing is not retried.
            sToolIntoTable = new Vector(3);
            // Parse the toolinfo.xml file
            try {
                LayoutToolParser parser = new LayoutToolParser();
                parser.parseToolInfo(FileUtils.getLocalizedFilename(sToolInfoPath + sToolFile));
            } catch(Exception e) {
                // we couldn't find the tool file
            }
        }
        return sToolIntoTable;
    }

    public static LayoutToolInfo[] getTools()
    {
        LayoutToolInfo aTools[] = {};
        if( getToolsTable().size()>0) {
            // toArray returns a new LayoutToolInfo array sized to the table.
            aTools = (LayoutToolInfo[])getToolsTable().toArray(aTools);
        }
        return aTools;
    }

    public static int getNumberOfTools()
    {
        return getTools().length;
    }

    static void addTool(LayoutToolInfo aTool)
    {
        if (aTool != null && aTool.getName() != null)
        {
            getToolsTable().addElement(aTool);
        }
    }
}
