/*
 * Builds a dialog panel for aligning and distributing items, with a vertical group and a
 * horizontal group, each holding a row of four alignment toggles, a row of four distribution
 * toggles and an optional fixed-spacing field. Toggle clicks and the spacing check boxes call
 * doVertDistEnableStates or doHorzDistEnableStates, which turn the spacing controls on only while
 * a distribution is chosen. OK, Apply and Cancel all reach actionPerformed. Apply and OK read the
 * selected command IDs and spacing values and pass them to the abstract doAlign, and OK and Cancel
 * then hide the enclosing window. Apart from the last valid spacing numbers, the choices live only
 * in the widgets and are read again on each apply.
 */
package com.mathworks.toolbox.matlab.guide.alignmenttool;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.MJToggleButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * ClassName: AlignmentPanel
 * <p/>
 * Abstract class that implements the alignment tool panel. The details of
 * the align command are left to the concrete classes.
 *
 */

public abstract class AlignmentPanel extends MJPanel implements ActionListener {

    /**
     * Supplies the user-visible, translatable strings; if the bundle is missing, getBundle throws
     * MissingResourceException when the class is first loaded.
     */
    public static final ResourceBundle ALIGN_RESOURCES =
            ResourceBundle.getBundle("com.mathworks.toolbox.matlab.guide.alignmenttool.resources.RES_Alignment");

    /**
     * Supplies locale-independent strings that are used only as component names through setName,
     * so components keep the same names whatever the display language.
     */
    public static final ResourceBundle NOTRANS_ALIGN_RESOURCES =
            ResourceBundle.getBundle("com.mathworks.toolbox.matlab.guide.alignmenttool.resources.RES_Alignment_notranslation");

    /**
     * Starting spacing in pixels; both spacing fields show it, and fVertDistance and fHorzDistance
     * hold it until an integer is entered.
     */
    private static final int DEFAULT_DISTANCE = 20;

    /**
     * Command IDs passed to doAlign. Vertical and horizontal choices share one numbering and
     * differ only in which doAlign parameter carries them, so vertical middle and horizontal
     * center both send 2.
     */
    public static final int OFF = 0;
    public static final int LEFT_ALIGNMENT = 1;
    public static final int CENTER_ALIGNMENT = 2;
    public static final int RIGHT_ALIGNMENT = 3;
    public static final int TOP_ALIGNMENT = 4;
    public static final int BOTTOM_ALIGNMENT = 5;
    /**
     * Threshold between the two ranges: IDs above 6 are distributions and enable the spacing
     * controls, while 0 to 5 are off or alignments and disable them.
     */
    static final int DISTRIBUTIONS = 6;
    public static final int INSIDE_DISTRIBUTION = 7;
    public static final int LEFT_DISTRIBUTION = 8;
    public static final int CENTER_DISTRIBUTION = 9;
    public static final int RIGHT_DISTRIBUTION = 10;
    public static final int TOP_DISTRIBUTION = 11;
    public static final int BOTTOM_DISTRIBUTION = 12;

    /**
     * All three buttons report to actionPerformed, which tells them apart by event source.
     */
    protected MJButton fApplyButton;
    protected MJButton fOkButton;
    protected MJButton fCancelButton;

    /**
     * Each list holds eight toggles in on-screen order, four alignment toggles then four
     * distribution toggles; index 0 is the off button that is selected at start.
     */
    protected List<AlignmentButton> fVertButtons;
    protected List<AlignmentButton> fHorzButtons;

    protected MJCheckBox fVertUseFixedDist;
    protected MJCheckBox fHorzUseFixedDist;
    protected MJTextField fVertFixedDistValue;
    protected MJTextField fHorzFixedDistValue;
    protected MJLabel fVertPixelLabel;
    protected MJLabel fHorzPixelLabel;
    /**
     * Last integer parsed from each spacing field, used only to restore the field text when typed
     * input fails to parse; doApply reads the field text, not these values.
     */
    protected int fVertDistance;
    protected int fHorzDistance;

