/*
 * Builds a lookup table of Swing actions for one Layout Editor, which callers fetch by key. The
 * constructor stores the editor and then fills the map. It adds one LayoutAction for each
 * LayoutActionEnum constant, keyed by the constant's ordinal. It then adds one
 * RegisteredToolAction for each tool the registry reports, keyed by FIRST_REGISTERED_TOOL plus the
 * tool's index. Each action holds the editor and forwards its command back to it when triggered.
 * Both getAction overloads read the same map, so a standard action can be fetched by enum or by
 * raw id.
 */
package com.mathworks.toolbox.matlab.guide.action;

import static com.mathworks.toolbox.matlab.guide.ResourceManager.getString;
import static com.mathworks.toolbox.matlab.guide.action.LayoutActionEnum.*;

import com.mathworks.common.icons.CommonIcon;
import com.mathworks.common.icons.DebuggingIcon;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.icons.GuideIcon;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolInfo;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolRegistry;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Manages the actions linked to Layout Editor GUI events.
 */
public class LayoutActionManager {

    /**
     * Starting command ID for registered tool actions.
     * It is an arbitrary base number to add to the registered tool index for
     * looking up the RegisteredToolAction in the action map.
     */
    public static final int FIRST_REGISTERED_TOOL = 10000;

    /** Map of commands to actions. */
    private Map<Integer, MJAbstractAction> fActionMap;

    /** The Layout Editor GUI whose events are managed. */
    private LayoutEditor fEditor;

    /**
     * Constructs and initializes the LayoutActionManager instance.
     * 
     * @param editor the Layout Editor to manage actions for
     */
    public LayoutActionManager(LayoutEditor editor)
    {
        // The editor must be set before the create calls, because addAction and
        // createRegisteredToolActions hand fEditor to every action they build. A null here would
        // leave each action's performAction doing nothing.
        fEditor = editor;
        // The capacity of 60 is only a sizing hint: the 40 standard actions plus any registered
        // tools are stored, and the map grows if more arrive.
        fActionMap = new HashMap<Integer, MJAbstractAction>(60);
        createStandardActions();
        // Runs after the standard actions; the two key ranges cannot collide, since enum ordinals
        // here run 0 to 39 while tool ids start at 10000.
        createRegisteredToolActions();
    }
    
    /**
     * Gets the action for the specified named command
     * 
     * @param command the command to get an action for
     * @return the corresponding action from the action map 
     */
    public MJAbstractAction getAction(LayoutActionEnum command) {
        // Keys are ordinals, so NEW maps to 0 and CONTENT_CHANGED to 39. Every constant has an
        // entry after construction, so this returns non-null for any non-null command. A null
        // command throws NullPointerException.
        return fActionMap.get(command.ordinal());
    }

    /**
     * Gets the action for the specified command id.  Used for retrieving the
     * RegisteredToolActions.
     * 
     * @param id the command id
     * @return the Action associated with the command
     */
    public MJAbstractAction getAction(int id)
    {
        // Accepts both ranges: 10000 plus a tool index gives a registered tool action. A small id
        // such as 2 returns the CLOSE action, since standard keys are ordinals. Ids that were
        // never stored return null.
        return fActionMap.get(id);
    }
    

    /**
     * Gets the editor associated with the event manager.
     * 
     * @return the LayoutEditor associated with this object
     */
    public LayoutEditor getLayoutEditor()
    {
        return fEditor;
    }

    /**
     * Creates all the standard actions and stores them in the action map.  
     */
    private void createStandardActions()
    {
        // Each group writes its own ordinal keys, so the call order changes only creation order,
        // not which action a key finds. A constant added to the enum without an addAction call
        // here would make getAction return null for it.
        createFileActions();
        createEditActions();
        createViewActions();
        createLayoutActions();
        createToolsActions();
        createHelpActions();
        createOtherActions();
    }

    /** Creates the actions from the File menu */
    private void createFileActions()
    {
        // The platform's menu shortcut modifier, so Save, for example, becomes Ctrl+S on Windows
        // and Command+S on macOS.
        int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        addAction(
            NEW,
            getString("menu.new"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutMask), 
            CommonIcon.NEW.getIcon(),
            getString("tip.new"));
        
        addAction(
            OPEN,
            getString("menu.open"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutMask), 
            CommonIcon.OPEN.getIcon(),
            getString("tip.open"));
        
        // A null accelerator or icon is passed straight through addAction to the setters, as for
        // Close's icon here and for several entries below.
        addAction(
            CLOSE,
            getString("menu.close"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_W, shortcutMask), 
            null,
            getString("tip.close"));
        
        // SAVE's enum default is false, so addAction starts this action disabled until
        // setEnabled(true) is called on it.
        addAction(
            SAVE,
            getString("menu.save"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_S, shortcutMask), 
            CommonIcon.SAVE.getIcon(),
            getString("tip.save"));
        
        addAction(
            SAVE_AS,
            getString("menu.save_as"), 
            null,
            null,
            getString("tip.save_as"));
        
        addAction(
            GUI_EXPORT,
            getString("menu.export"),
            null,
            null,
            getString("tip.export"));
        
        addAction(
            PREFERENCES,
            getString("menu.prefs"),
            null,
            null,
            getString("tip.prefs"));

        addAction(
            PRINT,
            getString("menu.print"),
            KeyStroke.getKeyStroke(KeyEvent.VK_P, shortcutMask),
            CommonIcon.PRINT.getIcon(),
            getString("tip.print"));
    }

