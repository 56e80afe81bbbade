package com.mathworks.toolbox.matlab.guide;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.prefs.ConfirmationDialogPrefsPanel;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;

import java.util.ResourceBundle;

/**
 * Preferences panel for the Layout category. The static fields cache the current values, and a
 * listener refreshes them whenever any preference in the category changes.
 */
public class LayoutPrefs extends MJPanel
{
	// constants for the Layout preference category
	static final String TYPE = "Layout";
	public static final String TOOLBAR = "LayoutToolBar";
	public static final String STATUSBAR = "LayoutStatusBar";
	public static final String TOOLNAMES = "LayoutToolNames";
	public static final String EXTENSION = "LayoutExtension";
	public static final String FULLPATH = "LayoutFullPath";
	public static final String ACTIVATE = "LayoutActivate";
	public static final String EXPORT = "LayoutExport";
	public static final String COMMENTS = "LayoutMCodeComments";
	public static final String CHANGEDEFAULTCALLBACK = "LayoutChangeDefaultCallback";
	
	// reference to the panel that holds the preferences
	private static LayoutPrefs sLayoutPrefs;
	
	// values of the preferences
	static boolean sShowToolBar;
	static boolean sShowStatusBar;
	static boolean sShowToolNames;
	static boolean sShowExtension;
	static boolean sShowFullPath;
	static boolean sSaveActivate;
	static boolean sSaveExport;
	static boolean sAddMCodeComments;
	static boolean sChangeDefaultCallback;
	
	// array of key strings for storing preferences and the corresponding checkboxes
	private static final String[] PREF_KEYS = { TOOLNAMES, EXTENSION, FULLPATH, COMMENTS };
 	private MJCheckBox[] fBoxes;
	
	// static initializer - read the preferences and register a listener
	static
	{
		// read them initially
		sShowToolBar = getLayoutBooleanPref(TOOLBAR);
		sShowStatusBar = getLayoutBooleanPref(STATUSBAR);
		sShowToolNames = getLayoutBooleanPref(TOOLNAMES);
		sShowExtension = getLayoutBooleanPref(EXTENSION);
		sShowFullPath = getLayoutBooleanPref(FULLPATH);
		sSaveActivate = getLayoutBooleanPref(ACTIVATE);
		sSaveExport = getLayoutBooleanPref(EXPORT);
		sAddMCodeComments = getLayoutBooleanPref(COMMENTS);
		sChangeDefaultCallback = getLayoutBooleanPref(CHANGEDEFAULTCALLBACK);
		
		// register a listener to update values when they change
		Prefs.addListener(new PrefChanged(), TYPE);
	}

	public static boolean getLayoutBooleanPref(String sPrefName)
	{
		return Prefs.getBooleanPref(sPrefName, getDefaultLayoutPref(sPrefName));	
	}
	
	/**
	 * Every preference defaults to true except TOOLNAMES and FULLPATH. A null name gives false.
	 */
	static boolean getDefaultLayoutPref(final String sPref)
	{
		boolean defaultPref = true;
		if (sPref != null)
		{
			if (sPref.equals(TOOLNAMES) ||
				sPref.equals(FULLPATH))
			{
				defaultPref = false;
			}
		}
		else
		{	
			defaultPref = false;
		}
		return defaultPref;
	}
				
	// private constructor; instances are made by createPrefsPanel
  	private LayoutPrefs()
  	{}
  	
	private void readPrefs()
	{
		// use a resource bundle to grab string labels for checkboxes
		ResourceBundle res = ResourceBundle.getBundle(
			"com.mathworks.toolbox.matlab.guide.resources.RES_Layout");
		
		// use JGoodies Forms to layout the checkboxes
		// build the constraints
		int entryCnt = PREF_KEYS.length;
		// Each checkbox row is followed by a 4dlu gap. With four keys the spec is "p, 4dlu, p,
		// 4dlu, p, 4dlu, p, 4dlu".
		String preferredRows = "";
		for (int count = 0; count < entryCnt; count++)
		{
			if (count > 0)
			{
				preferredRows += ", ";
			}
			preferredRows += "p, 4dlu";
		}
		// create the layout
		final PanelBuilder builder =
			new PanelBuilder(new FormLayout("p", preferredRows), this);
			
		// use a CellConstraints to specify positions
		CellConstraints cc = new CellConstraints();
		this.fBoxes = new MJCheckBox[entryCnt];
		// use labels for the checkboxes and the stored preferences for the state
		for (int count = 0; count < entryCnt; count++)
		{
			// get the label
			final String label = res.getString(PREF_KEYS[count]);
			// create the checkbox with the label
			fBoxes[count] = new MJCheckBox(label);
			// check the current pref state
			fBoxes[count].setSelected(getLayoutBooleanPref(PREF_KEYS[count]));
			// and add it to the panel
			builder.add(fBoxes[count], cc.xy(1, (count + 1)*2 -1));
		}
	}

