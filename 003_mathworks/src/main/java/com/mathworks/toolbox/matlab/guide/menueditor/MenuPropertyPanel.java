/*
 * Builds the property form for a selected menu tree entry and writes edits back to its MenuNode.
 * The constructor picks the layout from the node type. Menus get label, tag, accelerator, checkbox
 * and callback rows; context menus get tag and callback rows; any other type gets a no-selection
 * message. synchToNode binds the panel to a node and copies its cached values into whichever
 * widgets exist. After that, one shared EventHandler routes text commits, checkbox toggles and
 * button presses to the node's setters and actions.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

class MenuPropertyPanel extends MJPanel {

    /**
     * Text the accelerator renderer displays for the empty entry.
     */
    private static final String COMBO_NONE = MenuEditorUtils.getResource("combo.none");

    /**
     * Widgets stay null when the panel type does not build them, which is why synchToNode checks
     * each one before use.
     */
    private MJTextField fLabelField;
    private MJTextField fTagField;
    private MJTextField fCallbackField;
    private MJButton fViewCallback;
    private MJButton fMoreOptions;
    private MJCheckBox fSeparatorCBox;
    private MJCheckBox fCheckedCBox;
    private MJCheckBox fEnabledCBox;
    private MJLabel fAcceleratorLabel;
    private MJComboBox fAcceleratorCombo;

    // Keep references to these panels
    private MJPanel fAccelPanel;
    private MJPanel fCheckboxPanel;
    
    private MenuEditor fEditor; 
    /**
     * Binding set by synchToNode; while fNode is null, every edit is ignored.
     */
    private MenuNode fNode;
    private MenuTreeNode fTreeNode;

    /**
     * type is one of MenuNode's type constants; a single EventHandler instance is registered on
     * every widget built for the panel.
     */
    MenuPropertyPanel(MenuEditor menuEditor, int type) {
        
        fEditor = menuEditor;
        
        setLayout(new BorderLayout());
        
        switch (type) {
            case MenuNode.UIMENU:
            {
                setName("menuPropertyPanel");
                setBorder(BorderFactory.createTitledBorder(
                        MenuEditorUtils.getResource("groupbox.UIMenu")));
                EventHandler handler = new EventHandler();
                MJPanel textFieldsAndCBoxPanel = new MJPanel(new BorderLayout(0, 8));
                textFieldsAndCBoxPanel.add(stringsPanel(type, handler), BorderLayout.NORTH);
                textFieldsAndCBoxPanel.add(checkboxaccleratorPanel(handler), BorderLayout.CENTER);
                textFieldsAndCBoxPanel.add(callbackPanel(handler), BorderLayout.SOUTH);
                add(textFieldsAndCBoxPanel, BorderLayout.NORTH);
                break;
            }
            case MenuNode.UICONTEXTMENU:
            {
                setName("contextMenuPropertyPanel");
                setBorder(BorderFactory.createTitledBorder(
                        MenuEditorUtils.getResource("groupbox.UIContextMenu")));
                EventHandler handler = new EventHandler();
                MJPanel textFieldsAndCBoxPanel = new MJPanel(new BorderLayout(0, 8));
                // Added without a constraint, so BorderLayout places it in the center.
                textFieldsAndCBoxPanel.add(stringsPanel(type, handler));
                textFieldsAndCBoxPanel.add(callbackPanel(handler), BorderLayout.SOUTH);
                add(textFieldsAndCBoxPanel, BorderLayout.NORTH);
                break;
            }
            default:
            {
                setName("nonePropertyPanel");
                setBorder(BorderFactory.createTitledBorder(MenuEditorUtils.getResource("groupbox.NoSelection")));
                add(new MJLabel(MenuEditorUtils.getResource("label.NoSelection")), BorderLayout.NORTH);
                break;
            }
        }
    }

    /**
     * The node is bound before widgets are updated, so events fired by the updates reach the new
     * node. Text fields are only reset when their content differs. A checkbox change fires
     * itemStateChanged, but the node setter then sees a value equal to its cache and queues no
     * write.
     */
    protected void synchToNode(MenuTreeNode treeNode, MenuNode node) {

        fTreeNode = treeNode;
        fNode = node;

        if (fNode != null) {
            if ((fLabelField != null) && (!fLabelField.getText().equals(fNode.getLabel()))) {
                fLabelField.setText(fNode.getLabel());
            }
            if ((fTagField != null) && (!fTagField.getText().equals(fNode.getTag()))) {
                fTagField.setText(fNode.getTag());
            }
            if (fSeparatorCBox != null) {
                fSeparatorCBox.setSelected(fNode.getSeparator());
            }
            if (fCheckedCBox != null) {
                fCheckedCBox.setSelected(fNode.getChecked());
            }
            if (fEnabledCBox != null) {
                fEnabledCBox.setSelected(fNode.getEnabled());
            }
            if (fCallbackField != null) {
                if (!fCallbackField.getText().equals(fNode.getCallback())) {
                    fCallbackField.setText(fNode.getCallback());
                }
                fCallbackField.updateUI();
            }
            if (fAcceleratorCombo != null) {
                fAcceleratorCombo.setSelectedItem(fNode.getAccelerator());
            }
        }
    }
    
    public MJPanel getAccelPanel() {
        return fAccelPanel;
    }
    
    public MJPanel getCheckboxPanel() {
        return fCheckboxPanel;
    }
    
    /**
     * Only usable on UIMENU panels, the only kind where the accelerator label and combo exist.
     */
    public void enableAcceleratorPanel(boolean enabled) {
        fAcceleratorLabel.setEnabled(enabled);
        fAcceleratorCombo.setEnabled(enabled);
    }

    /**
     * Renders accelerator choices, showing the COMBO_NONE text instead of a blank row for an empty
     * or null entry, and an icon in place of text when the value is an Icon.
     */
    private static class AcceleratorComboRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected, 
                        boolean cellHasFocus) {

            JLabel thisComp = (JLabel)super.getListCellRendererComponent(list,
                             value, index, isSelected, cellHasFocus);
            thisComp.setComponentOrientation(list.getComponentOrientation());

            if ( isSelected ) {
                thisComp.setBackground(list.getSelectionBackground());
                thisComp.setForeground(list.getSelectionForeground());
            } else {
                thisComp.setBackground(list.getBackground());
                thisComp.setForeground(list.getForeground());
            }

            if ( value instanceof Icon ) {
                thisComp.setIcon( (Icon)value );
                thisComp.setText("");
            } else {
                thisComp.setIcon(null);
                thisComp.setText((value == null || value.equals("")) ? COMBO_NONE : value.toString());
            }
            
            thisComp.setEnabled(list.isEnabled());
            thisComp.setFont(list.getFont());
            // Uses the look-and-feel focus border for the focused cell and the inherited no-focus
            // border otherwise.
            thisComp.setBorder(cellHasFocus ? 
                UIManager.getBorder("List.focusCellHighlightBorder") : 
                    noFocusBorder);

            return thisComp;
        }
    }

    private class EventHandler extends FocusAdapter implements ActionListener, ItemListener {

        /**
         * Temporary focus loss, such as switching windows, does not commit, so text is committed
         * only when focus moves away for good or Enter fires an action.
         */
        public void focusLost(FocusEvent e) {
            if (!e.isTemporary()) {
                commitText(e.getSource());
            }
        }
        
        /**
         * Both commits run for every action; each compares the event source with its own widgets,
         * so only the matching branch acts.
         */
        public void actionPerformed(ActionEvent e) {
            commitText(e.getSource());
            commitButton(e.getSource());
        }

        public void itemStateChanged(ItemEvent e) {
            if (fNode != null) {
                if (e.getSource().equals(fSeparatorCBox)) {
                    fNode.setSeparator(fSeparatorCBox.isSelected());
                } else if (e.getSource().equals(fCheckedCBox)) {
                    fNode.setChecked(fCheckedCBox.isSelected());
                } else if (e.getSource().equals(fEnabledCBox)) {
                    fNode.setEnabled(fEnabledCBox.isSelected());
                }
            }
        }

        /**
         * Label and tag edits also refresh the tree node, because the tree shows the label for
         * menus and the tag for context menus.
         */
        private void commitText(Object src) {
            if (fNode != null) {
                if  (src.equals(fLabelField)) {
                    fNode.setLabel(fLabelField.getText());
                    if (fTreeNode != null) { 
                        fEditor.fireNodeChange(fTreeNode);
                    }
                } else if (src.equals(fAcceleratorCombo)) {
                    // The combo holds only Strings from getAcceleratorAlphabet, so the cast holds;
                    // the empty entry is the one rendered as COMBO_NONE.
                    String accelerator = (String)fAcceleratorCombo.getSelectedItem(); 
                    fNode.setAccelerator(accelerator);
                } else if (src.equals(fTagField)) {
                    fNode.setTag(fTagField.getText());
                    if (fTreeNode != null) { 
                        fEditor.fireNodeChange(fTreeNode);
                    }
                } else if (src.equals(fCallbackField)) {
                    fNode.setCallback(fCallbackField.getText());
                }
            }
        }
    }
    
    /**
     * More Options opens the property inspector on the menu object, while the view button opens
     * the callback for editing in the node's figure.
     */
    private void commitButton(Object src) {
        if (fNode != null) {
            if  (src.equals(fMoreOptions)) {
                fNode.inspectMenuProperty();
            } else if (src.equals(fViewCallback)) {
                fNode.editCallback(fEditor);
            }
        }        
    }

    /**
     * Labels and fields sit in two one-column grids with equal gaps, so each label lines up with
     * its field; the label row is only built for UIMENU.
     */
    private MJPanel stringsPanel(int type, EventHandler handler) {
        MJPanel stringLabelAndFieldPanel = 
                new MJPanel(new BorderLayout(4, 0));
        MJPanel labelsPanel = new MJPanel(new GridLayout(0, 1, 0, 8));
        MJPanel  fieldsPanel  = new MJPanel(new GridLayout(0, 1, 0, 8));
        
        if (type == MenuNode.UIMENU) {
            MJLabel labelField = new MJLabel(MenuEditorUtils.getResource("label.menuLabel"));
            fLabelField = new MJTextField("fieldLabel");
            fLabelField.setName("fieldLabel");

            fLabelField.addActionListener(handler);
            fLabelField.addFocusListener(handler);

            labelsPanel.add(labelField);
            fieldsPanel.add(fLabelField);
        }

        MJLabel tagField = new MJLabel(MenuEditorUtils.getResource("label.menuTag"));
        fTagField = new MJTextField("fieldTag");
        fTagField.setName("fieldTag");
        fTagField.addActionListener(handler);
        fTagField.addFocusListener(handler);
        fTagField.setToolTipText(MenuEditorUtils.getResource("tip.tagField"));
        
        labelsPanel.add(tagField);
        fieldsPanel.add(fTagField);

        stringLabelAndFieldPanel.add(labelsPanel, BorderLayout.WEST);
        stringLabelAndFieldPanel.add(fieldsPanel, BorderLayout.CENTER);

        return stringLabelAndFieldPanel;
    }
    
    private MJPanel checkboxaccleratorPanel(EventHandler handler) {
        MJPanel allCheckboxesPanel = new MJPanel(
                new GridLayout(4, 1, 0, 8));

        MJPanel acceleratorPanel = new MJPanel(new BorderLayout());
        acceleratorPanel.setName("acceleratorPanel");
        
        fSeparatorCBox = new MJCheckBox(
                MenuEditorUtils.getResource("checkbox.Separator"));
        fSeparatorCBox.addItemListener(handler);
        fSeparatorCBox.setName("checkboxSeparator");
        fCheckedCBox = new MJCheckBox(
                MenuEditorUtils.getResource("checkbox.Checked"));
        fCheckedCBox.addItemListener(handler);
        fCheckedCBox.setName("checkboxChecked");
        fEnabledCBox = new MJCheckBox(
                MenuEditorUtils.getResource("checkbox.Enabled"));
        fEnabledCBox.addItemListener(handler);
        fEnabledCBox.setName("checkboxEnabled");
        // Index 0 is the empty entry, so a fresh panel shows no accelerator.
        fAcceleratorCombo = new MJComboBox(getAcceleratorAlphabet());
        fAcceleratorCombo.setRenderer(new AcceleratorComboRenderer());
        fAcceleratorCombo.setSelectedIndex(0);
        fAcceleratorCombo.setName("comboboxAccelerator");
        fAcceleratorLabel = new MJLabel(
                MenuEditorUtils.getResource("combo.accelerator")); 
        fAcceleratorLabel.setName("labelAccelerator");
        
        // The listener is added after the initial selection, so setSelectedIndex(0) never reaches
        // the handler.
        fAcceleratorCombo.addActionListener(handler);

        acceleratorPanel.add(fAcceleratorLabel, BorderLayout.WEST);
        acceleratorPanel.add(fAcceleratorCombo, BorderLayout.CENTER);
        allCheckboxesPanel.add(acceleratorPanel);

        allCheckboxesPanel.add(fSeparatorCBox);
        allCheckboxesPanel.add(fCheckedCBox);
        allCheckboxesPanel.add(fEnabledCBox);
        
        fAccelPanel = acceleratorPanel;
        fCheckboxPanel = allCheckboxesPanel;

        return allCheckboxesPanel;
    }
    
    /**
     * Returns 37 entries: the empty string, A to Z, then 0 to 9. Character.getNumericValue('A') is
     * 10, and forDigit in radix 36 maps 10 to 35 onto 'a' to 'z'. For example, i=0 gives 10, then
     * 'a', upper-cased to "A", and i=25 gives 35, then "Z".
     */
    private static String[] getAcceleratorAlphabet() {
        List<String> list = new ArrayList<String>();
        int ch = Character.getNumericValue('A');
        list.add("");
        for (int i = 0; i < 26; i++) {
            list.add(new String(new char[]{Character.toUpperCase(
                                            Character.forDigit(ch + i, 36))}));
        }
        for (int i = 0; i <= 9; i++) {
            list.add(String.valueOf(i));
        }
        return list.toArray(new String[list.size()]);
    }

    private MJPanel callbackPanel(EventHandler handler) {
        MJPanel panel = new MJPanel(new BorderLayout(0, 4));
        MJLabel callbackField = new MJLabel(MenuEditorUtils.getResource("label.menuCallback"));
        fCallbackField = new MJTextField("fieldCallback");
        fCallbackField.setName("fieldCallback");
        // Fixes the preferred width at 150 while keeping the field's natural height, so a long
        // callback string does not widen the panel.
        fCallbackField.setPreferredSize(new Dimension(150, fCallbackField.getPreferredSize().height));

        fCallbackField.addActionListener(handler);
        fCallbackField.addFocusListener(handler);
        
        fViewCallback = new MJButton(MenuEditorUtils.getResource("button.viewCallback"));
        fViewCallback.setName("buttonViewCallback");
        fViewCallback.addActionListener(handler);

        // Right-aligned row whose 10-pixel vertical gap sets More Options apart from the callback
        // row.
        MJPanel rightPnl = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 10));
        
        fMoreOptions = new MJButton(MenuEditorUtils.getResource("button.moreOptions"));
        fMoreOptions.setName("buttonMoreOptions");
        fMoreOptions.addActionListener(handler);
        
        rightPnl.add(fMoreOptions);

        panel.add(callbackField, BorderLayout.WEST);
        panel.add(fViewCallback, BorderLayout.EAST);
        panel.add(fCallbackField, BorderLayout.CENTER);
        panel.add(rightPnl, BorderLayout.SOUTH);

        return panel;    
    }
}
