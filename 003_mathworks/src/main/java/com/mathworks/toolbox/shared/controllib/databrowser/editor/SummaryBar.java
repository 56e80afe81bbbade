package com.mathworks.toolbox.shared.controllib.databrowser.editor;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.widgets.spreadsheet.data.ValueSummary;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * One-line bar that shows an icon followed by a message about a value.
 *
 * @see ValueSummaryBar
 */
public abstract class SummaryBar extends MJPanel {

	private final JLabel fIconLabel = new JLabel();
	private JComponent fMessage;

	public SummaryBar(String message, ImageIcon icon) {
		setLayout(new BorderLayout(4, 0));
		fIconLabel.setIcon(icon);
		add(fIconLabel, BorderLayout.WEST);
		setMessageComponentAndIcon(new JLabel(message), icon);
	}

	/**
	 * Shows the summary of a value that is not there.
	 */
	public abstract void update();

	/**
	 * Shows the given summary of the value.
	 */
	public abstract void update(ValueSummary summary);

	/**
	 * Replaces the message and the icon.
	 */
	protected void setMessageComponentAndIcon(JComponent message, ImageIcon icon) {
		if (fMessage != null) {
			remove(fMessage);
		}
		fMessage = message;
		add(fMessage, BorderLayout.CENTER);
		fIconLabel.setIcon(icon);
		revalidate();
		repaint();
	}
}
