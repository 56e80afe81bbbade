package com.mathworks.toolbox.matlab.guide.action;

/**
 * Enumeration of standard GUIDE Layout Editor commands.
 * <p>
 * This is used to specialize {@link AbstractLayoutAction} into
 * {@link LayoutAction} instances with different handlers.
 * </p>
 * 
 */
public enum LayoutActionEnum {
    /**
     * LayoutActionManager keys its action map by ordinal. Reordering or inserting constants
     * changes every later id used with getAction(int), and ordinals must stay below
     * FIRST_REGISTERED_TOOL, 10000.
     */
    NEW(true),
    OPEN(true),
    CLOSE(true),
    SAVE(false),
    SAVE_AS(true),
    GUI_EXPORT(false),
    PREFERENCES(true),
    PRINT(true),
    UNDO(false),
    REDO(false),
    CUT(false),
    COPY(false),
    PASTE(false),
    CLEAR(false),
    SELECT_ALL(true),
    DUPLICATE(false),
    PROPERTY_INSPECTOR(true),
    OBJECT_BROWSER(true),
    MFILE_EDITOR(false),
    SHOW_TOOLBAR(true),
    SHOW_STATUSBAR(true),
    SNAP_TO_GRID(true),
    MOVE_TO_FRONT(false),
    MOVE_TO_BACK(false),
    MOVE_FORWARD(false),
    MOVE_BACKWARD(false),
    RUN(true),
    ALIGN_OBJECTS(true),
    GRID_RULERS(true),
    MENU_EDITOR(false),
    TAB_ORDER(false),
    APP_OPTIONS(true),
    EDIT_PROPERTIES(false),
    GETTING_STARTED(true),
    HELP_LAYING_OUT_GUIS(true),
    HELP_PROGRAMMING_GUIS(true),
    EXAMPLE_GUIS(true),
    ONLINE_VIDEOS(true),
    CALLBACK_CMDS(true),
    CONTENT_CHANGED(true);
    
    /**
     * Applied once through setEnabled when LayoutActionManager creates the action. Later enable or
     * disable calls do not change this value.
     */
    private boolean fDefaultEnabledState;
    
    /**
     * Private constructor to specify the default enabled state
     * for the action.
     * 
     * @param defaultEnabled the default enabled state
     */
    LayoutActionEnum(boolean defaultEnabled) {
        fDefaultEnabledState = defaultEnabled;
    }

    /**
     * @return the default enabled state of this action.
     */
    public boolean getDefaultEnabledState() {
        return fDefaultEnabledState;
    }

}
