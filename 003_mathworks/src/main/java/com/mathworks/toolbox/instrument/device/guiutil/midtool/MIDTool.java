package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.common.icons.CommonIcon;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mde.desk.MLDesktop;
import com.mathworks.mwswing.FileExtensionFilter;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCornerGrip;
import com.mathworks.mwswing.MJFileChooserPerPlatform;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.services.ColorPrefs;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPLoader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.TreeView;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.toolbox.testmeas.util.PreferenceFile;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.FileUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.widgets.Dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Editor window for MATLAB instrument driver files. The last constructed instance is kept in
 * sInstance and reused by the static newDocument and openDocument methods, which hand their
 * requests to the event dispatch thread. It reacts to window closing, tree selection, model events
 * and MATLAB shutdown.
 */
public class MIDTool implements WindowListener, TreeSelectionListener, DriverModelListener, MatlabListener
{
   //
   // One instance of the MID Tool:
   //
   private static MIDTool sInstance = null;

   // Actions
   private Action fActionNewInterfaceObjectDriver;
   private Action fActionNewGenericDriver;
   private Action fActionOpenRecentDocument;
   private Action fActionOpenDocument;
   private Action fActionImport;
   private Action fActionSaveDocument;
   private Action fActionSaveAsDocument;
   private Action fActionQuitApplication;
   private Action fActionAboutApplication;
   private Action fActionHelp;
   
   /// Actions for edit menu
   
   protected Action fActionAddGroup;
   protected Action fActionAddProperty;
   protected Action fActionAddFunction;
   protected Action fActionRenameNode;
   protected Action fActionDuplicateNode;
   protected Action fActionDeleteNode;
   
   // Actions from context menu
   protected Action fActionAddGroupContext;
   protected Action fActionAddPropertyContext;
   protected Action fActionAddFunctionContext;
   protected Action fActionRenameNodeContext;
   protected Action fActionDuplicateNodeContext;
   protected Action fActionDeleteNodeContext;

   // Used for help menu
   protected String fMatlabFunction;
   protected Object[] fMatlabArgs;

   // Model
   private DefaultDriverModel fDocument;
   private String fAppName;

   // Path containers
   private File currentOpenDir;
   private File currentSaveDir;
   private File currentImportDir;

   // Menu and ToolBar
   private MJMenu[] fMenus;
   private MJToolBar fToolBar;

   // Driver Client
   private DriverClient fClient;

   // Actual Browser
   private Browser fBrowser;

   // TreeView
   private TreeView fTreeView;

   // Close and Save buttons
   private MJButton fCloseStatusBarButton;
   private MJButton fSaveStatusBarButton;

   // Used for reopening recently edited drivers
   private Vector<String> fRecentDocuments;
   private MJMenuItem[] fRecentMenuItems;

   // Position of the recent documents in the file menu and
   // the maximum number of recent documents
   private static final int kRecentDocumentOffset = 7;
   /**
    * This also sizes fRecentMenuItems and caps the count read back in loadPreferences.
    */
   private static final int kMaxRecentDocuments = 4;

   // Arguments handed to the event dispatch thread runnables
   private static Object[] sMatlabArgs;
   
   // Color for mcomment
   private static Color sMCommentColor = Color.black;

   // Controls whether the 'Close' and 'Save' button are displayed
   // in the status bar or not. This is set in a Master Preference
   // file.
   private static boolean sShowButtonsInStatusBar = false;

   // Ivi importing
   private IviImportRunnable fImportRunnable;

   // MJFileChooser filter
   private FileExtensionFilter fileExtensionFilter = null;

   //
   // Main constructor
   //
   public MIDTool(String fileName)
   {
      // A null or empty fileName starts a new unsaved interface object driver. A file that fails
      // to load leaves a blank model after an error dialog.
      setApplicationName("MATLAB Instrument Driver Editor");
		
      // Initialize
      initialize();

      // If no file name is given, then this is virtually a creation of a new file
      setDocument(createDocument(fileName));
   }

   //
   // Constructor to initialize with root DefaultDriverModel
   //
   public MIDTool(DefaultDriverModel iface)
   {
      setApplicationName("MATLAB Instrument Driver Editor");

      // Initialize
      initialize();

      setDocument(iface);
   }

   //
   // Initialize the view
   //
   private void initialize()
   {
      // The order matters. loadPreferences must run first because createMenus reads
      // fRecentDocuments and layoutPanel reads sShowButtonsInStatusBar. createActions must precede
      // layoutPanel because the menus, toolbar and status bar buttons bind to the actions.
      // setStateHaveDocument needs the tree view that layoutPanel creates.
      loadPreferences();
      createActions();
      layoutPanel();
      setTitle(fAppName);
      setStateHaveDocument(false);
      fBrowser.getFrame().addWindowListener(this);
      // The browser's own window listener is removed so a window close goes only through
      // windowClosing and handleQuitCommand. That path asks about unsaved changes and then hides
      // the frame.
      fBrowser.getFrame().removeWindowListener(fBrowser);

      //
      // Register as a listener to MATLAB so that the
      // preferences are saved when MATLAB shuts down
      //
      Matlab.addListener(this);

      // The static newDocument and openDocument runnables reuse this instance instead of building
      // another editor.
      sInstance = this;
   }

   //
   // Returns the Application name
   //
   public String getApplicationName()
   {
      return fAppName;
   }

   //
   // Sets the Application name
   //
   public void setApplicationName(String appName)
   {
      fAppName = appName;
   }

   //
   // Returns the document
   //
   public DefaultDriverModel getDocument()
   {
      return fDocument;
   }

   //
   // Returns true if document is valid
   //
   public boolean hasDocument()
   {
      return fDocument != null;
   }

   //
   // Sets the document
   //
   protected void setDocument(DefaultDriverModel doc)
   {
      // Set document
      fDocument = doc;

      // Registering here lets driverStateChanged receive this model's events.
      if ( fDocument != null )
      {
         // Notify the client that it has a model
         setStateHaveDocument(true);
         fDocument.addDriverModelListener(this);
      }
      else
      {
         setStateHaveDocument(false);
      }

      // Refresh the state
      refresh();

      // Clear the view
      fBrowser.getCurrentDetailView().clearView();

      // Set model to the client
      fTreeView.setModel(fClient.setDocument(fDocument));

      // Default to root
      if ( fDocument != null )
      {
         // Selecting the root fires valueChanged, which sets the Edit actions for the root node.
         TreePath treepath = new TreePath(fTreeView.getModel().getRoot());
         fTreeView.setSelectionPath(treepath);
      }
   }

   //
   // SetDefaultOpenDirectory
   //
   public void setDefaultOpenDirectory(String path)
   {
      currentOpenDir = new File(path);
   }

   //
   // GetDefaultOpenDirectory
   //
   public File getDefaultOpenDirectory()
   {
      return currentOpenDir;
   }

   //
   // SetDefaultSaveDirectory
   //
   public void setDefaultSaveDirectory(String path)
   {
      currentSaveDir = new File(path);
   }

   //
   // GetDefaultSaveDirectory
   //
   public File getDefaultSaveDirectory()
   {
      return currentSaveDir;
   }

   //
   // setDefaultImportDirectory
   //
   public void setDefaultImportDirectory(String path)
   {
      currentImportDir = new File(path);
   }

   //
   // getDefaultImportDirectory
   //
   public File getDefaultImportDirectory()
   {
      return currentImportDir;
   }

   //
   // Returns a hashtable containing the actions
   //
   public Hashtable<String, Action> getActions()
   {
      // A new table is built on each call. Its keys are the lookup names callers use, such as
      // "Save" and "Quit" in createButtonPanel.
      Hashtable<String, Action> actions = new Hashtable<String, Action>();

      // Set actions
      actions.put("New", fActionNewInterfaceObjectDriver);
      actions.put("Open", fActionOpenDocument);
      actions.put("OpenRecent", fActionOpenRecentDocument);
      actions.put("ImportVXIPnP", fActionImport);
      actions.put("Save", fActionSaveDocument);
      actions.put("SaveAs", fActionSaveAsDocument);
      actions.put("Quit", fActionQuitApplication);
      actions.put("About", fActionAboutApplication);
      actions.put("Help", fActionHelp);

      // Menu actions
      actions.put("AddGroup", fActionAddGroup);
      actions.put("AddProperty", fActionAddProperty);
      actions.put("AddFunction", fActionAddFunction);
      actions.put("Duplicate", fActionDuplicateNode);
      actions.put("Delete", fActionDeleteNode);
      actions.put("Rename", fActionRenameNode);
      
      // ContextMenu actions
      actions.put("AddGroupContext", fActionAddGroupContext);
      actions.put("AddPropertyContext", fActionAddPropertyContext);
      actions.put("AddFunctionContext", fActionAddFunctionContext);
      actions.put("DuplicateContext", fActionDuplicateNodeContext);
      actions.put("DeleteContext", fActionDeleteNodeContext);
      actions.put("RenameContext", fActionRenameNodeContext);
      return actions;
   }

