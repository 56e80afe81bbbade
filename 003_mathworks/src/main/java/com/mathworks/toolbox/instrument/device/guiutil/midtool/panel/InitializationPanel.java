/*
 * Edits the initialization and cleanup settings of the current driver model: M-code run at
 * creation, and for connect and for disconnect a style plus a list of instrument commands and a
 * block of M-code. updatePanel copies these from the model into the editors and updateNode copies
 * them back; both take the model from the driver client rather than from the node, and cast it to
 * DefaultDriverModel. Connect and disconnect share the Stage class, which pairs a style combo box
 * with a card layout that shows the editor matching the chosen style.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.text.mcode.MLanguage;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * Initialization and cleanup: M-code run when the device object is created, and what is done on
 * connect and on disconnect (instrument commands, one a line, or M-code).
 */
public class InitializationPanel extends BasePanel {

    private static final long serialVersionUID = 1L;
    /**
     * These strings are both the combo items and the card names, so the selected item names the
     * card to show; their positions 0 and 1 are also the style numbers kept in the model.
     */
    private static final String[] sCodeTypes = {"Instrument Commands", "M-Code"};

    private final SyntaxTextPane fCreateCode = new SyntaxTextPane();
    private final Stage fConnect = new Stage("Connect");
    private final Stage fDisconnect = new Stage("Disconnect");

    public InitializationPanel(DriverClient driverClient) {
        super(driverClient);
        setLayout(new BorderLayout());
        fCreateCode.setContentType(MLanguage.M_MIME_TYPE);
        fCreateCode.setName("Create code");
        MJPanel create = new MJPanel(new BorderLayout());
        create.setBorder(BorderFactory.createTitledBorder("M-code run when the device object is created"));
        create.add(SyntaxTextPane.getDisplayComponent(fCreateCode), BorderLayout.CENTER);
        MJTabbedPane tabs = new MJTabbedPane();
        tabs.addTab("Create", create);
        tabs.addTab("Connect", fConnect);
        tabs.addTab("Disconnect", fDisconnect);
        add(tabs, BorderLayout.CENTER);
    }

    public void updatePanel(MIDNode node) {
        DefaultDriverModel m = (DefaultDriverModel) fDriverClient.getDriverModel();
        fCreateCode.setText(m.getCreateCode());
        // Drops the undo history so Undo cannot bring back text of the driver shown before.
        fCreateCode.discardAllUndoEdits();
        fConnect.load(m.getConnectInitType(), m.getConnectCommands(), m.getConnectCode());
        fDisconnect.load(m.getDisconnectType(), m.getDisconnectCommands(), m.getDisconnectCode());
    }

    public void updateNode(MIDNode node) {
        DefaultDriverModel m = (DefaultDriverModel) fDriverClient.getDriverModel();
        m.setCreateCode(fCreateCode.getText());
        // Style, commands and code are all stored whatever the style, so switching style keeps the
        // other editor's contents.
        m.setConnectInitType(fConnect.getType());
        m.setConnectCommands(fConnect.getCommands());
        m.setConnectCode(fConnect.getCode());
        m.setDisconnectType(fDisconnect.getType());
        m.setDisconnectCommands(fDisconnect.getCommands());
        m.setDisconnectCode(fDisconnect.getCode());
    }

    /** One stage (connect or disconnect): its style and its commands or code. */
    private static final class Stage extends MJPanel {

        private static final long serialVersionUID = 1L;
        private final MJComboBox fType = new MJComboBox(sCodeTypes);
        private final MJTextArea fCommands = new MJTextArea();
        private final SyntaxTextPane fCode = new SyntaxTextPane();
        private final CardLayout fCards = new CardLayout();
        /**
         * fCards switches fCenter between the commands editor and the M-code editor.
         */
        private final MJPanel fCenter = new MJPanel(fCards);

        Stage(String name) {
            super(new BorderLayout());
            fType.setName(name + " style");
            fCommands.setName(name + " commands");
            fCode.setName(name + " code");
            fCode.setContentType(MLanguage.M_MIME_TYPE);
            MJPanel top = new MJPanel(new FlowLayout(FlowLayout.LEFT));
            top.add(new MJLabel(name + " style:"));
            top.add(fType);
            add(top, BorderLayout.NORTH);
            MJPanel commands = new MJPanel(new BorderLayout());
            commands.setBorder(BorderFactory.createTitledBorder("Instrument commands, one a line"));
            commands.add(new MJScrollPane(fCommands), BorderLayout.CENTER);
            MJPanel code = new MJPanel(new BorderLayout());
            code.setBorder(BorderFactory.createTitledBorder("M-code"));
            code.add(SyntaxTextPane.getDisplayComponent(fCode), BorderLayout.CENTER);
            // Cards are added under the same names as the combo items, which the action listener
            // below relies on.
            fCenter.add(commands, sCodeTypes[0]);
            fCenter.add(code, sCodeTypes[1]);
            add(fCenter, BorderLayout.CENTER);
            // Choosing a style brings its editor into view; load's setSelectedIndex also fires
            // this, so the card follows a loaded style.
            fType.addActionListener(e -> fCards.show(fCenter, (String) fType.getSelectedItem()));
        }

        void load(int type, Vector<String> commands, String code) {
            // The stored style number picks the combo entry: 0 instrument commands, 1 M-code.
            fType.setSelectedIndex(type);
            // Commands are shown one per line; ["*RST", "*CLS"] becomes "*RST\n*CLS".
            fCommands.setText(String.join("\n", commands));
            fCode.setText(code);
            fCode.discardAllUndoEdits();
        }

        int getType() {
            return fType.getSelectedIndex();
        }

        Vector<String> getCommands() {
            Vector<String> commands = new Vector<String>();
            // Lines are trimmed and blank ones dropped, so "*RST\n\n  *CLS " yields ["*RST",
            // "*CLS"] and a save then reload shows tidied text.
            for (String line : Arrays.asList(fCommands.getText().split("\n"))) {
                if (line.trim().length() > 0) {
                    commands.add(line.trim());
                }
            }
            return commands;
        }

        String getCode() {
            return fCode.getText();
        }
    }
}
