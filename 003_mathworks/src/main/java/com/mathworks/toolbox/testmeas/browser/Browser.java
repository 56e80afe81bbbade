/*
 * Builds a Swing browser panel that shows one or more trees beside their detail views, with an
 * optional help pane, and hosts it either in its own frame or as a docked component. Callers
 * register clients with addClients, which wraps them in BrowserTreeDetail objects kept in a shared
 * vector. layoutBrowser then builds the split panes for the chosen layout and reads saved settings
 * from an XML file. addToFrame or addAsDockedFrame then attaches menus, toolbar and status bar.
 * Given a selected node, updateDetailView switches the current tree-detail, refreshes the detail
 * and help panes and merges the node's menus into the bar. Closing writes frame, divider and help
 * state back to the file, so the calls must come in the order addClients, layoutBrowser, then
 * addToFrame.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.common.icons.CommonIcon;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCornerGrip;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.window.MJFullWindowRegistry;
import com.mathworks.toolbox.testmeas.util.Print;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.NativeJava;
import com.mathworks.widgets.desk.DTMenuMergeTag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as its own listener for the menu items, toolbar buttons, frame window and component
 * events, and menus it creates. As a Runnable, run() copies the enabled state and label of the
 * print and scan menu items onto their toolbar buttons.
 */
