/*
 * Resolves a graphics object, given its class name, to one of a fixed set of control kinds, and
 * builds the icon and label shown for it in the layout tools. Each constant holds a control name
 * and class name for each of two graphics systems plus an icon, and the static flag sIsHG2, read
 * once when the enum is initialized, chooses which pair every getter returns.
 * getControlForUDDObject is the shared entry point: it splits the ambiguous uicontrol class by its
 * Style property and the menu class by parent and children, then scans the constants by class
 * name, and finally falls back on LayoutLooper checks. The icon and display-text methods both
 * build on that result, and the property get/set helpers unwrap or rewrap values only when sIsHG2
 * is set.
 */
package com.mathworks.toolbox.matlab.guide;

import com.mathworks.common.icons.ControlIcon;
import com.mathworks.hg.types.HGFontName;
import com.mathworks.hg.util.HGHelpers;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.matlab.guide.icons.GuideIcon;
import com.mathworks.toolbox.matlab.guide.icons.MenuEditorIcon;
import com.mathworks.util.CategoricalVariable;

import javax.swing.Icon;

/**
 * This enum class holds HG control types along with their 1) ControlName 2) ClassName and 3)
 * ControlIcon. Enum instances are bound to respective control definitions as they will never
 * change.
 */
public enum HGControl {
    /**
     * Fallback kind returned when nothing else matches; getDisplayTextForControl treats it as
     * unresolved and shows the raw class name instead of a control name.
     */
    UNKNOWN(                "Unknown"                   ,   "Unknown"                       ,   "Unknown"                   , "Unknown" ,
                            ControlIcon.UNKNOWN.getIcon()
            ),

    AXES(                   "axes"                      ,   "axes"                          ,   "Axes"                      , "matlab.graphics.axis.Axes",  
                            ControlIcon.AXES.getIcon()
            ),
    FIGURE(                 "figure"                    ,   "figure"                        ,   "Figure"                    , "matlab.ui.Figure",
                            ControlIcon.FIGURE.getIcon()
            ),
    /**
     * Generic entry for the uicontrol class; its class name is what getControlForUDDObject
     * compares against, and the ten style constants below share the same names and differ only in
     * icon.
     */
    UICONTROL(              "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.UNKNOWN.getIcon()
            ),

    // Style Control
    PUSHBUTTON(             "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.PUSHBUTTON.getIcon()                  
            ),
    /**
     * Style constants are never found by the class-name scan, because any name equal to
     * UICONTROL's class name is routed to getStyleControlForUDDObject first.
     */
    SCROLLBAR(              "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.SCROLLBAR.getIcon()                  
            ),
    RADIOBUTTON(            "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.RADIOBUTTON.getIcon()               
            ),
    CHECKBOX(               "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.CHECKBOX.getIcon()                  
            ),
    TEXTEDIT(               "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.TEXTEDIT.getIcon()                
            ),
    LABEL(                  "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.LABEL.getIcon()                    
            ),
    FRAME(                  "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.FRAME.getIcon()                    
            ),
    COMBOBOX(               "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.COMBOBOX.getIcon()                
            ),
    LISTBOX(                "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.LISTBOX.getIcon()                 
            ),
    TOGGLEBUTTON(           "uicontrol"                 ,   "uicontrol"                     ,   "StyleControl"              , "matlab.ui.control.StyleControl",
                            ControlIcon.TOGGLEBUTTON.getIcon()               
            ),
    TABLE(                  "uitable"                   ,   "uitable"                       ,   "Table"                     , "matlab.ui.control.Table",
                            ControlIcon.TABLE.getIcon()                     
            ),

    // Container Control
    CONTAINER(              "uicontainer"               ,   "uicontainer"                   ,   "UIContainer"               , "matlab.ui.container.internal.UIContainer",  
                            ControlIcon.PANEL.getIcon()
            ),
    PANEL(                  "uipanel"                   ,   "uipanel"                       ,   "Panel"                     , "matlab.ui.container.Panel",  
                            ControlIcon.PANEL.getIcon()
            ),
    /**
     * HG1 names carry the package prefix, so under HG1 a button group only matches a class name
     * written in exactly this form.
     */
    BUTTONGROUP(            "uitools.uibuttongroup"     ,   "uitools.uibuttongroup"         ,   "ButtonGroup"               , "matlab.ui.container.ButtonGroup",
                            ControlIcon.BUTTONGROUP.getIcon()
            ),

