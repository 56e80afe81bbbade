package com.mathworks.toolbox.matlab.guide.template;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.hints.FileIntelliHints;
import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Callback;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.services.Prefs;
import com.mathworks.toolbox.matlab.guide.GuidePreferenceEnum;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.LayoutMRUFiles;
import com.mathworks.toolbox.matlab.guide.ResourceManager;
import com.mathworks.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListModel;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class QuickStartPanel extends MJPanel {
    private static final boolean USE_INTELLIHINTS = false;

    /** The mode the quick start panel is opened in. In startup mode the
     * panel also shows a tab for opening an existing GUI; otherwise only
     * the template tab is shown.
     */
    public static final String MODE_STARTUP = "STARTUP";
    public static final String MODE_NEW = "NEW";

    /** QS dialog name */
    public static final String DIALOG_NAME        = ResourceManager.getString("dialog.title");

    private MJTabbedPane fTabPane;
    private MJList       fTemplatesList;
    private MJList       fRecentList;
    private MJComboBox   fTemplateGroups;
    private MJLabel      fImagePreviewPane;
    private MJCheckBox   fSaveOption;
    private MJTextField  fFilenameText;
    private MJButton     fSaveBrowseButton;
    private MJButton     fOKButton;

    private static final String LABEL_OK             = ResourceManager.getString("dialog.okbutton");
    private static final String LABEL_OPEN           = ResourceManager.getString("dialog.openbutton");
    private static final String LABEL_BROWSE         = ResourceManager.getString("dialog.browsebutton");
    private static       String sTabPanelNew         = ResourceManager.getString("dialog.tabnewlabel");
    private static       String sTabPanelOpen        = ResourceManager.getString("dialog.tabopenlabel");
    private static       String sSaveTitle           = ResourceManager.getString("dialog.savetitle");
    private static final String PATH_SEP             = File.separator;
    private static final String TEMPLATE_INFO_PATH   = FileUtils.fromJavaPath(Matlab.matlabRoot()+"/toolbox/matlab/guide/");

    private static boolean sSaveState  = false;
    private static boolean sFirstTime  = true;

    // Internal data members for the QuickStart class.
    private TemplateParser  fTemplateParser;
    private TemplateInfo [] fTemplates = null;
    private SelectionResult fResult    = null;

    /**
     * Set by a template double-click that commits a selection. The next OK action made while the
     * button reads LABEL_OK only clears the flag and does nothing else, so the two do not commit
     * the same selection twice.
     */
    private boolean         fActionFlag    = false;
    private CallbackWithID  fCallback      = new CallbackWithID();

    /**
     * Constructor of QuickStartPanel
     */
    private QuickStartPanel(final String origin)
    {
		doInit(origin);
        // sFirstTime is static, so only the first panel built in the process asks for the first
        // template's figure to be preloaded.
        if (sFirstTime) {
            sFirstTime = false;
            LayoutLooper.requestPreload(fTemplates[0].getFilename() + ".fig");
        }
        // Make this panel a focus cycle root with a layout based traversal policy
        this.setFocusCycleRoot(true);
        this.setFocusTraversalPolicyProvider(true);
        LayoutFocusTraversalPolicy policy = new LayoutFocusTraversalPolicy();
        this.setFocusTraversalPolicy(policy);
    }

    /**
     * Builds the panel on the event dispatch thread and blocks until it exists. An exception
     * thrown by the constructor comes back as the return value and is rethrown here on the
     * caller's thread. Any Throwable from the invocation itself is wrapped in an Exception.
     */
    public static QuickStartPanel create(final String origin) throws Exception
    {
        Object panel;
        try {
            panel = AWTUtilities.invokeAndWait( new AWTUtilities.InvocationRunnable() {
                public Object runWithOutput() {
                    Object ret = null;
                    try {
                        ret = new QuickStartPanel(origin);
                    } catch (Exception e) {
                        ret = e;
                    }
                    return ret;
                }
            });
        } catch (Throwable t) {
            panel = new Exception(t);
        }
        if (panel instanceof Exception) {
            throw (Exception) panel;
        }
        return (QuickStartPanel) panel;
    }

    public Callback getCallback() {
        return fCallback;
    }

    /**
     * {@inheritDoc}
     */
    public void addNotify() {
        super.addNotify();
        // Fixes the window's minimum to its size at the moment the panel is attached, so it cannot
        // shrink below that layout.
        getTopLevelAncestor().setMinimumSize(getTopLevelAncestor().getSize());
        // Set the default button of the root pane to the OK button.
        ((RootPaneContainer) fOKButton.getTopLevelAncestor()).getRootPane().setDefaultButton(fOKButton);

        // Register a window listener to make sure the preferences data are saved.
        Container container = getTopLevelAncestor();
        if (container instanceof Window) {
            Window window = (Window)container;
            window.addWindowListener(new WindowAdapter() {
                public void windowClosing(final WindowEvent e) {
                    // Closing the window from its frame still stores the selected tab, as close()
                    // does.
                    saveTabPreference();
                }
            });
        }
    }

    public void setInitialFocus() {
        // Deferred so focus is requested after pending events, such as showing the window, have
        // been processed.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                fTemplatesList.requestFocusInWindow();
            }
        });
    }

    /**
     * Initialize the QuickStart dialog panel
     */
    private void doInit(String origin) {
        // Set the component name
        this.setName(DIALOG_NAME);

		populateDialog(origin);

        // Initialize selection after building
        initSelection();
    }

    /**
     * Build the dialog panel components
     */
    private void populateDialog(String origin)
    {
         // Define new template/history tab panel
         fTabPane = new MJTabbedPane(SwingConstants.TOP);
         fTabPane.addChangeListener(new TabPaneChangeListener());

         fTabPane.addTab(sTabPanelNew, buildTemplatePanel());
         // Matched ignoring case. origin must not be null.
         if (MODE_STARTUP.equals(origin.toUpperCase())) {
             fTabPane.addTab(sTabPanelOpen, buildHistoryPanel());
         }

         FormLayout mainLayout = new FormLayout
         (  // cols             rows
                 "fill:p:g(1.0)", "fill:p:g(1.0), 4dlu, p"
         );
         PanelBuilder mainBuilder = new PanelBuilder(mainLayout, this);
         CellConstraints cc = new CellConstraints();

         mainBuilder.add(fTabPane, cc.xy(1,1));
         mainBuilder.add(buildButtonBar(), cc.xy(1,3));
         mainBuilder.setDefaultDialogBorder();
    }

    /**
     * Initialize the dialog selection based on the last selected tab panel.
     */
            
    public void initSelection()
    {
        // The stored tab index is applied only when both tabs exist; in NEW mode it is ignored.
        int tabPanel = GuidePreferenceEnum.getIntegerPreference(GuidePreferenceEnum.QUICK_START_TAB);
        if (fTabPane.getTabCount() > 1)
            fTabPane.setSelectedIndex(tabPanel);

        // Set default template selection to the first item
        if (fTemplatesList != null) {
            // JList ignores an index past the end, so an empty list stays unselected; the preview
            // is guarded separately.
            fTemplatesList.setSelectedIndex(0);
            if (fTemplates.length > 0) {
                fImagePreviewPane.setIcon(new ImageIcon(fTemplates[0].getPreview()));
                fImagePreviewPane.repaint();
            }
        }

        // Select the first recent file
        if (fRecentList != null) {
            fRecentList.setSelectedIndex(0);
        }
    }

    /**
     * Save quick start tab selection preference and notify that the dialog was dismissed
     */
    public void close()
    {
        saveTabPreference();
        // The same callback object carries every event; the ID is set just before posting so the
        // receiver can tell a dismissal from a browse request.
        this.fCallback.setID(CallbackWithID.DIALOG_DISMISSED);
        this.fCallback.postCallback();
    }

    private void saveTabPreference() {
        // Only written when both tabs exist, so NEW mode never overwrites the choice made in
        // startup mode.
        if (fTabPane.getTabCount() > 1)
            Prefs.setIntegerPref(GuidePreferenceEnum.QUICK_START_TAB.getKey(), fTabPane.getSelectedIndex());
    }

    /**
     * Build the template picker, preview window and widgets
     */
    private MJPanel buildTemplatePanel()
    {
        MJPanel panel = new MJPanel();
        FormLayout panelLayout = new FormLayout
        (  // cols                    rows
               "p:g(0.5), 8dlu, p:g(0.5)", "fill:p:g(1.0), 4dlu, p"
        );
        PanelBuilder panelBuilder = new PanelBuilder(panelLayout, panel);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(buildTemplateListPanel(),   cc.xy(1,1));
        panelBuilder.add(buildPreviewPanel(),        cc.xy(3,1));
        panelBuilder.add(buildSaveOnStartPanel(),    cc.xyw(1, 3, 3));
        panel.setBorder(Borders.createEmptyBorder("4dlu, 8dlu, 4dlu, 8dlu"));

        return panel;
    }

    /**
     * Build template picker panel
     */
    private JPanel buildTemplateListPanel()
    {
        // Parse templateinfo.xml to gather info
        fTemplateParser = parseTemplate();
        fTemplates = fTemplateParser.getTemplates(fTemplateParser.getDefaultGroupIndex());
        String [] tempGroups = fTemplateParser.getTemplateGroupNames();
        fTemplatesList = new MJList(fTemplates);

        fTemplatesList.setCellRenderer(new QSPListCellRenderer());
        TemplatesListListener listener = new TemplatesListListener();
        fTemplatesList.addMouseListener(listener);
        fTemplatesList.addListSelectionListener(listener);
		fTemplatesList.setCellViewerEnabled(true);
        MJScrollPane jsp = new MJScrollPane(fTemplatesList);
        // fTemplateGroups is never null. A hidden empty combo stands in, and it is replaced by a
        // real one only when there is more than one group.
        fTemplateGroups = new MJComboBox();
        fTemplateGroups.setVisible(false);
        if (tempGroups.length > 1) {
            fTemplateGroups = new MJComboBox(tempGroups);
            fTemplateGroups.setVisible(true);
			fTemplateGroups.setEditable(false);
            fTemplateGroups.setSelectedIndex(fTemplateParser.getDefaultGroupIndex());
            fTemplateGroups.addActionListener(new TemplateGroupsListener());
        }

        FormLayout panelLayout = new FormLayout
        (  // cols       rows
               "fill:p:g(1.0)", "p, 2dlu, fill:p:g(1.0)"
        );
        PanelBuilder panelBuilder = new PanelBuilder(panelLayout);
        CellConstraints cc = new CellConstraints();

        if (tempGroups.length > 1) {
            panelBuilder.add(fTemplateGroups, cc.xy(1,1));
        } else {
            // With a single group its name is shown as a plain label instead of a combo.
            panelBuilder.addLabel(tempGroups[fTemplateParser.getDefaultGroupIndex()], cc.xy(1,1));
        }

        panelBuilder.add(jsp, cc.xy(1,3));

        return panelBuilder.getPanel();
    }

    /**
     * Build template preview panel
     */
    private JPanel buildPreviewPanel()
    {
        fImagePreviewPane = new MJLabel();
        fImagePreviewPane.setHorizontalAlignment(SwingConstants.CENTER);
        fImagePreviewPane.setVerticalAlignment(SwingConstants.CENTER);

        MJPanel previewPanel = new MJPanel();
        previewPanel.setLayout(new BorderLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(ResourceManager.getString("dialog.previewlabel")));
        previewPanel.add(fImagePreviewPane, BorderLayout.CENTER);

        return previewPanel;
    }

    /**
     * Build save on create panel
     */
    private MJPanel buildSaveOnStartPanel()
    {
        fSaveOption = new MJCheckBox(ResourceManager.getString("dialog.savelabel"));
        fSaveOption.addItemListener(new SaveOnCreateListener());
        fFilenameText = new MJTextField();
        fFilenameText.setSelectAllOnFocus(true);
        // The tooltip mirrors the text so that a long path is readable when the field truncates
        // it.
        fFilenameText.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent documentEvent) {
                fFilenameText.setToolTipText(fFilenameText.getText());
            }
            public void removeUpdate(DocumentEvent documentEvent) {
                fFilenameText.setToolTipText(fFilenameText.getText());
            }
            public void changedUpdate(DocumentEvent documentEvent) {
                fFilenameText.setToolTipText(fFilenameText.getText());
            }
        });
        // Suggested against the MATLAB current folder as it is when the panel is built.
        fFilenameText.setText(getSuggestedFileName(MatlabPath.getCWD()));
        fSaveBrowseButton = new MJButton(LABEL_BROWSE);
        fSaveBrowseButton.addActionListener(new BrowseSaveButtonListener());

        // sSaveState is static, so the checkbox starts as it was at the last commit in this
        // session. Toggling it alone does not change sSaveState; only a template commit stores it.
        fSaveOption.setSelected(sSaveState);
        fFilenameText.setEnabled(sSaveState);
        fSaveBrowseButton.setEnabled(sSaveState);

        MJPanel panel = new MJPanel();
        FormLayout panelLayout = new FormLayout
        (  //  cols                     rows
                "p, 2dlu, fill:0dlu:g(1.0), 4dlu, p", "p"
        );
        PanelBuilder panelBuilder = new PanelBuilder(panelLayout, panel);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(fSaveOption,       cc.xy(1,1));
        panelBuilder.add(fFilenameText,     cc.xy(3,1));
        panelBuilder.add(fSaveBrowseButton, cc.xy(5,1));

        return panel;

    }

    /**
     * Build history panel
     */
    private JPanel buildHistoryPanel()
    {
        fRecentList = new MJList();
        fRecentList.setCellRenderer(new QSPListCellRenderer());
        fRecentList.addMouseListener(new RecentListMouseListener());

        Vector data = new Vector();
        int mruListSize = LayoutMRUFiles.getMRUListSize();
        // MRU items are numbered from 1 to the list size inclusive. Files that no longer exist are
        // dropped, so the list can be empty.
        for (int i = 1; i <= mruListSize; i++) {
            String item = LayoutMRUFiles.getItem(i);

            // Add only the files that exist to the reopen list box
            if (FileUtils.fileExists(item)) {
                data.add(item);
            }

        }
        // Record whether there is any history; used to enable the Open button.
        fRecentList.putClientProperty("HasHistory", !data.isEmpty());
        fRecentList.setListData(data);
		fRecentList.setCellViewerEnabled(true);

        MJButton browseButton = new MJButton(LABEL_BROWSE);
        browseButton.addActionListener(new BrowseOpenButtonListener());
        ButtonBarBuilder barBuilder = new ButtonBarBuilder();
        barBuilder.addGlue();
        barBuilder.addFixed(browseButton);

        MJLabel recentLabel = new MJLabel(ResourceManager.getString("dialog.recentlabel"));
        MJScrollPane jsp = new MJScrollPane(fRecentList);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A zero minimum lets the scroll pane shrink, so long recent paths scroll instead of
		// widening the dialog.
		jsp.setMinimumSize(new Dimension(0, 0));

        FormLayout panelLayout = new FormLayout
        (  // cols               rows
               "fill:0dlu:g(1.0)", "p, 2dlu, fill:p:g(1.0), 4dlu, p"
        );
        PanelBuilder panelBuilder = new PanelBuilder(panelLayout);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(recentLabel,                cc.xy(1,1));
        panelBuilder.add(jsp,                        cc.xy(1,3));
        panelBuilder.add(barBuilder.getPanel(),      cc.xy(1,5));
        panelBuilder.setBorder(Borders.createEmptyBorder("4dlu, 8dlu, 4dlu, 8dlu"));

        return panelBuilder.getPanel();
    }

    /**
     * Build ok cancel help button bar
     */
    private JPanel buildButtonBar()
    {
        fOKButton = new MJButton(LABEL_OK);
        fOKButton.addActionListener(new OKButtonListener());

        MJButton cancelButton = new MJButton(ResourceManager.getString("dialog.cancelbutton"));
        cancelButton.addActionListener(new CancelButtonListener());

        MJButton helpButton = new MJButton(ResourceManager.getString("dialog.helpbutton"));
        helpButton.addActionListener(new HelpButtonListener());

        return ButtonBarFactory.buildOKCancelHelpBar(fOKButton, cancelButton, helpButton);
    }

    /**
     * Parse the templateinfo.xml file, returning null on failure
     */

    private static TemplateParser parseTemplate()
    {
        TemplateParser parser = null;

        try {
            parser  = new TemplateParser();
            parser.parseTemplateInfo(FileUtils.getLocalizedFilename(TEMPLATE_INFO_PATH + "templateinfo.xml"));
        }
        catch (Exception e)
        {
            parser = null;
        }

        return parser;
    }

    /**
     * Suggest an unused untitled file name in the given directory
     */
    public static String getSuggestedFileName(String destDir) {
        // Tries untitled, then untitled1, untitled2 and so on until neither the .fig nor the .m
        // exists. For example, if only untitled.m exists in /work, this returns
        // /work/untitled1.fig.
        String sedDir = destDir;
        int count = 0;
        String name;
        File   fig;
        File   guide;
        while (true) {
            // The separator is appended once. Later passes find it already present.
            if (!sedDir.endsWith(PATH_SEP)) {
                sedDir += PATH_SEP;
            }
            name = sedDir + "untitled";
            if (count > 0) {
                name += count;
            }
            fig   = new File(name + ".fig");
            guide = new File(name + ".m");
            if (!fig.exists() && !guide.exists())
                break;
            ++count;
        }
        return name + ".fig";
    }

    /**
     * Validate the save as destination filename
     */
    private void validateDestinationFile(String btnLabel, String srcFilename, String destFilename, boolean saveEnabled)
    {
        if ((destFilename == null) || (destFilename.length() == 0)) {
            showWarningDialog(ResourceManager.getString("dialog.noentry"));
            fFilenameText.requestFocus();
            return;
        }

        File destFile = new File(destFilename);
        // A bare or relative file name is resolved against the MATLAB current folder, not the
        // working directory of the Java process.
        if (!destFile.isAbsolute())
            destFile = new File(MatlabPath.getCWD(), destFilename);
        if (destFile.isDirectory()) {
            showWarningDialog(ResourceManager.getString("dialog.nofilename"));
            fFilenameText.requestFocus();
            return;
        }

        String path = destFile.getParent();
        String name = destFile.getName();

        if (path == null)
            path = MatlabPath.getCWD();

        if (!path.endsWith(PATH_SEP))
            path += PATH_SEP;

        File pathFile = new File(path);

        if (!pathFile.exists()) {
            showWarningDialog(MessageFormat.format(ResourceManager.getString("dialog.nodirectory"), pathFile.getAbsolutePath()));
            fFilenameText.requestFocus();
            return;
        }

        String  tempDirName = path + "tempdir";
        File tempDir      = new File(tempDirName);

        // The writability probe creates a directory with an unused name based on tempdir in the
        // target folder and deletes it straight away; mkdir returns false when the folder cannot
        // be written.
        for (int i = 1; tempDir.exists(); i++)
            tempDir = new File(tempDirName + i);
        if (!tempDir.mkdir()) {
            showWarningDialog(MessageFormat.format(ResourceManager.getString("dialog.cannotcreate"), pathFile.getAbsolutePath()));
            fFilenameText.requestFocus();
            return;
        }

        tempDir.delete();

        // The directory is writable; strip the extension from the name
        String simpleName = name;
        // Only the last dot in the file name counts, so dots in folder names are kept. For example
        // "C:\work\my.gui.fig" gives "my.gui", and "notes.txt" gives "notes", so the result is
        // always "notes.fig".
        int extIndex   = simpleName.lastIndexOf('.');

        if (extIndex != -1)
            simpleName = simpleName.substring(0, extIndex);

        String compositeName = path + simpleName;
        File figFile     = new File(compositeName + ".fig");
        File guideFile   = new File(compositeName + ".m");
        boolean acceptOk = false;

        // A name is free only when neither the .fig nor the .m of the pair exists, the same rule
        // getSuggestedFileName applies.
        if (!figFile.exists() && !guideFile.exists()) {
            acceptOk = true;
        } else {

            // File exists with that name and path, confirm overwrite
            if (showConfirmDialog(MessageFormat.format(ResourceManager.getString("dialog.alreadyexists"), simpleName)) == JOptionPane.YES_OPTION) {
                String msg = ResourceManager.getString("dialog.alreadyopen");
                if (LayoutEditor.isGUIOpen(figFile.getAbsolutePath())) {
                    showWarningDialog(MessageFormat.format(msg, simpleName));
                    fFilenameText.requestFocus();
                    return;
                }

                // canWrite is false for a file that does not exist, so when only one file of the
                // pair exists the user is asked a second time.
                if (figFile.canWrite() && guideFile.canWrite()) {
                    acceptOk = true;
                } else {
                    if (showConfirmDialog(MessageFormat.format(ResourceManager.getString("dialog.cannotoverwrite"), simpleName)) == JOptionPane.YES_OPTION) {
                        acceptOk = true;
                    } else {
                        fFilenameText.requestFocus();
                    }
                }
            } else {
                fFilenameText.requestFocus();
            }
        }

        // Selection is valid so record the result
        if (acceptOk) {
            // The destination recorded is always the .fig path, whatever extension was typed.
            fResult = new SelectionResult(btnLabel, srcFilename, figFile.getAbsolutePath(), saveEnabled);
            close();
        }
    }

    /**
     * Show a MessageDialog for warnings, etc
     */
     protected void showWarningDialog(String msg) {
         MJOptionPane.showMessageDialog(getParentFrame(), msg, sSaveTitle, JOptionPane.WARNING_MESSAGE);
     }

     /**
      * Show a yes/no ConfirmDialog
      */
      private int showConfirmDialog(String msg) {
          return MJOptionPane.showConfirmDialog(getParentFrame(), msg, sSaveTitle, JOptionPane.YES_NO_OPTION);
      }

      private Frame getParentFrame() {
          // Falls back to the shared root frame when the panel is not inside a Frame.
          Frame parent = MJOptionPane.getFrameForComponent(this);

          if (parent == null) {
              parent = MJOptionPane.getRootFrame();
          }
          return parent;
      }

    /**
     * The SelectionResult indicates what type of action was triggered with the
     * OK button (i.e. the option used to open/create the selection), the template
     * filename selected, the destination filename of the selection in the event
     * the select was to Save (made from a template/history opened layout), and
     * if the save on open or create has been enabled.
     */
    private static class SelectionResult
    {
        // The button label selected results in a different action
        private String  fBtnLabel            = null;

        // The selected template filename is used for creating the figure
        // and associated MATLAB guide code when the 'OK' button is clicked.
        private String  fTemplateFileName    = null;

        // The destination filename is used when a template selection is
        // created and saved, or if a history get opened.
        private String  fDestFileName        = null;

        private boolean  fSaveFlag = false;

        SelectionResult(String btnLabel, String srcFilename, String destFilename, boolean saveFlag)
        {
            this.fBtnLabel            = btnLabel;
            this.fTemplateFileName    = srcFilename;
            this.fDestFileName        = destFilename;
            this.fSaveFlag            = saveFlag;
        }

        /**
         * Query the user selected button label (based on mode)
         */
        public String getButtonLabel() {
            return this.fBtnLabel;
        }

        /**
         * Query the template filename used in the creation of the selection
         * result.  A null template filename indicates an 'Open' instead.
         */
        public String getTemplateFileName() {
            return this.fTemplateFileName;
        }

        /**
         * Query the destination filename indicating the source of what was
         * saved as in a template, or the destination opened in the history.
         */
        public String getDestFileName() {
            return this.fDestFileName;
        }

        /**
         * Query if the save on open/create feature was enabled by the user
         */
        public boolean isSaveOn() {
            return this.fSaveFlag;
        }
    }

    /**
     * Accessor for selection result
     */
    public SelectionResult getResult()
    {
        return fResult;
    }
    
	/**
	 * Records the outcome of browsing for a file to open, labelled LABEL_BROWSE with no template.
	 * A null argument leaves any earlier result unchanged.
	 */
	public void setSelectionResult(String destFilename)
	{
      if (null != this.fRecentList ) {
          this.fRecentList.repaint();
      }
      
      if (null != destFilename) {
          this.fResult = new SelectionResult(LABEL_BROWSE, null, destFilename, false);
      }
	}

	/**
	 * A null destination is ignored. Otherwise focus moves to OK so that Enter commits the chosen
	 * path.
	 */
	public void setSaveDestination(String destFilename)
	{
       if (null != this.fTemplatesList) {
            this.fTemplatesList.repaint();
        }

		if (null != destFilename) {
			this.fFilenameText.setText(destFilename);
			this.fOKButton.requestFocusInWindow();
		}
	}

    //////////////////////////////////////////////////////////////
    //
    //                LISTENERS
    //
    //////////////////////////////////////////////////////////////


    /**
     * Listen to template selection changes and double clicks
     */
    private class TemplatesListListener extends MouseAdapter implements ListSelectionListener
    {
        // Listener for template mouse click
        public void mouseClicked(MouseEvent e)
        {
            // Acts on the current selection, not on the clicked point; with no selection the click
            // is ignored.
            if (e.getClickCount() == 2) {
                int index = fTemplatesList.getSelectedIndex();

                if (index == -1)
                    return;

                String srcFilename  = fTemplates[index].getFilename();
                String destFilename = fFilenameText.getText();

                fActionFlag = true;
                sSaveState  = fSaveOption.isSelected();
                if (sSaveState)
                {
                    SelectionResult previous = fResult;
                    validateDestinationFile(LABEL_OK, srcFilename, destFilename, sSaveState);
                    // The flag stays set only when the double-click committed a selection.
                    fActionFlag = (fResult != previous);
                } else {
                    // Without saving, the destination is the empty string. A null template name is
                    // reserved for Open results.
                    fResult = new SelectionResult(LABEL_OK, srcFilename, "", sSaveState);
                    close();
                }
            }
        }


        // Listener for template selection change
        public void valueChanged(ListSelectionEvent e)
        {
            // Intermediate events during a drag are skipped; only the settled selection updates
            // the preview.
            if (!e.getValueIsAdjusting()) {
                int index = fTemplatesList.getSelectedIndex();

                if (index == -1)
                    return;

                // Update the preview panel image
                fImagePreviewPane.setIcon(new ImageIcon(fTemplates[index].getPreview()));
                fImagePreviewPane.repaint();
            }
        }
    }

    /**
     * Listen to when history item was selected by a mouse click
     */
    private class RecentListMouseListener extends MouseAdapter
    {
        // Listener for recent file mouse double-click
        public void mouseClicked(MouseEvent e) {
            // locationToIndex returns the nearest cell and gives -1 only for an empty list. The
            // file opened is the selected value, which a double-click will have just set.
            if ((e.getClickCount() == 2) && (fRecentList.locationToIndex(e.getPoint()) != -1)){
                String filename = fRecentList.getSelectedValue().toString();
                // A null template file name marks this result as an Open.
                fResult = new SelectionResult(LABEL_OPEN, null, filename, false);
                close();
            }
        }
    }

    /**
     * TabPaneChangeListener change listener for the tabbed panes
     */
    private class TabPaneChangeListener implements ChangeListener
    {
        public void stateChanged(final ChangeEvent e) {
            // Deferred so the new tab is fully selected before the button and focus are updated.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    MJTabbedPane source = (MJTabbedPane)e.getSource();
                    if (source.getSelectedIndex() == 0) {
                        fOKButton.setText(LABEL_OK);
                        fOKButton.setEnabled(true);
                        if (fTemplatesList != null) fTemplatesList.requestFocus();
                    } else if (source.getSelectedIndex() == 1) {
                        fOKButton.setText(LABEL_OPEN);
                        // Open is enabled only when at least one existing recent file was found.
                        boolean hasHistory = (Boolean)fRecentList.getClientProperty("HasHistory");
                        fOKButton.setEnabled(hasHistory);
                        if (hasHistory) fRecentList.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Action listener for OK Button
     */
    private class OKButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // The button text is the mode. TabPaneChangeListener switches it between LABEL_OK on
            // tab 0 and LABEL_OPEN on tab 1.
            String label = ((AbstractButton)event.getSource()).getText();
            if (label.equals(LABEL_OK)) {
                // Consumes the flag set by a double-click; see fActionFlag.
                if (fActionFlag) {
                    fActionFlag = false;
                } else {
                    // Any exception while committing a template falls back to a blank layout
                    // editor and still dismisses the dialog.
                    try {
                        int index = fTemplatesList.getSelectedIndex();

                        if (index == -1) {
                        	return;
                        }

                        String srcFilename  = fTemplates[index].getFilename();
                        String destFilename = fFilenameText.getText();

                        sSaveState = fSaveOption.isSelected();
                        if (sSaveState) {
                            validateDestinationFile(label, srcFilename, destFilename, sSaveState);
                        } else {
                            fResult = new SelectionResult(label, srcFilename, "", sSaveState);
                            close();
                        }
                    }
                    catch (Exception e) {
                        // On failure, open a blank layout editor instead
                        LayoutEditor.newLayoutEditor();
                        close();
                    }
                }
            } else if (label.equals(LABEL_OPEN)) {
                // With nothing selected the dialog still closes, and the result keeps its earlier
                // value, possibly null.
                if (fRecentList.getSelectedIndex() != -1) {
                    String filename = fRecentList.getSelectedValue().toString();
                    fResult = new SelectionResult(label, null, filename, false);
                }
                close();
            }
        }
    }

    /**
     * Action listener for Cancel Button
     */
    private class CancelButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            close();
        }
    }

    /**
     * Action listener for Help Button
     */
    private class HelpButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            final String mapFile = MLHelpServices.getDocRoot() + "/techdoc/creating_guis/creating_guis.map";
            final String topicID = "guide_templates";

            MLHelpServices.cshDisplayTopic(QuickStartPanel.this, mapFile, topicID);
        }
    }

    /**
     * Action listener for browse save button
     */
    private class BrowseSaveButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event) {
            fCallback.setID(CallbackWithID.BROWSE_FOR_SAVE);
            fCallback.postCallback();
        }
    }

    /**
     * Action listener for browse open button
     */
    private class BrowseOpenButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event) { 
            fCallback.setID(CallbackWithID.BROWSE_FOR_OPEN);
            fCallback.postCallback();
        }
    }

    /**
     * Listen to enable or disable save option
     */
    private class SaveOnCreateListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            if (fSaveOption.isSelected()) {
                fFilenameText.setEnabled(true);
                fSaveBrowseButton.setEnabled(true);
                fFilenameText.requestFocusInWindow();
            } else {
                fFilenameText.setEnabled(false);
                fSaveBrowseButton.setEnabled(false);
            }

        }
    }

    /**
     * Listen to change in template group change
     */
    private class TemplateGroupsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event) 
        {
            // Get the index of the selected item and display it
            int index = fTemplateGroups.getSelectedIndex();

            // The list, fTemplates and the preview are all switched to the chosen group, and
            // selection is reset to its first template.
            fTemplates = fTemplateParser.getTemplates(index);

            Vector data = new Vector();
            for (TemplateInfo template: fTemplates) {
                data.add(template.getName());
            }

            fTemplatesList.setListData(data);
            initSelection();
        }
    }

    private int fCallbackID = -1;
    public int getCallbackID() {
        return fCallbackID;
    }

    public static void main(String[] args)
    {
    	// Builds the panel on the calling thread, without going through create.
    	QuickStartPanel dialog = new QuickStartPanel(MODE_STARTUP);
    	dialog.setVisible(true);
    }

    public static QuickStartPanel getTestDialog()
    {
		QuickStartPanel dialog = new QuickStartPanel(MODE_STARTUP);
    	dialog.setVisible(true);
        return dialog;
    }

    /**
     * Callback class where IDs are required to differentiate button clicks
     */
    private static class CallbackWithID extends Callback
    {
        /**
         * One instance is reused for all events, and fID holds whichever ID was set last, -1
         * before any post.
         */
        private int    fID = -1;
        public  int    getID() { return fID; }
        public  void   setID(int id) { fID = id; }

        public final static int BROWSE_FOR_SAVE   = 0;
        public final static int BROWSE_FOR_OPEN   = 1;
        public final static int DIALOG_DISMISSED  = 2;
    }

    /**
     * QSPListCellRenderer renders each cell with the MATLAB icon.
     */
    private static class QSPListCellRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Every row shows the same MATLAB icon, whatever the item.
            label.setIcon(ApplicationIcon.MATLAB_14x14.getIcon());
            return label;
        }
    }

    /**
     * SaveIntelliHints, based on FileIntelliHints
     */
    private static class SaveIntelliHints extends FileIntelliHints
    {
        private SaveIntelliHints(JTextComponent textComponent) {
            super(textComponent);
        }

        /**
         * {@inheritDoc}
         */
        public void acceptHint(Object selectedHint) {
            // After a folder is accepted a separator is appended and the popup is reopened, so the
            // user can continue into that folder.
            super.acceptHint(selectedHint);
            getTextComponent().setText(getTextComponent().getText() + File.separatorChar);
            showHintsPopup();
            if (isHintsPopupVisible()) {
                getList().setSelectedIndex(0);
            }
        }

        /**
         * {@inheritDoc}
         */
        public boolean updateHints(Object value) {
            boolean updated = super.updateHints(value);
            if (updated) {
                // Sort the list of hints
                ListModel lm = getList().getModel();
                // Hints are resorted alphabetically when there are at least two. Each element must
                // be a String.
                if (lm.getSize() > 1) {
                    Vector hintsVector = new Vector();
                    for (int i = 0; i < lm.getSize(); i++) {
                        hintsVector.add((String)lm.getElementAt(i));
                    }
                    Collections.sort(hintsVector);
                    DefaultListModel listModel = new DefaultListModel();
                    for (String hint : (Vector<String>)hintsVector) {
                        listModel.addElement(hint);
                    }
                    getList().setModel(listModel);
                }
                // The first hint is preselected whenever the popup is showing.
                if (isHintsPopupVisible()) {
                    getList().setSelectedIndex(0);
                }
            }
            return updated;
        }
    }
}
