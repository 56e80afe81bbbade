package com.mathworks.toolbox.shared.controllib.databrowser.editor;

import com.mathworks.mlwidgets.array.ArrayUtils;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mlwidgets.workspace.WorkspaceMCRProvider;
import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;
import com.mathworks.widgets.HyperlinkLabel;
import com.mathworks.widgets.spreadsheet.data.ValueSummary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * Subclass of {@link SummaryBar} that shows more information.
 * 
 * Case 1 - The object does not exist, show the message <varName> doesNotExist
 * Case 2 - The class is not a built-in numeric type,
 * 			show <varName> <WxH> <class>, where <class> is a link to its documentation.
 * Case 3 - Otherwise, show <varName> <WxH> <class>
 *    
 * @see SummaryBar
 */
public class ValueSummaryBar extends SummaryBar {

	private String fVar;
	private static final HyperlinkLabel.HyperlinkItem[] EMPTY_HYPERLINK_ITEMS = new
			HyperlinkLabel.HyperlinkItem[0];

	ValueSummaryBar(String var) {
		super("", null);
		fVar = var;
	}

	/**
	 * {@inheritDoc}
	 */
	public void update() {
		// A null summary selects case 1, the does-not-exist message.
		update((ValueSummary) null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(final ValueSummary summary) {

		HyperlinkLabel label;
		// Final so the click listener below can capture it.
		final String className;
		ImageIcon icon = WorkspaceIcon.getNonexistentIcon();
		if (summary == null) {
			// case 1
			String sizeStr = ArrayUtils.getResource("valueSummary.doesNotExist");
			label = new HyperlinkLabel(fVar + ' ' + sizeStr, EMPTY_HYPERLINK_ITEMS);
		} else {
			// case 2, 3
			//The summary should be of the form <WxH> <class>
			//It can also be of the form: <WxHxI> <class> if the value object is a struct.
			//Split the string into <WxH> and <class>.
			String[] splits = splitSummary(summary.toString(false));
			// splits[2] is always ">", so both branches put it back after the class name.
			className = splits[1];
			
			// Add a link to open up the doc for that class, if the class is not a built-in numeric type
            ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    WorkspaceMCRProvider.getMCRForUserActions().evalNoOutput("doc " + className);
                }
            };
            StringBuilder sb = new StringBuilder(fVar);
            // {0} marks where the link item built below goes, so a non-numeric class name appears
            // only as that link. Numeric classes get the name as plain text with no placeholder.
            if(!WorkspaceCommands.isBuiltinNumericType(className)){
            	//non-numeric type, the link needs to be after class
            	sb.append(' ').append(splits[0]).append("{0}").append(splits[2]);  
            } else {
            	sb.append(' ').append(splits[0]).append(className).append(splits[2]);
            }
            
			HyperlinkLabel.HyperlinkItem linkItem = new HyperlinkLabel.HyperlinkItem(
					className,
					listener,
                    "doc link", "Documentation");

			label = new HyperlinkLabel(sb.toString(),
					new HyperlinkLabel.HyperlinkItem[]{linkItem});
			// Children are named summaryLabel_0, summaryLabel_1, ... in component order so each
			// can be found by name.
			for (int jj = 0; jj < label.getComponentCount(); jj++) {
				label.getComponent(jj).setName("summaryLabel_" + jj);
			}
			// Only a non-null summary replaces the nonexistent-object icon.
			icon = WorkspaceIcon.getIcon(summary.getMatlabClass());
		}
		setMessageComponentAndIcon(label, icon);
	}
	
	/**
	 * Only stores the name; the bar text changes on the next update call.
	 */
	public void rename(String newVarName){
		fVar = newVarName;
	}
	
	// Expected input:
	//         <full class name>
	//         <d1xd2xd3> <full class name>
	// Returns String [] = {"<d1xd2xd3>" "<full class name>", ">"}
	// (need to return ">" separately so that the hyperlink item can be created from classname). 
	private static String[] splitSummary(String input){
		//find the size block (everything before the first token ending in '>').
		String sizeBlock = input.split("\\S+[>]", 2)[0];
		// The split keeps everything before the first non-blank run ending in '>'. The rest, minus
		// its last character, is the class name. "2x3 abc>" gives {"2x3 ", "abc", ">"}, and "abc>"
		// gives {"", "abc", ">"}. Input must contain such a run and end with '>'.
		String className = input.substring(sizeBlock.length(), input.length()-1);
		return new String[]{sizeBlock,className,">"};
	}

}