    MENU(                   "uimenu"                    ,   "uimenu"                        ,   "Menu"                      , "matlab.ui.container.Menu",
                            MenuEditorIcon.NEW_MENU.getIcon()
            ),
    /**
     * MENU, SUBMENU and MENUITEM share one class name; getControlForUDDObject tells them apart by
     * parent and children before the scan, so their declaration order does not matter.
     */
    SUBMENU(                "uimenu"                    ,   "uimenu"                        ,   "Menu"                      , "matlab.ui.container.Menu",
                            MenuEditorIcon.SUBMENU.getIcon()
            ),
    MENUITEM(               "uimenu"                    ,   "uimenu"                        ,   "Menu"                      , "matlab.ui.container.Menu",
                            MenuEditorIcon.NEW_MENUITEM.getIcon()
            ),
    CONTEXTMENU(            "uicontextmenu"             ,   "uicontextmenu"                 ,   "ContextMenu"               , "matlab.ui.container.ContextMenu",
                            MenuEditorIcon.NEW_CONTEXTMENU.getIcon()
            ),
    TABGROUP(               "uitabgroup"                ,   "uitabgroup"                    ,   "TabGroup"                  , "matlab.ui.container.TabGroup",
                            ControlIcon.UNKNOWN.getIcon()                         // no dedicated icon
            ),
    TAB(                    "uitab"                     ,   "uitab"                         ,   "Tab"                       , "matlab.ui.container.Tab",
                            ControlIcon.UNKNOWN.getIcon()                         // no dedicated icon
            ),

    TOOLBAR(                "uitoolbar"                 ,   "uitoolbar"                     ,   "Toolbar"                   , "matlab.ui.container.Toolbar",
                            GuideIcon.TOOLBAR.getIcon()
            ),
    PUSHTOOL(               "uipushtool"                ,   "uipushtool"                    ,   "PushTool"                  , "matlab.ui.container.toolbar.PushTool",
                            GuideIcon.PUSHTOOL.getIcon()
            ),
    TOGGLETOOL(             "uitoggletool"              ,   "uitoggletool"                  ,   "ToggleTool"                , "matlab.ui.container.toolbar.ToggleTool",
                            GuideIcon.TOGGLETOOL.getIcon()
            );

    // Static,Constants
    private static final boolean sIsHG2 = HGHelpers.isHGUsingMATLABClasses();

    // Fields
    private String fHG1ControlName;
    /**
     * Of the four name fields, only the two matching sIsHG2 are ever returned by the getters.
     */
    private String fHG1ClassName;
    private String fHG2ControlName;
    private String fHG2ClassName;
    private Icon fControlIcon;

    // Constructor
    private HGControl( final String controlName_hg1,
                       final String className_hg1, 
                       final String controlName_hg2,
                       final String className_hg2, 
                       final Icon controlIcon ) {

        fHG1ControlName = controlName_hg1;              // Control name for Handle Graphics (HG1)
        fHG1ClassName = className_hg1;                  // Handle Graphics (HG1) class name of instance

        fHG2ControlName = controlName_hg2;              // Control name for (HG2)
        fHG2ClassName = className_hg2;                  // Handle Graphics (HG2) class name of instance

        fControlIcon = controlIcon;                     // icon registered for control
    }

    // Basic property access methods
    public String getControlName() {
        // Under HG2 this gives the capitalized type name, e.g. "Panel" for PANEL, and under HG1
        // the lowercase name, e.g. "uipanel".
        return sIsHG2 ? fHG2ControlName : fHG1ControlName;
    }

    public String getClassName() {
        return sIsHG2 ? fHG2ClassName : fHG1ClassName;
    }

    public Icon getControlIcon() {
        return fControlIcon;
    }