    /**
     * Constructs an AlignmentPanel.
     */
    public AlignmentPanel() {
        // Set before the group panels are built, because the spacing fields take their initial
        // text from these values.
        this.fVertDistance = DEFAULT_DISTANCE;
        this.fHorzDistance = DEFAULT_DISTANCE;

        // One column with an 8-pixel gap between rows, so the vertical group sits above the
        // horizontal one.
        final MJPanel alignmentPanel = new MJPanel(new GridLayout(0, 1, 0, 8));
        alignmentPanel.add(createVerticalAlignmentPanel());
        alignmentPanel.add(createHorizontalAlignmentPanel());

        // Create OK, Cancel, APPLY buttons
        fOkButton = new MJButton(ALIGN_RESOURCES.getString("button.ok"));
        fOkButton.setName(NOTRANS_ALIGN_RESOURCES.getString("button.ok"));
        fOkButton.addActionListener(this);
        fApplyButton = new MJButton(ALIGN_RESOURCES.getString("button.apply"));
        fApplyButton.setName(NOTRANS_ALIGN_RESOURCES.getString("button.apply"));
        fApplyButton.addActionListener(this);
        fCancelButton = new MJButton(ALIGN_RESOURCES.getString("button.cancel"));
        fCancelButton.setName(NOTRANS_ALIGN_RESOURCES.getString("button.cancel"));
        fCancelButton.addActionListener(this);

        // Get ButtonBar for OK, Cancel, APPLY buttons
        final JPanel buttonBar = ButtonBarFactory.buildOKCancelApplyBar(fOkButton, fCancelButton, fApplyButton);
        // Adds a 4-dialog-unit gap above the button bar only.
        buttonBar.setBorder(Borders.createEmptyBorder("4dlu, 0dlu, 0dlu, 0dlu"));

        // Layout this object
        setLayout(new BorderLayout());
        add(buttonBar, BorderLayout.SOUTH);
        add(alignmentPanel, BorderLayout.CENTER);

        fOkButton.requestFocus();
    }

