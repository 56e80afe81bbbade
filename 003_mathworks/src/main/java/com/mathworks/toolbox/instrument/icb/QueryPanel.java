/*
 * Builds and runs the Swing editor for an instrument query block's settings: the command text, how
 * the instrument's response is decoded, and what the output does after the first response. The
 * constructor builds three titled sections stacked in one column. From then on the enabled state
 * is driven by three controls: the response-format combo picks which decoding fields are live, the
 * precision combo decides whether byte order matters, and the frames checkbox gates the frame size
 * field. getParameterValues flattens the current settings into parallel name/value arrays, and
 * setParameterValues pushes such pairs back into the controls. Both use "''" to stand for an empty
 * text field. Outside code observes edits through the three add*Listener methods, which forward to
 * the underlying controls.
 */
package com.mathworks.toolbox.instrument.icb;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

/**
 * Each label is enabled and disabled together with the control beside it, so labels and controls
 * always grey out as pairs.
 */
public class QueryPanel extends MJPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The four text fields are the ones whose documents addTextListener watches, and the ones
     * whose background is swapped between white and the panel colour to show enabled state.
     */
    private MJTextField queryCommand;
    private MJLabel responseFormatLabel;
    private MJComboBox responseFormat;
    private MJLabel asciiFormattingLabel;
    private MJTextField asciiFormatting;
    private MJLabel precisionLabel;
    private MJComboBox precision;
    private MJLabel byteOrderLabel;
    private MJComboBox byteOrder;
    private MJLabel valuesToReadLabel;
    private MJTextField valuesToRead;
    private MJCheckBox removeBytes;
    private MJLabel afterOutputActionLabel;
    private MJComboBox afterOutputAction;
    private MJCheckBox enableFrames;
    private MJLabel frameSizeLabel;
    private MJTextField frameSize;

    /**
     * These are positions in FORMATS, compared against the response-format combo's selected index
     * in responseFormatActionPerformed, so FORMATS must stay in this order.
     */
    public static final int ASCII = 0;
    public static final int BINARY = 1;
    public static final int BINBLOCK = 2;

    /**
     * The display strings in these arrays are also the stored values: getParameterValues returns
     * the selected string and setParameterValues selects by that string.
     */
    public static final String[] FORMATS = {"ASCII", "Binary", "Binblock"};
    /**
     * isMultibytePrecision treats positions 0 and 3 (the two 8-bit entries) as single-byte, so
     * inserting or reordering entries changes which precisions enable byte order.
     */
    public static final String[] PRECISIONS = {"8-bit integer",
                                               "16-bit integer",
                                               "32-bit integer",
                                               "8-bit unsigned integer",
                                               "16-bit unsigned integer",
                                               "32-bit unsigned integer",
                                               "32-bit float",
                                               "64-bit float"};
    public static final String[] BYTE_ORDERS = {"Little Endian", "Big Endian"};
    public static final String[] AFTER_OUTPUT = {"Repeat query for new data",
                                                 "Recycle original data",
                                                 "Hold final value",
                                                 "Output zero",
                                                 "Stop simulation"};

    /**
     * All controls and their internal listeners exist once the constructor returns, so the public
     * methods below may be called straight away.
     */
    public QueryPanel() {
        initComponents();
    }

    /**
     * Lays out the three sections in rows 0 to 2 of the outer grid, adds a filler in row 3, and
     * then applies the initial selections that set the first enable state.
     */
    private void initComponents() {

        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        // Query command section: a single text field that stretches across the full width because
        // of weightx 1.0 and horizontal fill.
        MJPanel panel = new MJPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder("Query command"));
        queryCommand = new MJTextField();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        panel.add(queryCommand, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        add(panel, gridBagConstraints);

        panel = new MJPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder("Instrument response"));
        // The label and combo in the first row carry no explicit grid position, so GridBag places
        // them at the start of the grid, side by side.
        responseFormatLabel = new MJLabel("Data format:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(responseFormatLabel, gridBagConstraints);

        responseFormat = new MJComboBox();
        for (int i=0; i<FORMATS.length; i++) {
            responseFormat.addItem(new String(FORMATS[i]));
        }
        // The listener is added after the items are inserted, so filling the list does not trigger
        // enable updates; later selections do.
        responseFormat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                responseFormatActionPerformed();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        panel.add(responseFormat, gridBagConstraints);

        asciiFormattingLabel = new MJLabel("ASCII format string:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(asciiFormattingLabel, gridBagConstraints);

        asciiFormatting = new MJTextField();
        // A fixed width of six columns keeps the format-string field short instead of stretching
        // like the combos beside it.
        asciiFormatting.setColumns(6);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(asciiFormatting, gridBagConstraints);

        precisionLabel = new MJLabel("Precision:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(precisionLabel, gridBagConstraints);

        precision = new MJComboBox();
        for (int i=0; i<PRECISIONS.length; i++) {
            precision.addItem(new String(PRECISIONS[i]));
        }
        // Picking a precision can make byte order meaningful or meaningless, so its enabled state
        // is updated on every change while precision itself is enabled.
        precision.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (precision.isEnabled()) {
                    updateByteOrderStatus();
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        panel.add(precision, gridBagConstraints);

        byteOrderLabel = new MJLabel("Byte order:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(byteOrderLabel, gridBagConstraints);

        byteOrder = new MJComboBox();
        for (int i=0; i<BYTE_ORDERS.length; i++) {
            byteOrder.addItem(new String(BYTE_ORDERS[i]));
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        panel.add(byteOrder, gridBagConstraints);

        valuesToReadLabel = new MJLabel("Binary values to read:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(valuesToReadLabel, gridBagConstraints);

        valuesToRead = new MJTextField();
        valuesToRead.setColumns(IJFrame.sSmallColumnWidth);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(valuesToRead, gridBagConstraints);

        // Spans both columns so the long checkbox text is not squeezed into the label column.
        removeBytes = new MJCheckBox();
        removeBytes.setText("Remove any additional bytes from input buffer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(removeBytes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        add(panel, gridBagConstraints);

        // Response output section: the action taken after the first response, plus optional
        // framing with its own size field.
        panel = new MJPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder("Response output"));
        afterOutputActionLabel = new MJLabel("After initial response:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(afterOutputActionLabel, gridBagConstraints);

        afterOutputAction = new MJComboBox();
        for (int i=0; i<AFTER_OUTPUT.length; i++) {
            afterOutputAction.addItem(new String(AFTER_OUTPUT[i]));
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        panel.add(afterOutputAction, gridBagConstraints);

        enableFrames = new MJCheckBox("Enable frame output");
        // Toggling the checkbox immediately enables or disables the frame size row through
        // enableFramesItemStateChanged.
        enableFrames.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                enableFramesItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        panel.add(enableFrames, gridBagConstraints);

        frameSizeLabel = new MJLabel("Frame size:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // A left inset of 23, against 5 for the checkbox above, sets the frame size row in from
        // the checkbox.
        gridBagConstraints.insets = new Insets(0, 23, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(frameSizeLabel, gridBagConstraints);

        frameSize = new MJTextField();
        frameSize.setColumns(IJFrame.sSmallColumnWidth);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(frameSize, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        add(panel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        // Row 3 is the only cell with vertical weight, so this empty panel absorbs extra height
        // and the three sections stay packed at the top.
        add(new MJPanel(), gridBagConstraints);

        //Set the default selection for the comboboxes.
        responseFormat.setSelectedIndex(0);
        // Selecting index 0 fires the combo's action event, which runs
        // responseFormatActionPerformed and puts the panel into the ASCII enable state.
        afterOutputAction.setSelectedIndex(0);
        // The checkbox starts unchecked, so this call disables the frame size row; the handler
        // ignores its event argument, so null is acceptable here.
        enableFramesItemStateChanged(null);

    } //initComponents()

    /**
     * One listener is registered on all four combos, so it fires for any of them, including
     * programmatic selections made in setParameterValues; a null listener is ignored.
     */
    public void addActionListener(ActionListener l) {
        if (l == null) return;
        responseFormat.addActionListener(l);
        precision.addActionListener(l);
        byteOrder.addActionListener(l);
        afterOutputAction.addActionListener(l);
    }

    /**
     * Registers the listener on both checkboxes, so it receives changes to either one.
     */
    public void addItemListener(ItemListener l) {
        if (l == null) return;
        removeBytes.addItemListener(l);
        enableFrames.addItemListener(l);
    }

    /**
     * The listener is attached to each field's document, so it sees every insert and remove,
     * including those caused by setText in setParameterValues.
     */
    public void addTextListener(DocumentListener l) {
        if (l == null) return;
        queryCommand.getDocument().addDocumentListener(l);
        asciiFormatting.getDocument().addDocumentListener(l);
        valuesToRead.getDocument().addDocumentListener(l);
        frameSize.getDocument().addDocumentListener(l);
    }

    /**
     * Writes ten name/value pairs into the arrays starting at slot i and returns the next free
     * slot. For example, i = 4 fills slots 4 to 13 and returns 14. The caller must size both
     * arrays for at least i + 10 entries.
     */
    public int getParameterValues(String[] properties, String[] values, int i) {
        String queryString;

        properties[i] = new String("queryCommand");
        queryString = queryCommand.getText();
        // An empty command is written as two single quotes, the same marker setParameterValues
        // turns back into an empty field, so an empty value survives a round trip.
        if (queryString.length() == 0) {
            values[i++] = "''";
        } else {
            values[i++] = queryString;
        }
        properties[i] = new String("responseFormat");
        values[i++] = (String) responseFormat.getSelectedItem();
        properties[i] = new String("asciiFormatting");
        queryString = asciiFormatting.getText();
        if (queryString.length() == 0) {
            values[i++] = "''";
        } else {
            values[i++] = queryString;
        }
        properties[i] = new String("precision");
        values[i++] = (String) precision.getSelectedItem();
        properties[i] = new String("byteOrder");
        values[i++] = (String) byteOrder.getSelectedItem();
        properties[i] = new String("valuesToRead");
        // Unlike the command and format string, this value is passed through as raw text and may
        // be empty.
        values[i++] = valuesToRead.getText();
        properties[i] = new String("removeBytes");
        // setParameterValues treats only "on" (in any case) as checked, so a round trip depends on
        // the text booleanToString produces for true.
        values[i++] = new String(IJFrame.booleanToString(removeBytes.isSelected()));
        properties[i] = new String("afterOutputAction");
        values[i++] = (String) afterOutputAction.getSelectedItem();
        properties[i] = new String("enableFrames");
        values[i++] = new String(IJFrame.booleanToString(enableFrames.isSelected()));
        properties[i] = new String("frameSize");
        values[i++] = frameSize.getText();

        return i;

    } //getParameterValues(String[], String[], int)

    // This method converts the given attribute-value pair
    // to a Map and calls setParameterValues(Map).
    public void setParameterValues(String[] attributes, String[] values) {
        Map paramMap = new HashMap();
        for (int i=0; i<attributes.length; i++) {
            paramMap.put(attributes[i], values[i]);
        }
        setParameterValues(paramMap);
    }

    // This method sets the instrument block parameters 
    // in the panel items.
    public void setParameterValues(Map<String, String> paramMap) {
        String paramValue;

        paramValue = paramMap.get("queryCommand");
        // The "''" marker written by getParameterValues maps back to an empty field; any other
        // text is shown as it is.
        if (paramValue.equalsIgnoreCase("''")) {
            queryCommand.setText("");
        } else {
            queryCommand.setText(paramValue);
        }
        responseFormat.setSelectedItem(paramMap.get("responseFormat"));
        paramValue = paramMap.get("asciiFormatting");
        if (paramValue.equalsIgnoreCase("''")) {
            asciiFormatting.setText("");
        } else {
            asciiFormatting.setText(paramValue);
        }
        precision.setSelectedItem(paramMap.get("precision"));
        byteOrder.setSelectedItem(paramMap.get("byteOrder"));
        valuesToRead.setText(paramMap.get("valuesToRead"));
        // Only "on" in any case checks the box; any other text clears it.
        if ((paramMap.get("removeBytes").compareToIgnoreCase("on")) == 0) {
            removeBytes.setSelected(true);
        } else {
            removeBytes.setSelected(false);
        }
        afterOutputAction.setSelectedItem(paramMap.get("afterOutputAction"));
        // Changing this checkbox fires its item listener, so the frame size row is re-enabled or
        // disabled along with it.
        if ((paramMap.get("enableFrames").compareToIgnoreCase("on")) == 0) {
            enableFrames.setSelected(true);
        } else {
            enableFrames.setSelected(false);
        }
        frameSize.setText(paramMap.get("frameSize"));

    } //setParameterValues(Map)

    /**
     * Greys out every control; each text field gets the panel background so it looks inactive as
     * well as being read-only.
     */
    public void disableComponents() {
        queryCommand.setEnabled(false);
        queryCommand.setBackground(this.getBackground());
        responseFormatLabel.setEnabled(false);
        responseFormat.setEnabled(false);
        asciiFormatting.setEnabled(false);
        asciiFormatting.setBackground(this.getBackground());
        asciiFormattingLabel.setEnabled(false);
        precision.setEnabled(false);
        precisionLabel.setEnabled(false);
        byteOrder.setEnabled(false);
        byteOrderLabel.setEnabled(false);
        valuesToRead.setEnabled(false);
        valuesToRead.setBackground(this.getBackground());
        valuesToReadLabel.setEnabled(false);
        removeBytes.setEnabled(false);
        afterOutputActionLabel.setEnabled(false);
        afterOutputAction.setEnabled(false);
        enableFrames.setEnabled(false);
        frameSize.setEnabled(false);
        frameSize.setBackground(this.getBackground());
        frameSizeLabel.setEnabled(false);
    }

    /**
     * Does not simply enable everything. The format-dependent fields go back through
     * responseFormatActionPerformed, and the frame size row is enabled only if frames are checked;
     * otherwise it stays as disableComponents left it.
     */
    public void enableComponents() {
        queryCommand.setEnabled(true);
        queryCommand.setBackground(Color.white);
        responseFormatLabel.setEnabled(true);
        responseFormat.setEnabled(true);
        responseFormatActionPerformed();
        removeBytes.setEnabled(true);
        afterOutputActionLabel.setEnabled(true);
        afterOutputAction.setEnabled(true);
        enableFrames.setEnabled(true);
        if (enableFrames.isSelected()) {
            frameSize.setEnabled(true);
            frameSize.setBackground(Color.white);
            frameSizeLabel.setEnabled(true);
        }
    }

    /**
     * Returns false only for index 0 and index 3, the two 8-bit entries, where a single byte has
     * no order. For example, index 4 ("16-bit unsigned integer") returns true, and so does -1 when
     * nothing is selected.
     */
    private boolean isMultibytePrecision() {
        //If the precision is one of the multibyte-selections, return true
        //otherwise return false.
        int index = precision.getSelectedIndex();
        if (index == 0 || index == 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * In ASCII mode byte order is turned off directly rather than through updateByteOrderStatus,
     * because precision is disabled as well.
     */
    private void enableASCII() {
        asciiFormatting.setEnabled(true);
        asciiFormatting.setBackground(Color.white);
        asciiFormattingLabel.setEnabled(true);
        precision.setEnabled(false);
        precisionLabel.setEnabled(false);
        byteOrder.setEnabled(false);
        byteOrderLabel.setEnabled(false);
        valuesToRead.setEnabled(false);
        valuesToRead.setBackground(this.getBackground());
        valuesToReadLabel.setEnabled(false);
    }

    /**
     * Byte order is not enabled outright; updateByteOrderStatus enables it only for multi-byte
     * precisions, after precision itself has been enabled.
     */
    private void enableBinary() {
        asciiFormatting.setEnabled(false);
        asciiFormatting.setBackground(this.getBackground());
        asciiFormattingLabel.setEnabled(false);
        precision.setEnabled(true);
        precisionLabel.setEnabled(true);
        updateByteOrderStatus();
        valuesToRead.setEnabled(true);
        valuesToRead.setBackground(Color.white);
        valuesToReadLabel.setEnabled(true);
    }

    /**
     * Same as binary mode except that the count of values to read is disabled.
     */
    private void enableBinblock() {
        asciiFormatting.setEnabled(false);
        asciiFormatting.setBackground(this.getBackground());
        asciiFormattingLabel.setEnabled(false);
        precision.setEnabled(true);
        precisionLabel.setEnabled(true);
        updateByteOrderStatus();
        valuesToRead.setEnabled(false);
        valuesToRead.setBackground(this.getBackground());
        valuesToReadLabel.setEnabled(false);
    }

    /**
     * The event argument is unused; the checkbox's current state alone decides the result, which
     * is why the constructor can pass null.
     */
    private void enableFramesItemStateChanged(ItemEvent evt) {
        // If the frames box is now checked, enable the frame size field.
        if (enableFrames.isSelected()) {
            frameSizeLabel.setEnabled(true);
            frameSize.setEnabled(true);
            frameSize.setBackground(Color.white);
        } else {
            frameSizeLabel.setEnabled(false);
            frameSize.setEnabled(false);
            frameSize.setBackground(this.getBackground());
        }
    }

    /**
     * Runs both on user selection and from enableComponents. An index outside 0 to 2 (for example
     * -1 with no selection) leaves every control as it was.
     */
    private void responseFormatActionPerformed() {
        //Enable a different set of components depending on the
        //format of the data returned by the instrument.
        switch (responseFormat.getSelectedIndex()) {
            case ASCII:
                //ASCII data, disable binary data parameters.
                enableASCII();
                break;
            case BINARY:
                //Binary data, disable ASCII data parameters.
                enableBinary();
                break;
            case BINBLOCK:
                //Binblock data, disable all parameters except
                //precision and byte order.
                enableBinblock();
                break;
            default:
                break;
        }
    }

    /**
     * Called from the precision listener and from both binary modes, so byte order tracks
     * precision only while a binary format is active.
     */
    private void updateByteOrderStatus() {
        //Update the byte order combo according to the currently selected
        //precision.
        if (isMultibytePrecision()) {
            byteOrder.setEnabled(true);
            byteOrderLabel.setEnabled(true);
        } else {
            byteOrder.setEnabled(false);
            byteOrderLabel.setEnabled(false);
        }
    }

} //QueryPanel
