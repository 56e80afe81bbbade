/*
 * Builds a dialog that lists an app's missing product dependencies and lets the user choose
 * Install Anyway or Cancel, then stores the chosen answer in a shared AtomicInteger. run shows the
 * dialog with the panel built by getOptionPaneContent and writes the answer only after the dialog
 * returns. The AtomicInteger is the only channel back to the code that created the runnable, which
 * may read it from another thread.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks the user if they want to continue with an installation that has 
 * unavailable dependencies or cancel the installation.
 * A missing dependency is another product that needs to be installed before 
 * running the app.
 */

final class DependencyWarningRunnable implements Runnable {
	
	private final Component parent;
	private final AtomicInteger atomic;
	private final AppMetadata appMetadata;
	private final ProductDependency[] missingDependencies;
	
	DependencyWarningRunnable(final Component parent, final AtomicInteger atomic,
			AppMetadata appMetadata, ProductDependency[] missingDependencies) {
		this.parent = parent;
		this.atomic = atomic;
		this.appMetadata = appMetadata;
		// Copies the array so later changes to the caller's array do not alter the list shown. The
		// copy is shallow, so the ProductDependency objects are shared, and a null array fails
		// here.
		this.missingDependencies = missingDependencies.clone();
	}
	
	public void run() {
		// Install Anyway is at index 0 and Cancel at index 1 in the options array, which is how
		// showOptionDialog reports the button pressed. Cancel is passed as the initial value, so
		// it is the preselected button.
		int answer = MJOptionPane.showOptionDialog(parent, 
				getOptionPaneContent(),
				ResourceKey.TITLE_DEPENDENCY_WARNING.getString(), 
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, 
				null, 
				new Object[]{ResourceKey.BUTTON_INSTALL_ANYWAY.getString(), 
							ResourceKey.BUTTON_CANCEL.getString()}, 
				ResourceKey.BUTTON_CANCEL.getString());
		atomic.set(answer);
	}
	
	private Component getOptionPaneContent() {
		final JPanel panel = new JPanel(new BorderLayout());
		
		final JPanel iconAndName = new JPanel(new BorderLayout());
		final ImageIcon genericAppIcon = IconEnumerationUtils.getIcon("matlab_app_generic_icon_64");
		final JLabel iconLabel = new JLabel(genericAppIcon);
		iconAndName.add(iconLabel, BorderLayout.CENTER);
		
		final JLabel nameLabel = new JLabel(appMetadata.getName());
		final Font defaultFont = nameLabel.getFont();
		// The name is shown bold and two points larger than the label's default font; for example,
		// a 12-point default becomes 14-point bold.
		nameLabel.setFont(defaultFont.deriveFont(Font.BOLD).deriveFont(defaultFont.getSize2D() + 2f));
		final JPanel namePanel = new JPanel();
		namePanel.add(nameLabel);
		iconAndName.add(namePanel, BorderLayout.SOUTH);
		
		final JPanel body = new JPanel(new BorderLayout());
		final JLabel topMessageLabel = new JLabel(
				ResourceKey.MESSAGE_DEPENDENCY_WARNING_TOP.getString());
		final JPanel topMessagePane = new JPanel();
		topMessagePane.add(topMessageLabel);
		body.add(topMessagePane, BorderLayout.NORTH);
		
		final JPanel dependenciesSummary = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Each dependency takes one grid row, with the warning icon in column 0 and the name in
		// column 1, and gridy advances at the end. gbc is reused, so values not reset at the top
		// of the loop, such as the west anchor, carry into later rows. An empty array leaves this
		// panel with no rows.
		for (ProductDependency missingDep : missingDependencies) {
			gbc.gridx = 0;
			gbc.weighty = 0;
			gbc.insets = new Insets(5, 0, 0, 0);
			
			final JLabel warningIconLabel = new JLabel(IconEnumerationUtils.getIcon("dialog_warning_16"));
			dependenciesSummary.add(warningIconLabel, gbc);
			gbc.gridx = 1;
			gbc.weighty = 1;
			gbc.insets = new Insets(5, 5, 0, 0);
			gbc.anchor = GridBagConstraints.WEST;
			final JLabel depLabel = new JLabel(missingDep.getName());
			dependenciesSummary.add(depLabel, gbc);
			gbc.gridy++;
		}
		
		body.add(dependenciesSummary, BorderLayout.CENTER);
		
		final JLabel finalMessageLabel = new JLabel(
				ResourceKey.MESSAGE_DEPENDENCY_WARNING_BOTTOM.getString());
		final JPanel finalMessagePanel = new JPanel();
		finalMessagePanel.add(finalMessageLabel);
		body.add(finalMessagePanel, BorderLayout.SOUTH);
		
		panel.add(iconAndName, BorderLayout.NORTH);
		panel.add(body, BorderLayout.CENTER);
		
		return panel;
	}
}