	private void storePrefs()
	{
		final int widgCnt = fBoxes.length;
		for (int index = 0; index < widgCnt; index++)
		{
			// Only changed values are written, so untouched preferences are not stored again.
			if (fBoxes[index].isSelected() != getLayoutBooleanPref(PREF_KEYS[index]))
			{
				Prefs.setBooleanPref(PREF_KEYS[index], fBoxes[index].isSelected());
			}
		}	
	}

	/**
	 * Each call replaces sLayoutPrefs, so commitPrefsChanges always acts on the most recently
	 * created panel.
	 */
	public static MJPanel createPrefsPanel()
	{
		sLayoutPrefs = new LayoutPrefs();
		sLayoutPrefs.readPrefs();
		return sLayoutPrefs;
	}
	
	/**
	 * createPrefsPanel must have been called first. Passing false discards the checkbox edits.
	 */
	public static void commitPrefsChanges(final boolean bCommit)
	{
		if (bCommit)
		{
			sLayoutPrefs.storePrefs();
		}
	}
	
	// private inner class for handling preference changes
	private static class PrefChanged
		implements PrefListener
	{
		// should be called when a preference changes
		public void prefChanged(PrefEvent e)
		{
			sShowToolBar = getLayoutBooleanPref(TOOLBAR);
			sShowStatusBar = getLayoutBooleanPref(STATUSBAR);
			sShowToolNames = getLayoutBooleanPref(TOOLNAMES);
			sShowExtension = getLayoutBooleanPref(EXTENSION);
			sShowFullPath = getLayoutBooleanPref(FULLPATH);
			sSaveActivate = getLayoutBooleanPref(ACTIVATE);
			sSaveExport = getLayoutBooleanPref(EXPORT);
			sAddMCodeComments = getLayoutBooleanPref(COMMENTS);
			sChangeDefaultCallback = getLayoutBooleanPref(CHANGEDEFAULTCALLBACK);
		}
	}
	
	/**
	 * Returns the help map file name and topic for this preferences panel.
	 */
 	public static String[] getHelpInfo()
 	{	
 		return new String[] { MLHelpServices.getMapfileName("matlab", "creating_guis"), "preferences" };
 	}
 	
	/**
	 * All three items use getDefaultLayoutPref, which makes their default true.
	 */
	public static ConfirmationDialogPrefsPanel.DialogItem[] getDialogItems()
	{
		// use the resource bundle already specified for LayoutPrefs
		ResourceBundle res = ResourceBundle.getBundle(
			"com.mathworks.toolbox.matlab.guide.resources.RES_Layout");

		// create the dialog items for the display options
  		ConfirmationDialogPrefsPanel.DialogItem[] items = new ConfirmationDialogPrefsPanel.DialogItem[3];
		items[0] = new ConfirmationDialogPrefsPanel.DialogItem(res.getString(ACTIVATE), ACTIVATE, "GUIDE", getDefaultLayoutPref(ACTIVATE));
		items[1] = new ConfirmationDialogPrefsPanel.DialogItem(res.getString(EXPORT), EXPORT, "GUIDE", getDefaultLayoutPref(EXPORT));
		items[2] = new ConfirmationDialogPrefsPanel.DialogItem(res.getString(CHANGEDEFAULTCALLBACK), CHANGEDEFAULTCALLBACK, "GUIDE", getDefaultLayoutPref(CHANGEDEFAULTCALLBACK));
 		return items;
	}
}