   //
   // Refresh the GUI
   //
   public void refresh()
   {
      if ( hasDocument() )
      {
         // With a document, the status bar shows its file name and the title is left unchanged.
         setStatusText(getDocument().getFileName());
      }
      else
      {
         setTitle(getApplicationName());
         setStatusText("");
      }
   }

   //
   // The document changed or was saved
   //
   public void driverStateChanged(DriverModelEvent e)
   {
      // Type 0 only refreshes the status text. Type 15 carries the File the model was saved to as
      // its target. The editor then reopens on that file after the usual prompt for unsaved
      // changes and moves it to the top of the recent list.
      if ( e.getType() == 0 )
      {
         refresh();
      }
      else if ( e.getType() == 15 )
      {
         if ( attemptCloseDocument(false) )
         {
            // Get the file the model was saved to
            File f = (File) e.getTarget();

            // Create a model to this file
            setDocument(createDocument(f.getAbsolutePath()));
            addRecentDocumentToList(f.getAbsolutePath());
         }
      }
   }

   //
   // Build the panel
   //
   private void layoutPanel()
   {
      createMenus();
      createBrowser();

      // Setup the status bar
      MJStatusBar southBar = fBrowser.getStatusbar();
      // The status bar is detached from the browser's own south area and re-parented into
      // southPanel. There column 0 stretches (weightx 1), while the button panel in column 1 and
      // the corner grip in column 2 keep their preferred width, since weightx stays 0 for both.
      southBar.getParent().getParent().remove(southBar.getParent());
      southBar.getParent().remove(southBar);
      southBar.add(new JPanel(),"West");
      JPanel southPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0);
      southPanel.add(southBar, c);
      c.gridx = 1;
      c.weightx = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(0,0,0,0);
      southPanel.add(createButtonPanel(), c);
      c.gridx = 2;
      c.anchor = GridBagConstraints.SOUTHEAST;
      southPanel.add(new MJCornerGrip(), c);

      if ( !sShowButtonsInStatusBar )
      {
         southBar.setBorder(BorderFactory.createLoweredBevelBorder());
      }

