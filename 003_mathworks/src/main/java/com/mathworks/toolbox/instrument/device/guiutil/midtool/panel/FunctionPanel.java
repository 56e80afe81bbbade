/*
 * Edits one instrument-driver function in two tabs: "Code", for the input argument list and either
 * a table of instrument commands or an M-code editor, and "Help", for its description text. The
 * outer panel stores the selected DriverFunction in fFunction, and every inner panel, table model
 * and cell editor reads and writes that one shared object. A caller must run updatePanel to copy a
 * function into the widgets before the user edits, and updateNode to copy the widgets back into
 * the same function. FunctionCode registers itself on the function in updatePanel and unregisters
 * in updateNode, so each updatePanel should be followed by its matching updateNode. driverDidLoad
 * decides whether the user may choose between command and M-code styles.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDComboTablePanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.text.mcode.MLanguage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Container panel that holds the tabs and owns the function shared by the inner classes;
 * updatePanel and updateNode forward to both tabs.
 */
public class FunctionPanel extends BasePanel
{
    private static final long serialVersionUID = 1L;

    private MJTabbedPane fTabbedPane;
    private HelpPanel fHelpPanel;
    private FunctionCode fCodePanel;
    /**
     * Function being edited. It is null until the first updatePanel, which is why
     * CommandTableModel checks for null. It is read directly by HelpPanel, FunctionCode and the
     * table model, so it must be set before their updatePanel methods run.
     */
    DriverFunction fFunction;
    
    /**
     * Choices for the command table's Output column. Other code tests these same words
     * case-insensitively ("none", "ascii", "binary", "binblock") to decide whether the Format
     * column is editable and which formats it offers.
     */
    private static String[] sResponseTypes = {"None", "ASCII", "Binary", "Binblock"};
    /**
     * Indexed by DriverFunction.getCodeType() in updatePanel, so index 0 must be the command style
     * and index 1 the M-code style. itemStateChanged compares the selected item to element 0 by
     * reference, so combo items must be these exact String objects.
     */
    private static String[] sCodeTypes = {"Instrument Commands", "M-Code"};

    
    public FunctionPanel( DriverClient driverClient )
    {
        super(driverClient);
        
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        
        fTabbedPane = new MJTabbedPane();
        // A tiny preferred size keeps the tab contents from inflating this panel's preferred size;
        // the CENTER slot of the BorderLayout still stretches the pane to fill the available
        // space.
        fTabbedPane.setPreferredSize( new Dimension(20, 20));
    
        fCodePanel = new FunctionCode(driverClient);
        fTabbedPane.add(fCodePanel, "Code");
        
        fHelpPanel = new HelpPanel(driverClient);
        fTabbedPane.add(fHelpPanel, "Help");
        
        add(fTabbedPane, BorderLayout.CENTER);
    }
    
    public void driverDidLoad(DriverModel aDriverModel)
    {
        // Reopen the Code tab for each newly loaded driver before FunctionCode rebuilds its style
        // choices.
        fTabbedPane.setSelectedIndex(0);
        fCodePanel.driverDidLoad(aDriverModel);
    }
    
    public void updatePanel( MIDNode aNode )
    {
        // Store the function first, because both inner updatePanel calls below read fFunction
        // rather than the node.
        fFunction = (DriverFunction)aNode.getUserData();
        fHelpPanel.updatePanel(aNode);
        fCodePanel.updatePanel(aNode);
    }
    
    public void updateNode( MIDNode aNode )
    {
        // Writes the edits from both tabs back into fFunction, the function loaded by the last
        // updatePanel.
        fHelpPanel.updateNode(aNode);
        fCodePanel.updateNode(aNode);
    }
    
    /**
     * Help tab: one wrapped text area that shows and edits the function's description.
     */
    public class HelpPanel extends BasePanel
    {
        private static final long serialVersionUID = 1L;
    
        private MJTextArea fDescription;
        
