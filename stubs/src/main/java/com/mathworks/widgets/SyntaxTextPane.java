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

    public void discardAllUndoEdits() {
        fUndo.discardAllEdits();
    }
}
