package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.instrument.guiutil.DataExporter;
import com.mathworks.toolbox.instrument.guiutil.FillPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p>
 * The Communication panel is responsible for sending a command to write and
 * read the data from the device. The panel queries both the format of the
 * command and the data to write. When writing data, the command and data format
 * will be sent to the device. For reading data, the panel has a button to read
 * and button to flush the input buffer. Both read and write create a history row
 * in the panel's table .
 * </p>
 */
public class CommunicationPanel extends JPanel
    implements PropertyChangedListener, KeyListener, MatlabActionListener, ActionListener, FocusListener, InstrumentObjectListener {

    private static final long serialVersionUID = 1L;

    // action ids stored as client properties on the components
    private static final int       WRITE_TYPE     = 0;
    private static final int       RESPONSE_TYPE  = 1;
    private static final int       WRITE_BUTTON   = 2; 
    private static final int       FLUSH_BUTTON   = 3;
    private static final int       QUERY_BUTTON   = 4; 
    private static final int       READ_BUTTON    = 5;     
    private static final int       EXPORT_BUTTON  = 6;      
    private static final int       READ_SIZE_TEXT = 7;     

    // client property key holding the action id of a component
    // (i.e., WRITE_BUTTON).
    private static final String   ACTION        = "ACTION";

    // static arrays used to reduce duplication of code
    private static final String[] ASCIIFormats = {"%s", "%c", "%s\\n", "%c\\n"};
    private static final String[] BinaryFormats = {"signed character (schar)",
                                                   "signed integer 8 bits (int8)",
                                                   "signed integer 16 bits (int16)",
                                                   "signed integer 32 bits (int32)",
                                                   "unsigned character (uchar)",
                                                   "unsigned integer 8 bits (uint8)",
                                                   "unsigned integer 16 bits (uint16)",
                                                   "unsigned integer 32 bits (uint32)",
                                                   "float",
                                                   "double"};
    /**
     * This array runs parallel to BinaryFormats. getFormat maps the index of the selected label to
     * the short name here; for example, index 5 "unsigned integer 8 bits (uint8)" gives "uint8".
     * Both arrays must keep the same order and length.
     */
    private static final String[] binaryFormatStr = {"schar",
                                                     "int8",
                                                     "int16",
                                                     "int32",
                                                     "uchar",
                                                     "uint8",
                                                     "uint16",
                                                     "uint32",
                                                     "float",
                                                     "double"};
    /**
     * writeCommands and readCommands are indexed by the data type combo box index. Their order
     * must stay ASCII, Binary, Binblock, as in commandTypes and the ASCII, BINARY and BINBLOCK
     * constants.
     */
    private static final String[] writeCommands = {"fprintf","fwrite","binblockwrite"};
    private static final String[] readCommands = {"fscanf","fread","binblockread"};


    private static final String[] commandTypes    = {"ASCII", "Binary", "Binblock"};
    private static final int       ASCII          = 0;
    private static final int       BINARY         = 1;
    private static final int       BINBLOCK       = 2;


    // these labels and comboboxes are used in the write panel    
    private MJLabel                         writeCommandTypeLabel;
    private MJLabel                         writeFormatLabel;
    private MJLabel                         dataToWriteLabel;
    private MJComboBox                      writeCommandComboBox; 
    private MJComboBox                      writeFormatComboBox;
    private MJComboBox                      dataToWriteComboBox;
    private MJCheckBox                      writeEvaluateCommand;
    private int                             maxCommandsWrittenStored = 10;   
    private MJButton                        writeButton;
    private MJButton                        queryButton;

    // these labels and comboboxes are used in the read panel    
    private MJLabel                         readCommandTypeLabel;
    private MJLabel                         readFormatLabel;
    private MJLabel                         readSizeLabel;
    private MJLabel                         dataReadLabel;
    private MJComboBox                      readCommandComboBox;
    private MJComboBox                      readFormatComboBox;
    private MJTextField                     readSizeTextField;
    private MJTextField                     responseTextField;
    private String                          readSizeValue = "";   
    private MJButton                        exportButton;
    private MJButton                        readButton;
    private MJButton                        flushButton;

    // reference to the history table
    private HistoryTable                    historyTable;

    // number of instrument objects
    private int                             numOfObjects = 0;

    // number of reads performed; passed along with each read and query
    private int                             numOfReads = 0;

    // reference to current object
    private Instrument				        currentObject;

    // reference to matlabCaller
    private MatlabCaller                    matlabCaller;

    //**************************************************************************

    /**
     * Creates a panel with no objects. Creates the event listeners and
     * communications channel to matlab
     */
    public CommunicationPanel(HistoryTable table) {
        this(table, 0, null);
    }

    //**************************************************************************

    /**
     * Constructor. Creates the event listeners and communications channel to
     * matlab
     * 
     * @param historyTable -
     *            The table the history rows are added to
     * @param numOfObjects -
     *            The installed object count
     * @param currentObject -
     *            The currently selected object
     */
    public CommunicationPanel(HistoryTable historyTable, int numOfObjects, Instrument currentObject) {
        super();        

        this.historyTable = historyTable;
        this.numOfObjects = numOfObjects;
        this.currentObject = currentObject;

        // set up callback class to allow calls back to the client matlab
        matlabCaller = new com.mathworks.toolbox.instrument.instrcomm.MatlabCaller();
        matlabCaller.addMatlabActionListener(this);

        // lay out the panel
        this.setLayout(new BorderLayout(0, 0));
        // The layout must be built before the listeners and status checks below, which use the
        // components it creates.
        layoutPanel();

        // if there are no instruments, disable the instrument control panel
        if (this.numOfObjects == 0) {
            setComponentsEnabled(false);
        }

        // add listeners to viewer object
        Instrument.addInstrumentObjectListener(this); 
        Instrument.addPropertyChangedListener(this); 

        updateComponentsBasedOnStatus();
    }

    //**************************************************************************

    /**
     * Sets any uninitialized variables for this tab. the current object should
     * be set during this call.
     */
    public void setObject(Instrument newObject) {
        this.numOfObjects = 1;
        this.currentObject = newObject;
        selectedObjectUpdated(currentObject);
    }

    //**************************************************************************

    /**
     * Clears up any initialized variables for this tab, usually used to
     * dispose any resources and set an uninitialized state.
     */
    public void dispose() {
        // The listeners are registered on static lists of Instrument. Until they are removed here,
        // the panel keeps receiving events and stays reachable.
        Instrument.removeInstrumentObjectListener(this);
        Instrument.removePropertyChangedListener(this); 

        matlabCaller.removeMatlabActionListener(this);
        matlabCaller.dispose();
        cleanup();
    }

    //**************************************************************************

    /**
     * Free up any resources used by this tab only (not the session manager).
     */
    public void cleanup() {
    }

    //**************************************************************************

    /**
     * Initialize any resources used by this tab only (not the
     * session manager).
     */
    public void setup() {
    }

    //**************************************************************************

    /**
     * Lays out the components of the panel
     */
    private void layoutPanel()
    {   
        JPanel dataTransferPanel = new JPanel(new GridLayout(1, 2, 4, 0));    

        dataTransferPanel.add(createWritePanel());
        dataTransferPanel.add(createReadPanel());

        // add the comm panel
        add(dataTransferPanel, BorderLayout.NORTH); 
        // All components start disabled. The constructor then sets their final state from the
        // current object's status.
        setComponentsEnabled(false);        
    }

    //**************************************************************************

    private JPanel createWritePanel() {
        MJPanel writePanel = new MJPanel(new GridBagLayout());

        // set up the write panel
        writePanel.setBorder(BorderFactory.createTitledBorder("Sending data"));

        writeCommandTypeLabel = new MJLabel("Data type:");
        writeFormatLabel = new MJLabel("Data format:");

        writePanel.add(writeCommandTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0,
                        0), 0, 0));

        writePanel.add(writeFormatLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0,
                        0), 0, 0));

        // add a drop down combo-box for selecting the data type
        writeCommandComboBox = new MJComboBox(commandTypes);
        writeCommandComboBox.setName("Write CommandType ComboBox");
        // The ACTION id tells actionPerformed which component fired. Every component this class
        // listens to carries one.
        writeCommandComboBox.putClientProperty(ACTION, new Integer(WRITE_TYPE));
        writeCommandComboBox.addActionListener(this);   
        writePanel.add(writeCommandComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        writeFormatComboBox = new MJComboBox(ASCIIFormats);
        // The Java literal "%s\\n" is a backslash followed by n, not a newline. It must equal the
        // list entry exactly for this selection to match, and it matches the write default in
        // updateFormat.
        writeFormatComboBox.setSelectedItem("%s\\n");
        writeFormatComboBox.setEditable(true);
        writeFormatComboBox.setName("Write Format ComboBox");
        writePanel.add(writeFormatComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        dataToWriteLabel = new MJLabel("Data to write:");
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the component spans the rest of its
        // row.
        writePanel.add(dataToWriteLabel, new GridBagConstraints(0, 2, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 0, 2), 0, 0));

        dataToWriteComboBox = new MJComboBox();
        dataToWriteComboBox.setEditable(true);
        dataToWriteComboBox.setName("Data To Write Combobox");
        // An editable combo box delivers key events to its editor component, so the Enter listener
        // is attached there.
        dataToWriteComboBox.getEditor().getEditorComponent().addKeyListener(this);
        writePanel.add(dataToWriteComboBox, new GridBagConstraints(0, 3, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        // the check box controls if the data string is sent
        // literally or evaluated before sent
        writeEvaluateCommand = new MJCheckBox("Evaluate in workspace before write");
        writeEvaluateCommand.setName("Evaluate Command CheckBox");
        writePanel.add(writeEvaluateCommand, new GridBagConstraints(0, 4, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));

        // add buttons to the write panel
        queryButton = createButton("Query");
        writeButton = createButton("Write");
        queryButton.setName("Query Button");
        writeButton.setName("Write Button");
        MJPanel writeStartPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));

        writeStartPanel.add(queryButton);
        writeStartPanel.add(writeButton);
        writeButton.putClientProperty(ACTION, new Integer(WRITE_BUTTON));
        writeButton.addActionListener(this);

        queryButton.putClientProperty(ACTION, new Integer(QUERY_BUTTON));
        queryButton.addActionListener(this);

        // add the fill panel to balance the GUI
        writePanel.add(new FillPanel(), new GridBagConstraints(0, 5, 0, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

        // add the buttons panel after the FillPanel
        writePanel.add(writeStartPanel, new GridBagConstraints(0, 6, 0, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));

        return writePanel;
    }

    //**************************************************************************

    /**
     * Returns the selected write data type index
     */
    public int getWritePanelCommandIndex()
    {        
        return writeCommandComboBox.getSelectedIndex();
    }       

    /**
     * Selects the write data type index
     * @param index
     */
    public void setWritePanelCommandIndex(int index)
    {
        writeCommandComboBox.setSelectedIndex(index);
    }

    /**
     * Returns the selected write format index
     */
    public int getWritePanelFormatIndex()
    {
        return writeFormatComboBox.getSelectedIndex();
    }

    /**
     * Selects the write format index
     * @param index
     */
    public void setWritePanelFormatIndex(int index)
    {
        writeFormatComboBox.setSelectedIndex(index);
    }

    /**
     * Returns whether the data is evaluated before it is written
     */
    public boolean getWritePanelEvaluateCommand()
    {
        return writeEvaluateCommand.isSelected();
    }

    /**
     * Sets whether the data is evaluated before it is written
     * @param value
     */
    public void setWritePanelEvaluateCommand(boolean value)
    {
        writeEvaluateCommand.setSelected(value);
    }

    /**
     * Returns the stored data-to-write entries
     */
    public String[] getWritePanelCommands() {

        int size = dataToWriteComboBox.getItemCount();
        String[] commands = new String[size];

        for(int i = 0; i < size; i++) {
            commands[i] = (String)dataToWriteComboBox.getItemAt(i);
        }

        return commands;
    }

    /**
     * Replaces the stored data-to-write entries
     * @param commands
     */
    public void setWritePanelCommands(String[] commands) {

        dataToWriteComboBox.removeAllItems();
        // A null array leaves the list empty.
        if(commands == null) return;

        for(int i = 0; i < commands.length; i++) { 
            dataToWriteComboBox.addItem(commands[i]);
        }
    }

    /**
     * Creates the read panel. This panel has the read format combo-box,
     * response label-text area, read and flush button and export button.
     */
    public JPanel createReadPanel() {	   
        MJPanel readPanel = new MJPanel(new GridBagLayout());

        // set up read panel
        readPanel.setBorder(BorderFactory.createTitledBorder("Receiving data"));

        readCommandTypeLabel = new MJLabel("Data type:");
        readFormatLabel = new MJLabel("Data format:");
        readSizeLabel = new MJLabel("Size (optional):");

        readPanel.add(readCommandTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0,
                        0), 0, 0));

        readPanel.add(readFormatLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0,
                        0), 0, 0));

        readPanel.add(readSizeLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0,
                        0), 0, 0));

        readCommandComboBox = new MJComboBox(commandTypes);
        readCommandComboBox.setName("Read CommandType ComboBox");
        readCommandComboBox.putClientProperty(ACTION, new Integer(RESPONSE_TYPE));	    
        readCommandComboBox.addActionListener(this);

        readPanel.add(readCommandComboBox, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        readFormatComboBox = new MJComboBox(ASCIIFormats);
        // This must equal the read default chosen in updateFormat.
        readFormatComboBox.setSelectedItem("%c");
        readFormatComboBox.setEditable(true);
        readFormatComboBox.setName("Read Format ComboBox");

        readPanel.add(readFormatComboBox, new GridBagConstraints(1, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        readSizeTextField = new MJTextField();
        readSizeTextField.setName("Read Size TextField");
        readSizeTextField.putClientProperty(ACTION, new Integer(READ_SIZE_TEXT));
        readSizeTextField.addActionListener(this);
        readSizeTextField.addFocusListener(this);

        readPanel.add(readSizeTextField, new GridBagConstraints(1, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        dataReadLabel = new MJLabel("Response:");

        readPanel.add(dataReadLabel, new GridBagConstraints(0, 3, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 0, 2), 0, 0));

        responseTextField = new MJTextField();
        // The response field is read-only and takes the panel's background. setComponentsEnabled
        // resets that background each time it runs.
        responseTextField.setEditable(false);
        responseTextField.setBackground(getBackground());
        responseTextField.setName("Response TextField");
        readPanel.add(responseTextField, new GridBagConstraints(0, 4, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));

        exportButton = createButton("Export");
        readButton = createButton("Read");
        flushButton = createButton("Flush");
        exportButton.setName("Export Button");
        readButton.setName("Read Button");
        flushButton.setName("Flush Button");
        exportButton.putClientProperty(ACTION, new Integer(EXPORT_BUTTON));
        exportButton.addActionListener(this);
        readButton.putClientProperty(ACTION, new Integer(READ_BUTTON));
        readButton.addActionListener(this);
        flushButton.putClientProperty(ACTION, new Integer(FLUSH_BUTTON));
        flushButton.addActionListener(this);

        // add the buttons to the read/query panels
        JPanel flushPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        flushPanel.add(flushButton);

        JPanel readPlusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        readPlusPanel.add(readButton);
        readPlusPanel.add(exportButton);

        JPanel readStartPanel = new JPanel(new BorderLayout(0, 0));
        readStartPanel.add(readPlusPanel, BorderLayout.WEST);
        readStartPanel.add(flushPanel, BorderLayout.CENTER);

        // add the fill panel to balance the GUI
        readPanel.add(new FillPanel(), new GridBagConstraints(0, 5, 0, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

        // add the buttons panel after the FillPanel
        readPanel.add(readStartPanel, new GridBagConstraints(0, 6, 0, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));

        return readPanel;
    }

    /**
     * Returns the selected read data type index
     */
    public int getReadPanelCommandIndex()
    {	    
        return readCommandComboBox.getSelectedIndex();	    
    }


    /**
     * Selects the read data type index
     * 
     * @param index
     */
    public void setReadPanelCommandIndex(int index)
    {	    
        readCommandComboBox.setSelectedIndex(index);
    }

    /**
     * Returns the selected read format index
     */
    public int getReadPanelFormatIndex() {
        return readFormatComboBox.getSelectedIndex();
    }

    /**
     * Selects the read format index
     * 
     * @param index
     */
    public void setReadPanelFormatIndex(int index) {
        readFormatComboBox.setSelectedIndex(index);
    }

    /**
     * Returns the text of the read size field
     */
    public String getReadSize()
    {
        return readSizeTextField.getText();
    }

    /**
     * Sets the text of the read size field
     * @param text
     */
    public void setReadSize(String text)
    {
        readSizeTextField.setText(text);
    }

    /**
     * Returns the text of the response field
     */
    public String getResponseText()
    {
        return responseTextField.getText();
    }

    /**
     * Sets the text of the response field
     * @param text
     */
    public void setResponseText(String text)
    {
        responseTextField.setText(text);
    }

    //**************************************************************************

    /**
     * Creates a button with given name.
     * 
     * @param name -
     *            The button label
     * @return MJButton - The resulting button
     */
    private MJButton createButton(String name) {
        MJButton button = new MJButton(name);

        return button;
    }

    //**************************************************************************

    /**
     * Gets the data entered in the write panel and sends it to the
     * instrument
     */
    private void write() {

        String writeData = (String)dataToWriteComboBox.getSelectedItem();
        String writeCommand = writeCommands[writeCommandComboBox.getSelectedIndex()];
        String writeFormat = getFormat(writeCommand, writeFormatComboBox);
        String evaluate = "Literal";

        // Nothing to send, so no completion callback will come. The buttons disabled in
        // actionPerformed are therefore re-enabled here.
        if (writeData == null) {
            setButtonsEnabled(true);
            return;
        }

        if (writeEvaluateCommand.isSelected()) {
            evaluate = "Evaluate";
        }

        Object[] args = new Object[6];

        args[0] = "privateInstrcommHelper";
        args[1] = writeCommand;
        args[2] = currentObject;
        args[3] = writeFormat;
        args[4] = writeData;
        args[5] = evaluate;

        // Id 2 is the write case in matlabActionComplete. The buttons stay disabled until that
        // callback or matlabActionErrored runs.
        matlabCaller.runAction(2, args);	    

    }

    //**************************************************************************

    /**
     * Reads the data from the instruments buffer
     */
    private void read() {	    
        String readCommand = readCommands[readCommandComboBox.getSelectedIndex()];
        String readFormat = getFormat(readCommand, readFormatComboBox);
        String response = readSizeTextField.getText();            

        Object[] args = new Object[6];

        args[0] = "privateInstrcommHelper";
        args[1] = readCommand;
        args[2] = currentObject;
        args[3] = readFormat;
        args[4] = response;
        // Post-increment: the count before this read is sent, then the field moves on, so the
        // first read sends 0. Query draws from the same counter.
        args[5] = new Integer(numOfReads++);

        matlabCaller.runAction(3, args);
    }

    //**************************************************************************

    /**
     * Write and read the data from the instrument
     */
    private void query() {

        String writeCommand = writeCommands[writeCommandComboBox.getSelectedIndex()];
        String readCommand = readCommands[readCommandComboBox.getSelectedIndex()];

        // Returns without a call when the write side is not fprintf or the read side is not
        // fscanf. The buttons are re-enabled here because no completion callback will follow.
        if(!writeCommand.equals("fprintf") || !readCommand.equals("fscanf")) {
            setButtonsEnabled(true);
            return;
        }

        String writeData = (String)dataToWriteComboBox.getSelectedItem();	    
        // The raw selected formats are sent here rather than going through getFormat. Query is
        // only enabled for ASCII on both sides, where getFormat would return these same items.
        String writeFormat = (String)writeFormatComboBox.getSelectedItem();
        String readFormat = (String)readFormatComboBox.getSelectedItem();

        Object[] args = new Object[7];

        args[0] = "privateInstrcommHelper";
        args[1] = "query";
        args[2] = currentObject;
        args[3] = writeData;
        args[4] = writeFormat;
        args[5] = readFormat;
        args[6] = new Integer(numOfReads++);

        matlabCaller.runAction(5, args);
    }

    //**************************************************************************

    /**
     * Returns the format of the combo box; for binary read/write commands the
     * short name of the selected binary format is returned.
     * 
     * @param command
     * @param comboBox
     * @return selectedItem
     */
    private String getFormat(String command, JComboBox comboBox) { 	    
        String selectedItem = (String)comboBox.getSelectedItem();

        // For ASCII commands the selected item is returned as is. Since ASCII boxes are editable,
        // this may be text the user typed.
        if(command.equals("fwrite") || command.equals("binblockwrite")) {
            selectedItem = binaryFormatStr[comboBox.getSelectedIndex()];

        }
        else if( command.equals("fread") || command.equals("binblockread")) {
            selectedItem = binaryFormatStr[comboBox.getSelectedIndex()];
        }

        return selectedItem;
    }

    //**************************************************************************

    /**
     * Based on type received and box modified, appropriate formats are added to
     * the box and default formats are set
     * 
     * @param clientData
     *            selected data type index
     * @param formatBox,
     *            either writeFormat or readFormat Box that needs to be changed
     * @param source
     *            0 for the write box, 1 for the read box
     */
    private void updateFormat(int clientData, JComboBox formatBox, int source) {
        // 0 = ASCII
        // 1 = binary
        // 2 = binblock
        // switch statement to determine array sent to the formatBox      
        // defaultFormat = default format of format combobox (string selectedItem)
        // formats = what format array is to be used to populate the box
        String[] formats = ASCIIFormats;
        String defaultFormat = "unsigned character (uchar)";
        // Only the ASCII case turns this on. Binary and binblock formats must be picked from the
        // list, so getFormat can always map the selected index into binaryFormatStr.
        boolean editable = false; // only ASCII is editable
        switch (clientData) {
            case ASCII:
                formats = ASCIIFormats;
                // the write box defaults to %s\n, the read box to %c
                switch(source) {
                    case 0:
                        defaultFormat = "%s\\n";
                        break;
                    case 1:
                        defaultFormat = "%c";
                        break;
                }

                editable = true;
                if (formatBox == readFormatComboBox) {
                    readSizeTextField.setEnabled(true);
                }
                break;
            case BINARY:
                formats = BinaryFormats;
                defaultFormat = "unsigned character (uchar)";
                if (formatBox == readFormatComboBox){
                    readSizeTextField.setEnabled(true);
                }
                break;
            case BINBLOCK:// readFormat and binblocks
                formats = BinaryFormats;
                defaultFormat = "unsigned character (uchar)";
                if (formatBox == readFormatComboBox){
                    // readSize disabled for binblockread
                    readSizeTextField.setEnabled(false);
                    readSizeTextField.setBackground(getBackground());
                }
                break;

        }

        // updating actual box with correct number of formats and default format
        formatBox.removeAllItems();
        for (int i = 0; i < formats.length; i++) {
            formatBox.addItem(formats[i]);
        }

        formatBox.setSelectedItem(defaultFormat);
        formatBox.setEditable(editable);

        // enable/disable query button
        enableQueryButton();
    }

    //**************************************************************************

    /**
     * Enables or disables the query button depending on if fprintf and fscanf
     * are selected for the write/read commands.
     */
    private void enableQueryButton() {
        // Index 0 is ASCII on both boxes, that is fprintf and fscanf, the only pair query()
        // accepts.
        if (writeCommandComboBox.getSelectedIndex() == 0 && readCommandComboBox.getSelectedIndex() == 0) {
            queryButton.setEnabled(true);
        }
        else {
            queryButton.setEnabled(false);
        }
    }

    //**************************************************************************

    /**
     * Verifies that the size entered to read from the instrument doesn't exceed
     * the input buffer size and is not below 1.
     * 
     * @param size
     */
    private void verifyEnteredValue(int size) {
        // readSizeValue keeps the last accepted text. An empty field clears it, since the size is
        // optional. A value below 1, or text that is not a number, puts the last accepted text
        // back. A value above the object's input buffer size is clamped to that size; for example,
        // 1000 with a 512 buffer becomes 512.
        try {
            String readSize = readSizeTextField.getText();            

            if (readSize.equals("")) {
                readSizeValue = "";
                return;
            }

            // Text that is not a number throws NumberFormatException, which the catch below
            // handles.
            int sizeValue = new Integer(readSize);

            if (sizeValue < 1) {
                readSizeTextField.setText(readSizeValue);
            }
            else if (sizeValue > currentObject.getInputBufferSize()) {
                int bufferSize = currentObject.getInputBufferSize();

                readSizeTextField.setText(String.valueOf(bufferSize));
                readSizeValue = readSizeTextField.getText();
            }
            else {
                readSizeValue = readSize;
            }

        }
        catch (Exception e) {
            readSizeTextField.setText(readSizeValue);
        }
    }

    /**
     * Moves the written data to the top of the data-to-write history.
     */
    private void updateWriteCommandComboBox()
    {
        String writeCommand = (String)dataToWriteComboBox.getSelectedItem();
        int index = -1;

        // Empty or missing entries are never stored in the history.
        if (writeCommand == null || writeCommand.equals("")){
            return;
        }

        // Removing an existing copy first keeps each entry in the list once and moves it to the
        // top.
        index = indexOf(writeCommand);
        if (index != -1){
            dataToWriteComboBox.removeItemAt(index);    
        }

        dataToWriteComboBox.insertItemAt(writeCommand, 0);        

        // Caps the history at maxCommandsWrittenStored (10). After an 11th entry is inserted at
        // the top, the one at index 10, the oldest, is dropped.
        if (dataToWriteComboBox.getItemCount() > maxCommandsWrittenStored) {
            dataToWriteComboBox.removeItemAt(maxCommandsWrittenStored);
        }

        // Reselects the entry, since the remove and insert can leave a different item selected.
        dataToWriteComboBox.setSelectedItem(writeCommand); 
    }

    /**
     * indexOf - get the index of an item
     * @param item
     * @return the index, or -1 if not found
     */
    private int indexOf(String item){
        int result = -1;

        for (int i = 0; i < dataToWriteComboBox.getItemCount(); i++){
            if (((String)dataToWriteComboBox.getItemAt(i)).equals(item )){
                result = i;
                break;
            }
        }          

        return result;
    }

    /**
     * Shows or hides the glass pane to block user input.
     * 
     * @param block
     */
    public void blockEvents(boolean block) {

        try {
            // getRootPane() returns null while the panel has no root pane. The resulting exception
            // is swallowed, so the call does nothing then.
            getRootPane().getGlassPane().setVisible(block);
        }
        catch (Exception e) {
        }
    }

    //**************************************************************************

    /**
     * Enables or disables all components of the panel on the event thread.
     * 
     * @param enabled
     */
    public void setComponentsEnabled(final boolean enabled) {

        // Swing components are updated on the event thread. From any other thread the call is
        // rerun there, and this thread waits for it to finish. Failures of that handoff are
        // ignored.
        if(!SwingUtilities.isEventDispatchThread()) {

            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        setComponentsEnabled(enabled);
                    }
                });
            }
            catch (Throwable exception) {
            }

            return;
        }

        // enables or disables all of the components of the panel
        writeCommandTypeLabel.setEnabled(enabled);
        writeFormatLabel.setEnabled(enabled);
        dataToWriteLabel.setEnabled(enabled);

        writeEvaluateCommand.setEnabled(enabled);
        writeCommandComboBox.setEnabled(enabled);
        writeFormatComboBox.setEnabled(enabled);
        dataToWriteComboBox.setEnabled(enabled);
        // Editability is first set from enabled, then turned off again for types other than ASCII.
        // Only ASCII format boxes end up editable, the same rule updateFormat applies.
        writeFormatComboBox.setEditable(enabled);
        dataToWriteComboBox.setEditable(enabled);

        if (enabled) {
            int writeComboIndex = writeCommandComboBox.getSelectedIndex();

            if (writeComboIndex != ASCII) {
                writeFormatComboBox.setEditable(false);
            }
        }

        writeButton.setEnabled(enabled);

        readCommandTypeLabel.setEnabled(enabled);
        readFormatLabel.setEnabled(enabled);
        readSizeLabel.setEnabled(enabled);
        dataReadLabel.setEnabled(enabled);

        readCommandComboBox.setEnabled(enabled);
        readFormatComboBox.setEnabled(enabled);
        readFormatComboBox.setEditable(enabled);        

        if (enabled) {
            int readComboIndex = readCommandComboBox.getSelectedIndex();

            if (readComboIndex != ASCII) {
                readFormatComboBox.setEditable(false);
            }

            // Binblock reads take no size, so the field stays disabled for them even while the
            // panel is enabled.
            if (readCommandComboBox.getSelectedIndex() != BINBLOCK){
                readSizeTextField.setEnabled(true);
            }
            else{
                readSizeTextField.setEnabled(false);
                readSizeTextField.setBackground(getBackground());
            }


        }
        else {
            readSizeTextField.setEnabled(false);
            readSizeTextField.setBackground(getBackground());
        }

        responseTextField.setEnabled(enabled);
        responseTextField.setBackground(getBackground());

        readButton.setEnabled(enabled);
        flushButton.setEnabled(enabled);

        // Export is only enabled when the history holds a read row. Query is only enabled for the
        // ASCII/ASCII pair.
        if (!enabled) {
            exportButton.setEnabled(enabled);
        }
        else{
            enableExportButton();
        }

        if (!enabled) {
            queryButton.setEnabled(enabled);
        }
        else {
            enableQueryButton();
        }

        repaint();
    }

    //**************************************************************************

    /**
     * enableExportButton - Enable export button
     */
    private void enableExportButton(){
        if (historyTable.containsReadRow()){
            exportButton.setEnabled(true);
        }
        else{
            exportButton.setEnabled(false);
        }
    }

    //**************************************************************************

    /**
     * updateComponentsBasedOnStatus - update components based on the status
     */
    public void updateComponentsBasedOnStatus() {
        if (currentObject == null) {
            setComponentsEnabled(false);
        }
        else {
            int status = currentObject.getStatus();

            // Status 0 is handled like a closed object: the whole panel is disabled.
            if (status == 0) {
                setComponentsEnabled(false);
            }
            else {
                setComponentsEnabled(true);
            }
        }
    }

    //**************************************************************************

    /**
     * Enables or disables the action buttons and unblocks or blocks events.
     * 
     * @param enabled
     */
    private void setButtonsEnabled(boolean enabled) {
        queryButton.setEnabled(enabled);
        writeButton.setEnabled(enabled);
        readButton.setEnabled(enabled);
        flushButton.setEnabled(enabled);

        // Disabling the buttons also shows the glass pane. The two are always switched together,
        // from the start of an action until its completion or error.
        blockEvents(!enabled);
    }

    //**************************************************************************

    public void actionPerformed(ActionEvent e) {
        JComponent source = (JComponent) e.getSource();
        // Every component registered with this listener carries an ACTION property. A component
        // without one would make clientData null here.
        Integer clientData = (Integer) source.getClientProperty(ACTION);

        Object[] args;

        switch (clientData.intValue()) {
            case WRITE_TYPE:
                updateFormat(writeCommandComboBox.getSelectedIndex(), writeFormatComboBox, 0);
                break;

            case RESPONSE_TYPE:
                updateFormat(readCommandComboBox.getSelectedIndex(), readFormatComboBox, 1);
                if (readCommandComboBox.getSelectedIndex() == BINBLOCK){
                    readSizeTextField.setEnabled(false);
                }
                else
                    readSizeTextField.setEnabled(true);
                break;

            case WRITE_BUTTON:
                // The buttons are disabled before the call. write() re-enables them itself when
                // there is nothing to send; otherwise matlabActionComplete or matlabActionErrored
                // does.
                setButtonsEnabled(false);
                this.responseTextField.setText("");
                write();
                break;

            case EXPORT_BUTTON:
                MJFrame frame = null;

                try {
                    // The dialog's owner is the enclosing MJFrame when there is one. If the root
                    // pane is missing or its parent is not an MJFrame, a new frame is used
                    // instead.
                    frame = (MJFrame) getRootPane().getParent();
                }
                catch (Exception e2) {
                    frame = new MJFrame();
                }

                DataExporter exporter = new DataExporter(historyTable);      
                exporter.showAsDialog(frame);
                break;

            // Fired by Enter in the read size field. focusLost runs the same check.
            case READ_SIZE_TEXT:
                verifyEnteredValue(clientData.intValue());
                break;

            case READ_BUTTON:
                setButtonsEnabled(false);
                read();
                break;

            case QUERY_BUTTON:
                this.responseTextField.setText("");
                setButtonsEnabled(false);
                query();
                break;

            case FLUSH_BUTTON:
                setButtonsEnabled(false);

                args = new Object[3];
                args[0] = "privateInstrcommHelper";
                args[1] = "flushinput";
                args[2] = currentObject;

                // Id 4 is the flush case in matlabActionComplete, which records the flush in the
                // history.
                matlabCaller.runAction(4, args);              
                break;
        }
    }

    //**************************************************************************

    /**
     * Handles the result of a finished matlab action: 2 = write, 3 = read,
     * 4 = flush, 5 = query.
     * 
     * @param actionID
     */
    public void matlabActionComplete(int actionID, Object result, Object[] args) {

        switch (actionID) {

            case 2:      

                // get necessary information to add to history table
                String command = (String)dataToWriteComboBox.getSelectedItem();
                // The command and format are read from the combo boxes again at completion, not
                // from args. This relies on those boxes being unchanged while the action is
                // pending.
                String commandFormat = getFormat(writeCommands[writeCommandComboBox.getSelectedIndex()], writeFormatComboBox);
                double[] sizes = {0};	        

                // result is expected to be a double[] whose first entry is the count of values
                // written. If it is anything else, sizes stays {0} and the row shows 1x0.
                try{
                    sizes = (double[])result;	    		    		    		
                }
                catch(Exception exc){
                    setButtonsEnabled(true);
                }	    	    	    	    

                // add information to history table
                historyTable.addRow("Write", command,"1x" + (int)sizes[0], commandFormat);

                WriteRow writeRow = new WriteRow(args); 	    
                historyTable.addMCode(writeRow);            	

                updateWriteCommandComboBox();
                setButtonsEnabled(true);	    
                break;

            case 3:	    	    

                // result holds {data, sizes, warning, variable name}. dataRead starts out as the
                // variable name.
                Object[] objects = (Object[])result;
                sizes = (double[])objects[1];
                String warning = (String)objects[2];  
                String dataRead = (String)objects[3];

                Object data = objects[0];

                // add the information to the history table	    	    	    	    	    
                if (data instanceof String) {
                    String tmp = (String)data;

                    // Strings of up to 40 characters are shown in full. Longer ones are shown as
                    // the variable name plus their first 20 characters; for example, a
                    // 50-character reply read into x shows "x (" followed by 20 characters and
                    // "...)". Non-string data shows only the variable name.
                    if (tmp.length() <= 40) {
                        dataRead = tmp;
                    }
                    else {// append just the first 20 characters	        		        		
                        dataRead += " (" + tmp.substring(0, 20) + "...)";
                    }
                }

                String readFormat = getFormat(readCommands[readCommandComboBox.getSelectedIndex()], readFormatComboBox);

                // An empty read adds neither a history row nor a code entry.
                if ((int)sizes[0] > 0){
                    historyTable.addRow("Read", dataRead, "1x" + (int)sizes[0], readFormat);
                    historyTable.addMCode(new ReadRow(args, (int)sizes[0]));
                    // objects[3] is used here rather than dataRead, since dataRead may by now hold
                    // the shortened text.
                    historyTable.addVariable((String)objects[3], data);	        	
                }

                // add data read to the responseTextField		
                responseTextField.setText(dataRead);	    	    	
                // The tooltip is cleared first so that the text of a long earlier response does
                // not stay attached to a short one. The full text of a long string goes back into
                // the tooltip below.
                responseTextField.setToolTipText(null);

                if (data instanceof String && ((String)data).length() > 40) {
                    responseTextField.setToolTipText((String)data);
                }

                // An empty string means no warning. The value is compared with equals, so it must
                // not be null.
                if (!warning.equals("")){

                    // add warning to history table
                    historyTable.addRow("Read (warning)", warning, "", "");
                    historyTable.addMCode(new WarningRow());	        
                }

                enableExportButton();
                setButtonsEnabled(true);
                break;	    

            case 4:	    		    
                historyTable.addRow("Flush", "", "","");
                historyTable.addMCode(new FlushRow((Instrument)args[2]));
                setButtonsEnabled(true);
                break;	    

            case 5:
                // result holds {reply text, returned sizes, warning, sent sizes, variable name}.
                objects = (Object[])result;
                String data1 = (String)objects[0];	    	    
                double[] returnSize = (double[])objects[1];
                warning = (String)objects[2];
                double[] sendSizes = (double[])objects[3];
                String variable = (String)objects[4];
                command = (String)dataToWriteComboBox.getSelectedItem();
                String writeFormat = (String)writeFormatComboBox.getSelectedItem();
                readFormat = (String)readFormatComboBox.getSelectedItem();

                historyTable.addRow("Write (Query)", command, "1x" + (int)sendSizes[0], writeFormat);	   	    	    

                historyTable.addMCode(new QueryRow(args));                
                // The number passed here equals the one query() sent as args[6]. numOfReads was
                // incremented right after that value was read, and no other action can start while
                // the buttons are disabled. For example, the first query sends 0, numOfReads
                // becomes 1, and 1 - 1 gives 0 again. Each of the two history rows added for a
                // query gets its own code entry, matching the one-to-one pairing of addRow and
                // addMCode in the other cases.
                historyTable.addMCode(new EmptyQueryRow(numOfReads-1));

                responseTextField.setToolTipText(null);

                if(data1.length() <= 40) {
                    // add information to the history table
                    historyTable.addRow("Read (Query)", data1, "1x" + (int)returnSize[0], readFormat);
                    responseTextField.setText(data1);
                }
                else {
                    // This follows the same 40 and 20 character rule as a plain read: the variable
                    // name, then the first 20 characters, with the full text in the tooltip.
                    historyTable.addRow("Read (Query)", variable + " (" + data1.substring(0, 20) + "...)", "1x" + (int)returnSize[0], readFormat);
                    responseTextField.setText(variable + " (" + data1.substring(0, 20) + "...)");
                    responseTextField.setToolTipText(data1);
                }

                historyTable.addVariable(variable, data1);

                if(!warning.equals("")) {
                    historyTable.addRow("Read (warning)", warning, "", "");
                    historyTable.addMCode(new WarningRow());
                }

                // The text sent by the query is moved to the top of the data-to-write list, as
                // after a plain write.
                updateWriteCommandComboBox();
                // had blocked events, now unblock them
                enableExportButton();
                setButtonsEnabled(true);	    	    	      		    
                break;	    

        }	
    }

    //**************************************************************************

    /**
     * Re-enables the buttons after a failed matlab action.
     * 
     * @param actionID
     */
    public void matlabActionErrored(int actionID) {
        // No history row is added on error. Only the buttons and the glass pane are released.
        setButtonsEnabled(true);
    }

    //**************************************************************************

    public void selectedObjectUpdated(Instrument curObj) {
        this.currentObject = curObj;
        updateComponentsBasedOnStatus();
    }

    //**************************************************************************

    public void objectVisibilityUpdated(Instrument obj) {
        numOfObjects ++;
    }

    public void instrumentObjectAdded(Instrument object, String name, String parentType) {
        numOfObjects ++;
    }

    public void instrumentObjectDeleted(Instrument object, String name, String parentType) {
        numOfObjects --;
        // The panel is disabled when the last object is gone. instrumentObjectAdded does not
        // enable it again; status changes do.
        if (numOfObjects == 0) {
            setComponentsEnabled(false);
        }
    }

    public void propertyChanged(Instrument object, String property, Object value){
        // Only changes to the displayed object matter. The comparison is by reference.
        if (object != this.currentObject){
            return;
        }

        if (property.equals("Status")) {
            // Any status other than "closed" enables the panel and clears the previous response.
            if (value.equals("closed")) {
                setComponentsEnabled(false);
            }
            else {
                this.responseTextField.setText("");
                setComponentsEnabled(true);
            }
        }
        else if (property.equals("InputBufferSize")){
            // A smaller input buffer clamps the read size down to the new size. A larger one
            // leaves the field unchanged.
            verifyReadSizeValue();
        }        
    }

    private void verifyReadSizeValue(){
        String readSize = readSizeTextField.getText();        
        int sizeValue;
        int bufferSize;

        if (readSize.equals("")){
            readSizeValue = "";
            return;
        }

        sizeValue = new Integer(readSize);

        if (sizeValue > currentObject.getInputBufferSize()){
            bufferSize = currentObject.getInputBufferSize();
            readSizeTextField.setText(String.valueOf(bufferSize));
            readSizeValue = readSizeTextField.getText();
        }    	
    }

    public void focusGained(FocusEvent e) {

    }

    public void focusLost(FocusEvent e) {
        JComponent source = (JComponent) e.getSource();
        Integer clientData = (Integer) source.getClientProperty(ACTION);

        switch (clientData.intValue()) {
            case READ_SIZE_TEXT:
                verifyEnteredValue(clientData.intValue());
                break;
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {            
            int curIndex = dataToWriteComboBox.getSelectedIndex();
            String data = (String)dataToWriteComboBox.getEditor().getItem();            

            // Typed text with nothing selected is appended. Text that differs from the selection
            // is put at the top and selected, so that write() reads it through getSelectedItem().
            if (curIndex == -1) {
                dataToWriteComboBox.addItem(data);
            }
            else if (!dataToWriteComboBox.getSelectedItem().equals(data)) {
                dataToWriteComboBox.insertItemAt(data, 0);
                dataToWriteComboBox.setSelectedIndex(0);
            }

            // doClick fires the Write button's action, taking the same path as a mouse click.
            writeButton.doClick();
        }	
    }

    public void keyReleased(KeyEvent e) { 
    }

    public void keyTyped(KeyEvent e) { 
    }

}
