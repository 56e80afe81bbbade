/*
 * Shows an IVI configuration store as UTF-8 text and tracks whether it has unsaved edits. The text
 * area's own document is listened to: inserts and removals set the dirty flag, while a successful
 * load or write clears it. Load picks a file in the file dialog, reads it and makes it the current
 * store; Save rewrites that file and Save As writes to a chosen one, both only once a store is
 * loaded. dispose detaches the listener.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The IVI page: an IVI configuration store (an XML file), shown for editing. Load opens another
 * store; Save writes the changes back and Save As to another file.
 */
public class IVIPage extends InstrumentControlBrowserPage implements DocumentListener {

    private static final long serialVersionUID = 1L;

    private final InstrumentControlBrowser browser;
    private final MJLabel fileLabel = new MJLabel("No configuration store is loaded.");
    private final MJTextArea text = new MJTextArea();
    private File storeFile = null;
    /**
     * Set by insert and remove events; cleared only by setStoreFile or a successful write.
     */
    private boolean dirty = false;

    public IVIPage(InstrumentControlBrowser browser) {
        this.browser = browser;
        setLayout(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        text.setName("Configuration Store");
        // Read-only until a store is loaded, so no text can be typed without a file to save it to.
        text.setEditable(false);
        text.getDocument().addDocumentListener(this);
        add(fileLabel, BorderLayout.NORTH);
        add(new MJScrollPane(text), BorderLayout.CENTER);
    }

    /** Whether the store shown has changes not saved. */
    public boolean isDirty() {
        return dirty;
    }

    public void loadNewConfigStore() {
        File file = chooseFile(TMFileDialog.OPEN);
        if (file == null) {
            return;
        }
        try {
            // Replacing the text fires document events that set dirty, so setStoreFile must run
            // after this to clear it.
            text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            text.setEditable(true);
            text.setCaretPosition(0);
            setStoreFile(file);
        } catch (IOException e) {
            TMStringUtil.error(browser.getBrowserFrame(), "Load Error", "The configuration store could not be read: "
                + e.getMessage());
        }
    }

    public void saveConfigStore() {
        // With no store loaded, Save does nothing.
        if (storeFile != null) {
            write(storeFile);
        }
    }

    public void saveAsConfigStore() {
        // Without a loaded store the dialog is not shown and nothing is written.
        File file = storeFile == null ? null : chooseFile(TMFileDialog.SAVE);
        // The current file moves to the new one only when the write succeeds; a failed write keeps
        // the old file and the dirty flag.
        if (file != null && write(file)) {
            setStoreFile(file);
        }
    }

    private File chooseFile(int mode) {
        TMFileDialog dialog = new TMFileDialog("IVI Configuration Store", "xml", "IVI Configuration Store (*.xml)");
        // Any answer but approve gives null, which each caller treats as doing nothing.
        if (dialog.showDialog(mode, browser.getBrowserFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return dialog.getSelectedFile();
    }

    private boolean write(File file) {
        try {
            Files.write(file.toPath(), text.getText().getBytes(StandardCharsets.UTF_8));
            dirty = false;
            return true;
        } catch (IOException e) {
            TMStringUtil.error(browser.getBrowserFrame(), "Save Error", "The configuration store could not be written: "
                + e.getMessage());
            return false;
        }
    }

    private void setStoreFile(File file) {
        storeFile = file;
        dirty = false;
        fileLabel.setText("Configuration store: " + file.getPath());
    }

    public void dispose() {
        text.getDocument().removeDocumentListener(this);
    }

    public void insertUpdate(DocumentEvent e) {
        dirty = true;
    }

    public void removeUpdate(DocumentEvent e) {
        dirty = true;
    }

    /**
     * Attribute changes leave the text as it is, so they do not mark the store dirty.
     */
    public void changedUpdate(DocumentEvent e) {
    }
}