public class Browser extends JPanel implements Runnable, ActionListener, 
    WindowListener, ComponentListener, BrowserListener, MenuListener  
{
    private static final long serialVersionUID = 1L;
    /**
     * Icon shown on every detail and help decoration built by this class.
     */
    public static ImageIcon matlabImage = ApplicationIcon.MATLAB.getIcon();

    /**
     * Icon for the scan toolbar button, in both the framed and the docked toolbar.
     */
    public static ImageIcon scanImage = CommonIcon.REFRESH.getIcon();

    private static ImageIcon printIcon = CommonIcon.PRINT.getIcon();

    /**
     * Client-property key under which each menu item and button this class registers stores its
     * action code as an Integer; actionPerformed reads it back to pick a case.
     */
    private static final String ACTION = "ACTION";

    /**
     * Action codes dispatched by the switch in actionPerformed; each must stay distinct from the
     * others.
     */
    private static final int CLOSE        =  0;
    private static final int PRINT        =  1;
    private static final int COLLAPSE     =  2;
    private static final int EXPAND       =  3;
    private static final int SCAN         =  4;
    private static final int PRINT_DETAIL =  5;
    private static final int NODE_HELP    =  6;
    
    /* Browser Configuration Option Names */
    public static final int COMPLETE           = 0;
    /**
     * COMPLETE puts the stacked trees and the detail panel in one split pane; COMPLETE_WITH_HELP
     * puts the detail panel and the help viewer in a second split pane on the right.
     */
    public static final int COMPLETE_WITH_HELP = 1;
    /**
     * TREE shows only the first tree-detail's tree view, with no split pane, so outerPane stays
     * null.
     */
    public static final int TREE               = 2;
    
    /**
     * Static, so it is shared by every Browser in the process: updateHelp clears it on its first
     * call, and only that first call skips reading the help width from the divider.
     */
    private static boolean sFirstTimeUpdatingHelp = true;
    
    /**
     * One BrowserTreeDetail per addClients call, in call order. Element 0 becomes the first
     * current tree-detail and carries the help decoration.
     */
    private Vector allBrowserTreeDetail;
    /**
     * Tree-detail owning the selected node's client; treeView and detailView are always taken from
     * it together.
     */
    private BrowserTreeDetail currentBTD;
    /**
     * Each okTo... flag records what the caller asked for, and each ...Added flag records what the
     * configure methods actually did, so those methods add or remove a bar only when the two
     * differ.
     */
    private boolean okToAddToolbar;
    private boolean okToAddButtonsToToolbar;
    private boolean toolbarAdded;
    private boolean okToAddMenubar;
    private boolean okToAddMenusToMenubar;
    private boolean menubarAdded;
    private boolean okToAddStatusbar;
    private boolean statusbarAdded;
    private String  frameTitle;
    /**
     * One of COMPLETE, COMPLETE_WITH_HELP or TREE; it is read by layoutBrowser, so changing it
     * afterwards does not rebuild the panes.
     */
    private int browserLayout;

    /**
     * Stays null in TREE layout; several methods treat a null value as the sign that no split
     * layout exists.
     */
    private  JSplitPane outerPane = null;
    /**
     * Set only by addToFrame, and null again after closeBrowserWindow; a docked browser never has
     * one.
     */
    private MJFrame jframe;    
    /**
     * Hidden by default. blockEvents(true) shows it, and while it is visible windowClosing refuses
     * to close the window.
     */
    private GlassPane glassPane;

    private MJMenuBar menubar;
    private MJToolBar toolbar;
    private MJStatusBar statusbar;
    private JPanel statusbarPanel = null;
    private JPanel southPanel  = null;
    private JPanel northPanel = null;
            
    private JPanel treePanel;  
    private TreeView  treeView;
    private DetailView detailView;
    private JPanel detailPanel;

    /**
     * Decoration above the whole help split pane, created only in COMPLETE_WITH_HELP; updateHelp
     * does nothing while it is null.
     */
    private BrowserDecoration helpDecoration = null;    
    
    /**
     * The two values used by lastShowHelpStateUpdate.
     */
    private static int NOT_OK = 0;
    private static int OK     = 1;
    
    private HelpPanel helpView;
    private JSplitPane helpPane;
    /**
     * Whether help is shown; it is loaded from the ShowHelp attribute and saved back to it on
     * close.
     */
    private boolean lastShowHelpState = true;
    private boolean lastShowDetailView = true;
    /**
     * Stays NOT_OK until updateHelp runs for a node whose detail view is shown. Until then
     * lastShowHelpState keeps the loaded value, so a help-only first node cannot overwrite the
     * saved preference.
     */
    private int lastShowHelpStateUpdate = NOT_OK;
    
    /**
     * Default top menus, built with the object; client menus with these titles are merged into
     * them instead of getting menus of their own.
     */
    private MJMenu fileMenu = new MJMenu("File");
    private MJMenu editMenu = new MJMenu("Edit");
    private MJMenu viewMenu = new MJMenu("View");
    private MJMenu toolsMenu = new MJMenu("Tools");
    private MJMenu helpMenu = new MJMenu("Help");    
    /**
     * Client menus whose titles match no default menu, in the order first seen; sortMenus places
     * them between View and Tools.
     */
    private Vector menusToAdd; 
    /**
     * menuCount[i] counts the lookups of menusToAdd element i, starting at 1 when it is added. It
     * has twenty slots, and sortMenus orders the client menus by these counts.
     */
    private int[] menuCount = new int[20];
    private MJMenuItem printMenuItem;
    private MJMenuItem printDetailMenuItem;
    private MJMenuItem scanMenuItem;
    private MJButton printToolbarButton;
    private MJButton scanToolbarButton;
    /**
     * Three parallel arrays, filled by addNodeMenus and indexed alike: items moved per node menu,
     * the title of the top menu they went into, and the node menu objects, so removeNodeMenus can
     * move the items back.
     */
    private int[] nodeMenuCount;
    private String[] menusToRemove;
    private JMenu[] nodeMenusAdded = null; 
    /**
     * Item placed, with a separator, at the top of the Help menu while the selected node supplies
     * a help label; the flag below records whether it is present.
     */
    private JMenuItem helpMenuBasedOnNode; 
    private boolean addedHelpMenuBasedOnNode = false;
   /**
    * Node last passed to updateDetailView, or the first node chosen by layoutBrowser; null if that
    * choice failed.
    */
   private BrowserTreeNode currentNode;
        
    /**
     * Created on demand by createMenubar or createToolbar, and shared by the print menu items and
     * the toolbar button.
     */
    private Print printer;

    /**
     * An empty name means no settings are read in layoutBrowser and none are written in cleanup.
     */
    private String configFileName = "";
    
    /**
     * Defaults for the frame geometry, replaced by the configuration file and kept current by
     * componentMoved and componentResized.
     */
    private int frameWidth  = 930, frameHeight = 498;  
    private int frameX = 0, frameY = 0;
    private boolean frameMaximized = false;
    /**
     * Width of the help split pane as saved at close. At startup it stands in for the live width,
     * so the divider can be set from the saved layout.
     */
    private int helpPaneTotalWidth = 559;
    /**
     * Outer divider position, loaded from the file and applied by addToFrame and
     * updateScrollPaneLocations.
     */
    private int outerPaneDividerLoc = 159;
    /**
     * Pixel width of the help (right) side; restoreHelpPaneWidth puts the divider at the total
     * width minus this value.
     */
    private int helpPaneWidth = 180;   
    /**
     * Copy taken once the configuration has loaded; addToFrame restores helpPaneWidth from it at
     * the end, which undoes changes updateHelp made while the frame was being set up.
     */
    private int oldHelpPaneWidth = helpPaneWidth; 
   
    /*
    ***************************************************************************    
    ***************************************************************************    
    *** CONFIGURATION OF BROWSER METHODS
    ***************************************************************************    
    ***************************************************************************
    */

   /**
    * Browser
    */
    public Browser(String frameTitle)
    {
        // Defaults: toolbar, menu bar and status bar are all requested but not yet added, and the
        // layout is COMPLETE_WITH_HELP.
        allBrowserTreeDetail = new Vector();
        currentBTD = null;
        okToAddToolbar        = true;
        okToAddButtonsToToolbar  = true;
        toolbarAdded        = false;
        okToAddMenubar     = true;
        okToAddMenusToMenubar  = true;
        menubarAdded        = false;  
        okToAddStatusbar      = true;
        statusbarAdded        = false;
        this.frameTitle     = frameTitle;
        this.browserLayout   = Browser.COMPLETE_WITH_HELP;        
        menusToAdd          = new Vector();    
        setLayout( new BorderLayout(0, 0));
    }

   /**
    * Browser
    */
    public Browser(String frameTitle, int browserLayout)
    {
        // Runs the one-argument constructor for the defaults, then replaces the layout.
        this( frameTitle );
        this.frameTitle     = frameTitle;
        this.browserLayout   = browserLayout;
        setLayout( new BorderLayout(0, 0));
    }   

   /**
    * Browser
    */
    public Browser(String frameTitle, int browserLayout, String configFileName)
    {
        // Like the two-argument form, but also names the settings file, which layoutBrowser reads
        // and cleanup writes.
        this( frameTitle );
        this.frameTitle     = frameTitle;
        this.browserLayout   = browserLayout;
        this.configFileName  = configFileName;
        setLayout( new BorderLayout(0, 0));
    }   

   /**
    * addClients
    */
    public BrowserTreeDetail addClients( String clientClassName, 
        String title, ImageIcon icon, int layout, BrowserTreeNode rootNode, 
            boolean showRootNode )
    {
        String[] clientClassNames;
        // A null class name gives an empty array rather than one null entry, so the tree-detail is
        // created with no clients.
        if( clientClassName != null ) {
            clientClassNames = new String[1];
            clientClassNames[0] = clientClassName;
        } else {
            clientClassNames = new String[0];
        }
        return addClients( clientClassNames, title, icon, layout, 
            rootNode, showRootNode );
    }  
         
   /**
    * addClients
    */
    public BrowserTreeDetail addClients( String[] clientClassNames, 
        String title, ImageIcon icon, int layout, BrowserTreeNode rootNode, 
            boolean showRootNode )
    {
        // Class names that fail to load are dropped, so the tree-detail may receive fewer clients
        // than names.
        BrowserClient[] clients = instantiateClients( clientClassNames );
        return addClients( clients, title, icon, layout, rootNode, 
            showRootNode );
    }

   /**
    * addClients
    */
    public BrowserTreeDetail addClients( BrowserClient client, 
        String title, ImageIcon icon, int layout, BrowserTreeNode rootNode, 
            boolean showRootNode )
    {
        // Wraps the single client, which may be null, in a one-element array.
        BrowserClient[] clients = new BrowserClient[1];
        clients[0] = client;
        return addClients( clients, title, icon, layout, 
            rootNode, showRootNode );
    }
     
   /**
    * addClients
    */
    public BrowserTreeDetail addClients( BrowserClient[] clients,
        String title, ImageIcon icon, int layout, BrowserTreeNode rootNode, 
            boolean showRootNode )
    {
        // Each call registers a new tree-detail, and the order of calls sets the order of the
        // stacked trees and which one is element 0. Title, icon and root visibility are applied
        // after registration, and the object is returned so the caller can adjust it further.
        BrowserTreeDetail btd = createBrowserTreeDetail(clients, layout, 
            rootNode);   
        btd.setTitle( title );
        btd.setIcon( icon );        
        btd.showRootNode( showRootNode );
        return btd;     
    }

   /**
    * instantiateClients
    */
    private BrowserClient[] instantiateClients( String[] clientClassNames )
    {
        // The array has one slot per class that loaded. If loading or instantiating a class fails,
        // including a cast to BrowserClient, a message is printed and that class is skipped.
        Vector loaded = new Vector();
        for (int i = 0; i < clientClassNames.length; i++) {
            try {
                // Uses the class's no-argument constructor.
                loaded.addElement( (BrowserClient)Class.forName(clientClassNames[i]).newInstance() );
            } catch( Exception e ) {
                System.out.println("Client Exception: " + e.getMessage());
            }
        }
        BrowserClient[] clients = new BrowserClient[loaded.size()];
        loaded.copyInto( clients );
        return clients;
    }
               
   /**
    * createBrowserTreeDetail
    */
    private BrowserTreeDetail createBrowserTreeDetail( BrowserClient[] clients, 
        int layout, BrowserTreeNode rootNode)
    {
        BrowserTreeDetail btd = new BrowserTreeDetail( this, layout, clients,
            rootNode);
        allBrowserTreeDetail.addElement( btd );
        return btd;
    }       

   /**
    * findInstance - find the registered frame with the given title
    */ 
    public static MJFrame findInstance( String title )
    {
        // Returns the first registered window whose title equals the given one, or null if there
        // is none.
        MJFrame theFrame;
		for (Enumeration e =  MJFullWindowRegistry.windows(); e.hasMoreElements(); ) {
		    // A window that is not an MJFrame fails the cast, and one with a null title fails
		    // equals; either exception is swallowed and the search goes on.
		    try {
		        theFrame = (MJFrame)e.nextElement();   
		        if( theFrame.getTitle().equals( title )) {
		            return theFrame;
		        }
		    } catch( Exception ex ) {
	        }     
		}  
		return null;
	} 
    
    /*
    ***************************************************************************    
    ***************************************************************************    
    *** LAYOUT BROWSER METHODS
    ***************************************************************************    
    ***************************************************************************
    */
      
   /**
    * layoutBrowser()
    */ 
    public void layoutBrowser(  )
    {
        // The reader is created only for a non-empty file name; a null reader makes both the
        // tree-detail init and loadConfigurationFile skip loading.
        setLayout(new BorderLayout(0,0));
        BrowserConfigFileReader reader = null;
        if( !configFileName.equals("")) {
            reader = new BrowserConfigFileReader( configFileName );
        }

        // layout the detail panel
        detailPanel = layoutDetailPanel();
        // One grid row per tree-detail, so the trees stack vertically at equal heights inside the
        // left side of the outer pane.
        treePanel = new JPanel(new GridLayout(allBrowserTreeDetail.size(),1));
                
        // layout the panels for the browser
        switch( browserLayout )
        {
            // The detail panel is built first because both split layouts place it.
            case  Browser.COMPLETE:
              
                // create the split pane
                outerPane = new JSplitPane();
                // Trees go on the left and the detail panel on the right of a single divider.
                outerPane.setLeftComponent(treePanel);
                outerPane.setRightComponent(detailPanel);
                
                // add the out panel to the box panel
                add(outerPane, BorderLayout.CENTER);
                break;
            case  Browser.COMPLETE_WITH_HELP:                
                // The detail panel sits left of the help viewer; a resize weight of .5 shares any
                // change in width equally between the two sides. The help pane, topped by the help
                // decoration, becomes the right side of the outer pane.
                helpPane = new JSplitPane();
                createHelpViewer();
                helpPane.setLeftComponent(detailPanel);
                helpPane.setRightComponent(helpView);
                helpPane.setResizeWeight( .5 );

                // create the split pane
                outerPane = new JSplitPane();                
                outerPane.setLeftComponent(treePanel);
                outerPane.setRightComponent(addDecorationToFirstPanel(helpPane, true));  
                add(outerPane, BorderLayout.CENTER );                               
                break;
            case Browser.TREE:
                // TREE assume first BTD only holds the TreeView
               BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( 0 );
               // Only the tree view is added, so treePanel stays empty and outerPane stays null.
               add( btd.getTreeView(), BorderLayout.CENTER );      
                break;
        }       
                
        // Every tree-detail is initialised; its tree goes into the tree panel only when a split
        // pane was built, meaning the two COMPLETE layouts.
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ )
        {
            // Each tree-detail's init receives the same reader, so it can restore its own saved
            // settings.
            BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            if( outerPane != null ) treePanel.add( btd.getTreeViewComponent());
            btd.init( this, reader );
        }
        // Runs after every init and before the frame is built, so the loaded geometry and divider
        // values are ready for addToFrame.
        loadConfigurationFile(reader);
        // Sets the decoration's help toggle to the loaded show-help state.
        if(helpDecoration != null) helpDecoration.setIsHelpShown(lastShowHelpState); 
        // Needs at least one registered tree-detail; element 0 becomes current and its tree is
        // marked selected.
        currentBTD = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( 0 );                  
        treeView = currentBTD.getTreeView();
        detailView = currentBTD.getDetailView();
        currentBTD.selectTreeView( true ); 
        try {
            // Any failure is ignored; currentNode then stays null, and addToFrame skips its help
            // and detail updates.
            currentNode = treeView.selectFirstNode();
        } catch( Exception e ) {
        }            
    }
    
   /**
    * addToSouthPanel
    */
    public void addToSouthPanel( JComponent c, String position ) {
        // Created on the first call and put at SOUTH of the browser; later calls reuse it, and
        // position is a BorderLayout constraint inside it.
        if( southPanel == null ) {
            southPanel  = new JPanel( new BorderLayout(0, 0));
            add( southPanel, BorderLayout.SOUTH );
        }
        southPanel.add( c, position );
    } 

   /**
    * addToNorthPanel
    */
    public void addToNorthPanel( JPanel jp, String position ) {
        // Same lazy pattern as the south panel, placed at NORTH of the browser.
        if( northPanel == null ) {
            northPanel  = new JPanel( new BorderLayout(0, 0));
            add( northPanel, BorderLayout.NORTH );
        }
        northPanel.add( jp, position );
    }
 
   /**
    * layoutDetailPanel
    */
    private JPanel layoutDetailPanel()
    { 
        BrowserTreeDetail btd;
        JPanel detailPanel;
        
        // REMAINDER width with both weights at 1 puts each detail component on its own row, with
        // the rows sharing spare space equally.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill=c.BOTH;
        c.gridwidth = c.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        
        detailPanel = new JPanel();
        detailPanel.setLayout(gridbag);        

        boolean helpAdded = false;
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
            btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            // Only tree-details whose getLayout() returns 1 contribute a detail component.
            if( btd.getLayout() == 1 ) {
                // In COMPLETE_WITH_HELP the first such component goes in bare, because the help
                // decoration sits above the whole help pane instead. Later ones, and every one in
                // COMPLETE, get a decoration of their own.
                if( !helpAdded && browserLayout == Browser.COMPLETE_WITH_HELP ) {
                    JComponent jc = btd.getDetailViewComponent();
                    gridbag.setConstraints( jc , c);
                    detailPanel.add( jc ); 
                    helpAdded = true;
                } else {
                    JPanel jp = addDecorationToPanel(btd, false, i);
                    gridbag.setConstraints( jp , c);
                    detailPanel.add( jp ); 
                }                  
            }           
        }
        return detailPanel;
    }

   /**
    * addDecorationToFirstPanel
    */
    private JPanel addDecorationToFirstPanel(JComponent jpanel, boolean isHelpShown) {
        // Puts the help decoration at NORTH and the given pane at CENTER. The decoration is stored
        // in the helpDecoration field, registered with tree-detail 0 and given a reference to this
        // browser.
        JPanel jp = new JPanel(new BorderLayout (0, 0));
        // Create decoration with dummy text
        helpDecoration = new BrowserDecoration("Test",  matlabImage, isHelpShown);
        helpDecoration.setName( "Help Decoration" );
        BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(0);
        btd.setDecorationOnDetailPanel( helpDecoration);
        helpDecoration.setBrowser(this);
        jp.add(helpDecoration, "North");
        jp.add(jpanel, "Center");
        return jp;
    }

    /**
     * Builds a decoration for one tree-detail's detail view. The local variable shadows the field,
     * so the helpDecoration field keeps pointing at the help decoration. The index in the name
     * tells the decorations apart.
     */
    private JPanel addDecorationToPanel(BrowserTreeDetail btd, boolean isHelpShown, 
        int i)
    {
        JComponent jpanel = btd.getDetailViewComponent();

        JPanel jp = new JPanel(new BorderLayout (0, 0));
        // Create decoration with dummy text
        BrowserDecoration helpDecoration = new BrowserDecoration("Test",  
            matlabImage, isHelpShown);
        helpDecoration.setName( "Detail View Decoration - " + i);
        btd.setDecorationOnDetailPanel( helpDecoration);
        jp.add(helpDecoration, "North");
        jp.add(jpanel, "Center");
        return jp;
    }
    
   /**
    * addToFrame
    */
    public void addToFrame( )
    {            
        // set the jframe appearance with size
        jframe = new MJFrame();
        // The browser panel fills the frame's content pane.
        jframe.getContentPane().add(this);
        // The frame never closes by itself; windowClosing decides, refusing to close while the
        // glass pane blocks events.
        jframe.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
 
        // after adding the components set the TreeView messages and GUI
        BrowserTreeDetail btd;
        // Each tree-detail gets its browser reference again before the bars are built from their
        // clients.
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
            btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            btd.setBrowser( this );
        }
            
        // Add the Menubar, Toolbar and Statusbar if configured
        configureToolbar();
        // The toolbar goes at NORTH of the browser, the menu bar on the frame and the status bar
        // into the south panel.
        configureMenubar();
        configureStatusbar();     
        
        // Must exist before blockEvents or windowClosing query the glass pane.
        createGlassPane();
        jframe.setTitle( frameTitle ); 
        // Size and position come from the fields, which may hold values from the configuration
        // file.
        jframe.setSize( frameWidth, frameHeight );
		jframe.setLocation( frameX, frameY ); 
       jframe.addWindowListener(this);
 		jframe.addComponentListener(this);  
        // Divider placement and maximizing follow showing the frame.
        jframe.show(); 
        if( frameMaximized ) {
            NativeJava.setMaximized( jframe, true );
        }
        // Off the event dispatch thread, each divider or help step runs there through
        // invokeAndWait and the caller waits; on that thread the same steps run directly. Failures
        // from invokeAndWait are swallowed.
        if( !SwingUtilities.isEventDispatchThread() ) {
            try {
                AWTUtilities.invokeAndWait( new Runnable(){
                    public void run()
                    {  
                        if( outerPane != null ) outerPane.setDividerLocation( outerPaneDividerLoc );
                    }
                }); 
            } catch ( Throwable t  ) {}            
            
            if (helpPane != null) {
                try {
                    AWTUtilities.invokeAndWait( new Runnable(){
                        public void run()
                        {  
                            // Uses the saved total width instead of the live size; for example, a
                            // total of 559 with helpPaneWidth 180 puts the divider at 379.
                            restoreHelpPaneWidth( helpPaneTotalWidth );                               
                        }
                    });
                } catch ( Throwable t  ) {}
                                
                if( currentNode != null ) {
                    try {
                        AWTUtilities.invokeAndWait( new Runnable(){
                            public void run()
                            {  
                                // Lays out the help pane for the first selected node.
                                updateHelp( currentNode );                               
                            }
                        });
                    } catch ( Throwable t  ) {}                   
                } 
            } else {
                // Without a help pane, a help-only first node still gets one update of its
                // tree-detail, with itself as the only selection and no previous node.
                if( currentNode != null && currentNode.getShowHelpOnly() && getBrowserLayout() != Browser.COMPLETE_WITH_HELP ) {
                    BrowserTreeNode[] allNodes = new BrowserTreeNode[1];
                    allNodes[0] = currentNode;
                    currentBTD.update( currentNode.getClient(), currentNode, null, allNodes );
                }
            }   
        } else {  
            // Same steps as above, run directly because this is already the event dispatch thread.
            if( outerPane != null ) outerPane.setDividerLocation( outerPaneDividerLoc );
            if ( helpPane != null ) {
                restoreHelpPaneWidth( helpPaneTotalWidth ); 
                if( currentNode != null ) {
                    updateHelp( currentNode );                               
                } 
            } else {                
                if( currentNode != null && currentNode.getShowHelpOnly() && getBrowserLayout() != Browser.COMPLETE_WITH_HELP ) {
                  BrowserTreeNode[] allNodes = new BrowserTreeNode[1];
                    allNodes[0] = currentNode;
                    currentBTD.update( currentNode.getClient(), currentNode, null, allNodes );
                }
            }             
        }
        // Restore the help pane width loaded from the configuration
        helpPaneWidth = oldHelpPaneWidth;
    }

   /**
    * updateScrollPaneLocations
    */   
    public void updateScrollPaneLocations()
    {
       // Without a split pane (TREE layout) there is no divider to place.
       if( outerPane != null ) outerPane.setDividerLocation( outerPaneDividerLoc );
       // The help divider is placed from the saved total width, as in addToFrame.
       if (helpPane != null) restoreHelpPaneWidth( helpPaneTotalWidth );           
    }
    
   /**
    * Applies the stored size and position to a frame that the caller supplies.
    */
   public void configureSavedFrameSize( MJFrame frame  )
    {
        frame.setSize( frameWidth, frameHeight );
        frame.setLocation( frameX, frameY );  
    }
    
   /**
    * Maximizes the supplied frame only if the stored state says it was maximized.
    */
   public void configureSavedFrameMaximized( MJFrame frame )
    {
        if( frameMaximized ) {
            NativeJava.setMaximized( frame, true );
        }   
    }
          
   /**
    * addAsDockedFrame
    */   
    public void addAsDockedFrame()
    {
        // after adding the components set the TreeView messages and GUI
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
            // Each tree-detail gets its browser reference before the bars are built.
            BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            btd.setBrowser( this ); 
        }
        
        // create Toolbars without any additional buttons
        createStatusbar();
        // None of these are attached to a frame here; a host fetches them through getStatusbar,
        // getToolbar and getMenubar.
        createDockedToolbar();
        createDockedMenubar();
    }  
 
   /**
    * loadConfigurationFile
    */     
    private void loadConfigurationFile(BrowserConfigFileReader reader)
    {
        // Without a reader or a Browser node every field keeps its current value, and the reset of
        // help state below is skipped as well.
        if( reader == null ) return;        
        Node browserElem = reader.getToolboxNode( "Browser" );
        if( browserElem == null ) return;
        
        // Each child named Layout is applied in document order, so a later Layout element
        // overrides an earlier one.
        NodeList nodeList = browserElem.getChildNodes();        
        for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if( node.getNodeName().equals("Layout")) {
                    Element elem = (Element)nodeList.item(i);
                    
                    /* Load Help State Information */
                    if( elem.hasAttribute("ShowHelp")) {
                        // Only attributes that are present change their fields; all others keep
                        // their defaults.
                        lastShowHelpState = TMStringUtil.str2bool( elem.getAttribute("ShowHelp") );
                    }
                    if( elem.hasAttribute( "IsMaximized" ) ) {
                        frameMaximized = TMStringUtil.str2bool( elem.getAttribute("IsMaximized") );
                    }
                    
                    /* Load Frame Information */
                   if( elem.hasAttribute("FrameWidth")) {
                        // A value that is not a number makes the Integer constructor throw
                        // NumberFormatException, which escapes through layoutBrowser.
                        frameWidth = new Integer( elem.getAttribute( "FrameWidth" )).intValue();                   
                    }   
                    if( elem.hasAttribute("FrameHeight")) {
                        frameHeight = new Integer( elem.getAttribute( "FrameHeight" )).intValue();                   
                    } 
                    if( elem.hasAttribute("FrameX")) {
                        frameX = new Integer( elem.getAttribute( "FrameX" )).intValue();                   
                    }
                    if( elem.hasAttribute("FrameY")) {
                        frameY = new Integer( elem.getAttribute( "FrameY" )).intValue();                   
                    }
                    
                    /* Load Help Panel Divider Information */
                    if( elem.hasAttribute("HelpPaneTotalWidth")) {
                        // Width of the whole help split pane when it was saved.
                        helpPaneTotalWidth = new Integer( elem.getAttribute( "HelpPaneTotalWidth" )).intValue();                   
                    }   
                     if( elem.hasAttribute("HelpPaneWidth")) {
                        helpPaneWidth = new Integer( elem.getAttribute( "HelpPaneWidth" )).intValue();                   
                    }   
                    
                    /* Load Outer Panel Location */                        
                    if( elem.hasAttribute("OuterPaneDividerLoc")) {
                        // Outer divider position as saved; addToFrame applies it.
                        outerPaneDividerLoc = new Integer( elem.getAttribute( "OuterPaneDividerLoc" )).intValue();                   
                    }
                }                
        } 
        // Makes the next updateHelp calls leave lastShowHelpState unchanged until a node with a
        // detail view arrives.
        lastShowHelpStateUpdate = NOT_OK;
        // With help saved as hidden, the saved help width is replaced by 180.
        if( !lastShowHelpState ) {
            helpPaneWidth = 180;
        }
        // Snapshot that addToFrame restores after its startup updates.
        oldHelpPaneWidth = helpPaneWidth;
           
    }
    
    /*
    ***************************************************************************    
    ***************************************************************************    
    *** CONFIGURATION OF BROWSER METHODS
    ***************************************************************************    
    ***************************************************************************
    */

   /**
    * addMenubar
    */
    public void addMenubar( boolean okToAdd )
    {
        // Read only when addToFrame calls configureMenubar.
        okToAddMenubar = okToAdd;
    }

   /**
    * addMenubarAndMenus
    */
    public void addMenubarAndMenus( boolean okToAdd )
    {
        // Also controls whether getMenu maps the File, Edit, View, Tools and Help titles to the
        // default menus.
        okToAddMenusToMenubar = okToAdd;
    }

   /**
    * addStatusbar
    */
    public void addStatusbar( boolean okToAdd )
    {
        // Read only by configureStatusbar, during addToFrame.
        okToAddStatusbar = okToAdd;
    }

   /**
    * addToolbar
    */
    public void addToolbar( boolean okToAdd )
    {
        // Read only by configureToolbar, during addToFrame.
        okToAddToolbar = okToAdd;
    }

   /** 
    * addToolbarAndButtons
    */
    public void addToolbarAndButtons( boolean okToAdd )
    {
        // Controls only the print and scan buttons; client buttons are added in any case.
        okToAddButtonsToToolbar = okToAdd;
    }

   /**
    * setConfigurationFileName
    */
    public void setConfigurationFileName( String fileName )
    {
       // Must be set before layoutBrowser for loading, and before cleanup for saving.
       configFileName = fileName;
    }

   /**
    * getConfigurationFileName
    */
    public String  getConfigurationFileName()
    {
       return configFileName;
    }
           
   /**
    * getFrame
    */
    public MJFrame getFrame()
    {
        return jframe;
    }
   
   /**
    * setFrameTitle
    */
    public void setFrameTitle(String frameTitle)
    {
         this.frameTitle = frameTitle;
         // Also retitles the frame if one exists.
         if (jframe !=null) jframe.setTitle(this.frameTitle);
    }
    
   /**
    * getFrameTitle
    */
    public String getFrameTitle()
    {
        // The frame's current title wins and is copied into the field, so a title changed on the
        // frame directly is still reported.
        if( jframe != null ) {    
            frameTitle = jframe.getTitle();
        }
        return frameTitle;
    }    
    
   /**
    * setBrowserLayout
    */
    public void setBrowserLayout(int browserLayout)
    {
         // Has an effect only before layoutBrowser.
         this.browserLayout = browserLayout;
    }
    
   /**
    * getBrowserLayout
    */
   public int getBrowserLayout()
    {
        return browserLayout;
    }        
        
   /**
    * setBrowserLocation
    */
    public void setBrowserLocation(int x, int y)
    {
        // The frame listeners overwrite these while the frame moves, except while it is maximized.
        frameX = x;
        frameY = y;
    }
   
   /**
    * setBrowserSize
    */
    public void setBrowserSize(int w, int h)
    {
        // Applies at the next addToFrame and is saved on close.
        frameWidth = w;
        frameHeight = h;
    }
      
   /**
    * getCurrentTreeView
    */
    public TreeView getCurrentTreeView()
    {
        // Null until layoutBrowser has run.
        return treeView;
    }
    
   /** 
    * getTreePanel
    */
    public JPanel getTreePanel()
    {
        return treePanel; 
    } 
    
   /**
    * getTreeView
    */
    public TreeView getTreeView( BrowserClient client )
    {
        // Returns the tree of the first tree-detail holding the client, or null.
        BrowserTreeDetail btd = findBTD( client );
        if( btd != null ) {
             return btd.getTreeView();      
        }
        return null;
    } 
    
   /*
    * addTreeViewEditorListener
    */
    public void addTreeViewEditorListener( TreeViewEditorListener tvel )
    {        
        // The listener is attached to the tree view current now and stays there if the current
        // tree-detail changes.
        treeView.addTreeViewEditorListener( tvel );
    }
    
    /*
    * removeTreeViewEditorListener
    */
    public void removeTreeViewEditorListener( TreeViewEditorListener tvel )
    {        
        // Removes from the tree view current now, which must be the one the listener was added to.
        treeView.removeTreeViewEditorListener( tvel );
    } 
    
   /**
     * getSelectedNode
     */
    public BrowserTreeNode getSelectedNode()
    {
        // The node last given to updateDetailView, or the first node chosen by layoutBrowser.
        return currentNode;
    }
    
   /**
    * getAllNodesSelected
    */     
    private BrowserTreeNode[] getAllNodesSelected()
    {
        // Reads the selection of the current tree; every selected path must end in a
        // BrowserTreeNode for the cast to succeed.
        TreePath[] allSelectedPaths = treeView.getSelectionPaths();
        BrowserTreeNode[] allSelectedNodes = new BrowserTreeNode[allSelectedPaths.length];
        for( int i = 0; i < allSelectedPaths.length; i++ ) {
            allSelectedNodes[i] = (BrowserTreeNode)allSelectedPaths[i].getLastPathComponent();
        }
        return allSelectedNodes;
    }
   
   /**
    * getCurrentDetailView
    */
    public DetailView getCurrentDetailView()
    {
        // Detail view of the current tree-detail; updateDetailView changes it when the selection
        // moves to another client.
        return detailView;       
    }
    
   /** 
    * getDetailView
    */
    public DetailView getDetailView( BrowserClient client )
    {
        // Returns the detail view of the first tree-detail holding the client, or null.
        BrowserTreeDetail btd = findBTD( client );
        if( btd != null ) {
             return btd.getDetailView();      
        }
        return null;
    }     
 
   /**
    * updateDetailView
    */
    protected void updateDetailView( BrowserTreeNode selectedNode )
    {  
        // The previous node is kept so the tree-detail and the client menus can compare old and
        // new selections.
        BrowserTreeNode previousNode = currentNode;
        currentNode = selectedNode;  
               
        Object client = selectedNode.getClient();            
        // Switches the current tree-detail when the node's client belongs to a different one.
        findCurrentBTD( (BrowserClient)client );
        // Before layoutBrowser no tree exists; currentNode is already updated, but nothing else
        // is.
        if( treeView == null ) {
            return;
        }
        BrowserTreeNode[] allNodes = getAllNodesSelected();
         // The tree-detail updates its detail view with the new node, the old node and the whole
         // selection.
         currentBTD.update( (BrowserClient)client, currentNode, previousNode, allNodes );              
        // Help-only nodes get a zero-width divider so it cannot be dragged; other nodes get a
        // 5-pixel one.
        if( helpPane != null ) {
           if( currentNode.getShowHelpOnly() ) {
               helpPane.setDividerSize(0);
           } else {
               helpPane.setDividerSize(5);
           } 
        }            
       
        // Selecting the same node again refreshes the detail view but skips the tree highlight,
        // help and menu updates.
        if( previousNode == selectedNode ) {
            return;             
        }
        // When the selection moves to another client, the new tree-detail is marked selected and
        // the old one is cleared.
        if( previousNode != null && currentNode != null && client != previousNode.getClient() ) {
            currentBTD.selectTreeView( true );
            BrowserTreeDetail oldBTD = findBTD( previousNode.getClient() );
            if( oldBTD != null ) {
                oldBTD.selectTreeView( false );
            }                
        }
        // Help changes only for nodes reporting isHelpUpdated, and only in COMPLETE_WITH_HELP.
        if( selectedNode.isHelpUpdated() ) {
            if( browserLayout == Browser.COMPLETE_WITH_HELP ) { 
                updateHelp( selectedNode ); 
            }  
        } 
        // Passes the new and old nodes to the client so it can supply node menus.
        if ( client != null ) {
            updateMenusBasedOnCurrentNode( (BrowserClient)client, 
                selectedNode, previousNode, allNodes );  
        }
    } 
   
   /**
    * findCurrentBTD
    */ 
    private void findCurrentBTD( BrowserClient client )
    {         
        // The search is skipped while the current tree-detail already holds the client. If no
        // tree-detail holds it, the current one stays unchanged.
        if( currentBTD == null ||  !currentBTD.contains( client ) ) 
        {
            BrowserTreeDetail btd =  findBTD( client );
            if( btd != null ) {
                currentBTD = btd;
                treeView = currentBTD.getTreeView();
                detailView =currentBTD.getDetailView(); 
            }
        }
    }

   /**
    * findBTD
    */ 
    private BrowserTreeDetail findBTD( BrowserClient client )
    {   
        // Linear search in registration order; if a client is in several tree-detail objects, the
        // first one wins.
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) 
        {
            BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            if( btd.contains( client ) ) {
                return( btd );
            }
        }  
        return null;
    }
   
   /*
    ***************************************************************************
    ***************************************************************************
    *** MENUBAR METHODS
    ***************************************************************************
    ***************************************************************************
    */ 
  
   /**
    * configureMenubar
    */
    private void configureMenubar()
    {
        // A docked browser has no frame, so nothing happens.
        if( jframe == null ) {
            return;
        }
        // Builds and attaches the bar on the first request, and detaches it when the request is
        // withdrawn after it was attached.
        if( okToAddMenubar && !menubarAdded ) {
            createMenubar();
            jframe.setJMenuBar( menubar );            
            menubarAdded = true;
        } else if( !okToAddMenubar && menubarAdded ) {
            jframe.setJMenuBar( null );
            menubarAdded = false;
        }
    }                   
        
   /**
    * createMenubar
    */   
   private void createMenubar()
    {
        // Order of steps: default items first, then client items appended to matching menus, then
        // tree-detail help and about entries, and finally sortMenus puts the menus on the bar.
        menubar = new MJMenuBar();
        menubar.setName( "MenuBar" );
                      
        if( okToAddMenusToMenubar ) {
            addDefaultMenus();
        }
        addClientMenus();
        
        if( okToAddMenusToMenubar ) {
            addHelpMenu();
        }                
        sortMenus();
        
        // Set Menu Mnemonics               
        fileMenu.setMnemonic( KeyEvent.VK_F );
        // Mnemonics are set on all five default menus, even those sortMenus leaves off because
        // they are empty.
        editMenu.setMnemonic( KeyEvent.VK_E );
        viewMenu.setMnemonic( KeyEvent.VK_V );
        toolsMenu.setMnemonic( KeyEvent.VK_T );
        helpMenu.setMnemonic( KeyEvent.VK_H );
        
        // menuSelected passes each opened menu to the current node's client.
        fileMenu.addMenuListener( this );
        editMenu.addMenuListener( this );
        viewMenu.addMenuListener( this );
        toolsMenu.addMenuListener( this );
        helpMenu.addMenuListener( this );
             
        // A single printer is shared with the toolbar, whichever of the two is built first.
        if( printer == null ) {
            printer = new Print ( this );
        }
    }
       
   /**
    * createDockedMenubar
    */   
   private void createDockedMenubar()
    {
        // The docked bar holds only the scan item among the defaults, with no File, Edit or View
        // items and no mnemonics or menu listeners on the default menus.
        menubar = new MJMenuBar();
        MJMenuItem anItem;
       
        // add only the Clients menu items to the Tools Menu
        anItem = new MJMenuItem( "Scan For All Hardware"); 
        // Dispatched as SCAN in actionPerformed.
        anItem.addActionListener( this );
        anItem.putClientProperty( ACTION, new Integer(SCAN) );
        toolsMenu.add( anItem );
        scanMenuItem = anItem;
      
        // Client menus are merged or queued exactly as in createMenubar.
        addClientMenus();
        addHelpMenu();
                
        sortMenus(); 
        
        // Tag the Menus
        DTMenuMergeTag.FILE.setTag( fileMenu );
        // Tags are set on the File, Edit and Help menus only.
        DTMenuMergeTag.EDIT.setTag( editMenu );
        DTMenuMergeTag.HELP.setTag( helpMenu );
        }
    /**
     * The current bar, from createMenubar or createDockedMenubar; null before either runs and
     * after cleanup.
     */
    public MJMenuBar getMenubar()
    {
        return menubar;
    }
    
    /*
    ***************************************************************************
    ***************************************************************************
   *** ADD MENUS METHODS
    ***************************************************************************
    ***************************************************************************    
   */
    
   /**
    * addDefaultMenus
    */
    private void addDefaultMenus()
    {
        MJMenuItem anItem;
        
        // File Menu
        anItem =  new MJMenuItem( "Print..." );
        // Each item's action code is stored under ACTION for actionPerformed.
        anItem.addActionListener( this );
        anItem.putClientProperty( ACTION, new Integer(PRINT) );
        // Ctrl+P triggers Print and Ctrl+D triggers Print Detail View.
        anItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_P, 
            Event.CTRL_MASK ) );
        // References are kept so run() can sync these items with the toolbar buttons.
        printMenuItem = anItem;
        anItem =  new MJMenuItem( "Print Detail View..." );
        anItem.addActionListener( this );
        anItem.putClientProperty( ACTION, new Integer(PRINT_DETAIL) );
        anItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, 
            Event.CTRL_MASK ) );
        printDetailMenuItem = anItem;
        
        anItem =  new MJMenuItem( "Close" );
        anItem.addActionListener( this );
        anItem.putClientProperty( ACTION, new Integer(CLOSE) );
        // File menu order: Print, Print Detail View, a separator, then Close.
        fileMenu.add( printMenuItem );
        fileMenu.add( printDetailMenuItem );
        fileMenu.addSeparator();
        fileMenu.add( anItem );
        
        // View Menu
        anItem =  new MJMenuItem( "Collapse All" );
        // Collapse All and Expand All act on the current tree only.
        anItem.addActionListener( this );
        anItem.putClientProperty( ACTION, new Integer(COLLAPSE) );
        MJMenuItem anItem1 =  new MJMenuItem( "Expand All" );
        anItem1.addActionListener( this );
        anItem1.putClientProperty( ACTION, new Integer(EXPAND) );
        viewMenu.add( anItem );
        viewMenu.add( anItem1 );
       
        // Tools Menu
        anItem = new MJMenuItem( "Scan For All Hardware"); 
        // Same Scan item as in the docked bar; the field lets run() pair it with the scan button.
        anItem.addActionListener( this );
        anItem.putClientProperty( ACTION, new Integer(SCAN) );
        toolsMenu.add( anItem );
        scanMenuItem = anItem;
       
    }

   /**
    * addClientMenus
    */
    private void addClientMenus()
    {
        BrowserTreeDetail btd;
        BrowserClient[] clients;
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ )
        {
            // Walks every client of every tree-detail, in registration order.
            btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            clients = btd.getBrowserClients();
            for( int j = 0; j < clients.length; j++ )
            {
                // A client returning null contributes no menus.
                if( clients[j].getMenus() != null ) {
                    addMenus( clients[j].getMenus() );
                }
            }
        } 
     }
    
   /**
    * addMenus
    */
    private void addMenus( JMenu[] newMenus )
    {
        JMenu menu;
        JMenu thisMenu;
        for( int i = 0; i < newMenus.length; i++ )
        {
            menu = newMenus[i];
            // getMenu finds a default menu or a client menu already queued, and for queued menus
            // it raises that menu's count.
            thisMenu = getMenu( menu.getText() );
            // Items go into the existing menu, so each title appears only once on the bar.
            if( thisMenu != null ) {
                appendMenuItems( thisMenu, menu );
            } else {
                menusToAdd.addElement( menu );
                // A new title starts at a count of 1. For example, if two clients both give
                // "Tools2" and one gives "Data", the counts are 2 and 1, and sortMenus places
                // Tools2 first.
                menuCount[ menusToAdd.size() - 1 ] = 1; 
            }
        }
     }
    
   /**
    * addHelpMenu
    */
    private void addHelpMenu()
    {
        // add the help menu and about menu from each client
        BrowserTreeDetail btd;
        // Each tree-detail inserts at the running position and returns an amount that is added to
        // it, so the next one inserts after it.
        int currentTopMenuPos = 0;
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
            btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            currentTopMenuPos += btd.addHelpMenu( helpMenu, currentTopMenuPos );
        }  
    
       // All about entries come after one separator, below every help entry.
       helpMenu.addSeparator();
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
            btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
            btd.addAboutMenu( helpMenu );
        }         
    }
    
   /*
    ***************************************************************************
    ***************************************************************************
   *** MENU HANDLING METHODS
    ***************************************************************************
    ***************************************************************************    
   */
    
   /**
    * appendMenuItems
    */
    private void appendMenuItems( JMenu oldMenu, JMenu newMenu )
    {
        JMenuItem item;
        // The insert index is fixed at the old length. Inserting from last to first at that index
        // keeps the new items in order after the old ones. Going backwards also keeps indices
        // valid while inserting moves each item out of newMenu.
        int count = oldMenu.getItemCount();
        for( int i = newMenu.getItemCount() - 1; i >= 0; i-- ) 
        {
            if( (item = newMenu.getItem( i )) != null ) {
                // getItem returns null for a separator, so separators are recreated rather than
                // moved.
                oldMenu.insert( item,count );
            } else {
                oldMenu.insertSeparator( count );
            }  
        }        
    }
    
   /**
    * getMenu
    */
    private JMenu getMenu( String aTitle )
    {
        // check if it is a default menu. Without the default menus (addMenubarAndMenus(false)),
        // a client's menus of these titles stand in the bar as they are.
        if( !okToAddMenusToMenubar ) {
            // fall through to the client menus
        } else if( aTitle.equals( "File" ) ) {
            // A File menu from a client is merged into the default File menu.
            return fileMenu;
        } else  if( aTitle.equals( "Help" ) ) {
            return helpMenu;
        } else if( aTitle.equals( "Edit" ) ) {
            return editMenu;
        } else if( aTitle.equals( "View" ) ) {
            return viewMenu;
        } else if( aTitle.equals( "Tools" ) ) {
            return toolsMenu;
        }
        
        // check if it is a new menu
        for( int i = 0; i < menusToAdd.size(); i++ ) 
        {              
            // Every successful lookup raises that menu's count, whether it comes from addMenus or
            // from later enable, rename or node-menu calls.
            if( ((JMenu)menusToAdd.elementAt( i )).getText().equals( aTitle )) {
                menuCount[i] = menuCount[i] + 1; 
                return (JMenu)menusToAdd.elementAt( i );
            }
        }  
        // not a menu
        return null; 
    }
    
   /**
    * enableMenuItem
    */
    public void enableMenuItem(String aTitle, String menuItemLabel, boolean enable )
    {
        // An unknown title gives a null menu, and the loop then throws a NullPointerException.
        JMenu aMenu = getMenu(aTitle); 
        JMenuItem item;
        for( int i = 0; i < aMenu.getItemCount(); i++ ) {
            // Every item with the label is changed, not only the first.
            if( (item = aMenu.getItem(i)) != null && item.getText().equals( menuItemLabel ) ) {
                item.setEnabled( enable );
                // After each change run() syncs the toolbar buttons, directly on the event thread
                // or through invokeAndWait from other threads.
                if( !SwingUtilities.isEventDispatchThread() ) {
                    try {
                        AWTUtilities.invokeAndWait(this); 
                    } catch ( Throwable t  ) {}
                } else {
                    run();
                }                         
            }
        }        
    }  

   /**
    * renameMenuItem
    */
    public void renameMenuItem(String aTitle, String oldName, String newName )
    {
        // Same lookup and threading as enableMenuItem; renaming the print or scan item also
        // updates its button's tooltip through run().
        JMenu aMenu = getMenu(aTitle); 
        JMenuItem item;
        for( int i = 0; i < aMenu.getItemCount(); i++ ) {
            if( (item = aMenu.getItem(i)) != null && item.getText().equals( oldName ) ) {
                item.setText( newName );
                if( !SwingUtilities.isEventDispatchThread() ) {
                    try {
                        AWTUtilities.invokeAndWait(this); 
                    } catch ( Throwable t  ) {}
                } else {
                    run();
                } 
            }
        }                   
    }      
    
   /**
    * run
    */
   public void run()
   {
         // A menuitem/button pair is synched only when both were built.
         boolean print = printMenuItem != null && printToolbarButton != null;
         // The scan pair exists in both the framed and the docked bars, but the print pair exists
         // only in the framed one.
         boolean scan = scanMenuItem != null && scanToolbarButton != null;
         // Synch print menuitem/button status
         if ( print && printMenuItem.isEnabled() != printToolbarButton.isEnabled() )
         {
              // menuitem status is now the preferred state
              printToolbarButton.setEnabled( printMenuItem.isEnabled() );
         }
         // Synch scan menuitem/button status
         if ( scan && scanMenuItem.isEnabled() != scanToolbarButton.isEnabled() )
         {
              // Menu items are the source of truth for both menu/button pairs.
              scanToolbarButton.setEnabled( scanMenuItem.isEnabled() );
         }

         // Synch print menuitem/button toolTip
         String thisTip = print ? removeTrailingEllipse(printMenuItem.getText()) : null;
         // The tooltip is the menu text without a trailing "...", so "Print..." gives "Print".
         // When a pair is missing thisTip is null, and the pair check comes first so equals is
         // never called on it.
         if ( print && !thisTip.equals( printToolbarButton.getToolTipText() ) ) 
         {
              printToolbarButton.setToolTipText( thisTip );
         }
         // Synch scan menuitem/button toolTip
         thisTip = scan ? removeTrailingEllipse(scanMenuItem.getText()) : null;
         // Same rule for the scan pair.
         if ( scan && !thisTip.equals( scanToolbarButton.getToolTipText() ) ) 
         {
              scanToolbarButton.setToolTipText( thisTip );
         }
   }

   /**
    * removeTrailingEllipse
    */
    private String removeTrailingEllipse( String theText )
    {
        // Only a literal three-dot ending is removed, so "Scan..." gives "Scan" and any other text
        // comes back unchanged.
        if( theText.endsWith("...")) {
            return theText.substring( 0, theText.length() -3 );
        } else {
            return theText;
        }
    }    
    
   /**
    * sortMenus - based on count and menu
    */ 
    private void sortMenus() 
    {
        // Bar order is File, Edit, View, then client menus, then Tools and Help; default menus
        // with no items are left off.
        if( fileMenu.getItemCount() > 0 ) {
            menubar.add( fileMenu );
        }
        if( editMenu.getItemCount() > 0 ) {
            menubar.add( editMenu );
        } 
        if( viewMenu.getItemCount() > 0 ) {
            menubar.add( viewMenu );
        }  
        Vector sortedMenus = new Vector();
        int maxMenuIndex;
        // Each pass takes the highest remaining count and zeroes it, so the client menus go onto
        // the bar in descending order of count. Ties keep first-seen order because only a strictly
        // greater value moves the maximum; counts 1,3,1 give the order index 1, 0, 2.
        for( int i = 0; i < menusToAdd.size(); i++ ) 
        {
            maxMenuIndex = getMenuCountMaxIndex();
            // A maximum of zero means every queued menu has already been placed.
            if( menuCount[maxMenuIndex] != 0 ) {
                menuCount[maxMenuIndex] = 0; 
                sortedMenus.addElement( menusToAdd.elementAt( maxMenuIndex )); 
            }  
        }  
        for( int i = 0; i < sortedMenus.size(); i++ ) 
        {
            // The counts are left at zero afterwards, so later getMenu calls count up from zero
            // again.
            menubar.add( (JMenu)sortedMenus.elementAt(i)); 
            // A client's own menu tells its client when it opens, as the default menus do.
            ((JMenu)sortedMenus.elementAt(i)).addMenuListener( this );
        }
            
        // Tools and Help always come last.
        if( toolsMenu.getItemCount() > 0 ) {
            menubar.add( toolsMenu );
        }            
        if( helpMenu.getItemCount() > 0 ) {
            menubar.add( helpMenu );
        }    
    }
    
   /**
    * getMenuCountMaxIndex - find the index of the highest count
    */
    private int getMenuCountMaxIndex() 
    {
        // Scans all twenty slots, where unused slots are 0; ties resolve to the lowest index.
        int maxValue = menuCount[0];
        int maxIndex = 0;
        for( int i = 1; i < menuCount.length; i++ ) 
        {
            if( menuCount[i] > maxValue ) {
                maxValue = menuCount[i];
                maxIndex = i; 
            }  
        }  
        return maxIndex;
    }    

   /**
    * updateMenusBasedOnCurrentNode
    */ 
    private void updateMenusBasedOnCurrentNode( BrowserClient client, 
        BrowserTreeNode cn, BrowserTreeNode pn, BrowserTreeNode[] allSelectedNodes)
    {
       // The client is asked for menus on every selection, even when the node declines a menu
       // update.
       JMenu[] menus = client.getMenus( cn, pn, allSelectedNodes );       
       // Nodes that do not report isMenuUpdated leave the previous node's menus in place.
       if( !cn.isMenuUpdated() ) {
           return;
       }
      
        // remove menus from last client and help menu
        removeNodeMenus();
        // The record is cleared, and only set again by addNodeMenus; when the client returns null,
        // no node menus remain and only the help item is updated.
        menusToRemove = null;
        
        // add the menus to the correct topmenu
        if( menus != null ) {
            addNodeMenus( menus );
        }
        updateHelpMenuBasedOnCurrentNode( cn );
    }

   /**
    * removeNodeMenus
    */
    private void removeNodeMenus()
    {
        // Nothing has been merged since the last removal.
        if( menusToRemove == null ) {
            return;
        }
        for( int i = 0; i < menusToRemove.length; i++ ) {
            // Entries for node menus that matched no top menu resolve to no menu; their node menu
            // is still emptied, then skipped.
            JMenu topMenu = getMenu( menusToRemove[i] );
            JMenu jm = nodeMenusAdded[i];
            // The node menu is emptied so the items moved back below are the only ones it holds.
            jm.removeAll();
            
            if( topMenu == null ) {
                continue;
            }            
            // addNodeMenus put the node's items at the top of the top menu, so taking item 0 as
            // many times as were recorded returns them in their original order; each insert moves
            // the item out of the top menu.
            for( int j = 0; j < nodeMenuCount[i]; j++ ) {
                JMenuItem item;
                if( (item = topMenu.getItem(0) ) != null ) {
                    jm.insert( item, j );
                } else {
                    // A separator is recreated in the node menu and removed from the top menu by
                    // hand, because separators are not moved.
                    jm.insertSeparator( j );
                    topMenu.remove( 0 );
                }               
            }
            try {
                // Leading separators still at the top are dropped; the catch ends the loop once
                // the menu runs out of components.
                while( topMenu.getItem(0) == null ) {
                    topMenu.remove(0);
                }
            } catch( Exception e ) {}
        }
    }
    
   /**
    * addNodeMenus
    */
    private void addNodeMenus( JMenu[] menus )
    {
        JMenu oldMenu;        
        // Each of the three arrays is rebuilt per call, with index i describing menus[i].
        nodeMenuCount = new int[menus.length];
        menusToRemove = new String[ menus.length ];        
        // The node menu objects are kept because their items are moved out now and back in later.
        nodeMenusAdded = menus;  
        for( int i = 0; i < menus.length; i++ ) {            
            JMenu newMenu = menus[i];
            // Only titles that match an existing menu are merged; node menus without a match never
            // reach the bar.
            oldMenu = getMenu( newMenu.getText() );
            if( oldMenu != null ) {
                // update components for Remove
                nodeMenuCount[i] = newMenu.getItemCount();
                menusToRemove[i] = newMenu.getText();                 
                appendNodeMenuItems( oldMenu, newMenu );
            } else {
                nodeMenuCount[i] = 0;
                menusToRemove[i] = "";
            }
        }  
    }
 
   /**
    * appendNodeMenuItems
    */   
    private void appendNodeMenuItems( JMenu oldMenu, JMenu newMenu )
    {
        JMenuItem item;
        // Inserting from last to first at index 0 places the node's items, in order, above the
        // menu's own items. For example, X then Y go on top as X, Y, followed by the old items.
        for( int i = newMenu.getItemCount() - 1; i >= 0; i-- ) 
        {
            if( (item = newMenu.getItem( i )) != null ) {
                oldMenu.insert( item,0 );
            } else {
                oldMenu.insertSeparator( 0 );
            }
        }  
    }     
    
   /*
    ***************************************************************************
    ***************************************************************************
   *** HELP MENU BASED ON NODE METHODS
    ***************************************************************************
    ***************************************************************************    
   */
    
   /**
    * updateHelpMenuBasedOnCurrentNode
    */
    private void updateHelpMenuBasedOnCurrentNode( BrowserTreeNode cn )
    {
        // Four cases, depending on whether a node help item is present and whether the new node
        // has a label: add it, relabel it, remove it, or do nothing.
        String helpLabel = cn.getHelpMenuLabel();
        if( !addedHelpMenuBasedOnNode && helpLabel == null ) {
            addedHelpMenuBasedOnNode = false;
            return;
        } else if( addedHelpMenuBasedOnNode && helpLabel == null ) {
            // The item sits at 0 and its separator at 1, so two removals at 0 take out both.
            helpMenu.remove(0);
            helpMenu.remove(0);
            addedHelpMenuBasedOnNode = false;
            return;
        } else if( addedHelpMenuBasedOnNode && helpLabel != null ) {            
            // The item and separator stay in place; only the text changes.
            helpMenu.getItem(0).setText( helpLabel );
            addedHelpMenuBasedOnNode = true;
            return;            
        } else if( !addedHelpMenuBasedOnNode && helpLabel != null ) {
            // The separator is inserted first and the item then goes above it at 0.
            helpMenuBasedOnNode = new JMenuItem(helpLabel);
            helpMenu.insertSeparator(0);
            helpMenu.insert( helpMenuBasedOnNode, 0 );            
            // Dispatched as NODE_HELP, which passes the item's label to the current node's client.
            helpMenuBasedOnNode.putClientProperty( ACTION, new Integer( NODE_HELP ));
            helpMenuBasedOnNode.addActionListener( this );
            addedHelpMenuBasedOnNode = true;
        } 
    }

   /*
    ***************************************************************************
    ***************************************************************************
   *** STATUSBAR METHODS
    ***************************************************************************
    ***************************************************************************    
   */
    
   /**
    * configureStatusbar
    */
    private void configureStatusbar()
    {
        // Only a framed browser gets a placed status bar.
        if( jframe == null ) {
            return;
        }
        boolean createPanel = false;
        // The panel and its corner grip are created once, on the first call.
        if( statusbarPanel == null ) {
            createPanel = true;
            statusbarPanel = new JPanel(new BorderLayout(0, 0));
        }
        if( okToAddStatusbar && !statusbarAdded ) { 
            createStatusbar();            
            statusbarPanel.add( statusbar, BorderLayout.CENTER );
            // The status panel goes at SOUTH inside the south panel, which is created if needed.
            addToSouthPanel( statusbarPanel,  BorderLayout.SOUTH ); 
            statusbarAdded = true;
        } else if( !okToAddStatusbar && statusbarAdded ) {
            // Marks the bar as not added, so a later request adds it again.
            remove( statusbarPanel );
            statusbarAdded = false;
        }  
        if( createPanel ) {
            // add the resize control to the frame
            MJCornerGrip rControl = new MJCornerGrip();
            // Associate the grip with the window to resize
            rControl.setComponentToResize(jframe);
            // The grip at EAST of the status panel resizes the frame when dragged.
            statusbarPanel.add( rControl, BorderLayout.EAST );
        }
    }          
        
   /**
    * createStatusbar
    */   
   private void createStatusbar() 
    {
        // Only one status bar is ever built; framed and docked use share it.
        if( statusbar != null ) {
            return;
        }
        statusbar = new MJStatusBar();
        // Starts with the text "Ready".
        statusbar.setText( "Ready" );
    }
   
   /**
    * Null until addToFrame or addAsDockedFrame creates it.
    */
   public MJStatusBar  getStatusbar()
    {
        return statusbar;
    }
    
   /**
    * postStatusBarMessage
    */
   public void postStatusBarMessage(String aString)
    {
        // Does nothing before a status bar exists.
        if( statusbar != null )
        {        
            // Null or empty text is shown as a single space.
            if (aString == null || aString.length()== 0) {
                statusbar.setText( " " );
            }else{
                statusbar.setText( aString );
            }
        }
    }      
        
    /*
    ***************************************************************************
    ***************************************************************************
   *** TOOLBAR METHODS
    ***************************************************************************
    ***************************************************************************    
   */
    
   /**
    * configureToolbar
    */ 
   private void configureToolbar()
    {
        // Only a framed browser gets a toolbar here; docked browsers use createDockedToolbar.
        if( jframe == null ) {
            return;
        }
        if( okToAddToolbar && !toolbarAdded ) {
            createToolbar();
            // Placed at NORTH of the browser panel, and reused if it is added again after removal.
            add( toolbar, BorderLayout.NORTH );

            toolbarAdded = true;
        } else if( !okToAddToolbar && toolbarAdded ) {
            // Removed from the panel but kept, so re-adding reuses the same toolbar and buttons.
            remove( toolbar );
           toolbarAdded = false;
        }
    }

   /**
    * createToolbar
    */    
   private void createToolbar()
    {
        // Built once; later calls keep the existing toolbar.
        if( toolbar != null ) {
            return;
        }
        toolbar = new MJToolBar();
        // The toolbar can be dragged off its edge.
        toolbar.setFloatable(true);
        addToolbarButtons();
        if( printer == null ) {
            printer = new Print ( this );
        }
    }
        
   /**
    * createDockedToolbar
    */
   private void createDockedToolbar()
    {
        // A new toolbar on each call, with the scan button and client buttons but no print button.
        toolbar = new MJToolBar();
        
       scanToolbarButton = createToolbarButton( scanImage, "Scan For All Hardware", SCAN );
       toolbar.add( scanToolbarButton );

       for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
           BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
           // Each tree-detail appends its own buttons after the scan button.
           btd.addToolbarButtons( toolbar );
       }       
    }
        
    /**
     * The current toolbar; null before it is built and after cleanup.
     */
    public MJToolBar getToolbar()
    {
        return toolbar;
    }

       
   /**
    * addToolbarButtons
    */    
   private void addToolbarButtons()
    {                  
        // The print and scan buttons are added only while buttons are allowed, with a separator
        // between them.
        if( okToAddButtonsToToolbar ) {     
            printToolbarButton = createToolbarButton( printIcon, "Print", PRINT );
            scanToolbarButton = createToolbarButton( scanImage, "Scan For All Hardware", SCAN );
            toolbar.add( printToolbarButton );
            toolbar.addSeparator();
            toolbar.add( scanToolbarButton );
        }
        // Client buttons are always added, after the built-in ones.
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
           BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
           btd.addToolbarButtons( toolbar );
        }        
    }
    
   /**
    * createToolbarButton
    */ 
    private MJButton createToolbarButton(ImageIcon image, String aToolTip, int ACTION_VALUE)
    {
        // Preferred, minimum and maximum are all set to 30 by 22, so the toolbar never stretches
        // or shrinks the button.
        MJButton jb = new MJButton (image);
        jb.setToolTipText( aToolTip );
        jb.setFlyOverAppearance(true);
        // Kept out of keyboard focus traversal.
        jb.setFocusTraversable(false);
        jb.setPreferredSize( new Dimension( 30, 22 ));
        jb.setMinimumSize( new Dimension( 30, 22 ));
        jb.setMaximumSize( new Dimension( 30, 22 ));
        jb.addActionListener( this );
        // The action code is stored under ACTION for actionPerformed.
        jb.putClientProperty( ACTION, new Integer(ACTION_VALUE) ); 
        return jb;
    }
    
    /*
    ***************************************************************************
    ***************************************************************************
   *** GLASS PANE METHODS
    ***************************************************************************
    ***************************************************************************
    */
    
   /**
     * createGlassPane
    */
    public void createGlassPane()
    {
        // Needs jframe, so it is called only from addToFrame.
        glassPane = new GlassPane( jframe );
        jframe.setGlassPane( glassPane );
        // Hidden until blockEvents(true) shows it.
        glassPane.setVisible(false);  
    }   
    
   /**
    * blockEvents
    */
    public void blockEvents( boolean on )
    {
        // Uses whatever root pane holds the browser, frame or dock; if there is none yet, the
        // resulting exception is ignored.
        try {
            getRootPane().getGlassPane().setVisible( on ); 
        } catch( Exception e ) {}
    } 

    /*
    ***************************************************************************
    ***************************************************************************
    *** SHOW HELP PANE METHODS
    ***************************************************************************
    ***************************************************************************
    */
    
   /**
    * createHelpViewer
    */    
    private void createHelpViewer()
    {
        // One help panel per browser, unless setHelpView supplied one earlier.
        if( helpView != null ) {
            return;
        }  
       // Built during layoutBrowser, for COMPLETE_WITH_HELP only.
       helpView = new HelpPanel();
    }
        
    /**
     * Null unless the layout is COMPLETE_WITH_HELP or setHelpView was called.
     */
    public HelpPanel getHelpPanel()
    {
        return helpView;
    }
    
    /**
     * Replaces the component that updateHelp places on the left of the help pane.
     */
    public void setDetailPanel( JPanel detailPanel )
    {
        this.detailPanel = detailPanel;
    }
        
    /**
     * Null unless the layout is COMPLETE_WITH_HELP.
     */
    public JSplitPane getHelpPane()
    {
        return helpPane;
    }
    
    /**
     * Null in TREE layout and after cleanup.
     */
    public JSplitPane getOuterPane()
    {
       return outerPane;
    }
    
    /**
     * Only takes effect in the pane if it is called before layoutBrowser.
     */
    public void setHelpView( HelpPanel helpView )
    {
        this.helpView = helpView;
    }    
    
   /**
    * updateHelp
    */
    protected void updateHelp()
    {
        // Uses the current node, which must not be null.
        updateHelp( currentNode );
    }    
    
   /**
    * updateHelp
    */
    private  void updateHelp( BrowserTreeNode currentNode )
    {  
        // The help decoration exists only in COMPLETE_WITH_HELP.
        if( helpDecoration == null ) { 
            return;
        }

        // Set showHelp flag.  This checks whether the panes are still showing
        // or that help decoration button hasn't been pressed.  If either are
        // false, then help will not be shown.
        boolean doShowHelp = ( browserLayout == Browser.COMPLETE_WITH_HELP );
        // Even in the help layout, help shows only while the decoration's toggle is on.
        if( doShowHelp ) {
            doShowHelp = helpDecoration.isHelpShown();
        }
        // A help-only node forces help to show, whatever the toggle says.
        boolean doShowDetail = !currentNode.getShowHelpOnly();
        if( !doShowDetail ) {
            doShowHelp = true;
        }
        
       
        // Verify if update is necessary
        if( lastShowHelpState == doShowHelp && lastShowDetailView == doShowDetail ) {
            // The page is refreshed even when the layout stays as it is. It returns early only if
            // the pane already matches: no right side while help is hidden, or a right side while
            // it is shown.
            updateHtmlPage( currentNode.getHelpDirectory(), currentNode.getHelpPage() );
            if( !lastShowHelpState && helpPane.getRightComponent() == null ) {
                return;
            } else if ( lastShowHelpState && helpPane.getRightComponent() != null ) {
                return;
            }                    
        }
        // The help width is measured only when both sides were showing and this is not the first
        // call. For example, a 559-pixel pane with its divider at 379 gives a help width of 180.
        if( lastShowHelpState && lastShowDetailView && !sFirstTimeUpdatingHelp ) {
            helpPaneWidth = helpPane.getSize().width - helpPane.getDividerLocation();
        }
        sFirstTimeUpdatingHelp = false;
        // Becomes OK on the first call that shows the detail view; from then on lastShowHelpState
        // follows doShowHelp.
        if( lastShowHelpStateUpdate == NOT_OK ) {
            if( doShowDetail ) {
                lastShowHelpStateUpdate = OK;
            }
        }
        // Three cases: detail only, help only, or both. Neither cannot occur, because hiding the
        // detail forces help on.
        if( !doShowHelp && doShowDetail ) {
            setHelpPaneLeftComponent( detailPanel );            
            setHelpPaneRightComponent( null );
            // The help button on the decoration shows whenever the detail view does.
            helpDecoration.showHelpButton( true );
        } else if( doShowHelp && !doShowDetail ) {
            setHelpPaneLeftComponent( null );
            setHelpPaneRightComponent( helpView );
            helpDecoration.showHelpButton( false );
            updateHtmlPage( currentNode.getHelpDirectory(), currentNode.getHelpPage() );
            // Puts the divider from the live pane width, keeping the help side at helpPaneWidth.
            restoreHelpPaneWidth();
        } else if( doShowHelp && doShowDetail ) {
            setHelpPaneLeftComponent( detailPanel );
            setHelpPaneRightComponent( helpView );
            helpDecoration.showHelpButton( true );
            updateHtmlPage( currentNode.getHelpDirectory(), currentNode.getHelpPage() );
            restoreHelpPaneWidth();
        } 
        // Before the first detail-showing node, the loaded help preference is left as it is.
        if( lastShowHelpStateUpdate == OK ) {
            lastShowHelpState = doShowHelp;
        }
        lastShowDetailView = doShowDetail;
    } 
   
   /**
    * setHelpPaneRightComponent
    */
   private void setHelpPaneRightComponent( Component c )
    {
        // The call is skipped when the component is already there, so repeated updates leave the
        // pane unchanged.
        if( helpPane.getRightComponent() != c ) {
            helpPane.setRightComponent( c );
        }
    }
   
   /**
    * setHelpPaneLeftComponent
    */
    private void setHelpPaneLeftComponent( Component c )
    {
        // Same guard, for the left side.
        if( helpPane.getLeftComponent() != c ) {
            helpPane.setLeftComponent( c );
        }
    }
    
   /**
    * updateHtmlPage
    */
    private void updateHtmlPage( String helpFilePath, String helpFileName )
    {        
        // A null or empty page name shows an empty HTML document instead.
        if( helpFileName != null && !helpFileName.equals("")) {
            helpView.showHelpPage( helpFilePath, helpFileName ); 
        } else { 
            helpView.setHtmlText( "<html></html>" ); 
        }
    }  

   /**
    * restoreHelpPaneWidth
    */
    private void restoreHelpPaneWidth()
    {
        // Uses the pane's current on-screen width.
        int totalPaneWidth = helpPane.getSize().width;
        restoreHelpPaneWidth( totalPaneWidth );
    } 

    /**
    * restoreHelpPaneWidth
    */
    private void restoreHelpPaneWidth( int totalPaneWidth )
    {
        // The help side keeps helpPaneWidth pixels when it fits: a total of 559 with 180 gives
        // 379. Otherwise, when the pane is too narrow or the width is not positive, the divider is
        // centred, so a total of 150 gives 75.
        if( totalPaneWidth > helpPaneWidth && helpPaneWidth > 0 ) {
            helpPane.setDividerLocation( totalPaneWidth - helpPaneWidth );
        } else {
            helpPane.setDividerLocation( totalPaneWidth / 2 );
        } 
    }

    /*
    ***************************************************************************
    ***************************************************************************
    *** CALLBACK METHODS
    ***************************************************************************
    ***************************************************************************
    */
    
   /**
    * actionPerformed
    */
    public void actionPerformed(ActionEvent e)
    {
        // The source must be a JComponent carrying an Integer under ACTION; every item and button
        // this class registers has one.
        int actionValue = ((Integer)((JComponent)e.getSource()).getClientProperty( ACTION )).intValue();
        switch( actionValue ) {
        case SCAN:
            refresh();
            break;
        case CLOSE:
            closeBrowserWindow(); 
           break;
        case PRINT:
            // Prints the whole outer split pane.
            printer.setComponentToPrint( outerPane );
            printer.print();                    
            break;
        case PRINT_DETAIL:
            if( outerPane != null ) {
                // Prints only the right side of the outer pane: the detail area, including help
                // when present.
                printer.setComponentToPrint( outerPane.getRightComponent() );
                printer.print();
            }
            break;          
        case COLLAPSE:
            // Acts on the current tree only.
            treeView.collapseAll();
            break;
        case EXPAND:
        	treeView.expandAll();
           break;
          case NODE_HELP:
           // The client receives the label of the node help item.
           currentNode.getClient().helpMenuActionPerformed( helpMenuBasedOnNode.getText() );
            break;
        }
    }

   /** 
    * refresh
    */
    private void refresh()
    {
        // The scan button stays disabled while each tree-detail refreshes in turn, on the calling
        // thread.
        if( scanToolbarButton != null ) scanToolbarButton.setEnabled( false );
        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {            
            ((BrowserTreeDetail)allBrowserTreeDetail.elementAt( i )).refresh();
        }        
        if( scanToolbarButton != null ) scanToolbarButton.setEnabled( true );
    }

   /**
    * menuSelected
    */
    public void menuSelected( MenuEvent me )
    {   
        // Passes the menu's title, the menu and the current node to that node's client, if there
        // is one.
        if( currentNode != null && currentNode.getClient() != null ) {
            currentNode.getClient().menuSelected( ((JMenu)me.getSource()).getText(), (JMenu)me.getSource(), currentNode );    
        }
    }

    /**
     * Cancel and deselect events are ignored.
     */
    public void menuCanceled(MenuEvent menuEvent) {}
    public void menuDeselected(MenuEvent menuEvent) {}
   
   /**
    * componentMoved
    */
    public void componentMoved( ComponentEvent e)
    {
        // The position is recorded only while the frame is not maximized, so the saved bounds stay
        // those of the normal window.
        if( !NativeJava.isMaximized( jframe ) ) {
		    frameX = jframe.getX() ;
		    frameY = jframe.getY() ;	
		}    
    }
   
   /**
    * componentResized
    */
    public void componentResized( ComponentEvent e)
    {                  
        // Same rule for size.
        if( !NativeJava.isMaximized( jframe ) ) {
            frameWidth = jframe.getWidth();
            frameHeight = jframe.getHeight();
		}
	}
         
   /**
    * componentShown
    */
    public void componentShown( ComponentEvent e){}
   
   /**
    * componentHidden
    */
    public void componentHidden( ComponentEvent e){}

   /**
    * windowOpened
    */
   public void windowOpened(WindowEvent e) {}

   /**
    * windowClosing
    */
   public void windowClosing(WindowEvent e) 
   {          
       // A visible glass pane means events are blocked; the refusal dialog runs on a new thread so
       // this handler returns at once. Otherwise the window closes.
       if ( getRootPane().getGlassPane().isVisible() ) {
            Thread t = new Thread ( new DialogRunnable() );
            t.start();
       } else {
           closeBrowserWindow();      
        }
   }
   
   /**
    * windowClosed
    */
   public void windowClosed(WindowEvent e) {}
   
    /**
     * Shows the refusal dialog off the event thread.
     */
    private class DialogRunnable implements Runnable 
    {
        public void run() 
        {
           displayCannotCloseDialog();  
        }
    }

   /**
    * displayCannotCloseDialog
    */
   protected void displayCannotCloseDialog()
   { 
     // Information dialog with a single default option; the result is ignored.
     MJOptionPane.showConfirmDialog(jframe, "The window cannot be closed until the current operation completes.",
            jframe.getTitle(), 
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * windowIconified
    */
   public void windowIconified(WindowEvent e) {}
   
   /**
    * windowDeiconified
    */
  public void windowDeiconified(WindowEvent e) {}   

   /**
    * windowActivated
    */
   public void windowActivated(WindowEvent e) {} 
    
   /**
    * windowDeactivated
    */
   public void windowDeactivated(WindowEvent e) {}
   
   /**
    * closeBrowserWindow
    */
    public void closeBrowserWindow()
    {
        // Settings are saved while the frame still exists; the listeners are removed before
        // dispose, so its events no longer update the stored geometry. jframe is null afterwards,
        // so this can run only once per frame.
        cleanup( jframe );     
        jframe.removeWindowListener(this);
        jframe.removeComponentListener(this);
        jframe.dispose(); 
        jframe = null;
    }

   /**
    * cleanup
    */
    public void cleanup( MJFrame frame )
    {
        // A writer exists only when a file name is set; with none, settings are not saved.
        BrowserConfigFileWriter writer = null;
        if( !configFileName.equals("")) {
            writer = new BrowserConfigFileWriter( configFileName );
        }    
        // The browser's Layout settings come first; each tree-detail then adds its own, and the
        // file is written once at the end.
        saveBrowserSettingsBeforeClosing( writer, frame ); 

        for( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {     
           BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt( i );
           btd.cleanup( this, writer );
        }
        if( writer != null ) {
            writer.saveToFile();
        }
        // Each helper releases its own resources before the panes are emptied.
        if( helpDecoration != null ) {
            helpDecoration.cleanup();
        }
        if( printer != null ) {
            printer.cleanup();
        }
        if( outerPane != null ) {
            outerPane.removeAll();
        }
        if( helpPane != null ) {
            helpPane.removeAll();
        }
        if( helpView != null ) {
            helpView.dispose();
        }
        // Dropping these references means the browser must be laid out again before reuse.
        outerPane  = null;
        helpView = null;
        detailView = null;
        helpPane =  null;
        toolbar = null;
        menubar = null;
    }
    
   /**
    * saveBrowserSettingsBeforeClosing
    */
    private void saveBrowserSettingsBeforeClosing( BrowserConfigFileWriter writer,
        MJFrame frame ) 
    {
        if( writer == null ) {
            return;
        }
            // Writes a Layout element under the Browser node, the same place loadConfigurationFile
            // reads from.
            Element elem = writer.addNode( writer.addToolboxNode( "Browser" ) , "Layout" );
           
            /* Save Help State Information */
            elem.setAttribute("ShowHelp", TMStringUtil.bool2str( lastShowHelpState) );
            
            // Without a frame only ShowHelp is saved.
            if( frame == null ) return;   
            // A host frame's geometry is read directly; the browser's own frame is already tracked
            // by its listeners.
            if( frame != jframe ) {
                Dimension frameDim = frame.getSize();        
                Point framePos = frame.getLocation();                
                frameWidth  = frameDim.width;
                frameHeight = frameDim.height;
                frameX = framePos.x;
                frameY = framePos.y; 
            }    
            // The maximized state is read from the frame itself.
            elem.setAttribute("IsMaximized", TMStringUtil.bool2str( NativeJava.isMaximized( frame ) ) );
            
            /* Save Frame Information */                 
            elem.setAttribute("FrameWidth", String.valueOf( frameWidth ));
            // Attribute names match the ones loadConfigurationFile reads.
            elem.setAttribute("FrameHeight", String.valueOf( frameHeight ));
            elem.setAttribute("FrameX", String.valueOf( frameX ));
            elem.setAttribute("FrameY", String.valueOf( frameY ));
            
            /* Save Help Panel Divider Information */
            if( helpPane != null ) {
                // With a help-only node the divider does not show the help width, so the stored
                // helpPaneWidth is saved instead of a measured value.
                if( currentNode != null && currentNode.getShowHelpOnly() ) {
                     elem.setAttribute("HelpPaneWidth", String.valueOf( helpPaneWidth ));
                } else {
                    elem.setAttribute("HelpPaneWidth", String.valueOf( helpPane.getSize().width - helpPane.getDividerLocation()));
                }
                // The total width is saved too, so addToFrame can place the divider before the
                // pane has its real size.
                elem.setAttribute("HelpPaneTotalWidth", String.valueOf( helpPane.getSize().width ));
            }

            /* Save Outer Panel Divider Information */                        
            if( outerPane != null ) {
                // getDividerLocation returns -1 when no location has been set; the loaded value is
                // then saved again unchanged.
                int dividerLoc = outerPane.getDividerLocation();
                if( dividerLoc == - 1) {                
                    elem.setAttribute("OuterPaneDividerLoc", String.valueOf( outerPaneDividerLoc ));
                } else {
                    elem.setAttribute("OuterPaneDividerLoc", String.valueOf( dividerLoc ));
                }
            }
        
    }    
}