    /**
     * Create the vertical alignment panel.
     *
     * @return created panel
     */
    private MJPanel createVerticalAlignmentPanel() {
        // The order sets both the left-to-right layout and the list index; OFF must stay first,
        // because index 0 is selected as the default.
        final AlignmentType[] alignmentButtons = {AlignmentType.ALIGN_VERT_OFF,
                AlignmentType.ALIGN_TOP,
                AlignmentType.ALIGN_MIDDLE,
                AlignmentType.ALIGN_BOTTOM};
        final AlignmentType[] distributeButtons = {AlignmentType.DIST_VERT_INSIDE,
                AlignmentType.DIST_TOP,
                AlignmentType.DIST_MIDDLE,
                AlignmentType.DIST_BOTTOM};

        // Create the main vertical alignment panel
        final MJPanel vertPanel = new MJPanel(new BorderLayout());
        vertPanel.setBorder(BorderFactory.createTitledBorder(ALIGN_RESOURCES.getString("groupbox.vertical")));
        vertPanel.setName(NOTRANS_ALIGN_RESOURCES.getString("groupbox.vertical"));

        // One button group for all vertical align and distribute buttons
        final ButtonGroup buttonGroup = new ButtonGroup();
        // Both rows share one button group, so picking a distribution clears any alignment in the
        // same direction, and at most one vertical command is selected at a time.
        fVertButtons = new ArrayList<AlignmentButton>();

        // Create alignmentGrid
        final MJPanel alignmentGrid = new MJPanel(new GridLayout(1, 0, 0, 0));
        alignmentGrid.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.vertaligngrid"));
        for (final AlignmentType button : alignmentButtons) {
            // Passing true marks the button as vertical, so its click rechecks the vertical
            // spacing controls.
            final AlignmentButton alignButton = new AlignmentButton(button, true);
            alignmentGrid.add(alignButton);
            buttonGroup.add(alignButton);
            fVertButtons.add(alignButton);
        }

        // Create distributeGrid
        final MJPanel distributeGrid = new MJPanel(new GridLayout(1, 0, 0, 0));
        distributeGrid.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.vertdistgrid"));
        for (final AlignmentType button : distributeButtons) {
            final AlignmentButton alignButton = new AlignmentButton(button, true);
            distributeGrid.add(alignButton);
            buttonGroup.add(alignButton);
            fVertButtons.add(alignButton);
        }

        // Line up alignment panel.
        final MJPanel alignPanel = new MJPanel(new BorderLayout());
        alignPanel.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.vertalignment"));
        alignPanel.add(new MJLabel(ALIGN_RESOURCES.getString("label.align")), BorderLayout.WEST);
        alignPanel.add(Box.createHorizontalStrut(4), BorderLayout.CENTER);
        alignPanel.add(alignmentGrid, BorderLayout.EAST);

        // Line up distribute panel.
        final MJPanel distPanel = new MJPanel(new BorderLayout());
        distPanel.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.vertdistribution"));
        distPanel.add(new MJLabel(ALIGN_RESOURCES.getString("label.distribute")), BorderLayout.WEST);
        distPanel.add(Box.createHorizontalStrut(4), BorderLayout.CENTER);
        distPanel.add(distributeGrid, BorderLayout.EAST);

        // Line up the fixed distance options.
        final String setSpacingText = ALIGN_RESOURCES.getString("checkbox.setspacing");
        fVertUseFixedDist = new MJCheckBox(setSpacingText + " ");
        fVertUseFixedDist.setName(NOTRANS_ALIGN_RESOURCES.getString("checkbox.vertspacing"));
        // The listener is attached before the text field at 230 exists. setSelected(false) on a
        // box that is already unselected fires no item event, so the handler does not run early;
        // selecting the box here would run it before the field exists.
        fVertUseFixedDist.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent event) {
                // Checking or unchecking the box reruns the enable-state check, which turns the
                // text field beside it on or off.
                doVertDistEnableStates();
            }
        });

        fVertUseFixedDist.setSelected(false);
        fVertFixedDistValue = new MJTextField(Integer.toString(this.fVertDistance), 6);
        fVertFixedDistValue.setName(NOTRANS_ALIGN_RESOURCES.getString("textfield.vertspacing"));
        fVertFixedDistValue.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                try {
                    // Input is validated only when the field loses focus. Typing 35 stores 35.
                    // Typing abc, or leaving the field empty, fails to parse, and the text reverts
                    // to the stored value, which is 20 if nothing valid has been entered yet.
                    int value = Integer.parseInt(fVertFixedDistValue.getText());
                    fVertDistance = value;
                } catch (NumberFormatException ex) {
                    int previous = fVertDistance;
                    fVertFixedDistValue.setText(Integer.toString(previous));    // simply set it back from where it was
                }
            }
        });

        final String pixelsText = ALIGN_RESOURCES.getString("label.pixels");
        fVertPixelLabel = new MJLabel(" " + pixelsText);

        // Left-aligned row with no horizontal gap; the spaces added to the check box text and the
        // pixel label provide the separation.
        final MJPanel vertFlowPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        vertFlowPanel.add(fVertUseFixedDist);
        vertFlowPanel.add(fVertFixedDistValue);
        vertFlowPanel.add(fVertPixelLabel);

        // Construct the three pieces in the vertical panel - 
        // Align, Distribute, and Fixed Options
        final MJPanel optionsPanel = new MJPanel(new GridLayout(0, 1, 0, 0));
        optionsPanel.add(alignPanel);
        optionsPanel.add(distPanel);

        final MJPanel innerVertPanel = new MJPanel(new BorderLayout());
        innerVertPanel.add(optionsPanel, BorderLayout.CENTER);
        innerVertPanel.add(vertFlowPanel, BorderLayout.SOUTH);

        // Selecting the off button makes getVerticalCommandID return 0 instead of -1 before the
        // first enable-state check, so the spacing controls start disabled.
        fVertButtons.get(0).setSelected(true);

        // Set initial enable states
        doVertDistEnableStates();
        vertPanel.add(innerVertPanel, BorderLayout.CENTER);

        return vertPanel;
    }

    /**
     * Create the horizontal alignment panel.
     *
     * @return created panel
     */
    private MJPanel createHorizontalAlignmentPanel() {
        // Mirrors createVerticalAlignmentPanel step for step, using the horizontal types, the
        // fHorz fields and false as the vertical flag.
        final AlignmentType[] alignmentButtons = {AlignmentType.ALIGN_HORZ_OFF,
                AlignmentType.ALIGN_LEFT,
                AlignmentType.ALIGN_CENTER,
                AlignmentType.ALIGN_RIGHT};
        final AlignmentType[] distributeButtons = {AlignmentType.DIST_HORZ_INSIDE,
                AlignmentType.DIST_LEFT,
                AlignmentType.DIST_CENTER,
                AlignmentType.DIST_RIGHT};

        // Create the main horizontal alignment panel
        final MJPanel horzPanel = new MJPanel(new BorderLayout());
        horzPanel.setBorder(BorderFactory.createTitledBorder(ALIGN_RESOURCES.getString("groupbox.horizontal")));
        horzPanel.setName(NOTRANS_ALIGN_RESOURCES.getString("groupbox.horizontal"));

        final ButtonGroup buttonGroup = new ButtonGroup();
        fHorzButtons = new ArrayList<AlignmentButton>();

        // Create alignmentGrid
        final MJPanel alignmentGrid = new MJPanel(new GridLayout(1, 0, 0, 0));
        alignmentGrid.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.horzaligngrid"));
        for (final AlignmentType button : alignmentButtons) {
            final AlignmentButton alignButton = new AlignmentButton(button, false);
            alignmentGrid.add(alignButton);
            buttonGroup.add(alignButton);
            fHorzButtons.add(alignButton);
        }

        // Create distributeGrid
        final MJPanel distributeGrid = new MJPanel(new GridLayout(1, 0, 0, 0));
        distributeGrid.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.horzdistgrid"));
        for (final AlignmentType button : distributeButtons) {
            final AlignmentButton alignButton = new AlignmentButton(button, false);
            distributeGrid.add(alignButton);
            buttonGroup.add(alignButton);
            fHorzButtons.add(alignButton);
        }

        // Line up alignment panel.
        final MJPanel alignPanel = new MJPanel(new BorderLayout());
        alignPanel.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.horzalignment"));
        alignPanel.add(new MJLabel(ALIGN_RESOURCES.getString("label.align")), BorderLayout.WEST);
        alignPanel.add(Box.createHorizontalStrut(4), BorderLayout.CENTER);
        alignPanel.add(alignmentGrid, BorderLayout.EAST);

        // Line up distribute panel.
        final MJPanel distPanel = new MJPanel(new BorderLayout());
        distPanel.setName(NOTRANS_ALIGN_RESOURCES.getString("panel.horzdistribution"));
        distPanel.add(new MJLabel(ALIGN_RESOURCES.getString("label.distribute")), BorderLayout.WEST);
        distPanel.add(Box.createHorizontalStrut(4), BorderLayout.CENTER);
        distPanel.add(distributeGrid, BorderLayout.EAST);

        // Line up the fixed distance options.
        final String setSpacingText = ALIGN_RESOURCES.getString("checkbox.setspacing");
        fHorzUseFixedDist = new MJCheckBox(setSpacingText + " ");
        fHorzUseFixedDist.setName(NOTRANS_ALIGN_RESOURCES.getString("checkbox.horzspacing"));
        fHorzUseFixedDist.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent event) {
                doHorzDistEnableStates();
            }
        });

        // As in the vertical builder, this fires no item event, because the box starts unselected.
        fHorzUseFixedDist.setSelected(false);
        fHorzFixedDistValue = new MJTextField(Integer.toString(this.fHorzDistance), 6);
        fHorzFixedDistValue.setName(NOTRANS_ALIGN_RESOURCES.getString("textfield.horzspacing"));
        fHorzFixedDistValue.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                try {
                    // Same restore-on-bad-input rule as the vertical field, using fHorzDistance as
                    // the fallback.
                    int value = Integer.parseInt(fHorzFixedDistValue.getText());
                    fHorzDistance = value;
                } catch (NumberFormatException ex) {
                    int previous = fHorzDistance;
                    fHorzFixedDistValue.setText(Integer.toString(previous));    // simply set it back from where it was
                }
            }
        });

        final String pixelsText = ALIGN_RESOURCES.getString("label.pixels");
        fHorzPixelLabel = new MJLabel(" " + pixelsText);

        final MJPanel horzFlowPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        horzFlowPanel.add(fHorzUseFixedDist);
        horzFlowPanel.add(fHorzFixedDistValue);
        horzFlowPanel.add(fHorzPixelLabel);

        // Construct the three pieces in the horizontal panel - 
        // Align, Distribute, and Fixed Options
        final MJPanel optionsPanel = new MJPanel(new GridLayout(0, 1, 0, 0));
        optionsPanel.add(alignPanel);
        optionsPanel.add(distPanel);

        final MJPanel innerHorzPanel = new MJPanel(new BorderLayout());
        innerHorzPanel.add(optionsPanel, BorderLayout.CENTER);
        innerHorzPanel.add(horzFlowPanel, BorderLayout.SOUTH);

        // Defaults the horizontal group to off (ID 0), so its spacing controls start disabled.
        fHorzButtons.get(0).setSelected(true);

        // Set initial enable states
        doHorzDistEnableStates();
        horzPanel.add(innerHorzPanel, BorderLayout.CENTER);

        return horzPanel;
    }

    /**
     * Method to perform the align command.
     *
     * @param vertAlignment commandAlignment
     * @param vertDist      vertical distance, -1 for no distribute
     * @param horzAlignment commandAlignment
     * @param horzDist      horizontal distance, -1 for no distribute
     */
    public abstract void doAlign(int vertAlignment,
                                 int vertDist,
                                 int horzAlignment,
                                 int horzDist);

    /**
     * When user hit OK it will do the requested alignment and
     * close the dialog.
     */
    protected void doOk() {
        // Apply runs first, so the alignment uses the current selections; the window is then
        // hidden the same way Cancel hides it.
        doApply();
        doCancel();

    }

    /**
     * When user hit apply it will do the requested alignment.
     */
    protected void doApply() {

        // Each direction's button group allows at most one selection, so each direction yields one
        // ID, or -1 when nothing is selected.
        final int vAlignDistribute = getVerticalCommandID();
        final int hAlignDistribute = getHorizontalCommandID();

        // A distance of -1 tells doAlign that no fixed spacing was requested. Example: vertical
        // DIST_TOP (11) with the box checked and the field at 30, and horizontal off with the box
        // unchecked, gives doAlign(11, 30, 0, -1).
        final int vDist = vDistOn() ? getVertFixedDistValue() : -1;
        final int hDist = hDistOn() ? getHorzFixedDistValue() : -1;

        doAlign(vAlignDistribute, vDist, hAlignDistribute, hDist);
    }

    /**
     * When user hits cancel it will keep all the current settings and close the dialog
     */
    protected void doCancel() {
        // Looks up the window that holds this panel; if the panel is in no window, the result is
        // null and nothing is hidden. Because the window is hidden, not disposed, the panel keeps
        // its selections for the next time the window is shown.
        final Window win = SwingUtilities.windowForComponent(this);
        if (null != win) {
            fOkButton.requestFocus();     // move focus to the OK button before hiding the window
            win.setVisible(false);
        }
    }

    /**
     * Listens for button events and take appropriate action.
     *
     * @param e the event to be processed
     */
    public void actionPerformed(ActionEvent e) {

        // The button is found by comparing the event source; events from any other source are
        // ignored.
        if (e.getSource().equals(fApplyButton)) {
            doApply();
        } else if (e.getSource().equals(fCancelButton)) {
            doCancel();
        } else if (e.getSource().equals(fOkButton)) {
            doOk();
        }
    }

    /** {@inheritDoc} */
    public Insets getInsets() {
        // Returns a new 8-pixel Insets for every side on each call, in place of whatever the
        // panel's border would report.
        return new Insets(8, 8, 8, 8);
    }

    /**
     * Reads only whether the box is checked, not whether it is enabled. A box left checked after
     * switching back to an alignment still makes doApply send the field's distance.
     */
    protected boolean vDistOn() {
        return getUseVertFixedDistValue();
    }

    protected boolean hDistOn() {
        return getUseHorzFixedDistValue();
    }

    /**
     * Scans all eight vertical toggles and keeps the ID of the last selected one; the group allows
     * at most one, and -1 comes back when none is selected.
     */
    protected int getVerticalCommandID() {

        int command = -1;
        for (final AlignmentButton button : fVertButtons) {
            if (button.isSelected()) {
                command = button.getCommandID();
            }
        }

        return command;

    }

    /**
     * Same scan over the eight horizontal toggles.
     */
    protected int getHorizontalCommandID() {
        int command = -1;
        for (final AlignmentButton button : fHorzButtons) {
            if (button.isSelected()) {
                command = button.getCommandID();
            }
        }

        return command;
    }

    protected boolean getUseVertFixedDistValue() {
        return fVertUseFixedDist.isSelected();
    }

    protected boolean getUseHorzFixedDistValue() {
        return fHorzUseFixedDist.isSelected();
    }

    /**
     * Parses the field text at the time of the call, so text that focusLost has not yet checked is
     * what gets read; text that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected int getVertFixedDistValue() {
        return Integer.parseInt(fVertFixedDistValue.getText());
    }

    protected int getHorzFixedDistValue() {
        return Integer.parseInt(fHorzFixedDistValue.getText());
    }

    /**
     * Enables the fixed distance options only when a distribution is selected.
     */
    protected void doVertDistEnableStates() {
        // Example: DIST_VERT_INSIDE is 7, so selecting it enables the controls; ALIGN_BOTTOM is 5,
        // so it disables them, as do off (0) and no selection (-1).
        if (getVerticalCommandID() > DISTRIBUTIONS) {
            setVertDistEnabled(true);
        } else {
            setVertDistEnabled(false);
        }
    }

    /**
     * Horizontal counterpart, using the same threshold of 6.
     */
    protected void doHorzDistEnableStates() {
        if (getHorizontalCommandID() > DISTRIBUTIONS) {
            setHorzDistEnabled(true);
        } else {
            setHorzDistEnabled(false);
        }
    }
    
    /**
     * 
     * @param isEnabled True - enabled, False - disabled
     */
    private void setVertDistEnabled(boolean isEnabled) {

        // The check box follows only the distribution choice, but the text field also needs the
        // box checked, so a distribution with an unchecked box leaves the field disabled.
        fVertUseFixedDist.setEnabled(isEnabled);
        fVertFixedDistValue.setEnabled(isEnabled && fVertUseFixedDist.isSelected());
        // When the field is enabled, it takes focus with its text selected, so a new number can be
        // typed over it; otherwise focus is passed to the next component.
        if (fVertFixedDistValue.isEnabled()) {
            fVertFixedDistValue.requestFocus();
            fVertFixedDistValue.selectAll();
        } else {
            fVertFixedDistValue.transferFocus();
        }
        // Guards against a call made before the label exists; in both builders the label is
        // created before the first enable-state call.
        if (null != fVertPixelLabel) {
            fVertPixelLabel.setEnabled(isEnabled);
            fVertPixelLabel.repaint();

        }
    }

    /**
     * Same logic as setVertDistEnabled, applied to the horizontal check box, field and label.
     */
    private void setHorzDistEnabled(boolean isEnabled) {

        fHorzUseFixedDist.setEnabled(isEnabled);
        fHorzFixedDistValue.setEnabled(isEnabled && fHorzUseFixedDist.isSelected());
        if (fHorzFixedDistValue.isEnabled()) {
            fHorzFixedDistValue.requestFocus();
            fHorzFixedDistValue.selectAll();
        } else {
            fHorzFixedDistValue.transferFocus();
        }
        if (null != fHorzPixelLabel) {
            fHorzPixelLabel.setEnabled(isEnabled);
            fHorzPixelLabel.repaint();
        }
    }

    /**
     * Toggle for one AlignmentType. It carries the type's command ID and a direction flag that
     * decides which group's spacing controls its click rechecks.
     */
    private class AlignmentButton extends MJToggleButton {

        private int fCommandID;
        private boolean fIsVertical;

        /**
         * @param alignment   the alignment button type for this button
         * @param isVertical determine if this is a vertical button
         */
        AlignmentButton(AlignmentType alignment, boolean isVertical) {
            // Built from the type's icon; the type's untranslated name becomes the component name.
            super(alignment.getIcon());
            this.setName(alignment.getName());
            this.fCommandID = alignment.getCommandID();
            this.fIsVertical = isVertical;
            
            // Use the top margin on all sides
            int margin = this.getMargin().top;
            // Copies the default top margin to all four sides, giving equal padding around the
            // icon.
            setMargin(new Insets(margin, margin, margin, margin));
            
            // Attach the action listener
            addActionListener(new ActionListener() {
                // Runs on every click, including a click on a button that is already selected, and
                // refreshes the enable state for this button's direction only.
                public void actionPerformed(ActionEvent e) {
                    if (fIsVertical) {
                        doVertDistEnableStates();
                    } else {
                        doHorzDistEnableStates();
                    }
                }
            });
        }

        public int getCommandID() {
            return fCommandID;
        }

        public boolean isVertical() {
            return fIsVertical;
        }
    }
}