      fBrowser.addToSouthPanel(southPanel, BorderLayout.CENTER);
   }

   //
   // Add buttons to a toolbar
   //
   public void addToolbarButtons(MJToolBar tb)
   {
      // Set the tool bar
      fToolBar = tb;

      // Toolbar buttons show only icons because the action text is cleared. The toolbar stored
      // above is also the dialog parent used by saveDocument.
      MIDToolbarButton button = new MIDToolbarButton();
      button.setAction(fActionNewInterfaceObjectDriver);
      button.setText("");
      fToolBar.add(button);

      MIDToolbarButton button1 = new MIDToolbarButton();
      button1.setAction(fActionOpenDocument);
      button1.setText("");
      fToolBar.add(button1);

      MIDToolbarButton button2 = new MIDToolbarButton();
      button2.setAction(fActionSaveDocument);
      button2.setText("");
      fToolBar.add(button2);
   }

   //
   // Create the menu
   //
   private void createMenus()
   {
      fMenus = new MJMenu[3];

      // Create file menu
      MJMenu fileMenu = new MJMenu("File");
      fileMenu.setMnemonic('F');

      // New submenu
      MJMenu newSubMenu = new MJMenu("New");

      // New submenu - Interface Object Driver
      MJMenuItem newInterfaceItem = new MJMenuItem();
      newInterfaceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
      newInterfaceItem.setAction(fActionNewInterfaceObjectDriver);
      newInterfaceItem.setIcon(null);
      newSubMenu.add(newInterfaceItem);

      // New submenu - Generic Driver
      MJMenuItem newGenericItem = new MJMenuItem();
      newGenericItem.setAction(fActionNewGenericDriver);
      newGenericItem.setIcon(null);
      newSubMenu.add(newGenericItem);
      fileMenu.add(newSubMenu);

      // Open Item
      MJMenuItem openItem = new MJMenuItem();
      openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
      openItem.setAction(fActionOpenDocument);
      openItem.setIcon(null);
      fileMenu.add(openItem);

      // Import item
      MJMenuItem importIVIItem = new MJMenuItem();
      importIVIItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
      importIVIItem.setAction(fActionImport);
      importIVIItem.setIcon(null);
      fileMenu.add(importIVIItem);

      // Separator
      fileMenu.addSeparator();

      // Save menu
      MJMenuItem saveItem = new MJMenuItem();
      saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
      saveItem.setAction(fActionSaveDocument);
      saveItem.setIcon(null);
      fileMenu.add(saveItem);

      // Save as
      MJMenuItem saveAsItem = new MJMenuItem();
      saveAsItem.setAction(fActionSaveAsDocument);
      fileMenu.add(saveAsItem);

      // Separator
      fileMenu.addSeparator();

      // Create recent menus
      fRecentMenuItems = new MJMenuItem[kMaxRecentDocuments];

      // Add recent documents to the menu
      for ( int i = 0; i < kMaxRecentDocuments; i++ )
      {
         // An item is created for every slot, even beyond the current list, so
         // addRecentDocumentToList can insert a prepared item later. Only slots that hold a
         // document are added to the menu now.
         MJMenuItem recentMenu = new MJMenuItem();
         fRecentMenuItems[i] = recentMenu;
         recentMenu.setAction(fActionOpenRecentDocument);
         recentMenu.setIcon(null);

         // Find the recent documents and open the necessary menus
         if ( i < fRecentDocuments.size() )
         {
            recentMenu.setText((i + 1) + " " + FileUtils.truncatePathname(fRecentDocuments.get(i), 32, 0));

            // Tag the menu with the client property - full file name
            recentMenu.putClientProperty("FullFileName", fRecentDocuments.get(i));
            fileMenu.add(recentMenu);
         }
      }

      // Add separator only if there is a recent document
      if ( fRecentDocuments.size() > 0 )
      {
         fileMenu.addSeparator();
      }

      // Exit menu
      MJMenuItem quitItem = new MJMenuItem();
      quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
      quitItem.setAction(fActionQuitApplication);
      fileMenu.add(quitItem);

      // Save the menu
      fMenus[0] = fileMenu;

      // Create Edit Menu
      MJMenu menu = new MJMenu("Edit");
      menu.setMnemonic('E');

      // Add group menu item
      MJMenuItem addGroupMenu = new MJMenuItem();
      addGroupMenu.setAction(fActionAddGroup);
      menu.add(addGroupMenu);
      
      // Add property menu item
      MJMenuItem addPropertyMenu = new MJMenuItem();
      addPropertyMenu.setAction(fActionAddProperty);
      menu.add(addPropertyMenu);

      // Add function menu item
      MJMenuItem addFunctionMenu = new MJMenuItem();
      addFunctionMenu.setAction(fActionAddFunction);
      menu.add(addFunctionMenu);

      // Separator
      menu.addSeparator();

      // Rename menu item
      MJMenuItem renameNode = new MJMenuItem();
      renameNode.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
      renameNode.setAction(fActionRenameNode);
      menu.add(renameNode);

      // Duplicate menu item
      MJMenuItem duplicateNode = new MJMenuItem();
      duplicateNode.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
      duplicateNode.setAction(fActionDuplicateNode);
      menu.add(duplicateNode);

      // Separator
      menu.addSeparator();

      // Delete menu item
      MJMenuItem deleteNode = new MJMenuItem();
      deleteNode.setAction(fActionDeleteNode);
      menu.add(deleteNode);
      fMenus[1] = menu;

      // Help menu
      MJMenu helpMenu = new MJMenu("Help");
      helpMenu.setMnemonic('H');

      // Help MIDTool
      MJMenuItem help = new MJMenuItem();
      help.setAction(fActionHelp);
      helpMenu.add(help);

      // Separator
      helpMenu.addSeparator();

      // About menu
      MJMenuItem about = new MJMenuItem();
      about.setAction(fActionAboutApplication);
      helpMenu.add(about);

      // Add to the menu
      fMenus[2] = helpMenu;
   }

   //
   // Returns the constructed menu
   //
   public MJMenu[] getMenus()
   {
      return fMenus;
   }

   //
   // Creates and returns the browser
   //
   private JPanel createBrowser()
   {
      // Setup the browser
      fBrowser = new Browser("MATLAB Instrument Driver");
      fBrowser.setBrowserLayout(1);
      fBrowser.setConfigurationFileName("midtool.cfg");

      // Create the client
      fClient = new DriverClient(this);

      // Add client to the browser, without hiliting the tree view
      fBrowser.addClients(fClient, "MATLAB Instrument Driver", Browser.matlabImage, 1, null, false).okToHiliteTreeView(false);

      // Add toolbar for this gui, but not with buttons yet
      fBrowser.addToolbar(true);
      fBrowser.addToolbarAndButtons(false);

      // Add menu for this gui
      fBrowser.addMenubar(true);
      fBrowser.addMenubarAndMenus(false);

      // Add status bar
      fBrowser.addStatusbar(true);

      // Layout the browser and add it to the frame
      fBrowser.layoutBrowser();
      fBrowser.addToFrame();

      // Don't allow any thing in the details yet
      fBrowser.getCurrentDetailView().clearView();

      // Add a tree listener
      fBrowser.addTreeViewEditorListener(fClient);
      fTreeView = fBrowser.getCurrentTreeView();

      // We start with no model
      fTreeView.setModel(null);

      // Edit properties
      fTreeView.setRootVisible(true);

      // Add listener to the tree
      fTreeView.addTreeSelectionListener(this);
      return fBrowser;
   }

   //
   // Create button panel for
   // button placement
   //
   private JPanel createButtonPanel()
   {
      // Panel layout
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      // This is a right-aligned row of four equal cells with a 5 pixel gap. Save and Close fill it
      // only when sShowButtonsInStatusBar is set; otherwise the panel stays empty and both button
      // fields remain null.
      JPanel inner = new JPanel(new GridLayout(1, 4, 5, 0));
      buttonPanel.add(inner);
      // Buttons are looked up by the keys registered in getActions, so renaming "Save" or "Quit"
      // there affects this lookup.
      Hashtable<String, Action> list = getActions();

      // Add save button
      if ( sShowButtonsInStatusBar )
      {
         fSaveStatusBarButton = new MJButton("Save");
         fSaveStatusBarButton.setAction(list.get("Save"));
         fSaveStatusBarButton.setIcon(null);
         fSaveStatusBarButton.setToolTipText(null);
         fSaveStatusBarButton.setVisible(sShowButtonsInStatusBar);
         inner.add(fSaveStatusBarButton);
      }

      // Close button
      if ( sShowButtonsInStatusBar )
      {
         fCloseStatusBarButton = new MJButton("Close");
         fCloseStatusBarButton.setAction(list.get("Quit"));
         fCloseStatusBarButton.setText("Close");
         fCloseStatusBarButton.setIcon(null);
         fCloseStatusBarButton.setToolTipText(null);
         inner.add(fCloseStatusBarButton);
      }

      // Return buttonPanel
      return buttonPanel;
   }

   //
   // Set Status text
   //
   public void setStatusText(String text)
   {
      fBrowser.getStatusbar().setText(text);
   }

   //
   // Process tree selection change event
   //
   public void valueChanged(TreeSelectionEvent tse)
   {
      // Just update the action states according to the selected nodes
      setActionStateForNode(fTreeView);
   }

   //
   // Create document
   //
   protected DefaultDriverModel createDocument(String path)
   {
      // Type 0 is what New uses for an interface object driver; handleNewGenericDriverCommand
      // passes 4 instead.
      return createDocument(path, 0);
   }
	
   protected DefaultDriverModel createDocument(String path, int type)
   {
      // A null or empty path yields a new unsaved model of the requested type.
      if ( path == null || path.length() == 0 )
      {
         return new DefaultDriverModel(type);
      }
      else
      {
         try
         {
            return new DefaultDriverModel(path, type);
         }
         catch ( Exception e )
         {
            // On a load failure the error is shown and a blank model from the no-argument
            // constructor is returned, so callers always receive a document.
            MJOptionPane.showMessageDialog(fBrowser.getFrame(), "Error loading " + path, "Driver Editor", MJOptionPane.ERROR_MESSAGE);
            return new DefaultDriverModel();
         }
      }
   }

   //
   // Do a save as dialog
   //
   protected boolean doSaveAsDialog()
   {
      // Filter JFileChooser
      MJFileChooserPerPlatform fc = new MJFileChooserPerPlatform();
      fc.addChoosableFileFilter(getFileExtensionFilter());

      // Set file and show
      fc.setSelectedFile(new File(getDefaultSaveDirectory().getAbsolutePath(), fDocument.getDocumentName(true)));
      // The chooser's directory is stored right after the dialog closes, even when cancelled, so
      // the next Save As starts there. This method only points the document at a file and records
      // it as recent; the caller does the writing.
      fc.showSaveDialog(fBrowser.getFrame());

      // Update directory
      setDefaultSaveDirectory(fc.getCurrentDirectory().getAbsolutePath());
		
      // If user cancelled return false
      if ( fc.getState() != 0 || fc.getSelectedFile() == null )
      {
         // A nonzero chooser state or no selection means the user cancelled, and the document
         // keeps its file.
         return false;
      }

      // Ensure that the extension is correct
      File ff = fc.getSelectedFile();
      // When verifyExtension changes the typed name, the target becomes the corrected file next to
      // it. Its existence is checked here because the chooser only saw the typed name.
      if ( !getDocument().verifyExtension(ff.getName()).equals(ff.getName()) )
      {
         File newFile = new File(ff.getParent(), getDocument().verifyExtension(ff.getName())); 

         // Check if file exists
         if ( newFile.exists() )
         {
            // Prompt for overwrite
            int n = MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "The file " + ff.getName() + ".mdd" + " already exists.  Do you want to replace the existing file", getApplicationName(), MJOptionPane.YES_NO_CANCEL_OPTION, MJOptionPane.WARNING_MESSAGE);

            // Return false if the user does not replace the file
            if ( n != MJOptionPane.YES_OPTION )
            {
               return false;
            }

            // Set the new file name
            getDocument().setFile(newFile);
            addRecentDocumentToList(newFile.getAbsolutePath());
            refresh();
            return true;
         }
         else
         {
            // Save as the new document
            getDocument().setFile(newFile);
            addRecentDocumentToList(newFile.getAbsolutePath());
            refresh();
            return true;
         }
      }
      else
      {
         // Save as the new document
         getDocument().setFile(ff);
         addRecentDocumentToList(ff.getAbsolutePath());
         refresh();
         return true;
      }
   }

   //
   // Save document
   //
   protected boolean saveDocument()
   {
      // Commit data to the client
      fClient.prepareToSave();

      // Verify that we can save the document
      File f = fDocument.getFile();
      // A file that does not exist yet counts as writable, so only an existing read-only file
      // leads to the prompt below. prepareToSave above commits pending edits from the client into
      // the model first.
      if ( !f.exists() || f.canWrite() )
      {
         fDocument.save();
         return true;
      }

      // Promp user for action
      String message = f.getAbsolutePath() + "\n\n" + "This file is read-only on disk.";

      //
      // Since the message is longer than the JOptionPane, we need to use
      // a border layout and MJMultilineLabel
      //
      MJPanel toolbarOptionsPanel = new MJPanel(new BorderLayout());
      toolbarOptionsPanel.add(new MJMultilineLabel(message), BorderLayout.NORTH);
      int option = MJOptionPane.showOptionDialog(MJFrame.getFrame(fToolBar), toolbarOptionsPanel, "MATLAB Instrument Driver Editor", MJOptionPane.YES_NO_CANCEL_OPTION, MJOptionPane.WARNING_MESSAGE, null, new Object[]
      {
         "Save As...", "Overwrite", MJOptionPane.CANCEL_STRING
      }, "Save As...");

      // showOptionDialog returns the index of the chosen button: 0 for "Save As..." (equal to
      // YES_OPTION), 1 for "Overwrite" (NO_OPTION), 2 for Cancel. Closing the dialog yields
      // CLOSED_OPTION and ends in the last branch.
      if ( option == JOptionPane.YES_OPTION ) // SaveAs
      {
         if ( doSaveAsDialog() )
         {
            // The recursive call checks writability again for the newly chosen file, so a
            // read-only target brings up this prompt again.
            return saveDocument();
         }
         else
         {
            return false;
         }
      }
      else if ( option == JOptionPane.NO_OPTION ) // Overwrite
      {
         //
         // Change the file permission to writable
         // and make another save attempt
         // using NativeJava
         //
         NativeJava.changeFileAttribute(f.getAbsolutePath(), "w");
         // The recursive save happens only when the attribute change actually made the file
         // writable, so this branch cannot loop.
         if ( f.exists() && f.canWrite() )
         {
            return saveDocument();
         }
         else
         {
            MJOptionPane.showMessageDialog(fBrowser.getFrame(), "Unable to overwrite file.\nCheck if directory is read-only");
         }
      }
      else
      {
         return false;
      }
		
      // Exhausted options
      return false;
   }

   //
   // If a is true, then we have a document; else
   // we don't have a document
   //
   protected void setStateHaveDocument(boolean a)
   {
      // Action state belongs to Swing. Calls from other threads are handed to the event dispatch
      // thread while this thread waits, and errors from that hand-off are swallowed.
      if ( SwingUtilities.isEventDispatchThread() )
      {
         fActionSaveDocument.setEnabled(a);
         fActionSaveAsDocument.setEnabled(a);
         setActionStateForNode(fTreeView);
      }
      else
      {
         try
         {
            AWTUtilities.invokeAndWait(new SetStateRunnable());
         }
         catch ( Throwable mt )
         {
         }
      }
   }

   //
   // Update the state of the actions per the selected node
   //
   public void setActionStateForNode(JTree tree)
   {
      // Get the selected node
      MIDNode selectedNode = (MIDNode) tree.getLastSelectedPathComponent();

      // Disable all node specific actions
      fActionAddGroup.setEnabled(false);
      // All six are disabled first so nothing enabled for a previous selection survives, and an
      // empty selection leaves all of them off. Only the Edit menu actions are updated here; the
      // context-menu copies are separate objects with their own state.
      fActionAddProperty.setEnabled(false);
      fActionAddFunction.setEnabled(false);
      fActionRenameNode.setEnabled(false);
      fActionDuplicateNode.setEnabled(false);
      fActionDeleteNode.setEnabled(false);

      // The selected node could be null
      if ( selectedNode == null )
      {
         return;
      }

      // Set the actions according to the node type
      switch ( selectedNode.getType() )
      {
      // Node types not listed enable no add or duplicate action. Rename and delete are decided
      // afterwards by the node's own flags, whatever its type.
      case 0:
         {
            fActionAddGroup.setEnabled(true);
            fActionAddProperty.setEnabled(true);
            fActionAddFunction.setEnabled(true);
            break;
         }
      case 3:
         {
            fActionAddGroup.setEnabled(true);
            break;
         }
      case 4:
         {
            fActionAddProperty.setEnabled(true);
            fActionAddFunction.setEnabled(true);
            break;
         }
      case 5:
         {
            fActionDuplicateNode.setEnabled(true);
            break;
         }
      case 6:
         {
            fActionDuplicateNode.setEnabled(true);
            break;
         }
      case 7:
         {
            fActionAddProperty.setEnabled(true);
            break;
         }
      case 8:
         {
            fActionAddFunction.setEnabled(true);
            break;
         }
      case 9:
         {
            fActionAddProperty.setEnabled(true);
            break;
         }
      case 10:
         {
            fActionAddFunction.setEnabled(true);
            break;
         }
      }

      // Enable rename and delete ACTIONS if necessary
      fActionRenameNode.setEnabled(selectedNode.isEditable());
      fActionDeleteNode.setEnabled(selectedNode.isRemoveable());
   }

   //
   // Create Actions
   //
   private void createActions()
   {
      //
      // File menu actions
      //

      // New Instrument Object Driver action
      ImageIcon i = CommonIcon.NEW.getIcon();
      fActionNewInterfaceObjectDriver = new NewInterfaceObjectDriverAction("Interface object driver", i);
      fActionNewInterfaceObjectDriver.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
      fActionNewInterfaceObjectDriver.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
      fActionNewInterfaceObjectDriver.putValue(Action.SHORT_DESCRIPTION, "Create new interface object driver");

      // New Generic action
      fActionNewGenericDriver = new NewGenericDriverAction("Generic driver", i);
      fActionNewGenericDriver.putValue(Action.SHORT_DESCRIPTION, "Create new generic driver");

      // Open Document action
      i = CommonIcon.OPEN.getIcon();
      fActionOpenDocument = new OpenAction("Open...", i);
      fActionOpenDocument.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
      fActionOpenDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
      fActionOpenDocument.putValue(Action.SHORT_DESCRIPTION, "Open driver");

      // Open recent action
      // The name composition is handed by addRecentDocumentToList();
      fActionOpenRecentDocument = new OpenRecentAction("", null);
      // The empty name is replaced on each menu item by createMenus and addRecentDocumentToList,
      // so every item shows its own numbered path.
      fActionOpenRecentDocument.putValue(Action.SHORT_DESCRIPTION, "Open driver");

      // Import action
      fActionImport = new ImportVXIPnPAction("Import...", null);
      fActionImport.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
      fActionImport.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
      fActionImport.putValue(Action.SHORT_DESCRIPTION, "Import driver");

      // Save document action
      i = CommonIcon.SAVE.getIcon();
      fActionSaveDocument = new SaveAction("Save", i);
      fActionSaveDocument.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
      fActionSaveDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
      fActionSaveDocument.putValue(Action.SHORT_DESCRIPTION, "Save driver");

      // Save As action
      fActionSaveAsDocument = new SaveAsAction("Save As...", null);
      fActionSaveAsDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
      fActionSaveAsDocument.putValue(Action.SHORT_DESCRIPTION, "Save document to a new file");

      // Quit action
      fActionQuitApplication = new QuitAction("Close", null);
      fActionQuitApplication.putValue(Action.SHORT_DESCRIPTION, "Close Editor");
      fActionQuitApplication.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

      //
      // Help menu actions
      //

      // About application action
      fActionAboutApplication = new AboutAction("About TMApplication", null);
      fActionAboutApplication.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));

      // Set "About Action's" name to be "About Instrument Control Toolbox"
      fActionAboutApplication.putValue(Action.NAME, "About Instrument Control Toolbox");

      // TM Help action
      fActionHelp = new HelpAction("Instrument Control Toolbox", null);
      fActionHelp.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));

      //
      // Edit menu actions
      //

      // Group action
      fActionAddGroup = new AddGroupAction("Add Group", null);
      fActionAddGroup.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
      fActionAddGroup.putValue(Action.SHORT_DESCRIPTION, "Add new instrument group");

      // Property action
      fActionAddProperty = new AddPropertyAction("Add Property", null);
      fActionAddProperty.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
      fActionAddProperty.putValue(Action.SHORT_DESCRIPTION, "Add new instrument property");

      // Function action
      fActionAddFunction = new AddFunctionAction("Add Function", null);
      fActionAddFunction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
      fActionAddFunction.putValue(Action.SHORT_DESCRIPTION, "Add new instrument function");

      // Duplicate action
      fActionDuplicateNode = new DuplicateNodeAction("Duplicate", null);
      fActionDuplicateNode.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
      fActionDuplicateNode.putValue(Action.SHORT_DESCRIPTION, "Duplicate the selected node");

      // Rename node action
      fActionRenameNode = new RenameNodeAction("Rename", null);
      fActionRenameNode.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
      fActionRenameNode.putValue(Action.SHORT_DESCRIPTION, "Rename the selected node");
		
      // Delete node action
      fActionDeleteNode = new DeleteNodeAction("Delete", null);
      fActionDeleteNode.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
      fActionDeleteNode.putValue(Action.SHORT_DESCRIPTION, "Delete the selected node");


      //
      // Add Context actions
      //

      // Group action
      fActionAddGroupContext = new AddGroupAction("Add Group", null);
      // The context menu gets its own action objects, so setActionStateForNode, which toggles only
      // the Edit menu actions, never disables these.
      fActionAddGroupContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
      fActionAddGroupContext.putValue(Action.SHORT_DESCRIPTION, "Add new instrument group");

      // Property action
      fActionAddPropertyContext = new AddPropertyAction("Add Property", null);
      fActionAddPropertyContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
      fActionAddPropertyContext.putValue(Action.SHORT_DESCRIPTION, "Add new instrument property");

      // Function action
      fActionAddFunctionContext = new AddFunctionAction("Add Function", null);
      fActionAddFunctionContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
      fActionAddFunctionContext.putValue(Action.SHORT_DESCRIPTION, "Add new instrument function");

      // Duplicate action
      fActionDuplicateNodeContext = new DuplicateNodeAction("Duplicate", null);
      fActionDuplicateNodeContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
      fActionDuplicateNodeContext.putValue(Action.SHORT_DESCRIPTION, "Duplicate the selected node");

      // Rename node action
      fActionRenameNodeContext = new RenameNodeAction("Rename", null);
      fActionRenameNodeContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
      fActionRenameNodeContext.putValue(Action.SHORT_DESCRIPTION, "Rename the selected node");

      // Delete node action
      fActionDeleteNodeContext = new DeleteNodeAction("Delete", null);
      fActionDeleteNodeContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
      fActionDeleteNodeContext.putValue(Action.SHORT_DESCRIPTION, "Delete the selected node");
   }

   //
   // Handle about command
   //
   protected void handleAboutCommand(ActionEvent e)
   {
      // Outside MATLAB only a plain text dialog is shown.
      if ( Matlab.isMatlabAvailable() )
      {
         new AboutWindow(1, fBrowser.getFrame());
      }
      else
      {
         MJOptionPane.showMessageDialog(fBrowser.getFrame(), "MATLAB Instrument Driver Editor.", "About MATLAB Instrument Driver Editor", MJOptionPane.PLAIN_MESSAGE);
      }
   }

   //
   // Handle New Instrument Object Driver Command
   //
   protected void handleNewInterfaceObjectDriverCommand(ActionEvent e)
   {
      if ( attemptCloseDocument(false) )
      {
         setDocument(createDocument(null));
      }
   }

   //
   // Handle New Generic Driver Command
   //
   protected void handleNewGenericDriverCommand(ActionEvent e)
   {
      if ( attemptCloseDocument(false) )
      {
         setDocument(createDocument(null, 4));
      }
   }

   //
   // Handle open command
   //
   protected void handleOpenCommand(ActionEvent e)
   {
      // Attempt to save document
      if ( !attemptCloseDocument(false) )
      {
         return;
      }

      // Create file chooser
      MJFileChooserPerPlatform fc = new MJFileChooserPerPlatform();
      fc.addChoosableFileFilter(getFileExtensionFilter());
      fc.setCurrentDirectory(getDefaultOpenDirectory());
      fc.showOpenDialog(fBrowser.getFrame());
      setDefaultOpenDirectory(fc.getCurrentDirectory().getAbsolutePath());
		
      // Check the return value from the file chooser
      if ( fc.getState() != 0 || fc.getSelectedFile() == null )
      {
         return;
      }

      // Attempt to open the file
      setDocument(createDocument(fc.getSelectedFile().getAbsolutePath()));
      addRecentDocumentToList(fc.getSelectedFile().getAbsolutePath());
   }

   //
   // Import from VXIPnP
   //
   protected void handleImportCommand(ActionEvent e)
   {
      // Attempt to save document
      if ( !attemptCloseDocument(false) )
      {
         return;
      }

      // Import dialog
      ImportDialog dialog = new ImportDialog(getDefaultImportDirectory());
      dialog.showAsDialog(getBrowser().getFrame());
      if ( !dialog.okToImportDriver() )
      {
         return;
      }

      //
      // If here, then import
      //
      String selectedDriver = dialog.getSelectedDriver();
      int type = dialog.getSelectedType();
      String path = dialog.getPathForSelectedType();
      DefaultDriverModel iDriver = null;

      // Catch any error in reading the data
      try
      {
         switch ( type )
         {
         // Types 1 and 4 read a .fp panel file synchronously. They differ only in the extra
         // Drivers folder and the flag passed to VXIPnPLoader. For path "C:\VXIPNP\WINNT" and
         // driver "drv", type 1 reads C:\VXIPNP\WINNT\drv\drv.fp and type 4 reads
         // C:\VXIPNP\WINNT\Drivers\drv\drv.fp (with the platform's separator).
         case 1:
            {
               // Create driver from VXIPnP File
               iDriver = (DefaultDriverModel) VXIPnPLoader.toDriverModel(path + File.separator + selectedDriver + File.separator + selectedDriver + ".fp", false);
               // The imported model is given a file in the save directory, for example "drv.mdd",
               // but nothing is written until the user saves.
               iDriver.setFile(new File(getDefaultSaveDirectory(), selectedDriver + ".mdd"));
               setDocument(iDriver);
               break;
            }
         // Types 2 and 3 load through MATLAB asynchronously. The result arrives in
         // IviImportRunnable.matlabEvent, so the status text reads "Loading driver" until then.
         case 2:
         case 3:
            {
               // Create driver from MATLAB
               setStatusText("Loading driver");
               // Each import gets its own runnable, so a second import before MATLAB is ready
               // does not replace the driver name of the first.
               fImportRunnable = new IviImportRunnable();

               fImportRunnable.setDriverName(selectedDriver);
               Matlab.whenMatlabReady(fImportRunnable);
               break;
            }
         case 4:
            {
               // Create driver from VXIPnP File
               iDriver = (DefaultDriverModel) VXIPnPLoader.toDriverModel(path + File.separator + "Drivers" + File.separator + selectedDriver + File.separator + selectedDriver + ".fp", true);
               iDriver.setFile(new File(getDefaultSaveDirectory(), selectedDriver + ".mdd"));
               setDocument(iDriver);
               break;
            }
         }
      }
      catch ( Exception ex )
      {
         // Any read failure, including a failed cast of the loader result, only shows this dialog.
         // The previous document is still set, because attemptCloseDocument(false) did not clear
         // it.
         MJOptionPane.showMessageDialog(getBrowser().getFrame(), "An error occurred while reading the file.", "File Format Error", MJOptionPane.ERROR_MESSAGE);
      }
   }

   //
   // Handle close command
   //
   protected void handleCloseCommand(ActionEvent e)
   {
      // Attempt to close
      attemptCloseDocument(true);
   }

   //
   // Handle save command
   //
   protected void handleSaveCommand(ActionEvent e)
   {
      // Attempt to save
      attemptSaveDocument();
   }

   //
   // Handle Save As Command
   //
   protected void handleSaveAsCommand(ActionEvent e)
   {
      // Do a save as dialog
      if ( doSaveAsDialog() )
      {
         // If success, attempt to save
         saveDocument();
      }
   }

   //
   // Handle quit
   //
   protected void handleQuitCommand(ActionEvent e)
   {
      // Attempt to save document
      if ( !attemptCloseDocument(true) )
      {
         return;
      }
		
      // Make the frame invisible
      fBrowser.getFrame().hide();
   }

   //
   // Return the file extension filter
   //
   protected FileExtensionFilter getFileExtensionFilter()
   {
      if ( fileExtensionFilter == null )
      {
         fileExtensionFilter = new FileExtensionFilter("MATLAB Instrument Driver Files", "mdd", true);
      }

      return fileExtensionFilter;
   }

   //
   // Attempts to save the document, but
   // will not close the document.
   //
   protected boolean attemptSaveDocument()
   {
      // If there is no document, then nothing to save
      if ( fDocument == null )
      {
         return true;
      }

      // Check if the document is not saved before.
      // It was created by a new command.
      if ( !fDocument.isValid() )
      {
         // If saving as failed or has been cancelled
         if ( !doSaveAsDialog() )
         {
            // A document that was never saved has no valid file yet, so Save As supplies one
            // first. Cancelling leaves it unsaved and returns false.
            return false;
         }
      }

      // Attempt to save the document
      return saveDocument();
   }

   //
   // Attempts to save the document
   // and close the document only if stated
   // so.
   //
   protected boolean attemptCloseDocument(boolean close)
   {
      // If there is no document, then nothing to save
      if ( fDocument == null )
      {
         // Returns true when the caller may go on to replace or drop the document. A null document
         // needs no prompt.
         return true;
      }

      // Commit data to the model from the client
      fClient.prepareToSave();

      // Check if changes were made to model
      if ( fDocument.isDirty() )
      {
         // Prompt user for changes, setup yes, no and cancel buttons
         int ret = MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "Do you want to save the changes you made to " + fDocument.getDocumentName(true) + "?", getApplicationName(), MJOptionPane.YES_NO_CANCEL_OPTION, MJOptionPane.WARNING_MESSAGE);

         // Select based on option selected
         switch ( ret )
         {
         // Cancel and closing the dialog both abort the caller's operation. NO has no case and
         // falls through, discarding the changes. YES saves first.
         case MJOptionPane.CANCEL_OPTION:
            {
               return false;
            }
         case MJOptionPane.CLOSED_OPTION:
            {
               return false;
            }
         case MJOptionPane.YES_OPTION:
            {
               if ( !attemptSaveDocument() )
               {
                  return false;
               }
            }
         }
      }
		
      // Clear document
      if ( close )
      {
         // With close false the document stays set, and callers replace it themselves through
         // setDocument.
         setDocument(null);
      }
		
      // Exhausted options
      return true;
   }

   //
   // Add document to recent doc vector
   //
   protected void addRecentDocumentToList(String path)
   {
      // Check if document is in recent doc vector
      boolean containsFile = fRecentDocuments.contains(path);
	
      // Remove it so that it moves to the top
      if ( containsFile )
      {
         fRecentDocuments.removeElement(path);
      }

      // Add document to vector
      fRecentDocuments.insertElementAt(path, 0);

      // Remove menu if number of recent document is greater than the
      // max recent document size set.
      if ( fRecentDocuments.size() > kMaxRecentDocuments )
      {
         // With four entries present, inserting a fifth gives size 5, and the oldest entry at
         // index 4 is dropped. The list stays at kMaxRecentDocuments.
         fRecentDocuments.removeElementAt(kMaxRecentDocuments);
      }
      else
      {
         // Add the document to the recent doc menu
         fMenus[0].insert(fRecentMenuItems[fRecentDocuments.size() - 1], (kRecentDocumentOffset + fRecentDocuments.size() - 1));
      }
	
      // Add separator if this is the first item
      if ( !containsFile && fRecentDocuments.size() == 1 )
      {
         // Only a brand-new first entry gets a separator. It goes at index 8, directly under the
         // item inserted at index 7. Moving an entry already in the list to the top never adds
         // another one.
         fMenus[0].insertSeparator(kRecentDocumentOffset + 1);
      }

      // Set the menu
      for ( int i = 0; i < fRecentDocuments.size(); i++ )
      {
         // Every slot is relabelled from the vector because the insert at index 0 shifted each
         // entry down one, so "1 <path>" becomes "2 <path>". The label is cut to 32 characters by
         // FileUtils.truncatePathname. The full path travels in the "FullFileName" client property
         // that OpenRecentAction reads.
         fRecentMenuItems[i].setText((i + 1) + " " + FileUtils.truncatePathname(fRecentDocuments.get(i), 32, 0));
			
         // Tag the menu with the client property - full file name
         fRecentMenuItems[i].putClientProperty("FullFileName", fRecentDocuments.get(i));
      }
   }

   //
   // Remove document from recent doc vector
   //
   protected void removeRecentDocumentFromList(String path)
   {
      // Remove the menu
      fMenus[0].remove(fRecentMenuItems[fRecentDocuments.size() - 1]);

      // Get rid of document
      fRecentDocuments.removeElement(path);

      // Set the menu
      for ( int i = 0; i < fRecentDocuments.size(); i++ )
      {
         fRecentMenuItems[i].setText((i + 1) + " " + FileUtils.truncatePathname(fRecentDocuments.get(i), 32, 0));
			
         // Tag the menu with the client property - full file name
         fRecentMenuItems[i].putClientProperty("FullFileName", fRecentDocuments.get(i));
      }
   }

   //
   // Sets the frame title
   //
   public void setTitle(String title)
   {
      if ( fBrowser != null )
      {
         fBrowser.setFrameTitle("MATLAB Instrument Driver Editor");
      }
   }

   //
   // Return the browser
   //
   public Browser getBrowser()
   {
      return fBrowser;
   }

   //
   // Return the tree
   //
   public JTree getTreeView()
   {
      return fTreeView;
   }

   //
   // Get the mcomment color
   //
   public static Color getMCommentColor()
   {
      return sMCommentColor;
   }

   //
   // loadPreference()
   // Loads preferences from the master
   // preference file
   //
   protected void loadPreferences()
   {
      // Get master preferece file
      PreferenceFile pf = Instrument.getPreferenceFile();

      // Set directory information to null
      currentOpenDir = null;
      // Null open and save directories mean "not set". The static runnables then fill them from
      // the path being opened.
      currentSaveDir = null;
      // This default import directory is replaced below by a stored MIDToolImportDirectory
      // preference.
      setDefaultImportDirectory("C:\\VXIPNP\\WINNT");

      // Create Recent document vector
      fRecentDocuments = new Vector<String>();

      // Load number of recent documents
      String string = pf.read("MIDToolRecentDocumentCount");
      // An empty or non-numeric count leaves the recent list empty. A count above
      // kMaxRecentDocuments is capped, so 9 reads only entries 0 to 3. Empty entries are skipped,
      // so the list can end up shorter than the count.
      if ( string.length() > 0 )
      {
         try
         {
            int count = Integer.parseInt(string);

            // Read the recent list
            if ( count > 0 )
            {
               for ( int ii = 0; ii < Math.min(kMaxRecentDocuments, count); ii++ )
               {
                  String doc = pf.read("MIDToolRecentDocument" + ii);
                  if ( doc.length() > 0 )
                  {
                     fRecentDocuments.add(doc);
                  }
               }
            }
         }
         catch ( NumberFormatException e )
         {
         }
      }

      string = pf.read("MIDToolOpenDirectory");
      if ( string.length() != 0 )
      {
         setDefaultOpenDirectory(string);
      }

      string = pf.read("MIDToolSaveDirectory");
      if ( string.length() != 0 )
      {
         setDefaultSaveDirectory(string);
      }

      string = pf.read("MIDToolImportDirectory");
      if ( string.length() != 0 )
      {
         setDefaultImportDirectory(string);
      }

      string = pf.read("MIDToolShowButtonsInStatusBar");
      if ( string.length() != 0 )
      {
         // Only the text "true", in any case, turns the buttons on. This value must be set before
         // layoutPanel builds the status bar.
         setShowButtonsInStatusBar(Boolean.valueOf(string).booleanValue());
      }

      // Load mcomment color
      sMCommentColor = ColorPrefs.MatlabColor.COMMENT.getPreferredColor();
   }

   //
   // savePreference()
   // Save preferences to the master
   // preference file
   //
   protected void savePreferences()
   {
      // Get master preference file
      PreferenceFile pf = Instrument.getPreferenceFile();

      // Update the document
      pf.update("MIDToolRecentDocumentCount", Integer.toString(fRecentDocuments.size()));

      // Save recent doc
      for ( int i = 0; i < fRecentDocuments.size(); i++ )
      {
         // Keys are numbered from 0 to match loadPreferences. Entries beyond the stored count are
         // not read back, because the count bounds the read.
         pf.update("MIDToolRecentDocument" + i, fRecentDocuments.get(i));
      }

      // Save path information
      if ( currentOpenDir != null )
      {
         // Directories that are still null are not written.
         pf.update("MIDToolOpenDirectory", getDefaultOpenDirectory().getAbsolutePath());
      }

      if ( currentSaveDir != null )
      {
         pf.update("MIDToolSaveDirectory", getDefaultSaveDirectory().getAbsolutePath());
      }

      if ( currentImportDir != null )
      {
         pf.update("MIDToolImportDirectory", getDefaultImportDirectory().getAbsolutePath());
      }

      // Save Button preferences
      pf.update("MIDToolShowButtonsInStatusBar", Boolean.toString(sShowButtonsInStatusBar));
   }

   //
   // matlabEvent
   //
   public void matlabEvent(MatlabEvent e)
   {
      // Shutdown
      if ( e.getEventType() == 1 )
      {
         // Event type 1, shutdown, saves the preferences before the browser is cleaned up.
         savePreferences();
         fBrowser.cleanup(fBrowser.getFrame());
      }
   }

   // ////////////////// WindowListener processing ////////////////
   public void windowClosing(WindowEvent e)
   {
      // Closing the window follows the same path as Close. Unsaved changes are prompted for, and
      // the frame is hidden rather than disposed, so sInstance stays usable.
      handleQuitCommand(null);
   }

   public void windowClosed(WindowEvent e)
   {
   }

   public void windowOpened(WindowEvent e)
   {
   }

   public void windowIconified(WindowEvent e)
   {
   }

   public void windowDeiconified(WindowEvent e)
   {
   }

   public void windowActivated(WindowEvent e)
   {
   }

   public void windowDeactivated(WindowEvent e)
   {
   }

   // Toolbox preferences
   public static void setShowButtonsInStatusBar(boolean a)
   {
      sShowButtonsInStatusBar = a;
   }


   //
   // Static methods associated with matlab
   //

   //
   // newDocument event - notify the event dispatch thread to
   // handle the request
   //
   public static void newDocument(String rootPath)
   {
      // The argument reaches the runnable through the static sMatlabArgs; the runnable takes it
      // as it is made, so a later request cannot replace it.
      sMatlabArgs = new String[1];
      sMatlabArgs[0] = rootPath;
		
      try
      {
         EventQueue.invokeLater(new NewDocumentRunnable());
      }
      catch ( Exception e )
      {
      }
   }

   //
   // openDocument event - notify the event dispatch thread to
   // handle the request
   //
   public static boolean openDocument(String fileName, boolean queryIfMissing)
   {
      String message = "File " + fileName + " does not exist.  Do you want to create it?";

      boolean edit;
      if (!queryIfMissing) {
         openDocument(fileName);
         edit = true;
      } else {
         // The default answer follows the stored EditorEditFilesDontExist preference, and the
         // answer is written back below so the next prompt defaults to it. A result of 0 is
         // YES_OPTION, which means open the missing file.
         edit = Dialogs.showOptionalConfirmDialog(MLDesktop.getInstance().getMainFrame(),
                 message, "MATLAB Instrument Driver Editor",
                 JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                 "InstrumentControl_MIDEDIT_DNE_Prompt",
                 Boolean.valueOf(Instrument.getPreferenceFile().read("EditorEditFilesDontExist")).booleanValue()
                         ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION,
                 true) == 0;

         Instrument.getPreferenceFile().update("EditorEditFilesDontExist", Boolean.valueOf(edit).toString());

         if (edit) {
            openDocument(fileName);
         }
      }
      // Returns whether an open was queued; with queryIfMissing false it always is.
      return edit;
   }

   public static void openDocument(String fileName)
   {
      Object[] array = new String[1];
      array[0] = fileName;
      sMatlabArgs = array;
		
      try
      {
         EventQueue.invokeLater(new OpenDocumentRunnable());
      }
      catch ( Exception e )
      {
      }
   }

   //
   // openDocument event - notify the event dispatch thread to
   // handle the request
   //
   public static void openDocument(DefaultDriverModel iface)
   {
      Object[] array = new Object[1];
      array[0] = iface;
      sMatlabArgs = array;
		
      try
      {
         EventQueue.invokeLater(new OpenDocumentRunnable());
      }
      catch ( Exception e )
      {
      }
   }


   // Runnable - Called from the static method newDocument by the
   // the event dispatch thread
   private static class NewDocumentRunnable implements Runnable
   {
      Object rootPath = sMatlabArgs[0];

      public void run()
      {
         MIDTool mt = MIDTool.sInstance;

         // First instance
         if ( mt == null )
         {
            mt = new MIDTool((String) null);
            // For the first instance, the open and save directories fall back to rootPath only
            // when the preferences did not supply them.
            if ( mt.getDefaultOpenDirectory() == null )
            {
               mt.setDefaultOpenDirectory((String) rootPath);
            }
            if ( mt.getDefaultSaveDirectory() == null )
            {
               mt.setDefaultSaveDirectory((String) rootPath);
            }
         }
         else
         {
            // An existing editor runs the normal New command, including its prompt for unsaved
            // changes.
            mt.handleNewInterfaceObjectDriverCommand(null);
         }

         // Show the frame
         mt.getBrowser().getFrame().show();
      }
   }


   // Runnable - Called from the static method openDocument by the
   // the event dispatch thread
   private static class OpenDocumentRunnable implements Runnable
   {
      /**
       * Field initializers run when the runnable is created, on the calling thread. They capture
       * the instance and argument at that point, not when run executes.
       */
      MIDTool app = MIDTool.sInstance;
      Object absoluteName = sMatlabArgs[0];

      public void run()
      {
         // First instance
         if ( app == null && !(absoluteName instanceof String) )
         {
            app = new MIDTool((DefaultDriverModel) absoluteName);
            app.fBrowser.getFrame().show();
         }
         else if ( app == null )
         {
            // The constructor already loads the file, so only the directories and the recent list
            // remain to be set.
            app = new MIDTool((String) absoluteName);
            if ( app.getDefaultOpenDirectory() == null )
            {
               // The open directory becomes the file's parent, so "/work/drv/scope.mdd" gives
               // "/work/drv". A bare file name has no parent and gives "". The save directory is
               // filled only inside this block, and only if it is still unset.
               String dir = "";
               File parent = new File((String) absoluteName).getParentFile();
               if ( parent != null )
               {
                  dir = parent.getAbsolutePath();
               }
               app.setDefaultOpenDirectory(dir);
               if ( app.getDefaultSaveDirectory() == null )
               {
                  app.setDefaultSaveDirectory(dir);
               }
            }
            app.addRecentDocumentToList((String) absoluteName);
            app.fBrowser.getFrame().show();
         }
         else
         {
            // Attempt to save document
            if ( !app.attemptCloseDocument(false) )
            {
               return;
            }

            // A String argument is a path to load. Any other argument is a model used as is, and
            // it is not added to the recent list.
            if ( absoluteName instanceof String )
            {
               // Catch any error
               try
               {
                  app.setDocument(new DefaultDriverModel((String) absoluteName, 0));
               }
               catch ( TMException tme )
               {
                  // A file that cannot be loaded leaves an empty model rather than no document.
                  app.setDocument(new DefaultDriverModel());
               }

               if ( app.getDefaultOpenDirectory() == null )
               {
                  String dir = "";
                  File parent = new File((String) absoluteName).getParentFile();
                  if ( parent != null )
                  {
                     dir = parent.getAbsolutePath();
                  }
                  app.setDefaultOpenDirectory(dir);
                  if ( app.getDefaultSaveDirectory() == null )
                  {
                     app.setDefaultSaveDirectory(dir);
                  }
               }
               app.addRecentDocumentToList((String) absoluteName);
            }
            else
            {
               app.setDocument((DefaultDriverModel) absoluteName);
            }

            // Show frame
            app.fBrowser.getFrame().show();
         }
      }
   }


   // Called by setStateHaveDocument off the event dispatch thread
   // - Sets the state to have a document
   private class SetStateRunnable implements Runnable
   {
      public void run() 
      {
         setStateHaveDocument(true);
      }
   }

   // Called by the method handleImportCommand (for IVI importing)
   private class IviImportRunnable implements Runnable, MatlabListener
   {
      private Matlab matlab = new Matlab();
      /**
       * These are the arguments passed to instrgate. Index 2 is the driver name, filled in by
       * setDriverName before each run.
       */
      private String[] matlabArgs = {"privateDeviceConstructorHelper", "iviProgramIdFromUnknown", ""};

      public void setDriverName(String driverName)
      {
         matlabArgs[2] = driverName;
      }

      public void run() {
         try {
            // Two outputs are requested, and matlabEvent takes the model from the second one.
            matlab.feval("instrgate", matlabArgs, 2, this);
         } catch (Exception e) {
            matlabEvent(new MatlabEvent(1, null, 0));
         }
      }

      public void matlabEvent(MatlabEvent event)
      {
         if ( event.getStatus() != 0 )
         {
            LoadErrorDlg();
         }
         else
         {
            try
            {
               // Get iDriver
               Object[] result = (Object[]) event.getResult();
               DefaultDriverModel iDriver = (DefaultDriverModel) result[1];
               // Each literal dot in the driver name becomes an underscore, so "ab.cd" is saved as
               // "ab_cd.mdd" in the save directory.
               String absoluteName = iDriver.getDriverName().replaceAll( "[\\.]", "_" );
               iDriver.setFile(new File(getDefaultSaveDirectory(), absoluteName + ".mdd"));
               setDocument(iDriver);
            }
            catch ( Exception e )
            {
               LoadErrorDlg();
            }
         }

         // Update status
         setStatusText(getDocument().getFileName());
      }

      //
      // Puts onscreen the error dialog
      //
      private void LoadErrorDlg()
      {
         MJOptionPane.showMessageDialog(getBrowser().getFrame(), "An error occurred while loading the IVI Driver.", "Driver Load Error", MJOptionPane.ERROR_MESSAGE);
      }
   }


   //
   // Action definition
   //
   private class NewInterfaceObjectDriverAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public NewInterfaceObjectDriverAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleNewInterfaceObjectDriverCommand(ae);
      }
   }

   //
   // New Generic driver action
   //
   private class NewGenericDriverAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public NewGenericDriverAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleNewGenericDriverCommand(ae);
      }
   }

   //
   // Open action
   //
   private class OpenAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public OpenAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleOpenCommand(ae);
      }
   }

   //
   // Open recent action
   //
   private class OpenRecentAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public OpenRecentAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         // Get full file name
         String path = (String) ((MJMenuItem) ae.getSource()).getClientProperty("FullFileName");
         // Picking the entry of the file already open (case-insensitive match on a valid document)
         // never reopens a clean document. A dirty one is reloaded from disk only after
         // confirmation, which discards its edits.
         if ( fDocument != null && path.equalsIgnoreCase(fDocument.getFileName()) && fDocument.isValid() )
         {
            if ( fDocument.isDirty() )
            {
               if ( MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "Reload last saved version of " + fDocument.getDocumentName(true) + "?", "Reload Driver", MJOptionPane.YES_NO_OPTION) == MJOptionPane.YES_OPTION )
               {
                  // Reload
                  setDocument(createDocument(path));
               }
            }

            // Return
            return;
         }

         File f = new File(path);
         // A missing file is dropped from the list before asking, whatever the answer. Choosing to
         // search falls back to the Open dialog.
         if ( !f.exists() )
         {
            // Remove from list
            removeRecentDocumentFromList(path);

            // Propt user to browse for file
            int ret = MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "The file can not be found.  Would you like to search for it?", "File Not Found", MJOptionPane.YES_NO_OPTION);
            if ( ret != MJOptionPane.YES_OPTION )
            {
               return;
            }

            handleOpenCommand(ae);
         }
         else
         {
            // Attempt to open the file
            if ( attemptCloseDocument(false) )
            {
               // Attempt to open the file
               setDocument(createDocument(path));
               addRecentDocumentToList(path);
            }
         }
      }
   }

   //
   // Import action
   //
   private class ImportVXIPnPAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public ImportVXIPnPAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleImportCommand(ae);
      }
   }

   //
   // Save domument action
   //
   private class SaveAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public SaveAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleSaveCommand(ae);
      }
   }

   //
   // Save as document Action
   //
   private class SaveAsAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public SaveAsAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleSaveAsCommand(ae);
      }
   }

   //
   // Quit action
   //
   private class QuitAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public QuitAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleQuitCommand(ae);
      }
   }
   
   //
   // Add property
   //
   private class AddPropertyAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public AddPropertyAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         // Context-menu items carry the node under the mouse in "ActualSelectedNode". Edit menu
         // items do not, so the tree's current selection is used instead. If neither is set, null
         // reaches fClient.
         MIDNode selectedNode = (MIDNode) ((JComponent)ae.getSource()).getClientProperty("ActualSelectedNode");

         // Client property was not null if triggered from context menu
         if ( selectedNode == null )
         {
            selectedNode = (MIDNode) fTreeView.getLastSelectedPathComponent();
         }

         // Create the property
         fClient.createProperty(selectedNode);
      }
   }
   
   //
   // Add group
   //
   private class AddGroupAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public AddGroupAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         MIDNode selectedNode = (MIDNode) ((JComponent)ae.getSource()).getClientProperty("ActualSelectedNode");

         // Client property was not null if triggered from context menu
         if ( selectedNode == null )
         {
            selectedNode = (MIDNode) fTreeView.getLastSelectedPathComponent();
         }

         // Create the group
         fClient.createGroup(selectedNode);
      }
   }
   
   //
   // Add function
   //
   private class AddFunctionAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public AddFunctionAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         MIDNode selectedNode = (MIDNode) ((JComponent)ae.getSource()).getClientProperty("ActualSelectedNode");

         // Client property was not null if triggered from context menu
         if ( selectedNode == null )
         {
            selectedNode = (MIDNode) fTreeView.getLastSelectedPathComponent();
         }

         // Create the function
         fClient.createFunction(selectedNode);
      }
   }


   //
   // Delete action
   //
   private class DeleteNodeAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public DeleteNodeAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         MIDNode selectedNode = (MIDNode) ((JComponent)ae.getSource()).getClientProperty("ActualSelectedNode");

         // Client property was not null if triggered from context menu
         if ( selectedNode == null )
         {
            selectedNode = (MIDNode) fTreeView.getLastSelectedPathComponent();
         }

         // Try to remove the node
         fClient.remove(selectedNode);
      }
   }

   //
   // Rename action
   //
   private class RenameNodeAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public RenameNodeAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         // The node is found as in AddPropertyAction, and renaming starts the tree's in-place
         // editor on that node.
         MIDNode selectedNode = (MIDNode) ((JComponent)ae.getSource()).getClientProperty("ActualSelectedNode");

         // Client property was not null if triggered from context menu
         if ( selectedNode == null )
         {
            selectedNode = (MIDNode) fTreeView.getLastSelectedPathComponent();
         }

         // Edit the node
         fTreeView.startEditingAtPath(new TreePath(selectedNode.getPath()));
      }
   }

   //
   // Duplicate action
   //
   private class DuplicateNodeAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public DuplicateNodeAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         MIDNode selectedNode = (MIDNode) ((JComponent)ae.getSource()).getClientProperty("ActualSelectedNode");

         // Client property was not null if triggered from context menu
         if ( selectedNode == null )
         {
            selectedNode = (MIDNode) fTreeView.getLastSelectedPathComponent();
         }

         // Duplicate node
         fClient.duplicate(selectedNode);
      }
   }

   //
   // About action
   //
   private class AboutAction extends AbstractAction
   {
      public static final long serialVersionUID = 0L;

      public AboutAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         handleAboutCommand(ae);
      }
   }

   //
   // Help action
   //
   private class HelpAction extends AbstractAction implements Runnable
   {
      public static final long serialVersionUID = 0L;

      public HelpAction(String str, ImageIcon i)
      {
         super(str, i);
      }

      public void actionPerformed(ActionEvent ae)
      {
         //
         // Open the documentation with mtFeval(), wrapped
         // in whenMatlabReady() which calls the run() method
         //
         if ( Matlab.isMatlabAvailable() )
         {
            // The function and its arguments are stored in fields because run executes later on
            // the MATLAB thread; together they run "doc instrument".
            fMatlabFunction = "doc";
            fMatlabArgs = new Object[1];
            fMatlabArgs[0] = new String("instrument");

            // Run mtFeval on the Matlab thread
            Matlab.whenMatlabReady(this);
         }
         else
         {
            MJOptionPane.showMessageDialog(fBrowser.getFrame(), "This feature not available outside of MATLAB.", "Instrument Control Toolbox Help", MJOptionPane.WARNING_MESSAGE);
         }
      }

      public void run()
      {
         // Open the browser without waiting for it to be done
         try
         {
            // No outputs are requested, and errors while opening the documentation are ignored.
            Matlab.mtFeval(fMatlabFunction, fMatlabArgs, 0);
         }
         catch ( Exception e )
         {
         }
      }
   }
}
