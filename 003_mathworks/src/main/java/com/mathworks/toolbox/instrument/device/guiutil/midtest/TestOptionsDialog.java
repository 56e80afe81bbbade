/*
 * Shows a modal dialog of test options, seeded from the constructor's values, and on OK passes the
 * run mode, the fail-action index, the no-error response and the sweep value count to
 * client.updateTestOptions. The widgets are fields created once in the constructor. Each
 * showAsDialog lays them out in a new JDialog, whose setVisible call blocks until OK or Cancel
 * disposes it.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.SetupPanel;
import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The test's options: whether Start runs every step or the selected one, what a failed step does
 * (continue, reset the instrument, stop, or both), the instrument's response that means no error
 * (empty: not checked) and how many values a sweep tests over a bounded range. OK hands them to
 * the client.
 */
public class TestOptionsDialog {

    /**
     * A step's fail action is its index in this array, both from the constructor and to the
     * client: 0 Continue through 3 reset and stop, so reordering changes what stored indices mean.
     */
    static final String[] FAIL_ACTIONS = {"Continue", "Reset the instrument and continue", "Stop",
        "Reset the instrument and stop"};

    private final MIDTestToolClient client;
    private final MJRadioButton runAll = new MJRadioButton("Run all steps");
    private final MJRadioButton runCurrent = new MJRadioButton("Run current step only");
    private final MJComboBox failAction = new MJComboBox(FAIL_ACTIONS);
    private final MJTextField noError = new MJTextField();
    private final RangeTextField doubles;

    public TestOptionsDialog(MIDTestToolClient client, int runMode, int failAction, String noErrorMessage,
                             String numDoubleValues) {
        this.client = client;
        ButtonGroup group = new ButtonGroup();
        group.add(runAll);
        group.add(runCurrent);
        (runMode == MIDTestToolClient.RUN_CURRENT ? runCurrent : runAll).setSelected(true);
        // The index must lie within 0 to 3 (or be -1 for no selection); JComboBox throws
        // IllegalArgumentException otherwise.
        this.failAction.setSelectedIndex(failAction);
        this.failAction.setName("Fail action");
        noError.setText(noErrorMessage);
        noError.setName("No error");
        doubles = new RangeTextField("Values", 1, 100, numDoubleValues);
    }

    public void showAsDialog(MJFrame frame) {
        JDialog dialog = new JDialog(frame, "Test Preferences", true);
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        SetupPanel.row(form, 0, new MJLabel("Run mode:"), runAll);
        // An empty label keeps the second radio button in the field column, under the first.
        SetupPanel.row(form, 1, new MJLabel(""), runCurrent);
        SetupPanel.row(form, 2, new MJLabel("When a step fails:"), failAction);
        SetupPanel.row(form, 3, new MJLabel("Response that means no error:"), noError);
        SetupPanel.row(form, 4, new MJLabel("Values tested over a range:"), doubles);
        MJButton ok = new MJButton("OK");
        MJButton cancel = new MJButton("Cancel");
        ok.addActionListener(e -> {
            // If the count entry fails its check, OK reports the error and returns without
            // updating the client, so the dialog stays open.
            if (!doubles.isValidValue()) {
                doubles.error();
                return;
            }
            // The count is parsed as a double and truncated toward zero, so "12.7" is sent as "12"
            // and "1e1" as "10".
            client.updateTestOptions(runCurrent.isSelected() ? MIDTestToolClient.RUN_CURRENT : MIDTestToolClient.RUN_ALL,
                failAction.getSelectedIndex(), noError.getText(),
                String.valueOf((int) Double.parseDouble(doubles.getText().trim())));
            dialog.dispose();
        });
        // Cancel only closes the dialog; the client is not updated.
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(form, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK, which runs the same validation.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }
}
