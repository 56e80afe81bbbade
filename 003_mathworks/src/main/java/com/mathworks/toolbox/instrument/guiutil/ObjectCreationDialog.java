package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog that creates an object: a label naming the kind of object, a tab for each object type
 * the subclass offers, holding the panel the subclass builds for it, and Create and Cancel. While
 * the subclass gathers its data (mode 0) the tabs and Create are disabled; ready (mode 1) shows the
 * selected type's panel. Create closes the dialog when the subclass accepts the request.
 */
public abstract class ObjectCreationDialog extends MJPanel implements ActionListener, ChangeListener {

    private static final long serialVersionUID = 1L;

    protected static ResourceBundle sResources =
        ResourceBundle.getBundle("com.mathworks.toolbox.instrument.browser.resources.RES_BROWSER");

    // Client property of the buttons, read back by actionPerformed (subclasses read the same key).
    private static final String ACTION = "ACTION";
    private static final int CREATE = 0;
    private static final int CANCEL = 1;

    private final MJLabel fTypeLabel = new MJLabel();
    private final MJTabbedPane fTypeTabs = new MJTabbedPane();
    private final MJButton fCreateButton = new MJButton(sResources.getString("ObjectCreate.Button.Create"));
    private MJDialog fDialog;
    private MJFrame fFrame;
    private boolean fReady = true;

    protected ObjectCreationDialog() {
        super(new BorderLayout(0, 6));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fTypeTabs.setName("Object Type Tabs");
        fCreateButton.setName("Create Object Button");
        fCreateButton.putClientProperty(ACTION, Integer.valueOf(CREATE));
        fCreateButton.addActionListener(this);
        MJButton cancelButton = new MJButton(sResources.getString("ObjectCreate.Button.Cancel"));
        cancelButton.setName("Cancel Button");
        cancelButton.putClientProperty(ACTION, Integer.valueOf(CANCEL));
        cancelButton.addActionListener(this);
        MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(fCreateButton);
        buttonPanel.add(cancelButton);
        add(fTypeLabel, BorderLayout.NORTH);
        add(fTypeTabs, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /** The text naming the kind of object created. */
    public abstract String getObjectTypeLabel();

    /** The object types offered, one tab each, in tab order. */
    public abstract String[] getObjectTypes();

    /** The panel of the type at this tab index, or null for none. */
    public abstract MJPanel getPanel(int type);

    /** Creates an object of the type at this tab index; false keeps the dialog open. */
    public abstract boolean createObject(int objTypeIndex);

    /** Shows the dialog over the frame. */
    public void showAsDialog(MJFrame frame, boolean modal) {
        fFrame = frame;
        createDialog(new MJDialog(frame, sResources.getString("ObjectCreate.Title"), modal));
        fDialog.setLocationRelativeTo(frame);
        makeVisible();
    }

    /** Shows the dialog modal to another dialog, placed x and y pixels from its corner. */
    public void showAsDialog(MJDialog parent, int x, int y) {
        fFrame = parent.getOwner() instanceof MJFrame ? (MJFrame) parent.getOwner() : null;
        createDialog(new MJDialog(parent, sResources.getString("ObjectCreate.Title"), true));
        fDialog.setLocation(parent.getX() + x, parent.getY() + y);
        makeVisible();
    }

    private void createDialog(MJDialog dialog) {
        fDialog = dialog;
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(this);
        update();
        dialog.setSize(getDialogDefaultSize());
    }

    protected void makeVisible() {
        fDialog.setVisible(true);
    }

    public MJDialog getDialog() {
        return fDialog;
    }

    /** The frame the dialog was shown over, for messages; null when there is none. */
    public MJFrame getFrame() {
        return fFrame;
    }

    public Dimension getDialogDefaultSize() {
        return new Dimension(400, 240);
    }

    /** At least as wide as the default dialog, so a packed dialog keeps its tabs in a row and its fields wide. */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width = Math.max(size.width, getDialogDefaultSize().width);
        return size;
    }

    /** The tab index of the selected object type. */
    public int getObjTypeIndex() {
        return fTypeTabs.getSelectedIndex();
    }

    /** 0 while the data is gathered (only Cancel works), 1 when ready. */
    protected void setMode(int mode) {
        fReady = mode == 1;
        fTypeTabs.setEnabled(fReady);
        fCreateButton.setEnabled(fReady);
        setCursor(fReady ? null : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (fReady) {
            updateObjectCreationPanel();
        }
    }

    /** Rebuilds the label and the tabs for the current object kind. */
    protected void update() {
        fTypeLabel.setText(getObjectTypeLabel());
        fTypeTabs.removeChangeListener(this);
        fTypeTabs.removeAll();
        for (String type : getObjectTypes()) {
            fTypeTabs.addTab(type, new MJPanel());
        }
        fTypeTabs.addChangeListener(this);
        if (fReady && fDialog != null) {
            updateObjectCreationPanel();
        }
    }

    /** Puts the selected type's panel in its tab. */
    protected void updateObjectCreationPanel() {
        int index = getObjTypeIndex();
        fTypeTabs.setComponentAt(index, getPanel(index));
    }

    /**
     * A panel of labelled fields: the labels in a column, the components (given these names) in the
     * next, pad pixels apart.
     */
    protected MJPanel createPanel(String[] labels, JComponent[] components, String[] names, int pad) {
        MJPanel labelPanel = new MJPanel(new GridLayout(labels.length, 1, 0, 2));
        MJPanel fieldPanel = new MJPanel(new GridLayout(components.length, 1, 0, 2));
        for (int i = 0; i < components.length; i++) {
            labelPanel.add(new MJLabel(labels[i]));
            components[i].setName(names[i]);
            fieldPanel.add(components[i]);
        }
        MJPanel panel = new MJPanel(new BorderLayout(pad, 0));
        panel.setBorder(BorderFactory.createTitledBorder(sResources.getString("ObjectCreate.ConfigureCreation.Border")));
        panel.add(labelPanel, BorderLayout.WEST);
        panel.add(fieldPanel, BorderLayout.CENTER);
        return panel;
    }

    /** Create and Cancel. */
    public void actionPerformed(ActionEvent e) {
        Object action = ((JComponent) e.getSource()).getClientProperty(ACTION);
        if (Integer.valueOf(CANCEL).equals(action)
                || (Integer.valueOf(CREATE).equals(action) && createObject(getObjTypeIndex()))) {
            fDialog.dispose();
        }
    }

    /** Another tab was selected. */
    public void stateChanged(ChangeEvent e) {
        updateObjectCreationPanel();
    }
}
