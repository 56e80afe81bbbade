package com.mathworks.toolbox.matlab.guide.undoredo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This abstract Class is the parent class for layout edits.
 */
abstract class LayoutUndoableEdit extends AbstractUndoableEdit {
    /**
     * Uses the same bundle as LayoutUndoManager. Missing keys fail class initialization.
     */
    private static ResourceBundle RES_BUNDLE = ResourceBundle.getBundle("com.mathworks.toolbox.matlab.guide.undoredo.resources.RES_UndoRedo");
    private static final String UNDO_TEXT = RES_BUNDLE.getString("undo.undo");
    private static final String REDO_TEXT = RES_BUNDLE.getString("undo.redo");

    /**
     * This method will retreive the key for this edit type
     *
     * @return the key for this edit type
     */
    abstract String getUndoTypeKey();

    /**
     * This method will retreive the presentation name for this edit
     *
     * @return the presentation name for this edit
     */
    public String getPresentationName() {
        // The key from the subclass must exist in the bundle, or getString throws
        // MissingResourceException.
        return RES_BUNDLE.getString(getUndoTypeKey());
    }

    public String getUndoPresentationName() {
        String pn = getPresentationName();
        String name;
        // An empty name falls back to the plain text. Otherwise the name fills {0`} of the format:
        // "Undo {0}" with "Delete" gives "Undo Delete".
        if (!"".equals(pn)) {
            String format = RES_BUNDLE.getString("undo.undo_format");
            name = MessageFormat.format(format, new Object[]{pn});
        }
        else {
            name = UNDO_TEXT;
        }
        return name;
    }

    public String getRedoPresentationName() {
        String pn = getPresentationName();
        String name;
        if (!"".equals(pn)) {
            String format = RES_BUNDLE.getString("undo.redo_format");
            name = MessageFormat.format(format, new Object[]{pn});
        }
        else {
            name = REDO_TEXT;
        }
        return name;
    }
}
