// Stand-in for the host's code editor pane: a plain-text editor pane with undo.
package com.mathworks.widgets;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoManager;

public class SyntaxTextPane extends JEditorPane {

    private final UndoManager fUndo = new UndoManager();

    public SyntaxTextPane() {
        getDocument().addUndoableEditListener(fUndo);
        // A new content type brings a new document, which gets the undo listener too.
        addPropertyChangeListener("document", e -> getDocument().addUndoableEditListener(fUndo));
    }

    /** The component that shows the pane (with scroll bars). */
    public static JComponent getDisplayComponent(SyntaxTextPane pane) {
        return new JScrollPane(pane);
    }

    public int getLength() {
        return getDocument().getLength();
    }

    public void insert(int offset, String text) throws javax.swing.text.BadLocationException {
        getDocument().insertString(offset, text, null);
    }

    public void delete(int offset, int length) throws javax.swing.text.BadLocationException {
        getDocument().remove(offset, length);
    }

    /** Releases the pane's undo history. */
    public void cleanup() {
        fUndo.discardAllEdits();
    }

    public void discardAllUndoEdits() {
        fUndo.discardAllEdits();
    }
}