    // Public method for resolving a control UDD class name to HGControl
    public static HGControl getControlForUDDObject( final String className,
                                                   final UDDObject object ) {

        // Resolve options of ambiguous class name UIControl
        if( className.equals( HGControl.UICONTROL.getClassName() ) ) {
            // Every style control shares one class name, so only the Style property can pick the
            // constant.
            return getStyleControlForUDDObject( className, object );
        }

        // All menu classes are uimenu, distinguish by parent and children
        if( className.equals( HGControl.MENU.getClassName() ) ) {
            // A menu whose parent prints as the figure class name is top-level; otherwise having
            // children makes it a submenu, and a leaf becomes a menu item.
            if ( FIGURE.getClassName().equals( object.browseableParent().toString() ) ) {
                return HGControl.MENU;
            } else if ( object.browseableHasChildren() ) {
                return HGControl.SUBMENU;
            } else {
                return HGControl.MENUITEM;
            }
        }

        // Declaration order decides ties, with the first constant whose class name matches being
        // returned; the ambiguous shared names were already handled above.
        for( final HGControl control : HGControl.values() ) {
            if( className.equals( control.getClassName() ) ) {
                return control;
            }
        }

        // Handle remaining special cases
        if( LayoutLooper.isAxes( object ) ) {
            // An object whose class name is not listed can still be reported as axes when
            // LayoutLooper recognizes it.
            return AXES;
        }

        // If we get here, we have a Container that was not in our list
        if( LayoutLooper.isContainer( object ) ) {
            // An unlisted object that LayoutLooper recognizes as a container is reported with the
            // generic CONTAINER kind and its panel icon.
            return CONTAINER;
        }

        return UNKNOWN;

    }

    private static HGControl getStyleControlForUDDObject( final String className,
                                                         final UDDObject object ) {
        // Get the local HGControl
        final Object propertyValue = getPropertyValueForCompatibility( object, "Style" );
        // The instanceof test already rejects null; a value that does not unwrap to an Integer,
        // such as one left wrapped, gives UNKNOWN.
        if( propertyValue != null && propertyValue instanceof Integer ) {
            switch( ( ( Integer )propertyValue ).intValue() ) {
                // Style values 0 through 9 map to the style constants in their declaration order,
                // e.g. Style 3 gives CHECKBOX; any other value falls through to UNKNOWN.
                case 0:  return PUSHBUTTON;
                case 1: return SCROLLBAR;
                case 2: return RADIOBUTTON;
                case 3: return CHECKBOX;
                case 4: return TEXTEDIT;
                case 5: return LABEL;
                case 6: return FRAME;
                case 7: return COMBOBOX;
                case 8: return LISTBOX;
                case 9: return TOGGLEBUTTON;
            }
        }

        return UNKNOWN;
    }

    // Public method for returning an icon for a given UDDObject
    public static Icon getDisplayIconForControl( final String className, 
                                                 final UDDObject object ) {

        // Uses the same resolution as the display text, so a uicontrol with an unmatched Style
        // shows the UNKNOWN icon.
        return getControlForUDDObject( className, object ).getControlIcon();
    }

    // Public method for returning display text for a given UDDObject
    public static String getDisplayTextForControl( final String className, 
                                                   final UDDObject object ) {

        // Starts as the raw class name so an unresolved object is labelled with its class name
        // alone.
        String text;

        // All unknown controls display their control ID
        text = className;

        // Return the registered HGControl object for resolving control ID and icon
        final HGControl control = getControlForUDDObject( className, object );

        // Only resolved controls get a control name and extra details.
        if( !HGControl.UNKNOWN.equals( control ) ) {

            // Assign display name to control type
            text = control.getControlName();

            // Get extra details per control and style
            String extra = null;
            // When set, extra holds a title-like value that is shown in quotes after the Tag
            // rather than on its own.
            boolean extraUseTitle = false;

            // Determine the text to display for the control type
            try {
                // Each group reads one property as extra detail: Tag, Title, String, Name, Label
                // or TooltipString.
                switch ( control ) {
                    case AXES:
                    case CONTEXTMENU:
                    case CONTAINER:
                    case TABGROUP:
                    case TABLE:
                    case TOOLBAR:
                    case UNKNOWN:
                        // These kinds show only their Tag, e.g. an axes tagged "plot1" becomes
                        // "Axes (plot1)" under HG2.
                        extra = getStringProperty( object, "Tag" );
                        break;

                    case BUTTONGROUP:
                    case PANEL:
                        // Panels and button groups combine Title with Tag, e.g. Tag "p1" and Title
                        // "Options" give "Panel (p1 "Options")".
                        extra = getStringProperty( object, "Title" );
                        extraUseTitle = true;
                        break;

                    case CHECKBOX:
                    case COMBOBOX:
                    case FRAME:
                    case LABEL:
                    case LISTBOX:
                    case PUSHBUTTON:
                    case RADIOBUTTON:
                    case SCROLLBAR:
                    case TEXTEDIT:
                    case TOGGLEBUTTON:
                        // Use String property
                        extra = getStringProperty( object, "String" );
                        // For a list-style String property only its first entry is used, because
                        // getStringProperty takes element 0 of a String array.
                        extraUseTitle = true;
                        break;

                    case FIGURE:
                        // A figure shows its Name without the Tag, e.g. "Figure (Main)".
                        extra = getStringProperty( object, "Name" );
                        break;

                    case MENU:
                    case MENUITEM:
                    case SUBMENU:
                        // Menus show their Label alone, e.g. "Menu (File)".
                        extra = getStringProperty( object, "Label" );
                        break;

                    case PUSHTOOL:
                    case TOGGLETOOL:
                        // Tools show the Tag followed by the quoted tooltip.
                        extra = getStringProperty( object, "TooltipString" );
                        extraUseTitle = true;
                        break;

                    default:
                        break;
                }

                // Use Tag, followed by the quoted title when there is one
                if( extraUseTitle ) {
                    final String tag = getStringProperty( object, "Tag" );
                    // getStringProperty returns "" rather than null, so an empty title falls back
                    // to the bare Tag, e.g. "p1", and an empty Tag with an empty title yields "".
                    extra = extra.length() > 0 ? tag + " \"" + extra + '\"' : tag;
                }

                // Add additional details
                if( extra != null && extra.length() > 0 ) {
                    // Parentheses are added only for non-empty detail, so a panel with empty Tag
                    // and Title displays just "Panel".
                    text += " (" + extra + ')';
                }

            } catch( final Exception ex ) {
                // On any property access failure, show only the control name
            }
        }

        // If reading a property throws, the catch leaves text as the control name already
        // assigned, without details.
        return text;
    }

