/*
 * Builds an editor for one driver property, spread over three tabs: the code that gets and sets
 * the property, the allowed data types with their constraints and value dependency, and the
 * general settings (default value, read-only mode, help text). The outer panel keeps the property
 * being edited in fProperty, and every inner panel reads and writes that field, so updatePanel
 * stores it from the node before it forwards to the tabs. driverDidLoad adapts each tab to the
 * loaded driver's type, updatePanel copies the property into the controls, and updateNode copies
 * the controls back into the property. The Property Values tab also caches the data type row that
 * is selected, and saves the constraint and dependency fields into that type whenever the row
 * selection moves away from it.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Property panel definition.
 *
 */
public class PropertyPanel extends BasePanel {

    // Properties
    private static final long serialVersionUID = 1L;

    /**
     * Shared with the inner panels: PropertyCode and PropertyType each reset it to its first tab
     * when a driver loads.
     */
    MJTabbedPane   fTabbedPane;

    // GUI components
    private PropertyGeneral   fGeneralPanel;
    private PropertyCode      fPropertyCodePanel;
    private PropertyType      fPropertyTypesPanel;

    /**
     * Choices for the code style combo box. updatePanel uses the property's code type as an index
     * here, so only the values 0 and 1 map to an entry. itemStateChanged compares selections
     * against these exact String objects.
     */
    private static String [] sCodeTypes = { "Instrument Commands", "M-Code" };

    
    // common instance data
    private DriverProperty fProperty;

    /**
     * Read-only choices, all in lower case. PropertyGeneral lowercases the stored value before
     * selecting it, so a stored "While Open" still matches "while open".
     */
    private static final String[] sReadOnlyValues = {"never", "while open", "always"};

    /**
     * Data types offered in the type column for most drivers; drivers of type 4 get
     * kGenericSupportedTypes instead, which adds "Any".
     */
    private static final String[] kStandardSupportedTypes = {"Boolean", "Double", "String"};
    private static final String[] kGenericSupportedTypes = {"Boolean", "Double", "String", "Any"};
    /**
     * Fills the combo box that the type cell editor is built on, which holds the committed value;
     * the list the user sees is set separately through setSupportedTypes.
     */
    private static final String[] kAllSupportedTypes = kGenericSupportedTypes;

    /**
     * Tabs are added in the order Code, Property Values, General, so index 0, which the load
     * handlers select, is the Code tab. The 20 by 20 preferred size keeps the tab contents from
     * enlarging this panel's preferred size.
     */
    public PropertyPanel(DriverClient driverClient) {
        super(driverClient);

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        
        fTabbedPane = new MJTabbedPane();
        fTabbedPane.setPreferredSize(new Dimension(20,20));
        
        fPropertyCodePanel = new PropertyCode(driverClient);
        fTabbedPane.add(fPropertyCodePanel,"Code");
        
        fPropertyTypesPanel = new PropertyType(driverClient);
        fTabbedPane.add(fPropertyTypesPanel,"Property Values");
        
        fGeneralPanel = new PropertyGeneral(driverClient);
        fTabbedPane.add(fGeneralPanel,"General");
        
        add(fTabbedPane, BorderLayout.CENTER);
    }

    /* (non-Javadoc)
     * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#driverDidLoad(com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel)
     */
    public void driverDidLoad(DriverModel dm) {
        // Index 0 shows the Code tab each time a driver loads.
        fTabbedPane.setSelectedIndex(0);
        fGeneralPanel.driverDidLoad(dm);
        fPropertyTypesPanel.driverDidLoad(dm);
        fPropertyCodePanel.driverDidLoad(dm);
    }

    /* (non-Javadoc)
     * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updatePanel(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
     */
    public void updatePanel(MIDNode node) {
        // Must be set before the tabs are updated, because each inner panel reads fProperty rather
        // than the node. A node whose user data is not a DriverProperty fails this cast.
        fProperty = (DriverProperty)node.getUserData();
        fGeneralPanel.updatePanel(node);
        fPropertyCodePanel.updatePanel(node);
        fPropertyTypesPanel.updatePanel(node);
    }

    /* (non-Javadoc)
     * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updateNode(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
     */
    public void updateNode(MIDNode node) {
        // Each tab writes its controls back into the fProperty set by the last updatePanel call;
        // the node itself only gets its label changed, by PropertyGeneral.
        fGeneralPanel.updateNode(node);
        fPropertyCodePanel.updateNode(node);
        fPropertyTypesPanel.updateNode(node);
    }

    /**
     * Panel for entering property properties
     *
     */
    public class PropertyGeneral extends BasePanel implements FocusListener {

        // Properties
        private static final long serialVersionUID = 1L;
        private JTextField defaultValue;

        /**
         * Offers sReadOnlyValues; the selected lower-case text is stored into the property as it
         * stands.
         */
        private JComboBox readOnly;
        private JTextArea descriptionArea;

        /**
         * Lays out a label column at gridx 0 and the controls at gridx 1, with the help text area
         * filling the fourth row.
         */
        public PropertyGeneral(DriverClient driverClient) {
            super(driverClient);

            setLayout(new GridBagLayout());
            
            GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
            
            JLabel l = new JLabel("Default value:");
            add(l,gbc);
            gbc.gridy++;

            l = new JLabel("Read only:");
            add(l,gbc);
            gbc.gridy++;

            // After two increments gridy is 2, so the help label sits on row 2, spans three
            // columns and is anchored northwest above the text area on row 3.
            gbc.gridwidth = 3;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            l = new JLabel("Help text:");
            add(l,gbc);

            // Controls start at column 1; spanning two columns with weightx 1 lets the default
            // value field take the spare width.
            gbc = new GridBagConstraints(1,0,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,5),0,0);
            defaultValue = new JTextField();
            defaultValue.addFocusListener(this);
            add(defaultValue,gbc);
            gbc.gridy++;
            
            // The read-only combo box takes one column at its natural width.
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            readOnly = new JComboBox(sReadOnlyValues);
            add(readOnly,gbc);
            
            // A width of 0 is GridBagConstraints.REMAINDER, so the help text scroll pane spans the
            // whole fourth row, and weighty 1 gives it all the extra height.
            gbc = new GridBagConstraints(0,3,0,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,5,5,5),0,0);
            descriptionArea = new JTextArea();
            descriptionArea.setColumns(20);
            // One row sets only the preferred height; the scroll pane and the layout weight let
            // the area grow.
            descriptionArea.setRows(1);
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setTabSize(4);
            descriptionArea.setForeground(MIDTool.getMCommentColor());
            descriptionArea.setDragEnabled(true);

            JScrollPane jsp = new JScrollPane(descriptionArea);

