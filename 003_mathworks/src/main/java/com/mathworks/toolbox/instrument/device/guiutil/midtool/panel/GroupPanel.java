/*
 * Shows the DriverGroup of the selected tree node and edits it: updatePanel loads the group into
 * the command field, the help area and the names table, and updateNode writes the command and help
 * text back. Names are changed at once rather than on updateNode: the table model reads and writes
 * fGroup directly, and the Add and Delete buttons of the table panel reach the group through
 * mappingTableEvent. fGroup is shared by all these paths and stays null until the first
 * updatePanel, so the table shows no rows before then.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

/**
 * A group: its command (the template for its objects), its help text, and the names its objects
 * have, by 1-based index.
 */
public class GroupPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * The group last loaded by updatePanel; updateNode writes into this group and ignores the node
     * passed to it, so updatePanel must run first.
     */
    private DriverGroup fGroup;
    private final MJTextField fCommand = new MJTextField();
    private final MJTextArea fHelpText = new MJTextArea(4, 20);
    private final MIDTable fMappingTable = new MIDTable(new MappingTableModel());
    private final MIDTablePanel fMappingPanel;

    public GroupPanel(DriverClient driverClient) {
        super(driverClient);
        setLayout(new GridBagLayout());
        fCommand.setName("Group command");
        fHelpText.setName("Group help text");
        fHelpText.setLineWrap(true);
        fHelpText.setWrapStyleWord(true);
        add(new MJLabel("Command:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(fCommand, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        MJPanel help = new MJPanel(new BorderLayout());
        help.setBorder(BorderFactory.createTitledBorder("Help text"));
        help.add(new MJScrollPane(fHelpText), BorderLayout.CENTER);
        add(help, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.3, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        // The tag is set before the table panel is built, because that panel names its entry field
        // from it, giving "mapping entry".
        fMappingTable.setTag("mapping");
        fMappingPanel = new MIDTablePanel(fMappingTable, "Group object names");
        // Names keep their index order, so the move buttons are hidden; mappingTableEvent also
        // ignores commands 3 and 4.
        fMappingPanel.setAllowsMoveEntry(false);
        fMappingPanel.setEntryLabelText("Add name:");
        fMappingPanel.addActionListener(this::mappingTableEvent);
        add(fMappingPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.7, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        initColumnSize(fMappingTable, 0);
    }

    public void updatePanel(MIDNode node) {
        fGroup = (DriverGroup) node.getUserData();
        fCommand.setText(fGroup.getCommand());
        fHelpText.setText(fGroup.getHelpText());
        // Clearing the entry also disables Add through the panel's document listener; the table is
        // then told to re-read its rows from the new group.
        fMappingPanel.setEntryText("");
        ((MappingTableModel) fMappingTable.getModel()).fireTableDataChanged();
    }

    public void updateNode(MIDNode node) {
        // Commits a cell edit still open, so a name typed but not yet confirmed reaches the group.
        fMappingTable.stopEditing();
        fGroup.setCommand(fCommand.getText());
        fGroup.setHelpText(fHelpText.getText());
    }

    private void mappingTableEvent(ActionEvent e) {
        // Commits any open name edit before the list changes, so the text lands on the row it was
        // typed into rather than on a shifted one.
        fMappingTable.stopEditing();
        switch (Integer.parseInt(e.getActionCommand())) {
        case 1:
            // The entry text becomes a new name at the end of the group's list.
            fGroup.addMapping(fMappingPanel.getEntryText());
            fMappingPanel.setEntryText("");
            ((MappingTableModel) fMappingTable.getModel()).fireTableDataChanged();
            break;
        case 2:
            int[] rows = fMappingTable.getMultipleRowSelctionIndices();
            fMappingTable.clearSelection();
            // Removes from the highest row down, because each removal shifts the indices after it;
            // with table rows 1 and 3 selected, index 4 goes first, then index 2.
            for (int i = rows.length - 1; i >= 0; i--) {
                fGroup.removeMapping(rows[i] + 1);
            }
            ((MappingTableModel) fMappingTable.getModel()).fireTableDataChanged();
            if (rows.length > 0) {
                // Reselects where the first deleted row was; deleting row 2 of three leaves two
                // rows, so setSelectionBasedOnIndex clamps 2 to 1 and the new last row is
                // selected.
                fMappingTable.setSelectionBasedOnIndex(rows[0]);
            }
            break;
        default:
            break;
        }
    }

    /** The group's names: index and name (editable). */
    private class MappingTableModel extends DriverTableModel {

        private static final long serialVersionUID = 1L;

        public int getRowCount() {
            // No group loaded yet means an empty table.
            return fGroup == null ? 0 : fGroup.getIdMappings().size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Index" : "Name";
        }

        public Object getValueAt(int row, int column) {
            // Column 0 shows the group's 1-based index, so table row 0 shows 1 and reads mapping
            // 1.
            return column == 0 ? Integer.valueOf(row + 1) : fGroup.getMapping(row + 1);
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        public void setValueAt(Object value, int row, int column) {
            // Row r writes the name at index r + 1, then the table is redrawn from the group.
            fGroup.setMapping(row + 1, (String) value);
            fireTableDataChanged();
        }
    }
}