        public HelpPanel( DriverClient driverClient )
        {
            super( driverClient);
            
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            
            setLayout(new BorderLayout());
            add(new MJLabel("Help text:"), BorderLayout.NORTH);
            
            fDescription = new MJTextArea();
            fDescription.setColumns(20);
            fDescription.setRows(1);
            fDescription.setLineWrap(true);
            fDescription.setWrapStyleWord(true);
            fDescription.setMargin(new Insets(2, 2, 2, 2));
            // Help text is drawn in the same colour MIDTool uses for M-code comments.
            fDescription.setForeground(MIDTool.getMCommentColor());
            fDescription.setTabSize(4);
            fDescription.setDragEnabled(true);
        
            add(new MJScrollPane(fDescription), BorderLayout.CENTER);
        }
        
        public void updatePanel( MIDNode aNode )
        {
            // Reads from the shared fFunction, which the outer updatePanel has already set; aNode
            // is not used here.
            fDescription.setText(fFunction.getDescription());
            // Move the caret to the start so a long description is shown from its first line
            // rather than scrolled to its end.
            fDescription.setCaretPosition(0);
        }
        
        public void updateNode( MIDNode aNode )
        {
            // Copies the whole text area back into the function, replacing the previous
            // description.
            fFunction.setDescription(fDescription.getText());
        }
    }

    /**
     * FunctionCode displays a function's input arguments and either its
     * instrument commands or its M-code.
     */
    public class FunctionCode extends BasePanel 
        implements ItemListener, DocumentListener, DriverModelListener
    {
        private static final long serialVersionUID = 1L;

        /**
         * Style chooser. Its selection decides which panel occupies CENTER, and updateNode turns
         * it back into the function's code type.
         */
        private MJComboBox fCodeSelection;
        private MJTextField fArgumentList;

        /* Instrument Commands */
        private MJPanel fInstrumentPanel;
        private MIDTable fCommandTable;
        private MIDTablePanel fCommandPanel;
        private MJLabel fFunctionDefinition;
        /**
         * Kept so the DocumentListener callbacks can tell events from the argument field apart
         * from those of any other document.
         */
        private Document fArgListDoc;

        /* M-code */
        private SyntaxTextPane fSyntaxPanel;
        private MJPanel fMCodePanel;
        /**
         * Row 2 with weighty 1.0, so the command table takes all extra vertical space. Row 1, the
         * argument panel, has weighty 0.0 and keeps its natural height.
         */
        private GridBagConstraints fCodeConstraints;
        private GridBagConstraints fInputArgConstraints;

        public FunctionCode( DriverClient driverClient )
        {
            super(driverClient);
            layoutPanel();
        }

        /**
         * Builds both alternative CENTER panels up front. Only the instrument panel is attached at
         * first, and itemStateChanged later swaps between the two.
         */
        private void layoutPanel()
        {
            setLayout(new BorderLayout());
            fInstrumentPanel = new MJPanel(new GridBagLayout());
            
            // Panel for entering arguments, at top
            fInputArgConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 1, 0, 1), 0, 0);
            fInstrumentPanel.add(createInputArgsPanel(), fInputArgConstraints);