            add(jsp,gbc);
        }

        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#driverDidLoad(com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel)
         */
        public void driverDidLoad(DriverModel dm) {
            // Only driver types 0 and 4 allow the default value and read-only mode to be edited.
            // For other types both controls are disabled, and the field gets a panel background so
            // it reads as inactive.
            if (dm.getDriverType() == 0 || dm.getDriverType() == 4) {
                defaultValue.setEnabled(true);
                // A fresh JTextField supplies the look and feel's normal field background, undoing
                // the panel colour set for other driver types.
                defaultValue.setBackground((new JTextField()).getBackground());
                readOnly.setEnabled(true);
            } else {
                defaultValue.setEnabled(false);
                defaultValue.setBackground((new JPanel()).getBackground());
                readOnly.setEnabled(false);
            }
        }
        
        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updatePanel(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
         */
        public void updatePanel(MIDNode data) {
            // The cast requires the stored default value to be a String.
            defaultValue.setText((String)fProperty.getDefaultValue());
            // Lowercased to match the lower-case sReadOnlyValues entries. A value that matches
            // none of them leaves the current selection, because a non-editable JComboBox ignores
            // items that are not in its list.
            readOnly.setSelectedItem(fProperty.getReadOnly().toLowerCase());
            descriptionArea.setText(fProperty.getDescription());
        }

        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updateNode(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
         */
        public void updateNode(MIDNode data) {
            // These writes overwrite the property with whatever the controls show, so updatePanel
            // must have loaded this same property first.
            fProperty.setDefaultValue(defaultValue.getText());
            fProperty.setReadOnly((String)readOnly.getSelectedItem());
            fProperty.setDescription(descriptionArea.getText());

            // Renames the tree node's label to the property name.
            data.setUserObject(fProperty.getName());
        }
        
        /**
         * @see java.awt.event.FocusListener#focusGained(FocusEvent)
         */
        public void focusGained(FocusEvent e) {}
        
        /**
         * Warns user if default value is bad and updates the property
         */
        public void focusLost(FocusEvent e) {
        	// The comparison ignores case, so a change in letter case only is not stored on focus
        	// loss; updateNode still saves it.
        	if (defaultValue.getText().equalsIgnoreCase((String)fProperty.getDefaultValue())) {
				// nothing changed
				return;
			}
        	// An invalid value only raises a warning; the text is stored anyway on the next line.
        	if (!fProperty.isValidDefaultValue(defaultValue.getText())) {
				MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(), "The default value for " + fProperty.getName() + " does not appear to be valid for the defined property values", "Default Value Warning", MJOptionPane.WARNING_MESSAGE);
			}
        	fProperty.setDefaultValue(defaultValue.getText());
        }
    }

    /**
     * Edits how a property is read and written, either as instrument get/set command strings or as
     * M-code get/set text. The style combo box swaps which of the two panels fills the centre.
     */
    public class PropertyCode extends BasePanel implements ItemListener {

        // Properties
        private static final long serialVersionUID = 1L;
        /**
         * Its listener is attached after its items are in place, so only later changes, such as
         * those made in driverDidLoad, swap the panels.
         */
        private MJComboBox fCodeSelection;
        private MJPanel fCommandPanel;
        private MJTextField fGetCommand, fSetCommand;
        private SyntaxTextPane fGetSyntaxPanel, fSetSyntaxPanel;
        private MJPanel fMCodePanel;
        
        public PropertyCode(DriverClient dc) {
            super(dc);
            
            layoutPanel();
        }

        /**
         * layout panel
         */
        private void layoutPanel() {
            // The command panel is shown first. The M-code panel is built but held in fMCodePanel
            // until itemStateChanged swaps it in.
            setLayout(new BorderLayout(0,0));
            
            // Insert command panel
            MJPanel jp = createCommandPanel();
            add(jp, BorderLayout.CENTER);
            
            // Insert panel with type selector
            jp = createCodeSelectionPanel();
            add(jp, BorderLayout.NORTH);
            
            // create M-Code panel
            fMCodePanel = createMCodePanel();
        }

        /*
         * Creates the panel for choosing the property code style
         */
        private MJPanel createCodeSelectionPanel() {
            // A left-aligned flow layout keeps the label and the combo box at their natural sizes
            // on one line.
            MJPanel jp = new MJPanel(new FlowLayout(FlowLayout.LEFT));
            MJLabel lbl = new MJLabel("Property style:");
            jp.add(lbl);
            // Built with both styles, so the first item is already selected before the listener is
            // added on the next line, and no swap happens here.
            fCodeSelection = new MJComboBox(sCodeTypes);
            fCodeSelection.addItemListener(this);
            jp.add(fCodeSelection);
            return jp;
        }

        /*
         * Creates a command panel for letting you define commands
         */
        private MJPanel createCommandPanel() {
            
            // Two label rows, each with its text field in column 1; a filler row below with full
            // weight pushes them to the top.
            MJPanel jp = new MJPanel(new GridBagLayout());
            
            GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
            
            JLabel l = new JLabel("Get command:");
            jp.add(l,gbc);
            gbc.gridy++;

            l = new JLabel("Set command:");
            jp.add(l,gbc);

            // The field column starts again at row 0 so that each field sits beside its label.
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.insets = new Insets(5,6,0,5);
            fGetCommand = new MJTextField();
            jp.add(fGetCommand,gbc);
            
            gbc.gridy++;
            fSetCommand = new MJTextField();
            jp.add(fSetCommand,gbc);
            
            // Add filler
            gbc = new GridBagConstraints(0,2,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
            // The filler spans both columns on row 2 and takes all the extra space, which keeps
            // the two command fields at the top.
            MJPanel filler = new MJPanel();
            jp.add(filler,gbc);
            
            // Kept so that itemStateChanged can remove it or add it back.
            fCommandPanel = jp;
            return jp;
        }

        /**
         * Stacks two M-code syntax editors of equal height, one for get code and one for set code,
         * each inside a titled border.
         */
        private MJPanel createMCodePanel() {
            MJPanel jp = new MJPanel(new GridLayout(2,1));
            fGetSyntaxPanel = new SyntaxTextPane();
            fGetSyntaxPanel.setContentType(MLanguage.M_MIME_TYPE);
            
            MJPanel syntaxPanel = new MJPanel(new BorderLayout());
            TitledBorder border = BorderFactory.createTitledBorder("Get code");
            syntaxPanel.setBorder(border);
            syntaxPanel.add(SyntaxTextPane.getDisplayComponent(fGetSyntaxPanel), BorderLayout.CENTER);
            
            jp.add(syntaxPanel);
            
            fSetSyntaxPanel = new SyntaxTextPane();
            fSetSyntaxPanel.setContentType(MLanguage.M_MIME_TYPE);
            
            syntaxPanel = new MJPanel(new BorderLayout());
            border = BorderFactory.createTitledBorder("Set code");
            syntaxPanel.setBorder(border);
            syntaxPanel.add(SyntaxTextPane.getDisplayComponent(fSetSyntaxPanel), BorderLayout.CENTER);
            
            jp.add(syntaxPanel);
            
            return jp;
        }

        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#driverDidLoad(com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel)
         */
        public void driverDidLoad(DriverModel dm) {
            // Resets the shared outer tab pane to the Code tab, as the other load handlers also
            // do.
            fTabbedPane.setSelectedIndex(0);
            // Only driver type 0 offers both styles. The list is emptied and refilled, and adding
            // the first item to the empty box selects it and fires itemStateChanged, so other
            // driver types end up showing the M-code panel with the combo box locked.
            if (dm.getDriverType() == 0) {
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
        
        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updatePanel(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
         */
        public void updatePanel(MIDNode data) {
            // The code type indexes sCodeTypes directly: 0 selects Instrument Commands and 1
            // selects M-Code. A different selection fires itemStateChanged and swaps the centre
            // panel. When the driver offers only M-Code, selecting Instrument Commands has no
            // effect because that item is not in the list.
            fCodeSelection.setSelectedItem(sCodeTypes[fProperty.getCodeType()]);
            fSetCommand.setText(fProperty.getConfigureCommand());
            fGetCommand.setText(fProperty.getQueryCommand());

            fGetSyntaxPanel.setText(fProperty.getGetCodeToEvaluate());
            // Selecting everything and then moving the caret to 0 leaves no selection and the view
            // at the start of the code.
            fGetSyntaxPanel.selectAll();
            fGetSyntaxPanel.setCaretPosition(0);
            // Clearing the undo history stops an undo from bringing back the code of the property
            // shown before.
            fGetSyntaxPanel.discardAllUndoEdits();
            
            fSetSyntaxPanel.setText(fProperty.getSetCodeToEvaluate());
            fSetSyntaxPanel.selectAll();
            fSetSyntaxPanel.setCaretPosition(0);
            fSetSyntaxPanel.discardAllUndoEdits();
        }

        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updateNode(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
         */
        public void updateNode(MIDNode data) {
            // The style comes from the combo box text, ignoring case: M-Code maps to the M-code
            // type and anything else to the command type. All four text values are saved whatever
            // the style, so the other style's text is kept.
            if (((String)fCodeSelection.getSelectedItem()).equalsIgnoreCase(sCodeTypes[1])) {
                fProperty.setCodeType(DriverProperty.sMCodeType);
            } else {
                fProperty.setCodeType(DriverProperty.sCommandType);
            }
            fProperty.setConfigureCommand(fSetCommand.getText());
            fProperty.setQueryCommand(fGetCommand.getText());
            
            fProperty.setGetCodeToEvaluate(fGetSyntaxPanel.getText());
            fProperty.setSetCodeToEvaluate(fSetSyntaxPanel.getText());
        }

       /**
         * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
         */
        public void itemStateChanged(ItemEvent e) {
            // Ignore deselect events
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            // The reference comparison works because the combo box items are the String objects of
            // sCodeTypes itself, added by the constructor and by driverDidLoad. The other panel is
            // removed first, so only one of the two is in the centre at a time.
            if (fCodeSelection.getSelectedItem() == sCodeTypes[0]) {
                remove(fMCodePanel);
                add(fCommandPanel, BorderLayout.CENTER);
            } else {
                remove(fCommandPanel);
                add(fMCodePanel, BorderLayout.CENTER);
            }
            // The top-level frame is invalidated and repainted so the swapped panel is laid out
            // and drawn; when the panel has no top-level ancestor yet, this step is skipped.
            JFrame f = (JFrame)getTopLevelAncestor();
            if (f != null) {
                f.invalidate();
                f.repaint();
            }
        }
    }

    /**
     * Edits the list of data types a property accepts. It shows a table of types with their
     * constraints, a constraint area holding the panel that matches the selected row, and a
     * dependency on the value of another enumerated property.
     */
    public class PropertyType extends BasePanel implements ItemListener {

        // Properties
        private static final long serialVersionUID = 1L;

        // constants
        protected static final int NONE = 0;
        /**
         * These constants index constraintPanels, with NONE at 0.
         */
        protected static final int BOUNDED = 1;
        protected static final int ENUM = 2;
        protected static final int DOUBLE_ENUM = 3;
        
        /**
         * Model column positions in the type table: column 0 is the 1-based index, column 1 the
         * data type name and column 2 the constraint name.
         */
        private static final int TYPE_COLUMN = 1;
        private static final int CONSTRAINT_COLUMN = 2;
        
        // components
        private MIDTable fTypeTable;
        private MIDTablePanel fTypePanel;
        private MJLabel fDependentValueLabel;
        private MJComboBox fDependentProperty, fDependentValue;
        private BoundedPanel fBoundedPanel;
        private MIDTable fDoubleTable;
        private MIDTablePanel fDoublePanel;
        private MIDTable fStringTable;
        private MIDTablePanel fStringPanel;
        /**
         * constraintPanels holds one panel per constraint constant, and currentPanel is whichever
         * of them is inside fConstraintPanel.
         */
        private MJPanel fConstraintPanel, constraintPanels[], currentPanel;
        /**
         * Kept so that driverDidLoad can change the list of types offered for editing and drawing.
         */
        private PropertyTypeCellEditor fPropertyTypeCellEditor;
        private PropertyTypeCellRenderer fPropertyTypeCellRenderer;
        
        // the currently selected type.  this must be cached since selection will change BEFORE update!
        private DriverDataType fSelectedPropertyType;  
        
        //
        // Constructor
        //
        public PropertyType(DriverClient dc) {
            // The type table goes north, the constraint area fills the centre and the dependency
            // controls go south.
            super(dc);

            setLayout(new BorderLayout());
            
            // Insert type list panel
            add(createTypeListPanel(), BorderLayout.NORTH);

            // Insert constraint panel
            fConstraintPanel = createConstraintPanel();
            add(fConstraintPanel, BorderLayout.CENTER);
            
            // create dependency panel
            createDependentPropertyPanel();
            add(createDependentPropertyPanel(), BorderLayout.SOUTH);

            // Create constraints panels -- the string enumeration panel is shown first
            constraintPanels = new MJPanel[4];
            // Each panel is stored at the index of its constant, so setConstraintPanel can look it
            // up by the value that constraintChanged picks.
            constraintPanels[NONE] = createNonePanel();
            constraintPanels[BOUNDED] = createBoundedPanel();
            constraintPanels[ENUM] = createStringEnumPanel();
            constraintPanels[DOUBLE_ENUM] = createDoubleEnumPanel();
            
            // Nothing is in the constraint area yet, so the first setConstraintPanel call has
            // nothing to remove.
            currentPanel = null;
            // The string enumeration panel is shown until a row is selected.
            setConstraintPanel(ENUM);
        }

        /*
         * Types panel
         */
        private MJPanel createTypeListPanel() {
            // Create table
            fTypeTable = new MIDTable(new TypeTableModel());
            fTypeTable.setRowSelectionAllowed(true);
            // Single selection lets TypePanel map the lead index straight to one data type.
            fTypeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // override default
            fTypeTable.setRowSelectionAllowed(true);
            
            // default column sizes
            setDefaultColumnSizes(fTypeTable);
            
            // Create panel for table
            fTypePanel = new TypePanel(fTypeTable, "Allowed property values");
            // Rows cannot be moved from the panel's buttons; editing the index column in
            // TypeTableModel is how types are reordered.
            fTypePanel.setAllowsMoveEntry(false);
            
            // Add listener to table panel
            fTypePanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Add and delete presses reach typeTableEvent, which reads the action command
                    // as a number.
                    typeTableEvent(e);
                }
            });

            // Add listener for on valueChanged
            fTypeTable.getSelectionModel().addListSelectionListener(fTypePanel);

            // Add editor pane so we can change value of entered text, select from list, etc.
            TableColumnModel tc = fTypeTable.getColumnModel();
            
            // set the cell editor as a combo box with only the supported data types
            fPropertyTypeCellEditor = new PropertyTypeCellEditor(new MJComboBox(kAllSupportedTypes));
            // The editor is built on a combo box that lists every supported type and holds the
            // committed value, while the list shown during editing is set for each driver.
            tc.getColumn(TYPE_COLUMN).setCellEditor(fPropertyTypeCellEditor);
            
            // The constraint editor picks one of its own combo boxes for each row, based on that
            // row's data type.
            tc.getColumn(CONSTRAINT_COLUMN).setCellEditor(new ConstraintCellEditor(new MJComboBox()));
            
            // Add renderer
            fPropertyTypeCellRenderer = new PropertyTypeCellRenderer();
            tc.getColumn(TYPE_COLUMN).setCellRenderer(fPropertyTypeCellRenderer);
            tc.getColumn(CONSTRAINT_COLUMN).setCellRenderer(new ConstraintCellRenderer());
            
            // return panel
            return fTypePanel;
        }

        /**
         * @param table
         */
        private void setDefaultColumnSizes(JTable table) {
            // Set reasonable default width for the index column
            TableColumn tc = initColumnSize(table, 0);
            // Widens the index column by half and caps it at twice the new width: a preferred
            // width of 40 gives 60 with a maximum of 120. Integer division truncates, so 25
            // becomes 37 with a maximum of 74.
            tc.setPreferredWidth(tc.getPreferredWidth()*3/2);
            tc.setMaxWidth(tc.getPreferredWidth()*2);
            initColumnSize(table, 1);
            initColumnSize(table, 2);
        }

        
        /**
         * Lays out one row: the Name label, the dependent property combo box, the Value label, and
         * a value combo box that takes the spare width. Both combo boxes report to this panel's
         * itemStateChanged, which acts only on the property box.
         */
        private MJPanel createDependentPropertyPanel() {
            MJPanel jp = new MJPanel(new GridBagLayout());
            jp.setBorder(BorderFactory.createTitledBorder("Property value dependency"));
            // add labels first
            GridBagConstraints gc = new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
            jp.add(new MJLabel("Name:"),gc);
            
            gc.gridx++;
            gc.insets = new Insets(0,5,5,5);
            fDependentProperty = new MJComboBox();
            fDependentProperty.addItemListener(this);
            jp.add(fDependentProperty,gc);
            
            gc.gridx++;
            fDependentValueLabel = new MJLabel("Value:");
            jp.add(fDependentValueLabel,gc);
            
            gc.gridx++;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            fDependentValue = new MJComboBox();
            fDependentValue.addItemListener(this);
            jp.add(fDependentValue,gc);
            return jp;
        }
                /*
         * Create a panel for the enumeration values
         */
        private MJPanel createConstraintPanel() {
            // An empty titled container; setConstraintPanel later places exactly one constraint
            // panel in it.
            fConstraintPanel = new MJPanel(new GridBagLayout());
            fConstraintPanel.setBorder(BorderFactory.createTitledBorder("Constraints for selected property value"));
            return fConstraintPanel;
        }
        
        /*
         * Create a panel without any components
         */
        private MJPanel createNonePanel() {

            // Create table
            MJPanel panel = new MJPanel(new BorderLayout());
            
            // Shown for the None constraint and for combinations that have no editor, such as an
            // enumeration on a Boolean type.
            MJLabel lbl = new MJLabel("Not Applicable");
            lbl.setHorizontalAlignment(MJLabel.CENTER);
            panel.add(lbl, BorderLayout.CENTER);
            
            return panel;
        }
        
        /*
         * Create a panel with min/max constraints 
         */
        private MJPanel createBoundedPanel() {
            // Kept in fBoundedPanel so that loadDataType and saveDataType can read and write the
            // range fields.
            fBoundedPanel = new BoundedPanel();
            return fBoundedPanel;
        }
        
        /*
         * Create a panel for double enumeration values
         */
        private MJPanel createDoubleEnumPanel() {
            
            // Create table
            fDoubleTable = new MIDTable(new DoubleEnumTableModel());
            fDoubleTable.setRowSelectionAllowed(true);
            
            // Create panel for table
            fDoublePanel = new MIDTablePanel(fDoubleTable, null);
            fDoublePanel.setAllowsMoveEntry(false);
            
            // Add listener to table panel
            fDoublePanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Add and delete presses for numeric enumeration values go to
                    // doubleEnumTableEvent.
                    doubleEnumTableEvent(e);
                }
            });
            
            // Change entry component
            MIDTextField doubleTextField = fDoublePanel.getEntryTextComponent();
            // Sets up the panel's entry field with no lower or upper limit and a starting text of
            // 0.
            doubleTextField.setMode(1);
            doubleTextField.setMin(Double.NEGATIVE_INFINITY);
            doubleTextField.setMax(Double.POSITIVE_INFINITY);
            doubleTextField.setText("0");
            fDoublePanel.setEntryLabelText("Add enumeration:");
            
            // The tiny preferred size lets the GridBag weights of the constraint area, not the
            // table, decide the panel's size.
            fDoublePanel.setPreferredSize(new Dimension(20,20));
            return fDoublePanel;
        }
        
        /*
         * Create a panel for enumeration values
         */
        private MJPanel createStringEnumPanel() {

            // Create table
            fStringTable = new MIDTable(new StringEnumTableModel());
            fStringTable.setRowSelectionAllowed(true);
            
            // Create panel for table
            fStringPanel = new MIDTablePanel(fStringTable, null);
            fStringPanel.setAllowsMoveEntry(false);
            
            // Add listener to table panel
            fStringPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Add and delete presses for string enumeration values go to
                    // stringEnumTableEvent.
                    stringEnumTableEvent(e);
                }
            });
            
            // Change entry component label
            fStringPanel.setEntryLabelText("Add property value:");
            
            fStringPanel.setPreferredSize(new Dimension(20,20));
            return fStringPanel;
        }

        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updatePanel(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
         */
        public void updatePanel(MIDNode data) {
            
            // no type yet
            fSelectedPropertyType = null;
            
            // clear our combo box
            fDependentProperty.removeAllItems();
            // Index 0 is always a placeholder named None with no group, and saveDataType treats
            // index 0 as no dependency. Adding it to the emptied box selects it and runs
            // dependentPropertyChanged, which disables the value box.
            fDependentProperty.addItem(new DriverProperty("None",(DriverGroup)null));
            
            // find all existing enumerated properties
            DriverModel dm = fDriverClient.getDriverModel();
            // The candidates are the enumerated properties of this property's group. The property
            // itself is skipped by a case-insensitive name match, so it cannot depend on itself.
            Vector properties = dm.getEnumeratedProperties(fProperty.getGroup().getName());
            for (int i = 0; i < properties.size(); i++) {
                DriverProperty prop = (DriverProperty)properties.get(i);
                if (prop.getName().equalsIgnoreCase(fProperty.getName())) continue;
                fDependentProperty.addItem(prop);
            }
            
            Vector types = fProperty.getPropertyTypes();
            
            // Force new selection; combo boxes are updated here to avoid update weirdness
            fTypeTable.clearSelection();

            // if we have a type, automatically select the first entry
            if (types.size() > 0) {
                // The cached type was cleared at the start of this method, so the selection events
                // from clearing and then selecting row 0 save nothing into another property's
                // type. Selecting row 0 makes TypePanel load that type and show its constraint
                // panel.
                fTypeTable.setRowSelectionInterval(0,0);
            } else {
                // With no types, constraintChanged(-1) leaves the constraint area as it is,
                // because it acts only on rows 0 and above.
                constraintChanged(-1);
            }
            // Refreshes the add and delete buttons; TypePanel disables delete when there are fewer
            // than two rows.
            fTypePanel.updateButtonState();
        }
        
        /* (non-Javadoc)
         * @see com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel#updateNode(com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode)
         */
        public void updateNode(MIDNode data) {
        	// stop editors of info on panel to be saved
        	fStringTable.stopEditing();
        	// Stopping the editors commits any cell still being typed into its model before the
        	// data is saved.
        	fDoubleTable.stopEditing();
        	fTypeTable.stopEditing();
        	
        	// Clearing the selection makes TypePanel save the cached type and then drop it. The
        	// check below saves the cached type directly when no selection event has cleared it.
        	fTypeTable.clearSelection();
        	// save contents to selected type
        	if (fSelectedPropertyType != null) {
        		saveDataType(fSelectedPropertyType);
        	}
        }
        
        public void driverDidLoad(DriverModel dm) {
            fTabbedPane.setSelectedIndex(0);
            // Driver type 4 adds Any to the type choices for both the editor and the renderer;
            // every other type gets Boolean, Double and String.
            if (dm.getDriverType() == 4) {
                fPropertyTypeCellEditor.setSupportedTypes(kGenericSupportedTypes);
                fPropertyTypeCellRenderer.setSupportedTypes(kGenericSupportedTypes);
            } else {
                fPropertyTypeCellEditor.setSupportedTypes(kStandardSupportedTypes);
                fPropertyTypeCellRenderer.setSupportedTypes(kStandardSupportedTypes);
            }
        }

        protected void typeTableEvent(ActionEvent e) {
            String ac = e.getActionCommand();
            // Cancelling rather than stopping the edit drops any half-typed cell value before rows
            // change.
            fTypeTable.cancelEditing();
    
            // Action commands are decimal strings: 1 adds a type, 2 deletes the selected ones, and
            // other numbers are ignored. Text that is not a number makes Integer.decode throw.
            switch (Integer.decode(ac).intValue()) {
            case 1:
                // append a new default type
                DriverDataType type = new DriverDataType();
                // The new type is linked to this property before it is appended as the last row.
                type.setParentProperty(fProperty);
                fProperty.addPropertyType(type);
    
                ((AbstractTableModel)fTypeTable.getModel()).fireTableDataChanged();
                // The model reports that every row changed, then the table scrolls to the new last
                // row.
                fTypeTable.ensureRowIsVisible(fTypeTable.getRowCount()-1);
                // Enable editing on the new item
                int row = fTypeTable.getRowCount();
                
                // Set selection
                fTypeTable.setSelectionBasedOnIndex(row);
                break;
                
            case 2:
                
                // Deletion goes ahead only when willDeleteBasedOnSelection agrees. The selection
                // is copied and then cleared, so the selection listener saves and drops the cached
                // type before its row disappears.
                if (fTypeTable.willDeleteBasedOnSelection(true)) {
                    
                    int[] sel = fTypeTable.getMultipleRowSelctionIndices();
                    fTypeTable.clearSelection();
                    
                    // Removing from the highest index down keeps the lower indices valid: for
                    // selected rows 1 and 3, index 3 goes first, then 1.
                    for (int i = sel.length - 1; i >= 0; i--) {
                        fProperty.removePropertyType(sel[i]);
                    }
                    ((AbstractTableModel)fTypeTable.getModel()).fireTableDataChanged();
                    // The selection is then placed using the first of the removed indices.
                    fTypeTable.setSelectionBasedOnIndex(sel[0]);
                }
                break;
                
            default:
                break;
            }
        }

        protected void doubleEnumTableEvent(ActionEvent e) {
            String ac = e.getActionCommand();
            // Commits any enumeration edit in progress before the list changes.
            fDoubleTable.stopEditing();
    
            switch (Integer.decode(ac).intValue()) {
            case 1:
                // Empty entries are refused with an error dialog.
                if (fDoublePanel.getEntryText().length() == 0) {
                    showEmptyEnumerationError();
                    return; 
                }
                try {
                    // parseDouble trims surrounding spaces and accepts forms such as "1e3", which
                    // is stored as 1000.0.
                    double jj = Double.parseDouble(fDoublePanel.getEntryText());
                    // Writes into the cached selected type, so a type row has to be selected while
                    // this panel is in use.
                    fSelectedPropertyType.addDoubleEnum(new Double(jj));
                    ((AbstractTableModel)fDoubleTable.getModel()).fireTableDataChanged();
                    fDoubleTable.ensureRowIsVisible(fDoubleTable.getRowCount()-1);
                } catch (NumberFormatException exc) {
                    // Text that parseDouble rejects leaves the list unchanged and shows no
                    // message.
                    return;
                }
                break;
                
            case 2:
                
                if (fDoubleTable.willDeleteBasedOnSelection(true)) {
                    int[] sel = fDoubleTable.getMultipleRowSelctionIndices();
                    // Removed highest index first, as in the type table.
                    for (int n = sel.length - 1; n >= 0; n--) {
                        fSelectedPropertyType.removeDoubleEnum(sel[n]);
                    }
                    ((AbstractTableModel)fDoubleTable.getModel()).fireTableDataChanged();
                    fDoubleTable.setSelectionBasedOnIndex(sel[0]);
                }
                break;
                
            default:
                break;
            }
        }

        protected void stringEnumTableEvent(ActionEvent e) {
            String ac = e.getActionCommand();
            fStringTable.stopEditing();
    
            switch (Integer.decode(ac).intValue()) {
            case 1:
                // The entry text becomes the property value users see; its instrument value starts
                // empty and is edited in the table's second column.
                String newEntry = fStringPanel.getEntryText();
                if (newEntry.length() == 0) {
                    showEmptyEnumerationError();
                    return; 
                }

                // Keys and values are kept in two parallel lists, so each key added here gets an
                // empty value at the same position.
                fSelectedPropertyType.addStringEnumKey(newEntry);
                fSelectedPropertyType.addStringEnumVal("");
                ((AbstractTableModel)fStringTable.getModel()).fireTableDataChanged();
                fStringTable.ensureRowIsVisible(fStringTable.getRowCount()-1);
                break;
                
            case 2:
                
                if (fStringTable.willDeleteBasedOnSelection(true)) {
                    int[] sel = fStringTable.getMultipleRowSelctionIndices();
                    // The key and the value at each index are removed together, highest index
                    // first, which keeps the two lists aligned.
                    for (int i = sel.length - 1; i >= 0; i--) {
                        fSelectedPropertyType.removeStringEnumKey(sel[i]);
                        fSelectedPropertyType.removeStringEnumVal(sel[i]);
                    }
                    ((AbstractTableModel)fStringTable.getModel()).fireTableDataChanged();
                    fStringTable.setSelectionBasedOnIndex(sel[0]);
                }
                break;
                
            default:
                break;
            }
        }
        
        /**
         * Shows the constraint panel matching the given type table row
         * @param row
         */
        protected void constraintChanged(int row) {
            // Picks the constraint panel from the row's constraint and data type. Bounded always
            // gives BOUNDED; Enumeration gives DOUBLE_ENUM for Double and ENUM for String;
            // anything else, such as Enumeration on Boolean, gives NONE. A negative row changes
            // nothing.
            int i = NONE;
            if (row >= 0) {
                // Data type
                String dataTypeString = (String)fTypeTable.getValueAt(row,TYPE_COLUMN);
                // Constraint type
                String constraintString = (String)fTypeTable.getValueAt(row,CONSTRAINT_COLUMN);
                if (constraintString.equalsIgnoreCase("bounded")) {
                    i = BOUNDED;
                } else if (constraintString.equalsIgnoreCase("enumeration")) {
                    if (dataTypeString.equalsIgnoreCase("double")) {
                        i = DOUBLE_ENUM;
                    } else if (dataTypeString.equalsIgnoreCase("string")) {
                        i = ENUM;
                    }
                }
                setConstraintPanel(i);
                // validate and repaint lay out and draw the panel that was just inserted.
                validate();
                repaint();
            }
        }

        /** 
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         * <p>
         * This method handles the changing of the combo box selection by 
         * causing important events to be reported and handled.
         */
        public void itemStateChanged(ItemEvent e) {
            
            // Ignore deselect events
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            
            // Only the dependent property box is handled here; the chosen dependent value is
            // simply read later by saveDataType.
            if (e.getSource() == fDependentProperty) {
                dependentPropertyChanged();
            }
        }

        /**
         * Called when dependent property combo box changes
         */
        private void dependentPropertyChanged() {
            // A null selection, as when the box is empty, is ignored.
            DriverProperty dependentProperty = (DriverProperty)fDependentProperty.getSelectedItem();
            if (dependentProperty == null) return;
            fDependentValue.removeAllItems();
            // The None placeholder disables the value choice. Any other property lists its
            // enumeration values in lower case, which loadDataType relies on when it lowercases
            // the stored value before selecting it.
            if (dependentProperty.getName().equalsIgnoreCase("none")) {
                fDependentValue.setEnabled(false);
                fDependentValueLabel.setEnabled(false);
            } else {
                Vector enums = dependentProperty.getEnumValues();
                if (enums != null) {
                    for (int i = 0; i < enums.size(); i++) {
                        fDependentValue.addItem(((String)enums.get(i)).toLowerCase());
                    }
                }
                fDependentValue.setEnabled(true);
                fDependentValueLabel.setEnabled(true);
            }
        }
                
        /**
         * Updates the dependent property panels in the PropertyConstraints
         * panels
         * @param tc
         */
        private void loadDataType(DriverDataType tc) {
        	// Fills the range fields even for types that are not bounded, so the bounded panel
        	// always shows the stored range of the selected type.
        	fBoundedPanel.setRange(tc.getRangeMin(), tc.getRangeMax());

        	// Set dependent property
            String propertyName = tc.getDependentPropertyName();

            // Starts from None, so a type with no dependency, or one whose property cannot be
            // found, shows none. When the selection actually changes, this also disables the value
            // box through dependentPropertyChanged.
            fDependentProperty.setSelectedIndex(0);
            if (propertyName.length() > 0) {
                // Find selected property and select index
                String groupName = fProperty.getGroup().getName();
                // The dependent property is looked up first in this property's group and then, if
                // it is not found there, in the group named parent.
                DriverProperty dp = fDriverClient.getDriverModel().getProperty(propertyName, fProperty.getGroup().getName());
                if (dp == null && !groupName.equals("parent")) {
                    dp = fDriverClient.getDriverModel().getProperty(propertyName, "parent");
                }
                if (dp != null) {
                    // Selecting the property refills the value box, so the stored value can be
                    // selected on the next line.
                    fDependentProperty.setSelectedItem(dp);
                    // Lowercased to match the lower-case items. A value that is not in the list
                    // leaves the refilled box on its first entry.
                    fDependentValue.setSelectedItem(tc.getDependentPropertyValue().toLowerCase());
                }
            }
        }

        /**
         * Save the data from the dependent panels to property type
         * @param tc
         */
        private void saveDataType(DriverDataType tc) {
            // Save bounded panel data
            tc.setRangeMin(fBoundedPanel.getRangeMin());
            // The range is saved for every type; text that cannot be parsed is stored as 0.0 by
            // the BoundedPanel getters.
            tc.setRangeMax(fBoundedPanel.getRangeMax());
            
            // save dependent property
            if (fDependentProperty.getSelectedIndex() != 0) {
                // Any index other than the None placeholder stores the chosen property's name and
                // the selected value. The value is null if that property listed no enumeration
                // values.
                tc.setDependentPropertyName(((DriverProperty)fDependentProperty.getSelectedItem()).getName());
                tc.setDependentPropertyValue((String)fDependentValue.getSelectedItem());
            } else {
                // Empty strings mark no dependency; loadDataType checks the name's length to
                // detect this.
                tc.setDependentPropertyName("");
                tc.setDependentPropertyValue("");
            }
        }
        
        /*
         * Brings up the panel with the specified index -- validates content 
         */
        protected void setConstraintPanel(int i) {
            // Only one constraint panel may be in the container at a time, so the current one is
            // removed first.
            removeConstraintPanel();
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, and full weights with BOTH fill
            // let the chosen panel take the whole area.
            GridBagConstraints c = new GridBagConstraints(0,2,0,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,5,5,5),0,0);
            fConstraintPanel.add(constraintPanels[i],c);
            currentPanel = constraintPanels[i];
        }
        
        private void removeConstraintPanel() {
            if (currentPanel != null) fConstraintPanel.remove(currentPanel);
        }
        
        private void showEmptyEnumerationError() {
            MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(), "The enumeration value cannot be empty.", "Invalid Enumeration", MJOptionPane.ERROR_MESSAGE);
        }
        
        private void showNonDoubleEnumerationError() {
            MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(), "The enumeration value must be a double.", "Invalid Enumeration", MJOptionPane.ERROR_MESSAGE);
        }
        
        //
        // Bounded panel
        //
        protected class BoundedPanel extends MJPanel {

            // Properties
            private static final long serialVersionUID = 1L;
            private MIDTextField fRangeMin, fRangeMax;
            
            /**
             * Places two range fields for the minimum and the maximum beside their labels, with an
             * empty panel below that takes the extra height so the fields stay at the top.
             */
            public BoundedPanel() {
                
                // Define layout
                setLayout(new GridBagLayout());
                
                // Add labels
                GridBagConstraints c = new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,5,0),0,0);
                
                // Minimum
                JLabel label = new JLabel("Minimum:");
                add(label,c);
                c.gridy++;
                
                // Maximum
                label = new JLabel("Maximum:");
                add(label,c);
                c.gridy++;
                
                // Minimum
                c.gridx++;
                c.gridy = 0;
                c.weightx = 1.0;
                c.weighty = 0;
                c.anchor = GridBagConstraints.WEST;
                c.fill = GridBagConstraints.NONE;
                c.insets = new Insets(0,5,5,5);
                fRangeMin = new MIDTextField("range minimum",0.0);
                fRangeMin.setMode(1);
                // Empty text is not accepted in either range field.
                fRangeMin.setOKToBeEmpty(false);
                fRangeMin.setColumns(12);
                add(fRangeMin,c);
                c.gridy++;
                
                // Maximum
                fRangeMax = new MIDTextField("range maximum",0.0);
                fRangeMax.setMode(1);
                fRangeMax.setOKToBeEmpty(false);
                fRangeMax.setColumns(12);
                add(fRangeMax,c);
                c.gridy++;
                c.weighty = 1.0;
                // This filler has weighty 1 and absorbs the spare height.
                add(new JPanel(),c);
                
                // String.valueOf(0.0) gives "0.0", so both fields start at 0.0.
                setRangeMin(0.0);
                setRangeMax(0.0);
            }

            /**
             * Called by loadDataType to show the stored range of a type.
             */
            public void setRange(double min, double max) {
                setRangeMin(min);
                setRangeMax(max);
            }

            public void setRangeMin(double d) {
                fRangeMin.setText(String.valueOf(d));
            }

            public void setRangeMax(double d) {
                fRangeMax.setText(String.valueOf(d));
            }

            /**
             * The Double overloads use Double.toString, which gives the same text as the double
             * overloads for the same number.
             */
            public void setRangeMin(Double d) {
                fRangeMin.setText(d.toString());
            }

            public void setRangeMax(Double d) {
                fRangeMax.setText(d.toString());
            }

            public Double getRangeMin() {
                try {
                    // Double.valueOf trims spaces and accepts exponent forms, so " 2.5e1 " reads
                    // as 25.0. Text it cannot parse, such as "abc", gives 0.0 instead of an error.
                    return Double.valueOf(fRangeMin.getText());
                } catch (NumberFormatException e) {
                    return new Double(0.0);
                }
            }

            public Double getRangeMax() {
                try {
                    // Falls back to 0.0 on unparsable text, as getRangeMin does.
                    return Double.valueOf(fRangeMax.getText());
                } catch (NumberFormatException e) {
                    return new Double(0.0);
                }
            }

            /**
             * Returns the raw text, with no parsing and no fallback.
             */
            public String getRangeMinString() {
                return fRangeMin.getText();
            }

            public String getRangeMaxString() {
                return fRangeMax.getText();
            }
        }

        /**
         * Table panel for the type list. The entry text field and append button of MIDTablePanel
         * are dropped, so Add creates a default type directly. The panel is also the table's
         * selection listener.
         */
        public class TypePanel extends MIDTablePanel {

            // Properties
            private static final long serialVersionUID = 1L;
            
            //
            // Constructor
            //
            public TypePanel(MIDTable table, String label) {
                super(table, label);
                // The label and the field are taken out of their parent containers as well as
                // hidden, so they take no layout space.
                fEntryTextLabel.getParent().remove(fEntryTextLabel);
                fEntryText.getParent().remove(fEntryText);
                
                fAppendButton.setVisible(false);
                // Add stays enabled without any entry text, because a new type needs none.
                fAddButton.setEnabled(true);
                fEntryTextLabel.setVisible(false);
                fEntryText.setVisible(false);
            }

            public Dimension getPreferredSize() {
                // A fixed preferred size of 50 by 150 holds the type list at that height above the
                // constraint area.
                return new Dimension(50,150);
            }

            /* (non-Javadoc)
             * In addition to normal table panel handling, update selected table based on
             * combo box.  Strings always allowed.
             */
            public void valueChanged(ListSelectionEvent e) {
                
                // Return if value not settled
                if (e.getValueIsAdjusting()) return;

                // Get selected index
                ListSelectionModel lsm = fTypeTable.getSelectionModel();
                
                // Update data -- always update existing selection
                if (fSelectedPropertyType != null) {
                    // The fields still show the type selected before, so they are saved into it
                    // before the cache moves to the new row; loading first would overwrite the
                    // unsaved edits.
                    saveDataType(fSelectedPropertyType);
                }
                    
                // find new selection
                int row = lsm.getLeadSelectionIndex();
                // look for empty
                if (row < 0 || lsm.isSelectionEmpty()) {
                    // With no selection the cache is dropped, so later saves do nothing until a
                    // row is chosen again.
                    constraintChanged(-1);
                    fSelectedPropertyType = null;
                } else {
                    Vector types = fProperty.getPropertyTypes();
                    // The lead index is used as a position in the property's type list; row i of
                    // TypeTableModel is element i of that same list.
                    fSelectedPropertyType = (DriverDataType)types.get(row);
                    // The range and dependency fields are loaded before constraintChanged switches
                    // the constraint panel.
                    loadDataType(fSelectedPropertyType);
                    constraintChanged(row);
                }

                // Update buttons
                super.valueChanged(e);
            }

            /**
             * Update button state -- always need one row, so disable delete
             * based on row count, not selection
             */
            public void updateButtonState() {
                // After the base rules, delete is forced off whenever there are fewer than two
                // rows, so the last type cannot be removed from the panel.
                super.updateButtonState();
                
                // Delete button is disabled with fewer than two rows, independent of selection
                if (fTypeTable.getRowCount() < 2) fDeleteButton.setEnabled(false);
            }
        }
        
        //
        // Enumerated value table model
        //
        public class TypeTableModel extends DriverTableModel {

            private static final long serialVersionUID = 1L;

            /**
             * The headers follow the column indices 0, 1 and 2 that getValueAt and setValueAt use.
             */
            private final String[] sHeaders = new String[] { "Index", "Data Type", "Constraint" };
            
            /**
             * Swaps the types at the two positions inside the property's own list, so the table
             * and the property share the new order.
             */
            public void exchangeRows(int fromIndex, int toIndex) {
                // Get from data
                DriverDataType fromEnum = fProperty.getPropertyTypes().get(fromIndex);
                
                // Copy data
                // Get Data
                fProperty.getPropertyTypes().setElementAt(fProperty.getPropertyTypes().get(toIndex),fromIndex);
                // Set data
                fProperty.getPropertyTypes().setElementAt(fromEnum,toIndex);
            }
            
            public String getColumnName(int column) {
                return sHeaders[column];
            }
            
            /**
             * Rows come straight from the property's type list; before any property is loaded the
             * table is empty.
             */
            public int getRowCount() {
                
                // No property
                if (fProperty == null) return 0;
                
                // Return list size
                return fProperty.getPropertyTypes().size();
            }
            
            public int getColumnCount() {
                return 3;
            }
            
            public Object getValueAt(int rowIndex, int columnIndex) {
                
                // No property
                if (fProperty == null) return null;
                
                // Give index
                if (columnIndex == 0) {
                    // Use Integer type
                    return new Integer(rowIndex + 1);
                }

                // Column 0 shows positions counted from 1, so row 0 reads as 1. Columns 1 and 2
                // give the data type and constraint names, which constraintChanged and the
                // renderers compare as text.
                if (columnIndex == 1) {
                    return fProperty.getPropertyTypes().get(rowIndex).getDataTypeString();
                }

                return fProperty.getPropertyTypes().get(rowIndex).getConstraintString();
            }
            
            public void setValueAt(Object value, int rowIndex, int columnIndex) {

                // No property
                if (fProperty == null) return;

                switch (columnIndex) {
    
                case 0:
        
                    // Typing a new 1-based index moves the row there: entering 3 on row 0 moves it
                    // to position 2. Text that is not an integer shows an error naming the valid
                    // range, such as 1 to 4 for four rows.
                    try {
                        // Get new index
                        int newIndex = Integer.parseInt((String)value);
                        
                        // Move row
                        int index = moveRow(rowIndex, newIndex - 1);
                        
                        // Force update
                        fireTableDataChanged();
                        
                        // Select row with focus
                        fTypeTable.setRowSelectionInterval(index,index);
                    } catch (NumberFormatException exc) {
                        // Display an error dialog
                        MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(),"The index must be an integer between 1 " + "and " + getRowCount() + " ." ,
                                "Index Error",
                                MJOptionPane.ERROR_MESSAGE);
                    }
                    break;
                case 1:
                    // A change of data type refreshes the constraint area only when the edited row
                    // is the selected one, because the area describes that row.
                    fProperty.getPropertyTypes().get(rowIndex).setDataType((String)value);
                    // update the range/value panels
                    if (fTypeTable.getSelectionModel().getLeadSelectionIndex() == rowIndex) {
                    	constraintChanged(rowIndex);
                    }
                    break;
    
                case 2:
                    // After a constraint change, the constraint area is refreshed from the edited
                    // row.
                    fProperty.getPropertyTypes().get(rowIndex).setConstraintType((String)value);
                    // update the range/value panels
                    constraintChanged(rowIndex);
                    break;
    
                default:
                    break;
                }
                // Refreshes the table after every edit, including the index case, which has
                // already fired once.
                fireTableDataChanged();
            }
    
            /**
             * Every cell can be edited, including the index, because editing the index is how rows
             * are reordered.
             */
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }
        }

        //
        // Enumerated value table model
        //
        public class DoubleEnumTableModel extends DriverTableModel {

            private static final long serialVersionUID = 1L;
            
            public String getColumnName(int column) {
                return "Enumeration";
            }
            
            /**
             * Reads from the cached selected type, so the table is empty when no type row is
             * selected.
             */
            public int getRowCount() {
                if (fSelectedPropertyType == null) return 0;
                return fSelectedPropertyType.getDoubleEnumCount();
            }
            
            public int getColumnCount() {
                return 1;
            }
            
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (fSelectedPropertyType != null) return fSelectedPropertyType.getDoubleEnum(rowIndex);
                return null;
            }
            
            /**
             * Edits arrive as text from the default editor, hence the cast. Empty text and
             * non-numbers are refused with a dialog and leave the stored value unchanged.
             */
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
                if (fSelectedPropertyType == null) return;
                
                // Make sure we have some sort of string
                String val = (String)value;
                
                if (val.length() == 0) {
                    showEmptyEnumerationError();
                    return;
                }
                
                // Set value to append to
                try {
                    Double d = new Double(Double.parseDouble(val));
                    fSelectedPropertyType.setDoubleEnum(d, rowIndex);
                } catch (NumberFormatException exc) {
                    showNonDoubleEnumerationError();
                    return;
                }
            }
    
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }
        }

        //
        // Enumerated value table model
        //
        public class StringEnumTableModel extends DriverTableModel {

            private static final long serialVersionUID = 1L;

            /**
             * Column 0 is the key users see as the property value, and column 1 is the instrument
             * value stored at the same index.
             */
            private final String[] sHeaders = new String[] { "Property Value", "Instrument Value" };
            
            public String getColumnName(int column) {
                return sHeaders[column];
            }
            
            public int getRowCount() {
                if (fSelectedPropertyType == null) return 0;
                return fSelectedPropertyType.getStringEnumKeyCount();
            }
            
            public int getColumnCount() {
                return 2;
            }
            
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (fSelectedPropertyType != null) {
                    if (columnIndex == 0) {
                        return fSelectedPropertyType.getStringEnumKey(rowIndex);
                    } else {
                        return fSelectedPropertyType.getStringEnumVal(rowIndex);
                    }
                }
                return null;
            }
            
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
                if (fSelectedPropertyType == null) return;
                // Only keys must be non-empty; an instrument value may be an empty string, like
                // the one stringEnumTableEvent adds.
                if (columnIndex == 0) {
                    String keyValue = (String)value;
                    if (keyValue.length() == 0) {
                        showEmptyEnumerationError();
                        return;
                    }
                    fSelectedPropertyType.setStringEnumKey((String)value,
                            rowIndex);
                } else {
                    fSelectedPropertyType.setStringEnumVal((String)value,
                            rowIndex);
                }
            }
    
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }
        }

        //
        // Cell editor for table type combo box
        //
        private class PropertyTypeCellEditor extends DefaultCellEditor implements ItemListener {
            
            // Properties
            private static final long serialVersionUID = 1L;
            /**
             * The combo box DefaultCellEditor was built on. It is never shown, but it holds the
             * value this editor reports.
             */
            JComboBox box;
            /**
             * The combo box actually shown in the cell, listing only the types the current driver
             * supports.
             */
            JComboBox fullBox;
            
            public PropertyTypeCellEditor(JComboBox comboBox) {
                super(comboBox);
                box = comboBox;
                box.setBorder(null);
                
                // create a new full version with all items
                fullBox = new JComboBox();
                // Starts with the standard types; driverDidLoad may swap in the generic list.
                setSupportedTypes(kStandardSupportedTypes);
                fullBox.setBorder(null);
                
                fullBox.addItemListener(this);
            }
            
            public void setSupportedTypes(String [] vals) {
                fullBox.removeAllItems();
                for (int i = 0; i < vals.length; i++) {
                    fullBox.addItem(vals[i]);
                }
            }
            
            /**
             * Copying the shown choice into box makes it the editor value, and because
             * DefaultCellEditor listens for box's action events this also ends the edit. The
             * editing row is read before that, since it is no longer available once editing stops,
             * and is selected again afterwards.
             */
            public void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    int index = fTypeTable.getEditingRow();

                    // Set combo box contents
                    String cellValue = (String)((JComboBox)evt.getSource()).getSelectedItem();
                    box.setSelectedItem(cellValue);
                    
                    // Fix selection
                    if (index >= 0) {
                        fTypeTable.setSelectionBasedOnIndex(index);
                    }
                }
            }
            
            /**
             * Both combo boxes start on the cell's current value, and the shown fullBox is
             * returned as the editor.
             */
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                box.setSelectedItem(value);
                fullBox.setSelectedItem(value);
                return fullBox;
            }
        }
        
        //
        // Cell editor for table type combo box
        //
        private class ConstraintCellEditor extends DefaultCellEditor implements ItemListener {

            // Properties
            private static final long serialVersionUID = 1L;
            /**
             * Constraint lists by data type: Double rows offer all three, String rows offer None
             * and Enumeration, and other types offer only None.
             */
            public String [] kConstraintFull = new String [] {"None","Bounded","Enumeration"};
            public String [] kConstraintPartial = new String []{"None","Enumeration"};
            public String [] kConstraintNone = new String [] {"None"};
            MJComboBox box;
            /**
             * Only fullBox and partialBox get the item listener; noneBox is disabled, so no choice
             * can be made in it.
             */
            MJComboBox fullBox,partialBox,noneBox;
            public ConstraintCellEditor(MJComboBox comboBox) {
                super(comboBox);
                box = comboBox;
                // add items to non-directly used combo box
                box.addItem("None");
                box.addItem("Bounded");
                box.addItem("Enumeration");
                // Create combo boxes
                fullBox = new MJComboBox(kConstraintFull);
                fullBox.setBorder(null);
                
                fullBox.addItemListener(this);
                partialBox = new MJComboBox(kConstraintPartial);
                partialBox.setBorder(null);
                
                partialBox.addItemListener(this);
                noneBox = new MJComboBox(kConstraintNone);
                noneBox.setBorder(null);
                noneBox.setEnabled(false);
            }
            
            public void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    // As in the type editor, the editing row is read before box ends the edit. The
                    // lead selection is read as well, so the constraint area can afterwards be
                    // refreshed for the selected row.
                    int index = fTypeTable.getEditingRow();

                    // Set combo box contents
                    String cellValue = (String)((JComboBox)evt.getSource()).getSelectedItem();
                    box.setSelectedItem(cellValue);
                    
                    // update the property panel if we are editing the selected property
                    // update index -- different if table sorted
                    int selectedIndex = fTypeTable.getSelectionModel().getLeadSelectionIndex();

                    // Fix selection
                    if (index >= 0) {
                        fTypeTable.setSelectionBasedOnIndex(index);
                    }
                    
                    // update shown panels
                    constraintChanged(selectedIndex);
                }
            }
            
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                // Check row
                String searchValue = (String)table.getValueAt(row,TYPE_COLUMN);
                 MJComboBox cbox;
                 if (searchValue.equalsIgnoreCase("double")) {
                     cbox = fullBox;
                 } else if (searchValue.equalsIgnoreCase("string")) {
                     cbox = partialBox;
                 } else {
                     cbox = noneBox;
                 }
                 cbox.setSelectedItem(value);
                 box.setSelectedItem(value);
                 return cbox;
            }
        }
        
        /**
         * Draws the type cell as a combo box showing the cell's value, filled with the same type
         * list the editor offers.
         */
        private class PropertyTypeCellRenderer extends DefaultTableCellRenderer {
            private static final long serialVersionUID = 1L;
            MJComboBox box;

            public PropertyTypeCellRenderer() { 
                box = new MJComboBox();
                setSupportedTypes(kStandardSupportedTypes);
                box.setBorder(null);
            }
            
            public void setSupportedTypes(String [] vals) {
                box.removeAllItems();
                for (int i = 0; i < vals.length; i++) {
                    box.addItem(vals[i]);
                }
            }
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                box.setSelectedItem(value);
                return box;
            }
        }
        
        /**
         * Draws the constraint cell as a combo box, greyed out for rows whose data type is Boolean
         * or Any.
         */
        private class ConstraintCellRenderer extends DefaultTableCellRenderer {
            // Properties
            private static final long serialVersionUID = 1L;
            MJComboBox box;
    
            public ConstraintCellRenderer() { 
                String [] items = new String [] {"None","Bounded","Enumeration"};
                box = new MJComboBox(items);
                box.setBorder(null);
            }
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Check row
                String searchValue = (String)table.getValueAt(row,TYPE_COLUMN);
                 // The renderer's own enabled state is set and then copied to the box, so the one
                 // shared box shows each row with the right look.
                 setEnabled((!searchValue.equalsIgnoreCase("boolean")) && (!searchValue.equalsIgnoreCase("any")));
                 box.setEnabled(isEnabled());
                 box.setSelectedItem(value);
                return box;
            }
        
        }
     }
}
