package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.toolbox.matlab.guide.ResourceManager;
import com.mathworks.toolbox.matlab.guide.icons.GuideIcon;
import com.mathworks.util.IntHashtable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class ToolRegistry {
    static final String STANDARD_NAME = "Standard";
    /**
     * ID 0 is the select tool; generated IDs start at 0x1000, so they never meet it.
     */
    private static final int[] SPECIAL_ID_VALUES = { 0 };

    private static final String UICONTROL_NAME = "UIControl";

    // Maps tool IDs to their object factories
    private static IntHashtable sFactoryTable = new IntHashtable(32);

    // Next ID handed out to a palette tool
    private static int sNextID = 0x1000;

    private static Map<String, int[]> sUIControlTable;

    private Map<String, int[]> fToolTable;
    private String fName;

    static
    {
        ToolRegistry.initToolRegistry();
    }

    private static synchronized void initToolRegistry() {
        int[] sUIControlPage = buildUIControlPage(GObjectProxy.CONTROL_STRINGARRAY,
            GObjectProxy.CONTROL_ICONS,
            GObjectProxy.CONTROL_STYLES,
            GObjectProxy.CONTROL_TESTNAMES);

        sUIControlTable = new HashMap<String, int[]>(1);
        // The key is lower-cased, and getUIControlToolRegistry passes the same lower-cased name,
        // so getDefaultPage finds this page.
        sUIControlTable.put(UICONTROL_NAME.toLowerCase(), sUIControlPage);

        int index = SPECIAL_ID_VALUES[0];

        sFactoryTable.put(index, new ControlFactory(index,
            ResourceManager.getString("label.select"),
            ResourceManager.getUntranslatedString("palette.select"),
            GuideIcon.SELECT));
    }

    /**
     * Build the palette page with the specified controls and object proxies in
     * the correct order.
     */
    static int[] buildUIControlPage(
            String[] stringArray, IconContainer[] icons, int[] styles,
            String[] testNames) {
        int stringCount = stringArray.length;
        int styleCount = ActiveXProxy.CONTROL_STYLE_NAMES.length;
        // The four parameter arrays are read in parallel and must each hold at least
        // stringArray.length entries.
        int[] page = new int[stringCount+styleCount];

        int index = 0;

        for (; index < stringCount; index++) {
            page[index] = sNextID++;
            sFactoryTable.put(page[index], new GObjectFactory(styles[index],
                stringArray[index], testNames[index], icons[index]));
        }

        // ActiveX entries follow the GObject entries on the same page, so i - index counts from 0
        // in the ActiveX arrays. With 5 strings, 2 styles and sNextID at 0x1000, the page holds
        // IDs 0x1000 to 0x1006 and sNextID ends at 0x1007.
        for (int i = index; i < index + styleCount; i++) {
            page[i] = sNextID++;
            sFactoryTable.put(page[i],
                new ActiveXFactory(
                    ActiveXProxy.CONTROL_STYLES[i - index],
                    ActiveXProxy.CONTROL_STRINGARRAY[i - index],
                    ActiveXProxy.CONTROL_TESTNAMES[i - index],
                    ActiveXProxy.CONTROL_ICONS[i - index]));
        }

        return(page);
    }

    static boolean isPaletteEntry(int id) {
        // check table for entry 
        ObjectFactory factory = (ObjectFactory) sFactoryTable.get(id);
        return((factory != null) && factory.isPaletteEntry());
    }

    public static ObjectFactory getObjectFactory(int id) {
        return((ObjectFactory) sFactoryTable.get(id));
    }

    /**
     * Construct an instance of the toolbox object identified by the specified
     * <code>ID</code>.
     *
     * @param ID an integer ID for the object type
     *
     * @return Returns an instance of the selected object
     */
    public static Object buildObject(int ID) {
        // Construct object if found in table
        ObjectFactory factory = (ObjectFactory) sFactoryTable.get(ID);
        if (factory != null) {
            return(factory.buildObject());
        }
        return(null);
    }

    /**
     * Lookup the toolbox object identified by the specified <code>ID</code>,
     * and return its name.
     *
     * @param ID an integer ID for the object type
     *
     * @return the name of the object.
     */ 
    public static String getName(int ID) {
        ObjectFactory factory = (ObjectFactory) sFactoryTable.get(ID);
        if (factory != null) {
            return(factory.getName());
        }
        return("");
    }

    /**
     * Lookup the toolbox object identified by the specified <code>ID</code>,
     * and return its icon.
     *
     * @param ID an integer ID for the object
     *
     * @return the icon for the object
     */ 
    static ImageIcon getImageResource(int ID) {
        ObjectFactory factory = (ObjectFactory) sFactoryTable.get(ID);
        if (factory != null) {
            return(factory.getIcon());
        }
        return(null);
    }

    /**
     * An unknown ID gives 0 here, an empty string from getName and null from buildObject and
     * getImageResource.
     */
    public static int getType(int ID) {
        ObjectFactory factory = (ObjectFactory) sFactoryTable.get(ID);
        if (factory != null) {
            return(factory.getType());
        }

        return(0);
    }

    static int[] getSpecialPage() {
        // Returns the shared array, not a copy; writing into it changes the special page for every
        // caller.
        return(SPECIAL_ID_VALUES);
    }
    
    private ToolRegistry(Map<String, int[]> toolTable, String name) {
        fToolTable = toolTable;
        fName = name;
    }

    int[] getDefaultPage() {
        return getPage(fName);
    }

    /**
     * Lookup is case-sensitive; an unknown name or a value that is not an int array gives null.
     */
    synchronized int[] getPage(String pageName) {
        // If page not in table return null
        Object entry = fToolTable.get(pageName);
        if (entry == null) {
            return(null);
        }

        // Otherwise return the page
        if (entry instanceof int[]) {
            return((int[]) entry);
        }

        return(null);
    }

    int getPageCount() {
        // Return number of pages defined
        return(fToolTable.size());
    }

    /**
     * Return the set of page names in the map.
     *
     * @return Set of page names.
     */
    Set pages() {
        // Just return the key set
        return(fToolTable.keySet());
    }

    public static ToolRegistry getUIControlToolRegistry() {
        // Every registry returned here shares the one static table.
        return(new ToolRegistry(sUIControlTable, UICONTROL_NAME.toLowerCase()));
    }
}