    public static String getStringProperty( final UDDObject object,
                                            final String propertyName ) {
        // Reading goes through the compatibility helper, so HG2 wrapped values reach the type
        // checks below already unwrapped.
        final Object propertyValue = getPropertyValueForCompatibility( object, propertyName );
        // Null values and types other than String or String[] yield the empty string, never null.
        String value = "";

        if( propertyValue != null ) {
            if( propertyValue instanceof String ) {
                value = ( String )propertyValue;
            } else if( propertyValue instanceof String[] ) {
                final String[] values = ( String[] )propertyValue;
                if( values.length > 0 ) {
                    // A String array contributes only its first element, e.g. {"OK", "Cancel"}
                    // gives "OK"; an empty array gives "".
                    value = values[0];
                }
            }
        }

        return value;
    }

    public static Object getPropertyValueForCompatibility( final UDDObject object,
                                                    final String propertyName ) {
        // Under HG1 the raw value is returned unchanged.
        Object propertyValue = object.getPropertyValue( propertyName );

        // In HG2 unwrap a CategoricalVariable to its value, a double MLArrayRef to its data
        // and an HGFontName to its raw font name string.
        if( sIsHG2 ) {
            if( propertyValue instanceof CategoricalVariable ) {
                propertyValue = ( ( CategoricalVariable )propertyValue ).getValue();
            } else if( propertyValue instanceof MLArrayRef ) {
                final MLArrayRef arrayRef = ( MLArrayRef )propertyValue;
                // Only double arrays are unwrapped to their data; other array types stay as
                // MLArrayRef.
                if( arrayRef.isDouble() ) {
                    propertyValue = arrayRef.getData();
                }
            } else if( propertyValue instanceof HGFontName ) {
                 propertyValue = ( ( HGFontName )propertyValue ).getFontName();
            }
        }

        return propertyValue;
    }

    public static void setPropertyValueForCompatibility(
            final UDDObject object,
            final String propertyName,
            Object propertyValue ) {
        
        // Under HG2 an Integer written to a property that currently holds a CategoricalVariable is
        // stored into that variable, and the variable object is what gets set; under HG1, or for
        // any other value or current type, the value is set as passed.
        if( sIsHG2 && propertyValue instanceof Integer ) {
            final Object oldPropertyValue = object.getPropertyValue( propertyName );
            if( oldPropertyValue instanceof CategoricalVariable ) {
                final CategoricalVariable categoricalVariable = 
                    ( CategoricalVariable )oldPropertyValue;
                categoricalVariable.setValue( propertyValue );
                propertyValue = oldPropertyValue;
            }
        }

        // The final write always goes to the object, with either the original value or the updated
        // CategoricalVariable.
        object.setPropertyValue( propertyName, propertyValue );
    }
}