            fCodeConstraints = new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 1, 1, 1), 0, 0);

            fCommandTable = createCommandTable();
            // The combo-table panel supplies the Add, Delete and Move buttons. Each one reaches
            // commandTableEvent with a numeric action command.
            fCommandPanel = new MIDComboTablePanel(fCommandTable, "Function commands");
            fCommandPanel.setEntryLabelText("Add command:");
            fCommandPanel.setPreferredSize(new Dimension(20, 20));
            fCommandPanel.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent anEvent )
                {
                    commandTableEvent(anEvent);
                }
            });
            
            fInstrumentPanel.add(fCommandPanel, fCodeConstraints);            
            add(fInstrumentPanel, BorderLayout.CENTER);
            
            // Panel for selecting user or instrument code, at top
            add(createCodeSelectionPanel(), BorderLayout.NORTH);
            
            // Create m-code panel but do not add it until user requests it.
            fMCodePanel = createMCodePanel();
        }

        private MJPanel createCodeSelectionPanel()
        {
            MJPanel codeSelectionPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT));
            
            codeSelectionPanel.add(new MJLabel("Function style:"));

            fCodeSelection = new MJComboBox(sCodeTypes);
            // The listener is attached after the initial items are added, so building the combo
            // fires no switch. Later item changes from driverDidLoad or updatePanel do reach
            // itemStateChanged.
            fCodeSelection.addItemListener(this);
            codeSelectionPanel.add(fCodeSelection);

            return codeSelectionPanel;
        }

        private MJPanel createInputArgsPanel()
        {
            MJPanel inputArgsPanel = new MJPanel(new GridBagLayout());
            inputArgsPanel.setBorder(BorderFactory.createTitledBorder("Function definition"));
            
            // Row 0 holds the read-only "Current definition" label across both grid columns. Row 1
            // pairs the "Input arguments:" label with a text field that grows horizontally.
            GridBagConstraints definitionConstraints = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0);
            fFunctionDefinition = new MJLabel("");
            inputArgsPanel.add(fFunctionDefinition, definitionConstraints);
            
            GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0);
            inputArgsPanel.add(new MJLabel("Input arguments:"), gridBagConstraints);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(0, 5, 5, 5);
            fArgumentList = new MJTextField();
            fArgListDoc = fArgumentList.getDocument();
            // Every keystroke in the argument field refreshes the definition label through
            // insertUpdate and removeUpdate.
            fArgListDoc.addDocumentListener(this);
            
            inputArgsPanel.add(fArgumentList, gridBagConstraints);

            return inputArgsPanel;
        }

        private MIDTable createCommandTable()
        {
            MIDTable returnTable = new MIDTable(new CommandTableModel());
            returnTable.setRowSelectionAllowed(true);
            setDefaultColumnSizes(returnTable);
            TableColumnModel columns = returnTable.getColumnModel();
            TableColumn outputCol = columns.getColumn(2);
            // Output column: the combo editor offers sResponseTypes, and the renderer draws each
            // cell as a combo showing its current type.
            outputCol.setCellEditor(new OutputTypeCellEditor(new JComboBox(sResponseTypes)));
            outputCol.setCellRenderer(new OutputTypeCellRenderer());

            TableColumn formatCol = columns.getColumn(3);
            // Format column: the editor starts with an empty combo, and OutputFormatCellEditor
            // fills it when a cell is edited, based on that row's Output value.
            formatCol.setCellEditor(new OutputFormatCellEditor(new JComboBox()));
            formatCol.setCellRenderer(new OutputFormatCellRenderer());
            return returnTable;
        }

        private MJPanel createMCodePanel()
        {
            MJPanel mCodePanel = new MJPanel(new BorderLayout());
            mCodePanel.setBorder(BorderFactory.createTitledBorder("MATLAB code"));
            fSyntaxPanel = new SyntaxTextPane();
            fSyntaxPanel.setContentType(MLanguage.M_MIME_TYPE);
            mCodePanel.add(SyntaxTextPane.getDisplayComponent(fSyntaxPanel), BorderLayout.CENTER);
            return mCodePanel;
        }

        /**
         * Widens the Index, Output and Format columns from the size initColumnSize gives them and
         * caps their growth; column 1 (Command) is left as initColumnSize sets it.
         */
        private void setDefaultColumnSizes( JTable table )
        {
            TableColumn column = initColumnSize(table, 0);
            // Example: a starting preferred width of 40 becomes 60, and the maximum becomes 120,
            // twice the new preferred width.
            column.setPreferredWidth(column.getPreferredWidth()*3/2);
            column.setMaxWidth(column.getPreferredWidth()*2);

            column = initColumnSize(table, 2);
            // Example: 40 becomes 80, with a maximum of 240, three times the new preferred width.
            // The Format column below is sized the same way.
            column.setPreferredWidth(column.getPreferredWidth()*2);
            column.setMaxWidth(column.getPreferredWidth()*3);

            column = initColumnSize(table, 3);
            column.setPreferredWidth(column.getPreferredWidth()*2);
            column.setMaxWidth(column.getPreferredWidth()*3);
        }
        
        public void driverDidLoad(DriverModel aDriverModel)
        {
            fTabbedPane.setSelectedIndex(0);

            // Only drivers of type 0 offer a choice of code style; all others must use M-code.
            if (aDriverModel.getDriverType() == 0) {
                fCodeSelection.removeAllItems();
                fCodeSelection.addItem(sCodeTypes[0]);
                fCodeSelection.addItem(sCodeTypes[1]);
                fCodeSelection.setEnabled(true);
            } else {
                fCodeSelection.removeAllItems();
                fCodeSelection.addItem(sCodeTypes[1]);
                fCodeSelection.setEnabled(false);
            }
        }

        public void updatePanel( MIDNode aNode )
        {
            // Registers for model events so driverStateChanged can reload the M-code. updateNode
            // removes the registration again.
            fFunction.addDriverModelListener(this);
            
            int style = fFunction.getCodeType();
            // Code type 0 shows as "Instrument Commands" and 1 as "M-Code". Selecting it can fire
            // itemStateChanged and swap the CENTER panel.
            String displayStyle = sCodeTypes[style];
            fCodeSelection.setSelectedItem(displayStyle);

            /* Add arguments to the arg list, and m-code to the mcode panel. */
            Vector args = fFunction.getInputs();
            
            // Clearing the field fires removeUpdate, and each insert below fires insertUpdate, so
            // the definition label follows the text. The explicit call also refreshes it when the
            // field was already empty.
            fArgumentList.setText("");
            updateFunctionDefinition();
            
            // Joins the inputs with ", ". Example: inputs ["x", "y"] give the text "x, y" and the
            // label "Current definition: name(x, y)".
            if (args.size() > 0) {
                for (int i=0; i<args.size(); i++) {
                    try {
                        Document doc = fArgumentList.getDocument();
                        doc.insertString(doc.getLength(), (String)args.get(i), null);
                        if (i < args.size()-1) {
                            doc = fArgumentList.getDocument();
                            doc.insertString(doc.getLength(), ", ", null);
                        }
                    } catch (BadLocationException ex) {
                        // doubt this will happen at document's end.....
                    }
                }
            } 
            
            fSyntaxPanel.setText(fFunction.getMCodeToEvaluate());
            // Dropping the undo history stops Undo from bringing back the previous function's code
            // into this one.
            fSyntaxPanel.discardAllUndoEdits();
            fSyntaxPanel.selectAll();
            fSyntaxPanel.setCaretPosition(0);
            
            /* Unselect everything */
            fCommandTable.clearSelection();
            // The selection was just cleared, so the panel's button state is recomputed for no
            // selected row, and any text left in the entry field is discarded.
            fCommandPanel.updateButtonState();
            fCommandPanel.setEntryText("");
        }
        
        public void updateNode( MIDNode aNode )
        {
            fFunction.removeDriverModelListener(this);
            // Commits any cell edit still open in the command table into fFunction before the
            // other fields are saved.
            fCommandTable.stopEditing();
            
            /* This node has been modified from the GUI; store the data. */
            if (fCodeSelection.getSelectedItem().equals(sCodeTypes[1])) {
                fFunction.setCodeType(DriverFunction.sMCodeType);
            } else {
                fFunction.setCodeType(DriverFunction.sCommandType);
            }
            
            Vector args = new Vector();
            String argList = fArgumentList.getText();
            // Splits on commas and trims each piece. StringTokenizer skips empty stretches between
            // adjacent commas, so " a , b,,c" gives ["a", "b", "c"], and an empty field gives no
            // inputs.
            StringTokenizer tok = new StringTokenizer(argList, ",");
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                args.add(token.trim());
            }
            fFunction.setInputs(args);                   

            fFunction.setMCodeToEvaluate(fSyntaxPanel.getText());
        }
    
        /** 
         * Reloads the M-code when an event of type 13 arrives for the current
         * function, keeping the caret position where possible. */
        public void driverStateChanged( DriverModelEvent anEvent )
        {
            if ( ( anEvent.getType() == 13 ) && 
                    ( fFunction == (DriverFunction)anEvent.getSource() ) ) {
                int pos = fSyntaxPanel.getCaretPosition();
                // Clamps the caret to the new text. Example: caret 50 with reloaded code of length
                // 30 moves to 0; caret 10 stays at 10.
                if (pos > fFunction.getMCodeToEvaluate().length()) {
                    pos = 0;
                }                
                fSyntaxPanel.setText(fFunction.getMCodeToEvaluate());
                fSyntaxPanel.discardAllUndoEdits();
                fSyntaxPanel.setCaretPosition(pos);
            }            
        }

        protected void commandTableEvent( ActionEvent anEvent )
        {
            String anActionCmd = anEvent.getActionCommand();
            fCommandTable.stopEditing();
            fCommandTable.stopEditing();
            
            // The action command is a decimal number: 1 adds, 2 deletes, 3 moves up, 4 moves down.
            // Other numbers do nothing.
            switch (Integer.decode(anActionCmd).intValue())
            {
                // An empty entry adds nothing. A new command starts with Output "None" and Format
                // "N/A", and the table scrolls to that new last row.
                case 1:
                    String text = fCommandPanel.getEntryText();
                    if (text.length() == 0) {
                        break;
                    }
                    fFunction.addCommand( text, "None", "N/A" );
                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    fCommandTable.ensureRowIsVisible(fCommandTable.getRowCount() - 1);
                    break;
                case 2:
                    // delete multiple selected
                    if ( !fCommandTable.willDeleteBasedOnSelection(true) ) {
                        break;
                    }
                    int[] selection = fCommandTable.getMultipleRowSelctionIndices();
                    fCommandTable.clearSelection();
                    
                    // Delete rows from bottom to top because then row[i] is always
                    // currently the correct row.
                    for (int row=selection.length-1; row>=0; row--) {
                        fFunction.removeCommand(selection[row]);
                    }
                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    // Passes the lowest removed index back to the table so the selection lands at
                    // the position where the block of deleted rows began.
                    fCommandTable.setSelectionBasedOnIndex(selection[0]);
                    break;
                case 3:
                    if ( !fCommandTable.willMoveRowBasedOnSelection(true) ) {
                        break;
                    }
                    // Swaps the selected row with the one above it, then moves the selection so it
                    // stays on the moved command.
                    int row = fCommandTable.getSelectedRow();
                    ((CommandTableModel)fCommandTable.getModel()).exchangeRows(row, row-1);
                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    fCommandTable.setRowSelectionInterval(row-1,row-1);
                    break;
                case 4:
                    if ( !fCommandTable.willMoveRowBasedOnSelection(false) ) {
                        break;
                    }
                    // Same as case 3 but swaps with the row below and moves the selection down
                    // one.
                    row = fCommandTable.getSelectedRow();
                    ((CommandTableModel)fCommandTable.getModel()).exchangeRows(row, row+1);
                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    fCommandTable.setRowSelectionInterval(row+1,row+1);
                    break;
            }
        }

        public void itemStateChanged( ItemEvent anEvent )
        {
            // Changing the selection fires one DESELECTED event and one SELECTED event; only the
            // SELECTED one swaps panels.
            if ( anEvent.getStateChange() == ItemEvent.DESELECTED ) {
                return;
            }
            
            // This compares references, which works because the combo items are the String objects
            // from sCodeTypes. revalidate and repaint are needed because the CENTER child changed
            // after the panel was shown.
            if ( fCodeSelection.getSelectedItem() == sCodeTypes[0] ) {
                remove(fMCodePanel);
                add(fInstrumentPanel, BorderLayout.CENTER);
            } else {
                remove(fInstrumentPanel);
                add(fMCodePanel, BorderLayout.CENTER);
            }
            revalidate();
            repaint();            
        }
        
        /**
         * changedUpdate, removeUpdate and insertUpdate all refresh the definition label, so
         * typing, deleting and attribute changes in the argument field each update it.
         */
        public void changedUpdate( DocumentEvent e )
        {
            if (e.getDocument() == fArgListDoc) {
                updateFunctionDefinition();
            }
        }

        public void removeUpdate( DocumentEvent e )
        {
            if (e.getDocument() == fArgListDoc) {
                updateFunctionDefinition();
            }
        }

        public void insertUpdate( DocumentEvent e )
        {
            if (e.getDocument() == fArgListDoc) {
                updateFunctionDefinition();
            }
        }

        /**
         * Builds the label from the function name and the raw argument text. Example: name "read"
         * and text "a, b" give "Current definition: read(a, b)".
         */
        private void updateFunctionDefinition()
        {
            fFunctionDefinition.setText("Current definition: " + fFunction.getName() +
                    "(" + fArgumentList.getText() + ")"); 
        }

        /**
         * Table model for the command list. It stores nothing itself; every row and cell is read
         * from or written to fFunction.
         */
        public class CommandTableModel extends DriverTableModel
        {
            private static final long serialVersionUID = 1L;

            private final String[] sHeaders = { "Index", "Command" , "Output", "Format"};
            
            public CommandTableModel()
            {
            }

            /**
             * Reads all six values before writing any, so the swap of command, output type and
             * output format does not depend on the order of the writes.
             */
            public void exchangeRows( int row1, int row2 )
            {
                String temp1 = fFunction.getCommand(row1);
                String temp2 = fFunction.getOutputType(row1);
                String temp3 = fFunction.getOutputFormat(row1);
                String temp4 = fFunction.getCommand(row2);
                String temp5 = fFunction.getOutputType(row2);
                String temp6 = fFunction.getOutputFormat(row2);

                fFunction.setCommand(temp4, row1);
                fFunction.setOutputType(temp5, row1);
                fFunction.setOutputFormat(temp6, row1);
                fFunction.setCommand(temp1, row2);
                fFunction.setOutputType(temp2, row2);
                fFunction.setOutputFormat(temp3, row2);
            }

            public String getColumnName( int col )
            {
                return sHeaders[col];
            }

            /**
             * Reports 0 rows while no function is loaded.
             */
            public int getRowCount()
            {
                if (fFunction == null) {
                    return 0;
                }
                return fFunction.getCommandCount();
            }

            public int getColumnCount()
            {
                return sHeaders.length;
            }

            public Object getValueAt( int row, int col )
            {
                Object returnValue = null;
                if (fFunction != null) {
                    switch (col)
                    {
                        case 0:
                            // Row 0 is shown as index 1, so the index column shown to the user is
                            // one-based.
                            returnValue = new Integer(row+1); /* One based index display. */
                            break;
                        case 1:
                            returnValue = fFunction.getCommand(row);
                            break;
                        case 2:
                            returnValue = fFunction.getOutputType(row);
                            break;
                        case 3:
                            returnValue = fFunction.getOutputFormat(row);
                            break;
                    }
                }
                return returnValue;
            }

            public void setValueAt( Object aValue, int aRow, int aCol )
            {
                if (fFunction != null) {
                    switch (aCol) 
                    {
                        case 0:
                            try {
                                /* One based index display. */
                                int toIdx = Integer.parseInt((String)aValue)-1;
                                toIdx = moveRow(aRow, toIdx);
                                fireTableDataChanged();
                                fCommandTable.setRowSelectionInterval(toIdx, toIdx);
                            } catch (NumberFormatException e) {
                                // Input that is not an integer leaves the rows unchanged and shows
                                // an error dialog that names the valid range from 1 to the current
                                // row count.
                                MJOptionPane.showMessageDialog(FunctionCode.this.fDriverClient.getBrowserFrame(),
                                        "The index must be an integer between 1 and " + getRowCount() + " .",
                                        "Index Error", MJOptionPane.ERROR_MESSAGE);
                            }
                            break;
                        case 1:
                            fFunction.setCommand(aValue, aRow);
                            break;
                        case 2:
                            fFunction.setOutputType(aValue, aRow);
                            /* this could change output formats from valid to N/A based on type. */
                            fireTableDataChanged();
                            break;
                        case 3:
                            fFunction.setOutputFormat(aValue, aRow);
                            break;
                    }
                }
            }
            
            /**
             * Only the Format column can be locked, and only when the row's Output is "None" (any
             * case). The index cell is editable, which lets the user move a row by typing a new
             * position.
             */
            public boolean isCellEditable( int aRow, int aCol )
            {
                if ( aCol == 3 ) {
                    String type = (String)getValueAt(aRow, 2);
                    if (type.equalsIgnoreCase("none")) {
                        return false;
                    }
                    return true;
                }
                return true;
            }
        }
        
        /**
         * Draws each Output cell as a combo box. One box is reused for every cell; only its
         * selected item changes per call.
         */
        public class OutputTypeCellRenderer extends DefaultTableCellRenderer
        {
            private static final long serialVersionUID = 1L;
            JComboBox box;

            public OutputTypeCellRenderer()
            {
                String[] values = new String[] {"None", "ASCII", "Binary", "Binblock"};
                box = new JComboBox( values );
                box.setBorder(null);
            }

            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column )
            {
                box.setSelectedItem(value);
                return box;
            }
        }
        
        /**
         * Pre-selects the cell's current type when editing starts, so the dropdown opens on that
         * row's value.
         */
        private class OutputTypeCellEditor extends DefaultCellEditor implements ItemListener
        {
            private static final long serialVersionUID = 1L;
            JComboBox box;

            public OutputTypeCellEditor( JComboBox aBox )
            {
                super(aBox);
                box = aBox;
                box.setBorder(null);
                box.addItemListener(this);
            }

            public void itemStateChanged( ItemEvent e )
            {
                e.getSource();
            }

            public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row,
                    int column )
            {
                box.setSelectedItem(value);
                return box;
            }
        }

        /**
         * Draws Format cells as a combo box that is greyed out wherever isCellEditable returns
         * false, which happens when the row's Output is "None".
         */
        public class OutputFormatCellRenderer extends DefaultTableCellRenderer
        {
            private static final long serialVersionUID = 1L;
            JComboBox box;

            public OutputFormatCellRenderer()
            {
                String[] values = new String[] {"N/A", "text", "numeric", "int8", "int16", "int32", "uint8", "uint16", "uint32", "float", "double"};
                box = new JComboBox( values );
                box.setBorder(null);
            }

            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column )
            {
                box.setEnabled(table.isCellEditable(row, column));
                box.setSelectedItem(value);
                return box;
            }
        }

        /**
         * Fills the format dropdown from the row's Output type: ASCII offers text and numeric,
         * while Binary and Binblock offer the eight numeric types.
         */
        public class OutputFormatCellEditor extends DefaultCellEditor
        {
            private static final long serialVersionUID = 1L;
            public String[] kAsciiFormats = new String[] {"text", "numeric"};
            public String[] kBinaryFormats = new String[] {"int8", "int16", "int32", "uint8", "uint16", "uint32", "float", "double"};
            /**
             * Output type the combo items were last built for. Starting empty forces a build on
             * the first edit.
             */
            String lastResponse = "";

            public OutputFormatCellEditor( JComboBox aBox )
            {
                super(aBox);
                aBox.setBorder(null);
            }

            public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row,
                    int column )
            {
                JComboBox c = (JComboBox)getComponent();
                // Reads the row's Output column (column 2); the value holds the response type,
                // despite the variable's name.
                String format = (String)table.getValueAt(row,2);

                /* Don't redo the combo box if the request has not changed. */
                if (!lastResponse.equalsIgnoreCase(format)) {
                    String[] selection = null;
                    c.removeAllItems();
                    if (format.equalsIgnoreCase("ascii")) {
                        selection = kAsciiFormats;
                    } else if (format.equalsIgnoreCase("binary") || format.equalsIgnoreCase("binblock")) {
                        selection = kBinaryFormats;
                    } else {
                        // Any other type returns the combo with its items unchanged and leaves
                        // lastResponse as it was.
                        return c;
                    }
                    for (int i=0; i<selection.length; i++) {
                        c.addItem(selection[i]);
                    }
                    lastResponse = format;
                }
                // Selects the cell's current format when it is one of the listed items.
                c.setSelectedItem(value);
                return c;
            }
        }
    }
}
