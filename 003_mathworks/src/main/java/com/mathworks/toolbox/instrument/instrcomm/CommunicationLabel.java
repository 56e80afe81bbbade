package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.Instrument;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The connection control of a communication panel: a Connect / Disconnect button for the current
 * object, optionally after the object's name. Its owner tells it of status changes, which it
 * records in the history table with their code (fopen, fclose).
 */
public class CommunicationLabel extends MJPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private HistoryTable historyTable;

    // number of objects the label can connect, as in CommunicationPanel
    private int numOfObjects;

    private Instrument currentObject;

    private MJLabel nameLabel;

    private MJButton stateButton = new MJButton("Connect");

    /**
     * @param historyTable the table the connect and disconnect rows go to
     * @param numOfObjects the number of objects there are to connect (0 or 1)
     * @param currentObject the object, or null
     * @param showName whether the object's name is shown ahead of the button
     */
    public CommunicationLabel(HistoryTable historyTable, int numOfObjects, Instrument currentObject, boolean showName) {
        super(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        this.historyTable = historyTable;
        this.numOfObjects = numOfObjects;
        this.currentObject = currentObject;
        if (showName) {
            nameLabel = new MJLabel();
            add(nameLabel);
            showName();
        }
        stateButton.setName("Connect Button");
        stateButton.addActionListener(this);
        add(stateButton);
        updateStateButton(currentObject == null ? 0 : currentObject.getStatus());
    }

    public void setCurrentObject(Instrument object) {
        numOfObjects = 1;
        currentObject = object;
        showName();
    }

    private void showName() {
        if (nameLabel != null) {
            nameLabel.setText(currentObject == null ? "" : "Communicating with: " + currentObject.getName());
        }
    }

    /** Shows Connect for a closed object (status 0) and Disconnect for an open one. */
    public void updateStateButton(int status) {
        stateButton.setText(status == 0 ? "Connect" : "Disconnect");
        stateButton.setEnabled(numOfObjects > 0);
    }

    /** Records that the object was connected. Any thread. */
    public void addConnectRow() {
        addStatusRow("Connect", "fopen", 1);
    }

    /** Records that the object was disconnected. Any thread. */
    public void addDisconnectRow() {
        addStatusRow("Disconnect", "fclose", 0);
    }

    private void addStatusRow(final String action, final String function, final int status) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                AWTUtilities.invokeAndWait(() -> addStatusRow(action, function, status));
            } catch (Throwable exception) {
            }
            return;
        }
        historyTable.addRow(action, "", "", "");
        historyTable.addMCode(new HistoryTable.CodeRow(currentObject) {
            protected String getCode(String variable) {
                return function + "(" + variable + ");";
            }
        });
        updateStateButton(status);
    }

    /**
     * Connects or disconnects the object on the host thread; the object's status change reaches
     * the owner, which calls addConnectRow or addDisconnectRow. An error is shown to the user.
     */
    public void actionPerformed(ActionEvent e) {
        final Instrument object = currentObject;
        if (object == null) {
            return;
        }
        final boolean connect = object.getStatus() == 0;
        Matlab.whenMatlabReady(() -> {
            try {
                if (connect) {
                    object.fopen();
                } else {
                    object.fclose();
                }
            } catch (Exception exception) {
                SwingUtilities.invokeLater(() -> MJOptionPane.showMessageDialog(this, exception.getMessage(),
                        connect ? "Connect" : "Disconnect", MJOptionPane.ERROR_MESSAGE));
            }
        });
    }

    public void dispose() {
        stateButton.removeActionListener(this);
    }
}