    /** Creates the actions from the Edit menu. */     
    private void createEditActions()
    {
        int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        addAction(
            UNDO, 
            getString("menu.undo"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, shortcutMask),
            CommonIcon.UNDO.getIcon(),
            getString("tip.undo"));
        
        addAction(
            REDO, 
            getString("menu.redo"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_Y, shortcutMask),
            CommonIcon.REDO.getIcon(),
            getString("tip.redo"));
        
        addAction(
            CUT, 
            getString("menu.cut"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcutMask),            
            CommonIcon.CUT.getIcon(),
            getString("tip.cut"));
        
        addAction(
                COPY, 
                getString("menu.copy"), 
                KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask),
                CommonIcon.COPY.getIcon(),
                getString("tip.copy"));
        
        addAction(
            PASTE, 
            getString("menu.paste"),
            KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask),
            CommonIcon.PASTE.getIcon(),
            getString("tip.paste"));

        // Clear has no shortcut. Like every Edit action except Select All, its enum default is
        // false, so it starts disabled.
        addAction(
                CLEAR, 
                getString("menu.clear"), 
                null,
                null,
                getString("tip.clear"));

        addAction(
            SELECT_ALL,
            getString("menu.select_all"),
            KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutMask),
            null,
            getString("tip.select_all"));
        
        addAction(
                DUPLICATE,
                getString("menu.duplicate"),
                KeyStroke.getKeyStroke(KeyEvent.VK_D, shortcutMask),
                null,
                getString("tip.duplicate"));
     }

    /** Creates the actions from the View menu */    
    private void createViewActions()
    {
        // View actions take no accelerators, so no shortcut mask is fetched here; the first three
        // carry GUIDE-specific icons.
        addAction(
                PROPERTY_INSPECTOR, 
                getString("menu.property_inspector"), null, 
                GuideIcon.PROPERTY_INSPECTOR.getIcon(),
                getString("tip.property_inspector"));

        
        addAction(
                OBJECT_BROWSER, 
                getString("menu.object_browser"), 
                null,
                GuideIcon.OBJECT_BROWSER.getIcon(),
                getString("tip.object_browser"));
        
        addAction(
                MFILE_EDITOR, 
                getString("menu.matlab_editor"), 
                null,
                GuideIcon.MFILE_EDITOR.getIcon(),
                getString("tip.matlab_editor"));
        
        addAction(
                SHOW_TOOLBAR, 
                getString("menu.show_toolbar"), null, null,
                getString("tip.show_toolbar"));
        
        addAction(
                SHOW_STATUSBAR, 
                getString("menu.show_statusbar"), null, null,
                getString("tip.show_statusbar"));
    }

    /** Creates the actions from the Layout menu*/
    private void createLayoutActions() {
        int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // Snap to grid defaults to enabled, while the four stacking-order actions below default to
        // disabled. Bring to Front and Send to Back get the F and B shortcuts with the menu
        // modifier.
        addAction(
                SNAP_TO_GRID, 
                getString("menu.snap_to_grid"), 
                null,
                null,                
                getString("tip.snap_to_grid"));

        addAction(
                MOVE_TO_FRONT, 
                getString("menu.bring_to_front"), 
                KeyStroke.getKeyStroke(KeyEvent.VK_F, shortcutMask),
                null,
                getString("tip.bring_to_front"));

        addAction(
                MOVE_TO_BACK, 
                getString("menu.send_to_back"), 
                KeyStroke.getKeyStroke(KeyEvent.VK_B, shortcutMask),
                null,                
                getString("tip.send_to_back"));

        addAction(
                MOVE_FORWARD, 
                getString("menu.bring_forward"), 
                null,
                null,
                getString("tip.bring_forward"));

        addAction(
                MOVE_BACKWARD, 
                getString("menu.send_backward"), 
                null,
                null,
                getString("tip.send_backward"));
    }

    /** Create the actions from the Tools menu. */
    private void createToolsActions()
    {
        int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        
        // Run uses the debugging play icon and the T shortcut. Of the Tools actions, Menu Editor,
        // Tab Order and Edit Properties start disabled.
        addAction(
            RUN, 
            getString("menu.run"),
            KeyStroke.getKeyStroke(KeyEvent.VK_T, shortcutMask),
            DebuggingIcon.PLAY.getIcon(),            
            getString("tip.run"));
                
        addAction(
                ALIGN_OBJECTS, 
                getString("menu.align_objects"), 
                null,
                GuideIcon.ALIGN_OBJECTS.getIcon(),                
                getString("tip.align_objects"));
       
        addAction(
                GRID_RULERS, 
                getString("menu.grid_and_rulers"),
                null,
                null,
                getString("tip.grid_and_rulers"));
        
        addAction(
                MENU_EDITOR, 
                getString("menu.menubar"),
                null,
                GuideIcon.MENU_EDITOR.getIcon(),                
                getString("tip.edit_menubar"));
        
        addAction(
                TAB_ORDER, 
                getString("menu.tabeditor"), 
                null,
                GuideIcon.TAB_ORDER_EDITOR.getIcon(),                
                getString("tip.edit_tab_order"));
        
        addAction(
                APP_OPTIONS, 
                getString("menu.gui_options"), 
                null,
                null,
                getString("tip.gui_options"));
        
        addAction(
                EDIT_PROPERTIES, 
                getString("menu.edit_properties"), 
                null,
                null,
                getString("tip.edit_properties"));
    }

    /**
     * Create the actions for the Layout Editor's Help menu.
     */
    private void createHelpActions() {
        // Every Help entry starts enabled and has only text and a tip, with no icon or shortcut.
        addAction(
                GETTING_STARTED, 
                getString("menu.getting_Started"), 
                null,
                null,
                getString("tip.getting_Started"));
        
        addAction(
                HELP_LAYING_OUT_GUIS,
                getString("menu.laying_Out_GUIS"), 
                null,
                null,
                getString("tip.laying_Out_GUIS"));
        
        addAction(
                HELP_PROGRAMMING_GUIS,
                getString("menu.programming_GUIS"), 
                null,
                null,
                getString("tip.programming_GUIS"));
        
        addAction(
                EXAMPLE_GUIS, 
                getString("menu.example_GUIS"),
                null,
                null,
                getString("tip.example_GUIS"));
        
        addAction(
                ONLINE_VIDEOS,
                getString("menu.online_Videos"), 
                null,
                null,
                getString("tip.online_Videos"));
    }

    /** Handles assorted other commands not from a particular menu */
    private void createOtherActions()
    {
        addAction(
                CALLBACK_CMDS, 
                getString("menu.view_callbacks"), 
                null,
                null,
                getString("tip.view_callbacks"));
        
        // Uses the enum's own name, the text CONTENT_CHANGED, as both name and tip instead of
        // resource strings, so that text also becomes its component name in addAction.
        addAction(
                CONTENT_CHANGED, 
                CONTENT_CHANGED.name(),
                null,
                null,
                CONTENT_CHANGED.name());
    }

    /**
     * Add an action to the mapping
     * 
     * @param le - The command associated with the action.
     * @param name - The name to display for the action.
     * @param accelerator - The keystroke to activate the action
     * @param icon - The icon to display on a toolbar.
     * @param tip - The tooltip text.
     */
    private void addAction(
            LayoutActionEnum le,
            String name, 
            KeyStroke accelerator,
            Icon icon,
            String tip)
    {
        // The action holds this manager's editor and the command, and when triggered calls the
        // editor's doCommand with that command.
        LayoutAction action = new LayoutAction(fEditor, le, name);
        action.setAccelerator(accelerator);
        action.setButtonOnlyIcon(icon);
        action.setTip(tip);
        // This goes through AbstractLayoutAction.setEnabled. On the event thread it applies at
        // once. If the manager is built on another thread, the change is queued, so the action may
        // still report its prior state right after construction.
        action.setEnabled(le.getDefaultEnabledState());
        // The component name copies the display name, and this step is skipped when that name is
        // null.
        if (action.getName() != null) {
            action.setComponentName(action.getName());
        }
        // Keyed by ordinal; calling addAction twice for one constant would replace the earlier
        // action.
        fActionMap.put(le.ordinal(), action);
    }
    
    /** 
     * Create and store the actions associated with tools registered with
     * LayoutToolRegistry.
     */
    private void createRegisteredToolActions()
    {
        // Tool ids follow the registry's array order; an empty array adds nothing.
        LayoutToolInfo[] tools = LayoutToolRegistry.getTools();
        for (int i = 0; i < tools.length; i++)
        {
            // For example, the third tool, at index 2, gets id 10002, which RegisteredToolAction
            // later passes unchanged to doRegisteredToolCommand.
            int id = FIRST_REGISTERED_TOOL + i;

            // The label is the tool name plus an ellipsis, while the tip is the bare name. Unlike
            // addAction, no accelerator is set and setEnabled is not called, so these actions keep
            // the base action's default enabled state.
            RegisteredToolAction action = new RegisteredToolAction(fEditor, id, tools[i].getName() + "...");
            action.setButtonOnlyIcon(tools[i].getIcon());
            action.setTip(tools[i].getName());
            
            fActionMap.put(id, action);
        }        
    }
}
