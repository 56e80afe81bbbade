package com.mathworks.toolbox.matlab.guide.undoredo;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;

import java.util.ResourceBundle;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * This class implements the Layout UndoManager specialized for use in
 * the layout editor. It forwards added edits to its own listeners and
 * blocks undo/redo while M-code is processing the previous one.
 */
public class LayoutUndoManager extends UndoManager {
    /**
     * The bundle must hold undo.undo and undo.redo, or class initialization fails with
     * MissingResourceException.
     */
    private static ResourceBundle RES_BUNDLE = ResourceBundle.getBundle("com.mathworks.toolbox.matlab.guide.undoredo.resources.RES_UndoRedo");
    private static final String UNDO_TEXT = RES_BUNDLE.getString("undo.undo");
    private static final String REDO_TEXT = RES_BUNDLE.getString("undo.redo");

    // Misc instance variables
    private boolean fBusy;

    // parent we need to talk to
    private LayoutEditor fLayoutEditor;

    /**
     * Re-posts each accepted edit to this manager's own listeners, using the source that
     * ExtendedUndoableEditSupport substitutes.
     */
    private UndoableEditSupport support;

    // Source reported to listeners when an edit is posted
    private Object layoutSource;

    /**
     * This is the only constructor available for this class
     *
     * @param layout The Layout Editor that the undo manager is being used with
     */
    public LayoutUndoManager(LayoutEditor layout) {
        fLayoutEditor = layout;
        fBusy = false;
        support = new ExtendedUndoableEditSupport();
        // Starts as this manager. Each incoming UndoableEditEvent replaces it with that event's
        // source.
        layoutSource = this;
    }

    /*
     * UndoManager Overrides
     */

    public synchronized boolean addEdit(UndoableEdit ue) {
        // Only edits the base manager accepted are forwarded. The base returns false once end()
        // has been called.
        boolean added = super.addEdit(ue);
        if (added)
            support.postEdit(ue);
        return added;
    }

    /**
     * UndoableEditListener interface implementation
     *
     * @see UndoableEditListener
     */
    public synchronized void undoableEditHappened(UndoableEditEvent e) {
        UndoableEdit undoableEdit = e.getEdit();
        // Must be set before addEdit so that postEdit reports this event's source.
        layoutSource = e.getSource();

        addEdit(undoableEdit);
    }

    public synchronized void addUndoableEditListener(UndoableEditListener l) {
        support.addUndoableEditListener(l);
    }

    public synchronized void removeUndoableEditListener(UndoableEditListener l) {
        support.removeUndoableEditListener(l);
    }

    /**
     * Returns true if <code>redo</code> can be called. This is a simple
     * convenience method that checks <code>editToBeRedone</code>.
     *
     * @return true if there are edits to be redone
     */
    public synchronized boolean hasRedo() {
        // Unlike canRedo, this ignores the busy flag.
        return super.editToBeRedone() != null;
    }

    /**
     * Returns the name of the UndoableEdit returned by
     * <code>undoableEditToBeRedone</code>.
     */
    public synchronized String getRedoName() {
        if (hasRedo()) {
            return super.editToBeRedone().getRedoPresentationName();
        }
        else {
            return REDO_TEXT;
        }
    }

    /**
     * Returns true if <code>undo</code> can be called. This is a simple
     * convenience method that checks <code>editToBeUndone</code>.
     *
     * @return true if there are edits to be undone
     */
    public synchronized boolean hasUndo() {
        return super.editToBeUndone() != null;
    }

    /**
     * Returns the name of the UndoableEdit returned by
     * <code>undoableEditToBeUndone</code>.
     */
    public synchronized String getUndoName() {
        if (hasUndo()) {
            return super.editToBeUndone().getUndoPresentationName();
        }
        else {
            return UNDO_TEXT;
        }
    }


    /**
     * Posts edits with the source of the last UndoableEditEvent (or the
     * layout editor) as the event source instead of the undo manager.
     */
    class ExtendedUndoableEditSupport extends UndoableEditSupport {
        ExtendedUndoableEditSupport() {
            super();
        }

        public synchronized void postEdit(UndoableEdit e) {
            if (layoutSource == null)
                layoutSource = fLayoutEditor;
            // realSource is the field UndoableEditSupport uses as the source of the events it
            // fires.
            realSource = layoutSource;
            super.postEdit(e);
        }
    }

    /**
     * Blocks undo and redo only when the editor has a handle. finish, called from the completion
     * callback of trackUndoRedo, clears the block. The display refresh runs either way.
     */
    private void begin() {
        fBusy = false;
        if (fLayoutEditor.getHandle() != null) {
            fBusy = true;
            LayoutLooper.executeInM("trackUndoRedo", new UndoRedoCompleted());
        }
        fLayoutEditor.updateUndoRedoDisplay();
    }

    /**
     * Clears the block set by begin and refreshes the undo/redo display.
     */
    private void finish() {
        fBusy = false;
        fLayoutEditor.updateUndoRedoDisplay();
    }

    private boolean isBusy() {
        return fBusy;
    }

    /**
     * False while M-code is still processing the previous undo or redo, even if edits remain.
     */
    public synchronized boolean canUndo() {
        return (super.canUndo() && !isBusy());
    }

    public synchronized boolean canRedo() {
        return (hasRedo() && !isBusy());
    }

    /**
     * undo itself does not check the busy flag, so callers must check canUndo first. The Java-side
     * edit runs before M-code is notified.
     */
    public synchronized void undo() {
        super.undo();
        begin();
    }

    public synchronized void redo() {
        super.redo();
        begin();
    }

    /**
     * Called when the trackUndoRedo request completes. queryID and returnVal are ignored.
     */
    class UndoRedoCompleted implements CompletionObserver {
        public void completed(int queryID, Object returnVal) {
            finish();
        }
    }
}
