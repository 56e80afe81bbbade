/*
 * Builds and manages a figure layout editor window, whose frame holds a CardLayout with two pages:
 * the editing panel (tool palette, rulers and layout area) and the runtime area. Static factories
 * create each editor on the event dispatch thread and add it to a shared list. Figure data arrive
 * later in completed, which loads the handle, bean, objects, menus and toolbars, registers them
 * and shows the window. Menu, toolbar and popup actions come from one action manager, run through
 * doCommand and are enabled by isActionEnabled. closeWindow releases tool windows, listeners and
 * the figure, and CloseCompleted then clears the fields.
 */
package com.mathworks.toolbox.matlab.guide;

import com.jgoodies.forms.layout.Sizes;
import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.table.TableEditor;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.mlservices.MLPrefsDialogServices;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.toolbox.matlab.guide.action.CallbackAction;
import com.mathworks.toolbox.matlab.guide.action.LayoutActionEnum;
import com.mathworks.toolbox.matlab.guide.action.LayoutActionManager;
import com.mathworks.toolbox.matlab.guide.action.OpenMRUAction;
import com.mathworks.toolbox.matlab.guide.alignmenttool.AlignToolbar;
import com.mathworks.toolbox.matlab.guide.dragdrop.AddDragListener;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.GridDialog;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.LayoutGrid;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.LayoutGridTarget;
import com.mathworks.toolbox.matlab.guide.gridrulerguide.LayoutRuler;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolHandler;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolInfo;
import com.mathworks.toolbox.matlab.guide.layouttool.LayoutToolRegistry;
import com.mathworks.toolbox.matlab.guide.menueditor.MenuEditor;
import com.mathworks.toolbox.matlab.guide.objectbrowser.ObjectBrowser;
import com.mathworks.toolbox.matlab.guide.palette.GObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.GObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;
import com.mathworks.toolbox.matlab.guide.palette.MObjectWrapper;
import com.mathworks.toolbox.matlab.guide.palette.ToolPalette;
import com.mathworks.toolbox.matlab.guide.palette.ToolRegistry;
import com.mathworks.toolbox.matlab.guide.scroll.ScrollPanel;
import com.mathworks.toolbox.matlab.guide.tabordereditor.TabOrderEditor;
import com.mathworks.toolbox.matlab.guide.undoredo.LayoutUndoManager;
import com.mathworks.toolbox.matlab.guide.utils.BottomBorder;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;
import com.mathworks.util.FileUtils;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.Dialogs;
import com.mathworks.widgets.desk.DTWindowHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * The GUI Layout Editor main top level UI container.
 */
public class LayoutEditor extends MJPanel implements UndoableEditListener, CompletionObserver, ObjectOwner {
    /**
     * Service key under which buildLayoutEditor registers this editor with its LayoutArea;
     * closeWindow later calls removeServices on that area.
     */
    public static final String LAYOUT_EDITOR_SERVICE = "com/mathworks/toolbox/matlab/guide/LayoutEditor";
    public static final String GUIDE_NAME = "GUIDE";

    /** The Layout/Runtime area toggle names and descriptions. */
    private static final String LAYOUT_PAGE = ResourceManager.getString("string.layout");
    /**
     * These localized strings serve as the CardLayout keys in fTogglePanel; the first card added,
     * the layout page, is the one shown by default.
     */
    private static final String RUNTIME_PAGE = ResourceManager.getString("string.runtime");

    /** The default frame size for runtime. */
    private static final int DEFAULT_WIDTH = 560;
    /**
     * Starting runtime size, 560 by 420, given to both areas in buildLayoutEditor; completed
     * compares the figure size against it to decide whether the vertical ruler needs a new label
     * start.
     */
    private static final int DEFAULT_HEIGHT = 420;

    private static final int OK = 0;
    /**
     * OK and CANCEL are the codes compared with the answer from Dialogs.showSaveDirtyFile and
     * passed back from checkIfDirty and closeWindow; doSave returns 0, which reads as OK.
     */
    private static final int CANCEL = 2;

    private static final int FIGURE_SELECTED = -1;
    /**
     * Markers stored in the Properties action under MTYPE and GTYPE: -1 when nothing is selected,
     * so the figure is the target, and -2 when several objects are selected;
     * updateEditPropertiesMenuItem maps both to menu text.
     */
    private static final int MULTIPLE_CONTROLS = -2;

    /**
     * Base name for unsaved layouts; setLayoutUntitled appends the shared counter to every name
     * after the first.
     */
    private static final String UNTITLED_STRING = ResourceManager.getString("string.untitled");

    private static final String FIGURE_EXTENSION = ".fig";

    /**
     * Padding of 20 dialog units converted to pixels for this panel; it widens the first content
     * bounds and is added to both dimensions once figure data arrive in completed.
     */
    private final int DEFAULT_PADDING = Sizes.dialogUnitXAsPixel(20, this);

    private static final int INITIAL_HORIZONTAL_LOCATION = 20;

    private static final int INITIAL_VERTICAL_LOCATION = 60;

    private static final int HORIZONTAL_SPACING = 10;

    /**
     * Each untitledLayoutEditor call steps the shared cascade position by 10 pixels across and 20
     * down, restarting at 20, 60 when the frame would run past the screen edge.
     */
    private static final int VERTICAL_SPACING = 20;

    /**
     * Counter for untitled names, shared by all editors; it only grows, so each setLayoutUntitled
     * call gets a new suffix.
     */
    private static int sCount;

    /**
     * Number of editor frames currently visible: showWindow adds one when a frame becomes visible,
     * and hideWindow subtracts one and resets the cascade once it reaches zero.
     */
    private static int sOpenCount;

    private static int sHorizontalLocation = INITIAL_HORIZONTAL_LOCATION;

    private static int sVerticalLocation = INITIAL_VERTICAL_LOCATION;

    /**
     * Every editor built and not yet closed; filled in buildLayoutEditor, emptied in closeWindow,
     * and searched by getOpenGUI, isGUIOpen and findLayoutEditor.
     */
    private static Vector<LayoutEditor> sLayoutEditors = new Vector<LayoutEditor>();

    private static boolean sInspectorOpenFromLayout = false;
    
    /**
     * Set when an editor opened the inspector or object browser while it was closed, so that
     * closing the last editor also closes that window; windows opened some other way stay open.
     */
    private static boolean sBrowserOpenFromLayout = false;

    private LayoutArea fLayoutArea;
    private RuntimeArea fRuntimeArea;

    private LayoutGrid fLayoutGrid;
    private MJPanel fTogglePanel;
    private LayoutFrame fEditorFrame;
    private LayoutUndoManager fUndoManager;
    private LayoutActionManager fActionManager;
    private PrefListener fPrefListener;

    private File fFile;
    private Object fHandle;
    private Object fBean;
    
    private AlignToolbar fAlignToolbar;
    private MJFrame fAlignmentFrame;
    private GridDialog fGridDialog;
    private MJFrame fGridFrame;
    private MenuEditor fMenuEditor;
    private MJFrame fTabFrame;
    private TabOrderEditor fTabEditor;

    /**
     * Bounds of the figure at run time and of the editor frame content; setDocumentLocation and
     * setDocumentBounds keep their x and y equal.
     */
    private Rectangle fRuntimeBounds;
    private Rectangle fLayoutBounds;

    private ToolPalette fToolPalette;
    private Component fToolbar;
    private LayoutStatusBar fStatusBar;

    private boolean fDirty;
    /**
     * fNoExtension is true when the file read had no dot in its name, so getDocumentName and the
     * title leave the figure extension off; nameChanged resets it when it drops the file.
     */
    private boolean fNoExtension;
    /**
     * fCurrentlyRunning is true from a Run command until ActivateCompleted reports back, and keeps
     * the Run action disabled meanwhile.
     */
    private boolean fCurrentlyRunning;

    private boolean fShowToolBar = GuidePreferenceEnum.getBooleanPreference(GuidePreferenceEnum.SHOW_TOOLBAR);
    private boolean fShowStatusBar = GuidePreferenceEnum.getBooleanPreference(GuidePreferenceEnum.SHOW_STATUSBAR);
    private boolean fShowToolNames = LayoutPrefs.sShowToolNames;
    private boolean fShowExtension = LayoutPrefs.sShowExtension;
    /**
     * Display settings read once at construction and refreshed by updatePrefs whenever a Layout
     * preference changes.
     */
    private boolean fShowFullPath = LayoutPrefs.sShowFullPath;

    private LayoutToolHandler fToolHandler;
    /**
     * Wrapper of the frame that last gained focus, set and cleared by the LayoutFrame focus
     * listener and read by setLayoutCursor; shared by all editors.
     */
    private static LayoutFrame sCurrentLayout;

    // Cannot be instantiated externally
    private LayoutEditor() {
        // The constructor is private; instances come from instantiateLayoutEditor, which runs it
        // on the event dispatch thread.
        buildLayoutEditor();
    }

    public LayoutActionManager getActionManager() {
        return fActionManager;
        }

    private void buildLayoutEditor() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setName("Layout Editor");

        // The action manager is created first because the LayoutFrame menu and toolbar builders
        // and both popups fetch every action from it.
        fActionManager = new LayoutActionManager(this);

        // fEditorFrame must exist before any call to getFrame, which forwards to it.
        fEditorFrame = new LayoutFrame();

        getFrame().setName(ResourceManager.getUntranslatedString("windowname.editorframe"));
        // WindowHandler routes window close requests through checkIfDirty and closeWindow(1), and
        // toggles setActive when the frame is activated or deactivated.
        new WindowHandler(getFrame());

        fUndoManager = new LayoutUndoManager(this);
        fUndoManager.addUndoableEditListener(this);

        // The runtime area is built before the layout area, which takes it as a constructor
        // argument.
        fRuntimeArea = new RuntimeArea(this);

        fRuntimeArea.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        if (PlatformInfo.isMacintosh()) {
            // Only on Mac does the frame get a resize listener, which revalidates and repaints the
            // toggle panel.
            getFrame().addComponentListener(new FrameMoved());
            }

        // Both bounds start at the shared cascade position, which untitledLayoutEditor advances
        // after construction for the next editor.
        fRuntimeBounds = new Rectangle(sHorizontalLocation,sVerticalLocation, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        fLayoutArea = new LayoutArea(this, DEFAULT_WIDTH, DEFAULT_HEIGHT, fRuntimeArea);

        fLayoutArea.setUndoManager(fUndoManager);

        fLayoutGrid = new LayoutGrid();
        fLayoutArea.setGrid(fLayoutGrid);

        // The palette is built after fLayoutArea because buildToolPalette hands that area to the
        // AddDragListener.
        fToolPalette = buildToolPalette();
        fLayoutArea.setPalette(fToolPalette);

        ScrollPanel sp = new ScrollPanel(fLayoutArea);

        add(sp, BorderLayout.CENTER);
        add(fToolPalette, BorderLayout.WEST);

        // p holds this panel in its center; the toolbar goes north and the status bar south of it,
        // and showToolbar, showStatusBar and updatePrefs reach p as getParent().
        MJPanel p = new MJPanel(new BorderLayout());
        p.setOpaque(false);
        p.add(this, BorderLayout.CENTER);

        if (fShowToolBar) {
            fToolbar = fEditorFrame.createLayoutToolbar();
            p.add(fToolbar, BorderLayout.NORTH);
            }

        fTogglePanel = new MJPanel(new CardLayout());
        fTogglePanel.setOpaque(false);

        getFrame().add(fTogglePanel, BorderLayout.CENTER);

        fTogglePanel.add(p, LAYOUT_PAGE);
        fTogglePanel.add(fRuntimeArea, RUNTIME_PAGE);

        int currentHeight = DEFAULT_HEIGHT;
        LayoutRuler hRuler = new LayoutRuler(fLayoutArea, 1, 0);
        // The vertical ruler is given the default height as its label start; completed resets it
        // when the figure has another size.
        LayoutRuler vRuler = new LayoutRuler(fLayoutArea, 0, currentHeight);
        hRuler.setGridWidth(fLayoutGrid.getGridWidth()); 
        vRuler.setGridWidth(fLayoutGrid.getGridWidth()); 
        fLayoutArea.setHRuler(hRuler);
        fLayoutArea.setVRuler(vRuler);
        sp.add(hRuler, BorderLayout.NORTH);
        sp.add(vRuler, BorderLayout.WEST);
        sp.add(LayoutRuler.buildMitre(), "Northwest");
        sp.addScrollTarget(hRuler);
        sp.addScrollTarget(vRuler);
        // The menu bar is built only now, since buildJMenuBar registers a snap item with
        // fLayoutGrid and reads fShowToolBar and fShowStatusBar.
        fEditorFrame.addLayoutMenuBar();

        fLayoutArea.addService(LAYOUT_EDITOR_SERVICE, this);

        // getParent() is p here, so the preferred size already includes the palette, rulers and
        // any toolbar; only the width gets DEFAULT_PADDING added.
        Dimension size = this.getParent().getPreferredSize();
        fLayoutBounds = new Rectangle(sHorizontalLocation,sVerticalLocation,size.width +DEFAULT_PADDING, size.height);
        setContentBounds(fLayoutBounds);
        
        fPrefListener = new PrefChanged();
        // The listener watches the Layout preference group and calls updatePrefs on each change;
        // closeWindow removes it.
        Prefs.addListener(fPrefListener, "Layout");

        addToLayoutEditorList(this);
        // Passing false builds the status bar if the saved preference asks for it, without writing
        // the preference back.
        showStatusBar(false);
        
        fToolHandler = new LayoutToolHandler(this);
        }

    /**
     * Gives a label that includes the runtime name, or an empty string once CloseCompleted has
     * cleared the runtime area.
     */
    public String toString() {
        String retVal = "";
        if (fRuntimeArea != null) {
            retVal = ResourceManager.getString("string.layout_document") + " [" + fRuntimeArea.getName() + "]";
            }
        return retVal;
        }

    private ToolPalette buildToolPalette() {
        // Tool names are fixed when the palette is built, which is why updatePrefs builds a new
        // palette when that preference changes.
        return new ToolPalette(ToolRegistry.getUIControlToolRegistry(), fShowToolNames, new AddDragListener(fLayoutArea));
        }

    /**
     * Builds the context menu for selected objects. The Properties item is handed to
     * DynamicObjectMenu so its text can be reworded on each show, and the Callbacks submenu is
     * found again by its CALLBACK_CMDS action and refilled by updateCallbackMenu.
     */
    private MJPopupMenu buildObjectPopup() {

        // Create the menu item that will manage the "Properties..." menu item
        MJAbstractAction action = fActionManager.getAction(LayoutActionEnum.EDIT_PROPERTIES);
        MJMenuItem itemEditProperties = new MJMenuItem(action);
        DynamicObjectMenu retVal = new DynamicObjectMenu(ResourceManager.getString("popmenu.layout"), itemEditProperties);
        retVal.setName(ResourceManager.getUntranslatedString("menuname.object_context"));

        retVal.add(fActionManager.getAction(LayoutActionEnum.CUT)).setName(ResourceManager.getUntranslatedString("objcontext.cut"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.COPY)).setName(ResourceManager.getUntranslatedString("objcontext.copy"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.PASTE)).setName(ResourceManager.getUntranslatedString("objcontext.paste"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.CLEAR)).setName(ResourceManager.getUntranslatedString("objcontext.clear"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.DUPLICATE)).setName(ResourceManager.getUntranslatedString("objcontext.duplicate"));
        retVal.addSeparator();
        retVal.add(fActionManager.getAction(LayoutActionEnum.MOVE_TO_FRONT)).setName(ResourceManager.getUntranslatedString("objcontext.movefront"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.MOVE_TO_BACK)).setName(ResourceManager.getUntranslatedString("objcontext.moveback"));
        retVal.addSeparator();
        retVal.add(fActionManager.getAction(LayoutActionEnum.OBJECT_BROWSER)).setName(ResourceManager.getUntranslatedString("objcontext.objectbrowser"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.MFILE_EDITOR)).setName(ResourceManager.getUntranslatedString("objcontext.mfile"));
        retVal.addSeparator();

        // Build the Callbacks second level menu
        MJMenu itemViewCallback = new MJMenu(fActionManager.getAction(LayoutActionEnum.CALLBACK_CMDS));
        itemViewCallback.setName(ResourceManager.getUntranslatedString("menuname.object_callback"));

        retVal.add(itemViewCallback);
        retVal.addSeparator();
        retVal.add(fActionManager.getAction(LayoutActionEnum.PROPERTY_INSPECTOR)).setName(ResourceManager.getUntranslatedString("objcontext.inspector"));
        retVal.add(itemEditProperties).setName(ResourceManager.getUntranslatedString("objcontext.properties"));

        return retVal;
        }

    /**
     * Builds the context menu for the empty window area. Its snap item gets its check state from a
     * SnapChanged target registered with the grid, and the GUI options entry is left out on Mac.
     */
    private MJPopupMenu buildWindowPopup() {
        MJPopupMenu retVal = new DynamicMenu(ResourceManager.getString("popmenu.layout"));
        retVal.setName(ResourceManager.getUntranslatedString("menuname.window_context"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.PASTE)).setName(ResourceManager.getUntranslatedString("wincontext.paste"));
        SnapMenuItem item = new SnapMenuItem(fActionManager.getAction(LayoutActionEnum.SNAP_TO_GRID));
        retVal.add(item).setName(ResourceManager.getUntranslatedString("wincontext.snaptogrid"));
        retVal.addSeparator();
        retVal.add(fActionManager.getAction(LayoutActionEnum.RUN)).setName(ResourceManager.getUntranslatedString("wincontext.run"));
        retVal.addSeparator();
        if (!PlatformInfo.isMacintosh()) {
            retVal.add(fActionManager.getAction(LayoutActionEnum.APP_OPTIONS)).setName(ResourceManager.getUntranslatedString("wincontext.guioptions"));
            retVal.addSeparator();
            }
        retVal.add(fActionManager.getAction(LayoutActionEnum.PROPERTY_INSPECTOR)).setName(ResourceManager.getUntranslatedString("wincontext.inspector"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.OBJECT_BROWSER)).setName(ResourceManager.getUntranslatedString("wincontext.objectbrowser"));
        retVal.add(fActionManager.getAction(LayoutActionEnum.MFILE_EDITOR)).setName(ResourceManager.getUntranslatedString("wincontext.mfile"));
        retVal.addSeparator();
        MJMenu itemViewCallback = new MJMenu(fActionManager.getAction(LayoutActionEnum.CALLBACK_CMDS));
        itemViewCallback.setName(ResourceManager.getUntranslatedString("menuname.window_callback"));
        retVal.add(itemViewCallback);
        fLayoutGrid.addLayoutGridTarget(new SnapChanged(item));
        
        return retVal;
        }

    /** @return the MATLAB figure handle. */
    public Object getHandle() {
        return fHandle;
        }
    
    /**
     * Find out if handle is set--that is, if the layout is representing a figure.
     *
     * @return <code>true</code> if the handle is set
     */
    public boolean isHandle() {
        boolean retVal = (fHandle != null);
        return retVal;
        }
        
    public Object getToolHandler() {
        return fToolHandler;
        }

    /**
     * Uses a fixed 2 pixel inset on Windows, the default insets elsewhere.
     *
     * @return insets for panel's border
     */
    public Insets getInsets() {
        Insets retVal = null;
        if (PlatformInfo.isWindows())
            retVal = new Insets(2,2,2,2);
        else
            retVal = super.getInsets();
        return retVal;
        }

    /* UndoableEditsListener methods */
    public void undoableEditHappened(UndoableEditEvent e) {
        updateUndoRedoDisplay();
        }

    /**
     * Posts the refresh to the event dispatch thread, so the undo and redo actions are enabled and
     * named from the undo manager state at the time the task runs, whichever thread reported the
     * edit.
     */
    public void updateUndoRedoDisplay() {
        SwingUtilities.invokeLater (
            new Runnable() {
                public void run() {  
                    MJAbstractAction undo = fActionManager.getAction(LayoutActionEnum.UNDO);
                    undo.setEnabled(fUndoManager.canUndo());
                    undo.setName(fUndoManager.getUndoName());
                    MJAbstractAction redo = fActionManager.getAction(LayoutActionEnum.REDO);
                    redo.setEnabled(fUndoManager.canRedo());
                    redo.setName(fUndoManager.getRedoName());
                    }
                });
        }

    /**
     * Observer handed to LayoutLooper.activateFigure by the Run command; its callback clears the
     * running flag, which enables Run again.
     */
    private class ActivateCompleted implements CompletionObserver {
        public void completed(int status, Object args) {
            setCurrentlyRunning(false);
            }
        }

    /**
     * Dispatches a menu, toolbar or popup action. Commands that need a figure check fHandle
     * themselves, and cut and copy refresh the Paste action afterwards because they change what
     * the clipboard holds.
     */
    public void doCommand (LayoutActionEnum anAction) {
        switch (anAction) {
            case NEW:                   doNew(); break;
            case OPEN:                  doOpen(); break;
            // CLOSE passes OK, so closeWindow first asks about unsaved changes.
            case CLOSE:                 closeWindow(0); break;
            case SAVE:                  doSave(); break;
            case SAVE_AS:               doSaveAs(); break;
            case GUI_EXPORT:            doExport(); break;
            case PREFERENCES:           doPreferences(); break;
            case PRINT:                 doPrint(); break;
            case UNDO:
                if (fUndoManager != null)
                    fUndoManager.undo();
                break;
            case REDO:
                if (fUndoManager != null)
                    fUndoManager.redo();
                break;
            case CUT:                   fLayoutArea.doCut();updatePaste(); break;
            case COPY:                  fLayoutArea.doCopy();updatePaste(); break;
            case PASTE:                 fLayoutArea.doPaste(); break;
            case CLEAR:                 fLayoutArea.doClear(); break;
            case SELECT_ALL:            fLayoutArea.selectAllObjects(true); break;
            case DUPLICATE:
                // Duplicates are placed 10 pixels right and down from the originals, under the
                // parent of the first selected control, or with a null parent when nothing is
                // selected.
                LOControlWrapper parent = null;
                Point p = new Point(10, 10);
                Vector controls = fLayoutArea.getSelectedControls();
                if (controls != null && !controls.isEmpty()) {
                    LOControlWrapper wrapper = (LOControlWrapper)controls.elementAt(0);
                    parent = wrapper.getParent();
                }

                fLayoutArea.doDuplicate(parent, p);
                break;
            case MOVE_TO_FRONT:         fLayoutArea.moveToFront(); break;
            case MOVE_TO_BACK:          fLayoutArea.moveToBack(); break;
            case MOVE_FORWARD:          fLayoutArea.moveForward(); break;
            case MOVE_BACKWARD:         fLayoutArea.moveBackward(); break;
            case EDIT_PROPERTIES:       showPropertyEditor(); break;
            case PROPERTY_INSPECTOR:
                if (!fLayoutArea.hasSelection()) { // If nothing in layout is selected, get inspector to update to get figure properties.
                    ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
                    Object[] bean = new Object[1];
                    bean[0] = getBean();
                    registry.setSelected(bean, true);
                    }
                showInspector ();
                break;
            case ALIGN_OBJECTS:         showAlignmentWindow(); break;
            case SHOW_TOOLBAR:
                // The flag is flipped before showToolbar reads it, and passing true saves the new
                // state as the preference.
                fShowToolBar = !fShowToolBar;
                showToolbar(true);
                break;
            case SHOW_STATUSBAR:
                fShowStatusBar = !fShowStatusBar;
                showStatusBar(true);
                // Coordinates are refreshed only when the bar was just created, since fStatusBar
                // is null while hidden.
                if (fShowStatusBar)
                    fStatusBar.updateSelectionCoord();
                break;
            case GRID_RULERS:           showGridDlgWindow(); break;
            case SNAP_TO_GRID:          toggleSnap(); break;
            case MENU_EDITOR:           showMenuEditor(); break;
            case TAB_ORDER:             showTabEditor(); break;
            case OBJECT_BROWSER:        showObjectBrowser(); break;
            case MFILE_EDITOR:          showCallbackEditor(); break;
            case APP_OPTIONS:
                if (fHandle != null) {
                    LayoutLooper.applicationOptions(fHandle);
                }
                break;
            case RUN:
                if (fHandle != null) {
                    setCurrentlyRunning(true);
                    // Run is disabled at once; ActivateCompleted re-enables it when the activation
                    // finishes.
                    LayoutLooper.activateFigure (fHandle, new ActivateCompleted());
                    }
                break;
            case GETTING_STARTED:       LayoutLooper.executeInM("helpGettingStarted");break;
            case HELP_LAYING_OUT_GUIS:  LayoutLooper.executeInM("helpLayingOutGUIs");break;
            case HELP_PROGRAMMING_GUIS: LayoutLooper.executeInM("helpProgrammingGUIs");break;
            case EXAMPLE_GUIS:          LayoutLooper.executeInM("helpExampleGUIs");break;
            case ONLINE_VIDEOS:         LayoutLooper.executeInM("helpOnlineDemos"); break;
            case CONTENT_CHANGED:       contentChanged(null);break;
            default:                    break;
            }
        }
        
    /**
     * Registered tools own command numbers starting at 10000, one per tool. With 3 tools, numbers
     * 10000 to 10002 are valid and 10002 starts tool index 2; any other number is only printed.
     */
    public void doRegisteredToolCommand(int commandNum) {
        int firstToolCommand = 10000;
        int endToolCommand = firstToolCommand + LayoutToolRegistry.getNumberOfTools();
        if (commandNum >= firstToolCommand && commandNum < endToolCommand) {
            fToolHandler.doToolAction(commandNum - firstToolCommand, "start");
            }
        else
            System.out.println("Unhandled LayoutEditor doRegisteredToolCommand option " + commandNum);
        }
    
    /**
     * Enables or disables one action from isActionEnabled; actions the manager does not have are
     * skipped.
     */
    public void updateAction(LayoutActionEnum anAction) {
        MJAbstractAction action = fActionManager.getAction(anAction);
        if (action != null)
            action.setEnabled(isActionEnabled(anAction));
        }

    /**
     * Computes an action's enabled state from the current document: dirty flag, figure handle,
     * undo history, selection, clipboard and running state.
     */
    public boolean isActionEnabled (LayoutActionEnum anAction) {
        switch (anAction) {
            case SAVE:          return fDirty;
            case GUI_EXPORT: return fHandle != null;
            case MENU_EDITOR: return fHandle != null;
            case TAB_ORDER: return fHandle != null;
            case UNDO: return fUndoManager != null && fUndoManager.canUndo();
            case REDO: return fUndoManager != null && fUndoManager.canRedo();
            case CUT:
            case COPY:
            case CLEAR:
            case DUPLICATE:
            case MOVE_TO_FRONT:
            case MOVE_TO_BACK:
            case MOVE_FORWARD:
            case MOVE_BACKWARD: return fLayoutArea.hasSelection();
            case PASTE:         return LayoutClipboard.getClipboard().canPaste(fLayoutArea);
            // Enabled only for a single selection whose wrapper type is a uicontrol of table
            // style, or whose control type is ActiveX. These are the same cases that
            // showPropertyEditor acts on.
            case EDIT_PROPERTIES: return
                    (isTypeSelected(MObjectProxy.ML_HG_UICONTROL, GObjectProxy.STYLE_TABLE)
                    || isTypeSelected(MObjectProxy.ML_ACTIVEX, 0));
            // The M-file editor needs both a figure handle and layout options in M-file mode.
            case MFILE_EDITOR:
                    boolean retVal = false;
                    if (fHandle != null) {
                        if (fLayoutArea.getLayoutOptions().isMfileMode())
                            retVal = true;
                        }
                    return retVal;
            case RUN:           return !fCurrentlyRunning;
            default:            // registered tool commands need a handle
                                if (anAction.ordinal() < 10000)
                                    return true;
                                else
                                    return fHandle != null;   // not enabled if no handle set
            }
        }

    public Frame getFrame() {
        return fEditorFrame.getFrame();
        }

    public boolean isDirty() {
        return fDirty;
        }

    public boolean getDirty() {
        return fDirty;
        }

    /**
     * Touches the Save action only on a real change, so repeated calls with the same state do
     * nothing.
     */
    public void setDirty(boolean state) {
        if (state != fDirty) {
            fDirty = state;
            fActionManager.getAction(LayoutActionEnum.SAVE).setEnabled(fDirty);
            }
        }

    public boolean isCurrentlyRunning() {
        return fCurrentlyRunning;
        }

    public void setCurrentlyRunning(boolean currentlyRunning) {
        if ( fCurrentlyRunning != currentlyRunning ) {
            fCurrentlyRunning = currentlyRunning;
            updateAction(LayoutActionEnum.RUN);
            }
        }

    public final LayoutArea getLayoutArea() {
        return fLayoutArea;
        }

    public final RuntimeArea getRuntimeArea() {
        return fRuntimeArea;
        }
    
    /**
     * Built lazily on the first Align Objects command and reused afterwards, because closing the
     * tool window only hides it.
     */
    private void buildAlignmentWindow() {
        fAlignToolbar = new AlignToolbar(fLayoutArea);
        fAlignmentFrame = buildToolWindow(fAlignToolbar, ResourceManager.getString("windowtitle.alignobjects"), ResourceManager.getUntranslatedString("windowname.alignobjects"));
        }

    /**
     * Only an objectWrapperType of ML_HG_UICONTROL or ML_ACTIVEX can give true. For a uicontrol
     * the wrapper's GObject type is tested; for ActiveX its control type is compared.
     */
    private boolean isTypeSelected(int objectWrapperType, int objectType) {
        boolean retVal = false;
        if (fLayoutArea.hasSelection() && fLayoutArea.getSelectedObjectCount() == 1) {
            LOControlWrapper wrapper = fLayoutArea.getSelectedControls().elementAt(0);
            int objectWrapperReallyType = wrapper.getControlType();
            switch (objectWrapperType) {
                case MObjectProxy.ML_HG_UICONTROL:
                    retVal = wrapper.isGObjectType(objectType);
                    break;
                case MObjectProxy.ML_ACTIVEX:
                    retVal = (objectWrapperReallyType == objectWrapperType);
                    break;
                default:
                    retVal = false;
                }
            }
        return retVal;
        }

    /**
     * This stores MTYPE and GTYPE on the action, where showPropertyEditor and
     * updateEditPropertiesMenuItem read them later. A single selection of a type other than a
     * uicontrol, axes, uipanel or ActiveX leaves the previous values in place. A multiple
     * selection stores -2 and an empty selection stores -1 in both keys.
     */
    private void saveControlTypeInAction(MJAbstractAction action) {
        if (fLayoutArea.hasSelection() && fLayoutArea.getSelectedObjectCount() == 1) {
            LOControlWrapper wrapper = fLayoutArea.getSelectedControls().elementAt(0);
            int objectWrapperReallyType = wrapper.getControlType();
            switch (objectWrapperReallyType) {
                case MObjectProxy.ML_HG_UICONTROL:
                case MObjectProxy.ML_HG_AXES:
                case MObjectProxy.ML_HG_UIPANEL:
                    action.putValue("MTYPE", objectWrapperReallyType);
                    action.putValue("GTYPE", wrapper.getGObjectType());
                    break;
                case MObjectProxy.ML_ACTIVEX:
                    action.putValue("MTYPE", MObjectProxy.ML_ACTIVEX);
                    action.putValue("GTYPE", Integer.MIN_VALUE); // bogus default value
                    break;
                default:
                    break;
                }
            }
        else if (fLayoutArea.hasSelection()) {
            action.putValue("MTYPE", MULTIPLE_CONTROLS);
            action.putValue("GTYPE", MULTIPLE_CONTROLS);
            }
        else {
            action.putValue("MTYPE", FIGURE_SELECTED);
            action.putValue("GTYPE", FIGURE_SELECTED);
            }
        }

    /**
     * Adds or removes the toolbar north of this panel inside its parent and revalidates. A new
     * toolbar is built each time it is shown, and updatePref true stores the state as the
     * SHOW_TOOLBAR preference.
     */
    private void showToolbar (boolean updatePref) {
        if (fShowToolBar) {
            if (fToolbar == null) {
                fToolbar = fEditorFrame.createLayoutToolbar();
                this.getParent().add(fToolbar, BorderLayout.NORTH);
                }
            }
        else {
            if (fToolbar != null) {
                this.getParent().remove(fToolbar);

                fToolbar = null;
                }
            }
        this.getParent().validate();
        if (updatePref)
            Prefs.setBooleanPref(GuidePreferenceEnum.SHOW_TOOLBAR.getKey(), fShowToolBar);
        }

    /**
     * Same pattern for the status bar in the south slot; a new bar is also handed to the layout
     * area so it can report coordinates.
     */
    private void showStatusBar (boolean updatePref) {
        if (fShowStatusBar) {
            if (fStatusBar == null) {
                fStatusBar = new LayoutStatusBar(fLayoutArea);
                fLayoutArea.setLayoutStatusBar(fStatusBar);
                this.getParent().add(fStatusBar, BorderLayout.SOUTH);
                }
            }
        else {
            if (fStatusBar != null) {
                this.getParent().remove(fStatusBar);

                fStatusBar = null;
                }
            }
        this.getParent().validate();
        if (updatePref)
            Prefs.setBooleanPref(GuidePreferenceEnum.SHOW_STATUSBAR.getKey(), fShowStatusBar);
        }

    /**
     * Acts on the MTYPE and GTYPE values that saveControlTypeInAction stored, both read as
     * Integer; buildJMenuBar calls that method once at build time and selectionChanged after each
     * selection change.
     */
    private void showPropertyEditor() {
        MJAbstractAction action = fActionManager.getAction(LayoutActionEnum.EDIT_PROPERTIES);
        int mtype = ((Integer) action.getValue("MTYPE")).intValue();

        switch (mtype) {
        case MObjectProxy.ML_HG_UICONTROL :
            int gtype = ((Integer) action.getValue("GTYPE")).intValue();
            // A single uicontrol selection is edited here only when its GTYPE is STYLE_TABLE, which
            // opens the table editor. Other GTYPE values do nothing.
            if (gtype == GObjectProxy.STYLE_TABLE) {
            	GObjectWrapper table = (GObjectWrapper) fLayoutArea.getSelectedControls().elementAt(0);
                TableEditor.showTableEditorDialog(getFrame(), table.getPeerBean(), !fTestMode);
                }
            break;
        case MObjectProxy.ML_ACTIVEX :
            Vector controls = fLayoutArea.getSelectedControls();        // can only edit one in this case
            // For ActiveX the property page is opened through LayoutLooper with the control's
            // handle, and only when exactly one control is selected.
            if (controls != null && controls.size() == 1) {
                Object handle = ((GObjectWrapper) controls.elementAt(0)).getHandle();
                LayoutLooper.showPropertyPage (handle);
                }
            break;
        default :
            break;
            }
        }

    private void buildGridDlgWindow() {
        fGridDialog = new GridDialog(fLayoutArea);
        fGridFrame = buildToolWindow(fGridDialog, ResourceManager.getString("windowtitle.gridrulers"), ResourceManager.getUntranslatedString("windowname.gridrulers"));
        }

    private void buildTabEditorWindow() {
        fTabEditor = new TabOrderEditor(fLayoutArea);
        fTabFrame = buildToolWindow(fTabEditor, ResourceManager.getString("windowtitle.taborder"), ResourceManager.getUntranslatedString("windowname.taborder"));
        fTabFrame.setResizable(true);
        }

    /**
     * Creates a fixed-size tool frame placed 8 pixels to the right of the editor frame. Closing it
     * only hides it, so the show methods reuse the same frame and its state.
     */
    private MJFrame buildToolWindow(Component toolWindow, String title, String name) {
        MJFrame retVal = new MJFrame(title);
        retVal.setName(name);
        retVal.setResizable(false);
        retVal.add(BorderLayout.CENTER, toolWindow);
        retVal.addWindowListener(new WindowAdapter() {
            public void windowClosing (WindowEvent we) {
                Window window = we.getWindow();
                window.setVisible(false);
                }
            });
        Rectangle bounds = getFrame().getBounds();
        retVal.setLocation(bounds.x+bounds.width + 8, bounds.y);
        return retVal;
        }

    /**
     * On the first showing the frame is packed and its position kept on screen with an 8 pixel
     * margin; later it reappears where the user left it.
     */
    private void showToolWindow (MJFrame targetFrame, boolean firstTime) {
        if (targetFrame != null && fLayoutArea != null) {
            Point location;
            if (firstTime) {  // First time through locate in a sensible spot
                targetFrame.pack();
                Rectangle bounds = targetFrame.getBounds();
                location = WindowUtils.ensureOnScreen(new Point(bounds.x, bounds.y), new Dimension(bounds.width, bounds.height), 8);
                }
            else
                location = targetFrame.getLocation();
            targetFrame.setLocation(location);
            targetFrame.setVisible(true);
            }
        }
    
    private void showAlignmentWindow() {
        boolean firstTime = fAlignmentFrame == null;
        if (fAlignmentFrame == null)
            buildAlignmentWindow();
        showToolWindow(fAlignmentFrame, firstTime);
        }
    
    private void showGridDlgWindow() {
        boolean firstTime = fGridFrame == null;
        if (fGridFrame == null)
            buildGridDlgWindow();
        if ((fGridFrame != null) && (fLayoutArea != null)) {
          // The grid dialog is refreshed from the grid only while hidden, so an open dialog is not
          // reset under the user.
          if (!fGridFrame.isVisible()) {
                fGridDialog.updateState();
                }
            }
        showToolWindow(fGridFrame, firstTime);
        }
    
    private void showTabEditor() {
        boolean firstTime = fTabFrame == null;
        if (fTabFrame == null)
            buildTabEditorWindow();
        showToolWindow(fTabFrame, firstTime);
        }

    /**
     * Records whether this call opens the inspector, so closeWindow can close it after the last
     * editor goes away.
     */
    public static void showInspector () {
        if (!MLInspectorServices.isInspectorOpen())
            sInspectorOpenFromLayout = true;
            MLInspectorServices.activateInspector();
        }

    public static void showObjectBrowser() {
        if (!ObjectBrowser.isObjectBrowserOpen())
            sBrowserOpenFromLayout = true;
        ObjectBrowser.activateObjectBrowser();
        }
        
    private void toggleSnap() {
        setSnap(!getSnap());
        }

    boolean getSnap() {
        return fLayoutGrid.getSnapToGrid();
        }

    void setSnap(boolean state) {
        fLayoutGrid.setSnapToGrid(state);
        }

    /**
     * Runs directly on the event dispatch thread, otherwise posts the same task there.
     */
    public void toFront() {
        Runnable r = new Runnable () {public void run() { getFrame().toFront();}};
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
        }

    public final String[] getComponentNames() {
        return fLayoutArea.getComponentNames();
        }

    public final Object getComponentByName(String aName) {
        return fLayoutArea.getComponentByName(aName);
        }

    /**
     * Returns a new File with the same path, or null for an untitled layout.
     */
    public File getFile() {
        File file = null;
        if (fFile != null)
            file = new File(fFile.getPath());
        return file;
        }

    /**
     * Tells the layout registry that the figure bean changed, as runtimeResized does after a
     * run-time resize.
     */
    void fireObjectChangedEvent() {
        Object[] objects = new Object[1];
        objects[0] = getBean();
        ObjectRegistry.getLayoutRegistry().change(objects);
        }

    /**
     * Runtime name plus the figure extension unless the file read had none; for a runtime name gui
     * this is gui.fig.
     */
    public String getDocumentName() {
        if (fNoExtension)
            return fRuntimeArea.getName();
        else
            return fRuntimeArea.getName() + FIGURE_EXTENSION;
        }

    public String getRuntimeName() {
        return fRuntimeArea.getName();
        }

    /**
     * Builds the frame title from the file when there is one, else from the runtime name. For file
     * /work/gui.fig with full path off and extension hidden the title is gui, and a runtime title
     * of Demo makes it gui [Demo]. setTitle runs only when the text differs.
     */
    private void updateTitle() {
        String title;
        if (fFile != null) {
            if (fShowFullPath)
                title = FileUtils.fromJavaPath(fFile.getAbsolutePath());
            else
                title = fFile.getName();

            if (!fShowExtension) {
                // Only the last dot is cut, so a.b.fig with extensions hidden shows as a.b.
                int extensionIndex = title.lastIndexOf(".");
                if (extensionIndex != -1)
                    title = title.substring(0, extensionIndex);
                }
            }
        else {
            if (fNoExtension || !fShowExtension)
                title = fRuntimeArea.getName();
            else
                title = fRuntimeArea.getName() + FIGURE_EXTENSION;
            }

        String runtimeTitle = fRuntimeArea.getTitle();
        if (runtimeTitle!= null && !runtimeTitle.equals(""))
            title += " [" + runtimeTitle + "]";

        if (!title.equals(getFrame().getTitle()))
            getFrame().setTitle(title);
        }

    /**
     * Checks whether the file still matches the runtime name. With fFile /work/gui.fig and the
     * name changed to gui2, the expected path /work/gui2.fig differs, so the file is dropped and
     * the layout becomes unsaved under its new name.
     */
    void nameChanged() {
        if (fFile != null) {
            String fileName = getDocumentName();
            String parentName = fFile.getParent();
            if (parentName != null)
                fileName = parentName + File.separatorChar + fileName;
            File nextFile = FileUtils.absoluteFile(new File(fileName));
            if (!fFile.equals(nextFile)) {
                fFile = null;      // name no longer matches the file
                fNoExtension = false;
                }
            }
        updateTitle();
        }

    void titleChanged() {
        updateTitle();
        }

    public String getTitle() {
        return fRuntimeArea.getTitle();
        }

    public void setTitle(String title) {
        fRuntimeArea.setTitle(title);
        }

    /**
     * Connects the desktop window handler to this editor: canClose reports false when the save
     * prompt is cancelled, and activation changes drive setActive.
     */
    class WindowHandler extends DTWindowHandler {

        WindowHandler(Window window) {
            super(window);
            }

        public boolean canClose() {
            return (checkIfDirty() != CANCEL);
            }

        public void close ()
        {
            // Passes 1 rather than OK so closeWindow skips the save prompt; canClose is where this
            // handler runs checkIfDirty.
            closeWindow(1);
        }

        public void windowActivated(WindowEvent e) {
            setActive(true);
            }

        public void windowDeactivated(WindowEvent e) {
            setActive(false);
            }
        }

    /**
     * Tears the editor down in order: optional save prompt, tool windows, listeners, palette and
     * frame, registered tools, then the figure. Returns CANCEL only when the prompt was cancelled,
     * otherwise OK.
     */
    public int closeWindow (int okDontDelete) {
        if ((okDontDelete == OK) && (checkIfDirty() == CANCEL))
            return CANCEL;
        
        if (fTabEditor != null) {
            fTabEditor.closeWindow();
            fTabFrame.dispose();
            }
        
        // Hiding first also unregisters the figure and its objects and lowers the open-frame
        // count.
        hideWindow();
        fLayoutArea.removeServices();
        fUndoManager.removeUndoableEditListener(this);
        if (fAlignToolbar != null)
            fAlignToolbar.doCleanup();
        if (fAlignmentFrame != null)
            fAlignmentFrame.dispose();
        if (fGridFrame != null)
            fGridFrame.dispose();
        if (fMenuEditor != null)
            fMenuEditor.closeWindow();
        // The palette is detached from both this panel and the layout area before the toggle panel
        // is emptied.
        remove(fToolPalette);
        fLayoutArea.setPalette(null);
        fTogglePanel.removeAll();
        if (fEditorFrame != null) {
            fEditorFrame.close();
            }
        if (fPrefListener != null)
            Prefs.removeListener(fPrefListener);
        if (fToolHandler != null) {
            fToolHandler.doToolAction("stop");
            fToolHandler.cleanUp();
            }
        if (fHandle != null) {
            LayoutLooper.deleteFigure(fHandle, new CloseCompleted());    // will call back on the cleanup
            // The handle is cleared at once, without waiting for CloseCompleted.
            fHandle = null;
            }
        removeFromLayoutEditorList(this);
        // After the last editor closes, the inspector and object browser are closed only if an
        // editor opened them.
        if (sLayoutEditors.size() == 0) {
            if (sBrowserOpenFromLayout) {
                sBrowserOpenFromLayout = false;
                if (ObjectBrowser.isObjectBrowserOpen())
                    ObjectBrowser.getObjectBrowser().closeWindow();
                }
            if (sInspectorOpenFromLayout) {
                sInspectorOpenFromLayout = false;
                if (MLInspectorServices.isInspectorOpen())
                    MLInspectorServices.closeWindow();
                }
            }
        return OK;
        }

    /**
     * Runs when the figure has been deleted and drops every reference the editor holds, so methods
     * that use these fields must not run afterwards; setActive guards with null checks.
     */
    private class CloseCompleted implements CompletionObserver {
        public void completed(int status, Object args) {
            fActionManager = null;
            fAlignmentFrame = null;
            fAlignToolbar = null;
            fBean = null;
            fEditorFrame = null;
            fFile = null;
            fGridDialog = null;
            fGridFrame = null;
            fHandle = null;
            fLayoutArea = null;
            fLayoutBounds = null;
            fLayoutGrid = null;
            fMenuEditor = null;
            fPrefListener = null;
            fRuntimeArea = null;
            fRuntimeBounds = null;
            fTabEditor = null;
            fTabFrame = null;
            fTogglePanel = null;
            fToolbar = null;
            fToolPalette = null;
            fUndoManager = null;
            }
        }

    /**
     * Returns OK when the layout is clean. If dirty, a cancel answer returns CANCEL, an OK answer
     * saves and returns the doSave result, and any other answer returns OK without saving.
     */
    private int checkIfDirty() {
        int retVal = OK;
        if ( isDirty() ) {
            int yn = Dialogs.showSaveDirtyFile(getFrame(), getDocumentName(), GUIDE_NAME);
            if (yn == CANCEL) {
                retVal = CANCEL;
                }
            else if (yn == OK) {
                retVal = doSave();
                }
            }
        return retVal;
        }

    /**
     * On activation the rulers show their position trackers, the layout area takes focus and Paste
     * is rechecked, since another editor may have changed the shared clipboard. The null checks
     * cover calls after CloseCompleted.
     */
    public void setActive(boolean state) {
        if (PlatformInfo.isMacintosh()) {
            if (fToolPalette != null)
                fToolPalette.setEnabled(state);
            }
        if (fLayoutArea != null) {
            fLayoutArea.getHRuler().setShowTracker(state);
            fLayoutArea.getVRuler().setShowTracker(state);
            }
        if (state) {
            if (fLayoutArea != null)
                fLayoutArea.requestFocusInWindow();
            if (fEditorFrame != null)
                updatePaste();
            }
        }

    void updatePaste () {
        fActionManager.getAction(LayoutActionEnum.PASTE).setEnabled(LayoutClipboard.getClipboard().canPaste(fLayoutArea));
        }

    /**
     * Shows the frame once, centered across and one third down the screen. For a 1920 by 1080
     * screen and an 800 by 600 frame this gives 560, 160; negative values clamp to 0 when the
     * frame is larger than the screen.
     */
    public void showWindow() {
        Runnable r = new Runnable () {
            public void run () {
                if (getFrame() != null && !getFrame().isVisible()) {
                    getFrame().setIconImage(ApplicationIcon.GUIDE.getIcon().getImage());
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension frameSize = getFrame().getPreferredSize();
                    int x = (screenSize.width - frameSize.width) / 2;
                    int y = (screenSize.height - frameSize.height) / 3;

                    x = x > 0 ? x : 0;
                    y = y > 0 ? y : 0;
                    
                    getFrame().setLocation(x, y);
                    getFrame().setVisible(true);
                    // Counted only when the frame actually becomes visible, matching the decrement
                    // in hideWindow.
                    sOpenCount++;
                    }
                }
            };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
        }

    /**
     * Unregisters every layout object and then the figure bean from the layout registry.
     */
    private void unregister() {
        fLayoutArea.unregisterAll();
        Object bean = getBean();
        if (bean != null)
        {
            unregisterObject(getBean());
        }
        }
 
    /**
     * Registers the figure bean, selects it so the figure is what inspectors show, then registers
     * all objects in the layout area.
     */
    private void registerObject(Object entity)
    {
        Object[] objects = new Object[1];
        objects[0] = entity;
        ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
        registry.register(objects, null, -1, null, true);
        registry.setSelected(objects, true);
        fLayoutArea.registerAll();
    }

    private void unregisterObject(Object entity)
    {
        Object[] objects = new Object[1];
        objects[0] = entity;
        ObjectRegistry.getLayoutRegistry().unregister(objects);
        // Deselects the bean only if the registry still has it selected.
        if (ObjectRegistry.getLayoutRegistry().isSelected(entity))
            ObjectRegistry.getLayoutRegistry().setSelected(objects, false);
        }

    /**
     * The M-file editor action depends on the options, so it is rechecked after they change.
     */
    public void setLayoutOptions(Object[]options, Object[]scripts) {
        fLayoutArea.setLayoutOptions(options, scripts);
        updateAction(LayoutActionEnum.MFILE_EDITOR);
        }

    Object getBean() {
        Object retVal = null;
        if (fBean != null)
            retVal = fBean;
        return retVal;
        }

    /**
     * Counterpart of showWindow. When no editor frame stays visible, the next new editor starts
     * the cascade at 20, 60 again.
     */
    public void hideWindow() {
        if ((getFrame() != null) && (getFrame().isVisible())) {
            sOpenCount--;
            if (sOpenCount <= 0) {
                sOpenCount = 0;
                sHorizontalLocation = INITIAL_HORIZONTAL_LOCATION;
                sVerticalLocation = INITIAL_VERTICAL_LOCATION;
                }
            getFrame().setVisible(false);
            unregister();
            }
        }

    /**
     * File commands are handed to LayoutLooper.executeInM by name, together with the figure
     * handle.
     */
    protected void doNew() {
        LayoutLooper.executeInM("newLayout", fHandle);
        }

    protected void doOpen() {
        LayoutLooper.executeInM("openFigure");
        }

    /**
     * Returns 0, which equals OK, so checkIfDirty goes on with closing once the request is sent.
     */
    protected int doSave() {
        LayoutLooper.executeInM("save", fHandle);
        return 0;
    }

    protected int doExternalProperty() {
        return 0;
        }

    protected int doExport() {
        LayoutLooper.executeInM("export", fHandle);
        return 0;
        }

    private int doSaveAs() {
        LayoutLooper.executeInM("saveAs", fHandle);
        return 0;
        }

    /**
     * Prints one copy named after the document. The default print service is used, or the first
     * one found; a cancelled dialog prints nothing, and no services or a PrinterException show the
     * configuration message.
     */
    private void doPrint() {
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
        set.add(new Copies(1));
        set.add(new JobName(getDocumentName(), null));
        
        PrinterJob printJob = PrinterJob.getPrinterJob();
        PrintService[] services = PrinterJob.lookupPrintServices();
        if (printJob != null && services != null && services.length > 0) {
            try {
                printJob.setPrintable(new LayoutPrintJob());
                PrintService dfltpserv = PrintServiceLookup.lookupDefaultPrintService();
                if (dfltpserv == null) {
                    dfltpserv = services[0];
                    }
                printJob.setPrintService(dfltpserv);
                if (printJob.printDialog(set)) {
                    printJob.print(set);
                    }
                }
            catch (PrinterException pe) {
                showPrinterConfigurationMessage();
                }
            }
        else
            showPrinterConfigurationMessage();
        }

    private void showPrinterConfigurationMessage() {
        MJOptionPane.showMessageDialog(MJOptionPane.getFrameForComponent(LayoutEditor.this),
                ResourceManager.getString("print.no_config"), GUIDE_NAME, JOptionPane.ERROR_MESSAGE);
        }

    /**
     * Bundle used only to look up the GUIDE area name for the preferences dialog.
     */
    private static ResourceBundle sRes = java.util.ResourceBundle.getBundle("com.mathworks.mlwidgets.prefs.resources.RES_Prefs"); //NOI18N
    protected void doPreferences() {
        MLPrefsDialogServices.showPrefsDialog(sRes.getString("area.guide"));
        }

    Rectangle getDocumentBounds() {
        return getRuntimeBounds();
        }

    /**
     * Stores a copy of the bounds for the runtime area and moves the layout frame to the same
     * location; the layout size is left alone.
     */
    void setDocumentBounds(Rectangle bounds) {
        fRuntimeBounds = new Rectangle(bounds);
        fRuntimeArea.setSize(bounds.width, bounds.height);
        fLayoutBounds.x = bounds.x;
        fLayoutBounds.y = bounds.y;
        fEditorFrame.setContentLocation(bounds.x, bounds.y);
        }

    public void setDocumentLocation(int x, int y) {
        fEditorFrame.setContentLocation(x, y);
        fRuntimeBounds.x = x;
        fRuntimeBounds.y = y;
        fLayoutBounds.x = x;
        fLayoutBounds.y = y;
        }

    /**
     * Sizes both areas, then fits the frame to the parent's new preferred size, which includes
     * palette, rulers and bars.
     */
    public void setDocumentSize(int wd, int ht) {
        fRuntimeArea.setSize(wd, ht);
        fLayoutArea.setSize(wd, ht);
        Dimension size = this.getParent().getPreferredSize();
        fEditorFrame.setContentSize(size.width, size.height);
        fRuntimeBounds.width = wd;
        fRuntimeBounds.height = ht;
        fLayoutBounds.width = size.width;
        fLayoutBounds.height = size.height;
        }

    /**
     * Keeps the given rectangle itself rather than a copy, so later changes by runtimeResized or
     * setDocumentLocation write into it.
     */
    public void setRuntimeBounds (Rectangle rLoc) {
        fRuntimeBounds = rLoc;
        fRuntimeArea.setSize(rLoc.width, rLoc.height);
        fLayoutArea.setSize(rLoc.width, rLoc.height);
        if (fStatusBar != null)
            fStatusBar.updateSelectionCoord();
        }

    /**
     * Only the width and height of the argument count: its x and y are overwritten with the
     * runtime location before the frame is resized.
     */
    public void setLayoutBounds (Rectangle bounds) {
        fLayoutBounds = bounds;
        fLayoutBounds.x = fRuntimeBounds.x;
        fLayoutBounds.y = fRuntimeBounds.y;
        setContentBounds(bounds);
        }

    public Rectangle getRuntimeBounds() {
        return fRuntimeBounds;
        }

    public Rectangle getLayoutBounds() {
        return fLayoutBounds;
        }

    private void setContentBounds(Rectangle lLoc) {
        fEditorFrame.setContentLocation(lLoc.x,lLoc.y);
        fEditorFrame.setContentSize(lLoc.width, lLoc.height);
        }

    /**
     * Rechecks the selection-dependent actions, then records the selected type so the Properties
     * item text and command follow it.
     */
    void selectionChanged() {
        /* Update actions */
        updateAction(LayoutActionEnum.CUT);
        updateAction(LayoutActionEnum.COPY);
        updateAction(LayoutActionEnum.CLEAR);
        updateAction(LayoutActionEnum.DUPLICATE);
        updateAction(LayoutActionEnum.MOVE_TO_FRONT);
        updateAction(LayoutActionEnum.MOVE_TO_BACK);
        updateAction(LayoutActionEnum.MOVE_FORWARD);
        updateAction(LayoutActionEnum.MOVE_BACKWARD);
        updateAction(LayoutActionEnum.EDIT_PROPERTIES);
        MJAbstractAction action = fActionManager.getAction(LayoutActionEnum.EDIT_PROPERTIES);
        if (action != null)
            saveControlTypeInAction(action);
        }
    
    /**
     * Any change marks the document dirty except a TableData change; null counts as a change.
     */
    public void contentChanged(Object what) {
        if (what == null || !what.equals("TableData")) {
            setDirty(true);
            }
        }

    /**
     * One menu editor per layout: an open one is brought to front, otherwise a new one is built
     * and its window gets a listener that clears fMenuEditor on close.
     */
    private void showMenuEditor() {
        if (fMenuEditor != null) {
            Window wind = SwingUtilities.getWindowAncestor(fMenuEditor);
            if (wind != null) {
                wind.toFront();
                }
            }
        else {
            if (fHandle == null) // should not be able to get here if handle is null
                return;
            // The handle is read as a double array here, and its first element is what the menu
            // editor receives.
            double[] data = (double[]) fHandle;
            fMenuEditor = new MenuEditor(this, data[0]);
            Window wind = SwingUtilities.getWindowAncestor(fMenuEditor);
            if (wind != null) {
                wind.setName(getFrame().getTitle() + " " + fMenuEditor.getName());
                wind.addWindowListener(new MenuEditorClosed());
                }
            }
        }

    private void showCallbackEditor() {
        LayoutLooper.executeInM("openCallbackEditor", fHandle);
        }

    private void setMenuEditor(MenuEditor menuEditor) {
        fMenuEditor = menuEditor;
        }

    private class MenuEditorClosed extends WindowAdapter {
        public void windowClosed (WindowEvent e) {
            Window win = e.getWindow();
            win.removeWindowListener(this);
            setMenuEditor(null);
            }
        }

    private void addToLayoutEditorList(LayoutEditor layout) {
        sLayoutEditors.addElement(layout);
        }

    private void removeFromLayoutEditorList(LayoutEditor layout) {
        sLayoutEditors.removeElement(layout);
        }

    /**
     * Lists the absolute file path of each open editor in list order, with an empty string for
     * untitled ones.
     */
    public static String[] getOpenGUI() {
        String[] retVal = new String[(sLayoutEditors.size())];
        for (int count = 0; count < retVal.length; count++) {
            LayoutEditor layoutToTest = sLayoutEditors.elementAt(count);
            File openFile = layoutToTest.getFile();
            if (openFile == null) {
                retVal[count] = "";
                }
            else {
                retVal[count] = openFile.getAbsolutePath();
                }
            }
        return retVal;
        }
    
    /**
     * Matches a path against the open files, ignoring case on Windows only, and stops at the first
     * match.
     */
    public static boolean isGUIOpen(String fileName) {
        boolean retVal = false;
        String[] openFiles = getOpenGUI();
        for (String currentFileName : openFiles) {
            if (PlatformInfo.isWindows())
                retVal = currentFileName.toLowerCase().compareTo(fileName.toLowerCase()) == 0;
            else
                retVal = currentFileName.compareTo(fileName) == 0;
            if (retVal)
                break;
            }
        return retVal;
        }

    /**
     * Called after a save. A new or different file is added to the recent-files list, becomes
     * fFile, gives the runtime name without its last extension and clears the dirty flag. For
     * my.gui.fig the name becomes my.gui; a name whose only dot is its first character, such as
     * .fig, is kept whole.
     */
    public void writeCompleted(File file) {
        if (file != null) {
            if (fFile == null || !fFile.equals(file))
                LayoutMRUFiles.addItem(file.getAbsolutePath());
            fFile = file;
            String newName = fFile.getName();
            int dotIndex = newName.lastIndexOf(".");
            if ((dotIndex != -1) && (dotIndex != 0))
                newName = newName.substring(0,dotIndex);

            fRuntimeArea.setName(newName);
            setDirty(false);
            }
        }

    public void writeCompleted(String filePath) {
        writeCompleted(FileUtils.absoluteFile(new File(filePath)));
        }

    /**
     * Called after a read, before completed. It sets fFile and the runtime name the same way as
     * writeCompleted, and sets fNoExtension when the file name has no dot, as for README.
     */
    public void readCompleted(File file) {
        fFile = file;
        String newName = fFile.getName();
        int dotIndex = newName.lastIndexOf('.');
        fNoExtension =  (dotIndex == -1);
        if ((dotIndex != -1) && (dotIndex != 0))
            newName = newName.substring(0,dotIndex);
        fRuntimeArea.setName(newName);
        }

    public static void clearLayoutClipboard() {
        LayoutClipboard.getClipboard().clearClipboard();
        }

    /**
     * Creates an untitled editor. With LayoutLooper available the figure is requested with this
     * editor as the receiver and showing is left to completed, which ends with showWindow;
     * otherwise the empty editor is shown at once.
     */
    public static LayoutEditor newLayoutEditor() {
        LayoutEditor retVal = untitledLayoutEditor();
        if (LayoutLooper.isAvailable())
            LayoutLooper.requestFigure(retVal);
        else
            retVal.showWindow();
        return retVal;
        }

    /**
     * Creates an editor and advances the shared cascade for the next one. With a 1280 wide screen
     * and a 700 wide frame, x steps 30, 40 and so on until adding 700 passes 1280, then returns to
     * 20.
     */
    private static LayoutEditor untitledLayoutEditor() {
        LayoutEditor retVal = instantiateLayoutEditor();
        Dimension frameSize = retVal.getFrame().getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        sHorizontalLocation += HORIZONTAL_SPACING;
        if ((sHorizontalLocation + frameSize.width) > screenSize.width)
            sHorizontalLocation = INITIAL_HORIZONTAL_LOCATION;
        sVerticalLocation += VERTICAL_SPACING;
        if ((sVerticalLocation + frameSize.height) > screenSize.height)
            sVerticalLocation = INITIAL_VERTICAL_LOCATION;
        return retVal;
        }
    
    /**
     * Names an unsaved layout and drops any file: the first call in the session gives
     * UNTITLED_STRING, later calls append the counter, as UNTITLED_STRING followed by 1, 2 and so
     * on.
     */
    public void setLayoutUntitled() {
        String newName;
        fFile = null;
        if (sCount == 0)
            newName = UNTITLED_STRING;
        else
             newName = UNTITLED_STRING + sCount;
        sCount++;
        getRuntimeArea().setName(newName);
        }
     
    /**
     * Converts the platform path to Java form before opening.
     */
    public static LayoutEditor openLayoutEditor(String fileName) {
        return openLayoutEditor(new File(FileUtils.toJavaPath(fileName)));
        }
    
    /**
     * Compares with File.equals, so callers pass an absolute file, matching what readCompleted and
     * writeCompleted store.
     */
    private static LayoutEditor findLayoutEditor(File layoutFile) {
        LayoutEditor retVal = null;
        Vector<LayoutEditor> layouts = sLayoutEditors;
        Enumeration<LayoutEditor> layoutEnum = layouts.elements();
        while (layoutEnum.hasMoreElements()) {
            LayoutEditor layout = layoutEnum.nextElement();
            if (layoutFile.equals(layout.fFile)) {
                retVal = layout;
                break;
                }
            }
        return retVal;
        }

    /**
     * Returns null for a missing file, the existing editor brought to front for a file already
     * open, or a new editor whose figure is read through LayoutLooper; ReadFigureCompleted then
     * sets the file and loads the data.
     */
    public static LayoutEditor openLayoutEditor(File file) {
        LayoutEditor retVal = null;
        File layoutFile = FileUtils.absoluteFile(file);
        if (!FileUtils.fileExists(layoutFile))
            return retVal;

        retVal = findLayoutEditor(layoutFile);
        if (retVal != null)
            retVal.toFront();
        else {
            retVal = instantiateLayoutEditor();
            String name = FileUtils.fromJavaPath(layoutFile.getAbsolutePath());
            LayoutLooper.readFigure(name, retVal, new ReadFigureCompleted(retVal, layoutFile));
            // When LayoutLooper is unavailable the editor is shown right away, as in
            // newLayoutEditor.
            if (!LayoutLooper.isAvailable())
                retVal.showWindow();
            }
        return retVal;
        }

    /**
     * Opens an editor on an existing figure handle by asking LayoutLooper for a snapshot, with the
     * same fallback as newLayoutEditor.
     */
    public static LayoutEditor openLayoutEditor(double handle) {
        LayoutEditor retVal = untitledLayoutEditor();
        if (LayoutLooper.isAvailable())
            LayoutLooper.snapshotFigure(handle, retVal);
        else
            retVal.showWindow();
        return retVal;
        }

    /**
     * Builds the editor on the event dispatch thread and waits for it. Any throwable is logged and
     * null is returned.
     */
    private static LayoutEditor instantiateLayoutEditor() {
        LayoutEditor retVal = null;
        try {
            retVal = (LayoutEditor)AWTUtilities.invokeAndWait(new AWTUtilities.InvocationRunnable() {
                public Object runWithOutput() {
                    return new LayoutEditor();
                    }
                });
            }
        catch (Throwable e) {
            Log.logThrowable(e);
            }
        return retVal;
        }

    private class FrameMoved extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            frameResized();
            }
        }

    /**
     * Revalidates and repaints the toggle panel after the frame is resized.
     */
    private void frameResized() {

        fTogglePanel.invalidate();
        fTogglePanel.validate();
        fTogglePanel.repaint( );
        }

    private class RuntimeResized extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            runtimeResized();
            }
        }

    /**
     * Copies a changed runtime area size into fRuntimeBounds, marks the area as in a run-time
     * resize and notifies the registry. Equal sizes do nothing, so resize events without a size
     * change fire no event.
     */
    private void runtimeResized() {
        Dimension size = fRuntimeArea.getSize();
        
        if (size.width != fRuntimeBounds.width || size.height != fRuntimeBounds.height) {
            fRuntimeBounds.width = size.width;
            fRuntimeBounds.height = size.height;
            fRuntimeArea.setInRuntimeResize(true);
            fireObjectChangedEvent();        
            }
        }

    /**
     * Keeps the window popup's snap check item in step with the grid's snap state.
     */
    private class SnapChanged implements LayoutGridTarget {
        private JMenuItem fItem;
        
        SnapChanged(JMenuItem item) {
            fItem = item;
            }

        public void snapToGridChanged(boolean snap) {
            fItem.setSelected(snap);
            }
        }

    private class PrefChanged implements PrefListener {
        public void prefChanged(PrefEvent event) {
            updatePrefs();
            }
        }

    /**
     * Compares each layout preference with its cached value. A tool names change rebuilds the
     * palette in the west slot and hands it to the layout area; extension or full path changes
     * only refresh the title.
     */
    private void updatePrefs() {
        boolean oldValue, newValue;
        boolean updatePalette = false;
        boolean updateTitle = false;

        oldValue = fShowToolNames;
        newValue = LayoutPrefs.getLayoutBooleanPref("LayoutToolNames");
        if (oldValue != newValue) {
            fShowToolNames = newValue;
            updatePalette = true;
            }

        oldValue = fShowExtension;
        newValue = LayoutPrefs.getLayoutBooleanPref("LayoutExtension");
        if (oldValue != newValue) {
            fShowExtension = newValue;
            updateTitle = true;
            }
        oldValue = fShowFullPath;
        newValue = LayoutPrefs.getLayoutBooleanPref("LayoutFullPath");
        if (oldValue != newValue) {
            fShowFullPath = newValue;
            updateTitle = true;
            }

        if (updatePalette) {
            this.remove(fToolPalette);
            fToolPalette = buildToolPalette();
            this.add(fToolPalette, BorderLayout.WEST);
            fLayoutArea.setPalette(fToolPalette);
            this.getParent().validate();
            }

        if (updateTitle)
            updateTitle();
        }

    /**
     * @param status the completion code.
     * @param result the object result of GUIDE function call.
     * @see CompletionObserver#completed(int, Object)
     * @see LayoutWorker
     */
    public void completed(int status, Object result) {
        // Receives the figure data as an Object array: index 0 an untitled flag, 1 the handle, 2
        // the bean, 3 and 4 properties, 5 callback names, 6 x, y, width and height, 7 and 8 layout
        // options and scripts. An array of exactly 18 also carries objects, menus and toolbars in
        // 9 to 17.
        if (LayoutWorker.isRunOnMatlabThreadSuccessful(status) && result != null && (result instanceof Object[])) {
            Object[] retVal = (Object[]) result;
            // A true first flag names the layout as untitled, which also drops any file set by
            // readCompleted.
            if (retVal[0] != null && (retVal[0] instanceof boolean[]) && ((boolean[])retVal[0]).length > 0 && ((boolean[])retVal[0])[0])
                setLayoutUntitled();

            fHandle = retVal[1];
            fBean = retVal[2];

            fLayoutArea.setFigure(fHandle);
            fLayoutArea.setRootObject(fBean);

            Object[] context = new Object[2];
            context [0] = retVal[3];
            context [1] = retVal[4];
            fLayoutArea.setProperties(context);
            
            String[] nextLevelNames = {};
            nextLevelNames = (String[]) retVal[5];
            fLayoutArea.setCallbackNames(nextLevelNames);
            
            double[] sizeArray = (double[]) retVal[6];
            // Position and size arrive as doubles and are truncated to whole pixels, so 100.7
            // becomes 100.
            int originalX = (int) sizeArray[0];
            int originalY = (int) sizeArray[1];
            int width = (int) sizeArray[2];
            int height = (int) sizeArray[3];
            
            fRuntimeArea.setRuntimeBounds(new Rectangle(originalX, originalY, width, height));
            // The vertical ruler labels count from the figure height, so its start is reset when
            // the size differs from the 560 by 420 it was built with.
            if (width != DEFAULT_WIDTH || height != DEFAULT_HEIGHT) {
                int currentHeight = height;
                fLayoutArea.getVRuler().setLabelStart(currentHeight);        // Set size in ruler so knows size
                }

            Dimension size = this.getParent().getPreferredSize();
           
            // The frame is fitted to the parent's preferred size plus DEFAULT_PADDING in each
            // direction.
            fEditorFrame.setContentSize(size.width+ DEFAULT_PADDING, size.height+ DEFAULT_PADDING);

            if (fBean != null && (fBean instanceof UDDObject)) {
                // The figure color, when present as an HGColor, becomes the layout area's
                // background.
                Object bgColor = HGControl.getPropertyValueForCompatibility((UDDObject) fBean,"Color");
                if (bgColor != null && bgColor instanceof HGColor) {
                    HGColor backgroundColor = (HGColor) bgColor;
                    fLayoutArea.setBackground(HGColor.getColor(backgroundColor));
                    }
                }

            if (fBean != null && (fBean instanceof UDDObject) && fHandle != null) {
                // A figure that carries a file name string is added to the recent-files list.
                Object fileName = HGControl.getPropertyValueForCompatibility((UDDObject) fBean, "FileName");
                if (fileName != null && (fileName instanceof String))
                    LayoutMRUFiles.addItem((String) fileName);
                }

            setLayoutOptions((Object[]) retVal[7], (Object[]) retVal[8]);

            // The figure bean is registered and selected before the child objects are added below.
            registerObject(fBean);

            if (retVal.length == 18) {
                Object[] handles = (Object[]) retVal[9];
                Object[] beans = (Object[]) retVal[10];
                Object[] proxies = (Object[]) retVal[11];
                Object[] peerBeans = (Object[]) retVal[12];
                Object[] parents = (Object[]) retVal[13];

                // The arrays from index 10 to 13 are read with the indexes of handles, so each must
                // be at least as long as handles.
                int len = handles.length;
                for (int i=0; i<len; i++) {
                    fLayoutArea.addMLObject((MObjectProxy) proxies[i], handles[i], beans[i], peerBeans[i], parents[i], -1);
                    }

                /* Register the menus: retVal[14] holds the handles,
                 * retVal[15] the matching structures.
                 */
                addMenus((Object[]) retVal[14], (Object[]) retVal[15]);

                /* Register the toolbars: retVal[16] holds the handles,
                 * retVal[17] the matching structures.
                 */
                addToolbars((Object[]) retVal[16], (Object[]) retVal[17]);
                }

            // Selection-dependent and handle-dependent actions are rechecked now that the handle
            // is known.
            selectionChanged();
            updateAction(LayoutActionEnum.MENU_EDITOR);
            updateAction(LayoutActionEnum.MFILE_EDITOR);
            updateAction(LayoutActionEnum.GUI_EXPORT);
            updateAction(LayoutActionEnum.TAB_ORDER);

            // From here on, run-time area resizes update fRuntimeBounds through runtimeResized.
            fRuntimeArea.addComponentListener(new RuntimeResized());
            decideTestMode();
            
            // Popups, the clean state and showing are deferred together to the event dispatch
            // thread, so the window appears with its popups in place and not marked dirty.
            SwingUtilities.invokeLater (
                    new Runnable() {
                        public void run() {  
                            fLayoutArea.setObjectPopup(buildObjectPopup());
                            fLayoutArea.setWindowPopup(buildWindowPopup());
                            setDirty(false);
                            showWindow();
                            }
                        });
            }
        else {
            // On failure only a message and the status check are printed, and nothing is shown
            // here.
            System.out.println(ResourceManager.getString("alert.couldnotcreatefigure"));
            System.out.println(LayoutWorker.isRunOnMatlabThreadSuccessful(status));
            }
        }

    
    /**
     * Written on a worker thread in decideTestMode and read on the event dispatch thread by
     * showPropertyEditor, hence volatile.
     */
    private volatile boolean fTestMode = false;
    /**
     * Asks isappdata whether handle 0 has the test-mode app data key; the boolean answer is stored
     * in fTestMode and the AWT callback does nothing.
     */
    private void decideTestMode() {
        final MatlabWorker matlabWorker = new MatlabWorker() {
            public Object runOnMatlabThread() throws Exception {
                Object retVal = feval("isappdata", new Object[]{0d, "MathWorks_GUIDE_testmode"}, 1);
                fTestMode = ((boolean[]) retVal)[0];
                return null;
                }

            public void runOnAWTEventDispatchThread(Object o) {}
            };
        matlabWorker.start();
        } 
    
    /**
     * Registers each menu handle with its matching structure and this editor as owner. listObject
     * is read with the same index, so it must be at least as long as handles; a null handles array
     * registers nothing.
     */
    void addMenus(Object[] handles, Object listObject[]) {
        if (handles != null) {
            for (int i = 0; i < handles.length; i++)
                ObjectRegistry.getLayoutRegistry().register(handles[i], listObject[i], -1, this, true);
            }
        }

    /**
     * Same as addMenus, for toolbar handles and their structures.
     */
    void addToolbars(Object[] handles, Object listObject[]) {
        if (handles != null) {
            for (int i  = 0; i < handles.length; i++)
                ObjectRegistry.getLayoutRegistry().register(handles[i], listObject[i], -1, this, true);
            }
        }

    /**
     * Command-line entry that opens one new untitled editor and prints any throwable.
     */
    public static void main(String [] args) {
        try {
            newLayoutEditor();
            }
        catch (Throwable t) {
            t.printStackTrace();
            }
        }

    /**
     * Looks only at direct children of the menu and returns the first item whose action equals the
     * given one, or null.
     */
    private JMenuItem findCallbackMenu(MenuElement parent, Action action) {
        MenuElement[] subitems = parent.getSubElements();
        for (MenuElement me : subitems) {
             if ((me instanceof JMenuItem) && (action.equals(((JMenuItem)me).getAction())))
                return (JMenuItem) me;
            }
        return null;
        }

    /**
     * Refills the Callbacks submenu each time the popup shows: cleared, then one CallbackAction
     * item per callback name common to the selection, or disabled when there is none.
     */
    private void updateCallbackMenu (MJPopupMenu parent) {
        JMenuItem target = findCallbackMenu(parent, fActionManager.getAction(LayoutActionEnum.CALLBACK_CMDS));

        if (target != null && (target instanceof MJMenu) && fLayoutArea != null) {
            MJMenu result = (MJMenu) target;
            JMenuItem child;
            result.removeAll();
            Vector<String> next = getCommonCallback();
            if (next == null || next.size() <= 0)
                result.setEnabled(false);
            else {
                for (int i = 0; i < next.size(); i++) {
                    CallbackAction callbackAction = new CallbackAction(this, next.elementAt(i));
                    child = new MJMenuItem(callbackAction);
                    result.add(child);
                    }
                result.setEnabled(true);
                }
            }
        }

    /**
     * Returns the callback names shared by every selected object, with the layout area standing in
     * for the figure when nothing is selected. If A has Callback, CreateFcn and DeleteFcn and B
     * has Callback and DeleteFcn, the result is Callback, DeleteFcn in A's order. A selected
     * object that is not an MObjectWrapper, or one with no names, gives null.
     */
    private Vector<String> getCommonCallback() {
        Vector<String> result = null;
        Vector<Object> controls = new Vector<Object>(fLayoutArea.getSelectedControls());
        if (controls == null || controls.size() == 0) {
            controls = new Vector<Object>(1);
            controls.addElement(fLayoutArea);
            }
        for (int i = 0; i < controls.size(); i++) {
            Vector<String> curResult = null;
            String[] nextLevelNames;
            if (!(controls.elementAt(i) instanceof MObjectWrapper) && controls.elementAt(i) != fLayoutArea) {
                result = null;
                break;
                }
            if (controls.elementAt(i) == fLayoutArea)
                nextLevelNames = fLayoutArea.getCallbackNames();
            else
                nextLevelNames = ((MObjectWrapper) controls.elementAt(i)).getCallbackNames();
            if (nextLevelNames == null || nextLevelNames.length == 0) {
                result = null;
                break;
                }
            curResult = new Vector<String>(nextLevelNames.length);
            for (String name : nextLevelNames)
                curResult.addElement(name);

            // Want to update the potential list if this is the first child

            Vector<String> intersection;
            if (i == 0)
                intersection = curResult;
            else
                intersection = result;

            if (intersection ==  null || intersection.size() == 0) {
                result = null;
                break;
                }

            // Intersect the list
            Vector<String> newResult = new Vector<String>();
            // The first object's list is taken as is; each later list keeps only names already in
            // the running result.
            if (curResult == intersection)  // This is when the initial list is raised to the level, otherwise they will be different objects
                newResult = intersection;
            else {
                for (int j = 0; j < intersection.size(); j++) {
                    if (curResult.indexOf(intersection.elementAt(j)) >= 0)
                        newResult.addElement(intersection.elementAt(j));
                    }
                }
            // Update the real list and see if we should break
            result = newResult;
            }
        return result;
        }

    /**
     * updates edit properties menu item.
     *
     * @param item the "Properties..." menu item
     */
    private void updateEditPropertiesMenuItem(JMenuItem item) {
        // Missing MTYPE or GTYPE default to Integer.MIN_VALUE, which falls to the generic control
        // text.
        MJAbstractAction action = (MJAbstractAction) item.getAction();
        int mtype = Integer.MIN_VALUE;
        if (action.getValue("MTYPE") != null)
            mtype = ((Integer) action.getValue("MTYPE")).intValue();
        int gtype = Integer.MIN_VALUE;
        if (action.getValue("GTYPE") != null)
            gtype = ((Integer) action.getValue("GTYPE")).intValue();

        String title = null;
        String tip = null;
        switch (mtype) {
        case FIGURE_SELECTED : 
            title = "control.figure";
            break;
        case MULTIPLE_CONTROLS : 
            title = "control.control";
            break;
        case MObjectProxy.ML_HG_AXES : 
            title = "uicontrol.axes"; 
            break;
        case MObjectProxy.ML_HG_UICONTROL:
        case MObjectProxy.ML_HG_UIPANEL:
            // A style without a key gives null here, and the item then keeps its previous text and
            // tip.
            title = getControlTitleKey(gtype);
            break;
        case MObjectProxy.ML_ACTIVEX :
            title = "control.activex";
            break;
        default :
            title = "control.control";
        	}
        
        // The resource text for the type is inserted into the menu and tip patterns with
        // MessageFormat.
        if (title != null) {
            String editProperties = ResourceManager.getString("menu.edit_properties");
            String controlType = ResourceManager.getString(title);
            title = MessageFormat.format(editProperties, controlType);
            tip = MessageFormat.format(ResourceManager.getString("tip.edit_properties"), controlType);
            item.setText(title);
            item.setToolTipText(tip);
            }
        }

    /**
     * Returns the type of UIControl from the gtype
     * 
     * @param gtype
     * @return resource key for the control type name, or null if unknown
     */
    private String getControlTitleKey(int gtype) {
        // Maps a uicontrol style to its resource key; unknown styles return null.
        String title = null;
        switch (gtype) {
        case GObjectProxy.STYLE_PUSHBUTTON :
            title = "uicontrol.pushbutton";
            break;
        case GObjectProxy.STYLE_SLIDER :
            title = "uicontrol.slider";
            break;
        case GObjectProxy.STYLE_CHECKBOX :
            title = "uicontrol.checkbox";
            break;
        case GObjectProxy.STYLE_RADIOBUTTON :
            title = "uicontrol.radiobutton";
            break;
        case GObjectProxy.STYLE_EDIT :
            title = "uicontrol.edit";
            break;
        case GObjectProxy.STYLE_TEXT :
            title = "uicontrol.text";
            break;
        case GObjectProxy.STYLE_TABLE :
            title = "uicontrol.table";
            break;
        case GObjectProxy.STYLE_LISTBOX :
            title = "uicontrol.listbox";
            break;
        case GObjectProxy.STYLE_POPUPMENU :
            title = "uicontrol.popupmenu";
            break;
        case GObjectProxy.STYLE_FRAME :
            title = "uicontrol.frame";
            break;
        case GObjectProxy.STYLE_TOGGLEBUTTON :
            title = "uicontrol.togglebutton";
            break;
        case GObjectProxy.STYLE_PANEL :
            title = "uicontrol.panel";
            break;
        case GObjectProxy.STYLE_BUTTONGROUP :
            title = "uicontrol.buttongroup";
            break;
        case GObjectProxy.STYLE_CONTAINER :
            title = "uicontrol.container";
            break;
        }
        return title;
    }

    /**
     * Window popup that refreshes its Callbacks submenu just before it shows.
     */
    class DynamicMenu extends MJPopupMenu {

        public DynamicMenu(String s) {
            super(s);
            }

        public void show(Component s, int x, int y) {
            updateCallbackMenu(this);
            super.show(s,x,y);
            }
        }

    /**
     * The ObjectOwner callbacks below have empty bodies, so registry requests that reach this
     * editor as owner of menus and toolbars change nothing here.
     */
    public void add(Object[] objects, Object parent, int index) {
        }

    public void remove(Object[] objects) {
        }

    public void move(Object[] objects, Object parent, int index) {
        }

    public void copy(Object[] objects) {
        }

    public void paste(Object parent, int index) {
        }

    public void refresh(Object[] objects) {
        }

    public void setSelected (Object[] objects, boolean selected, boolean extend) {
        }

    public void setSelected (Object[] objects, boolean selected) {
        }

    /**
     * View menu that adds a separator and a Callbacks submenu the first time it opens, then each
     * time clears that submenu, fills it with the common callbacks when opening, and enables it
     * only if it has items.
     */
    private class DynamicViewMJMenu extends MJMenu {

        private MJMenu fViewCallback;

        public DynamicViewMJMenu(String name) {
            super(name);
            }

        public void setPopupMenuVisible(boolean state) {
            if (fViewCallback == null)
                addCallbackSubmenu();
            fViewCallback.removeAll();
            if (state)
                addCallbackItems();
            fViewCallback.setEnabled(fViewCallback.getMenuComponentCount() > 0);
            super.setPopupMenuVisible(state);
            }

        private void addCallbackSubmenu() {
            MJAbstractAction action = fActionManager.getAction(LayoutActionEnum.CALLBACK_CMDS);
            action.setEnabled(true);
            fViewCallback = new MJMenu(action);
            fViewCallback.setName(ResourceManager.getUntranslatedString("menuname.view_callback"));
            addSeparator();
            add(fViewCallback);
            }

        private void addCallbackItems() {
            Vector<String> names = getCommonCallback();
            if (names != null && names.size() > 0) {
                for (int i = 0; i < names.size(); i++) {
                    CallbackAction callbackAction = new CallbackAction(fActionManager.getLayoutEditor(), names.elementAt(i));
                    fViewCallback.add(callbackAction);
                    }
                }
            }

        }

    // Updates the "Properties..." item text each time the Tools menu opens.
    private class DynamicToolsMenu extends MJMenu {

        private JMenuItem itemEditProperties;

        public DynamicToolsMenu(String name, JMenuItem item) {
            super(name);
            itemEditProperties = item;
            }

        public void setPopupMenuVisible(boolean state) {
            if (state)
                updateEditPropertiesMenuItem(itemEditProperties);
            super.setPopupMenuVisible(state);
            }
        }

    // Refreshes the callback submenu and the "Properties..." item before the object context menu shows.
    private class DynamicObjectMenu extends MJPopupMenu {

        private JMenuItem itemEditProperties;

        public DynamicObjectMenu(String name, JMenuItem item) {
            super(name);
            itemEditProperties = item;
            }

        public void show(Component s, int x, int y) {
            updateCallbackMenu(this);
            updateEditPropertiesMenuItem(itemEditProperties);
            super.show(s,x,y);
            }
        }

    /*
     * File menu that lists the most recently used files.
     */

    private class DynamicFileMJMenu extends MJMenu {

        public DynamicFileMJMenu (String s) {
            super(s);
            }

        /**
         * Each time the File menu opens, old recent-file items are stripped and the current list
         * is appended after a new separator. Their action numbers start at 5000 and rise by one
         * per item.
         */
        public void setPopupMenuVisible(boolean state) {
            if (state) {
                int count = 5000;
                removeExistingItems();
                String[] items = LayoutMRUFiles.getMRUMenuNames();
                for (int i = 0, length = items.length; i < length; i++) {
                    if (i == 0)
                        this.addSeparator();
                    OpenMRUAction action = new OpenMRUAction(count, items[i]);
                    this.add(action);
                    count++;
                    }
                }
            super.setPopupMenuVisible(state);
            }

        /**
         * Walks up from the last item. Recent-file items are removed; a last item that is not one
         * means there are none, and the walk stops at once. getItem gives null for the separator,
         * which is removed only if recent items were found. With a separator at 12 and files at 13
         * to 15, items 15 down to 12 go.
         */
        private void removeExistingItems() {
            int itemCount = this.getItemCount();
            int count = itemCount - 1;
            boolean foundSeparator = false;
            while (count >= 0) {
                JMenuItem menuItem = this.getItem(count);
                if (menuItem != null) {
                    Action action = menuItem.getAction();
                    if (action != null && (action instanceof OpenMRUAction)) {
                        foundSeparator = true;
                        this.remove(menuItem);
                        }
                    else
                        if (count == (itemCount-1))
                            break;      // for case nothing to remove
                    count--;
                    }
                else {
                    if (foundSeparator)
                        this.remove(count);
                    break;
                    }
                }
            }
        }

    /**
     * Sets the cursor on whichever editor frame last gained focus, on the event dispatch thread;
     * with no focused editor nothing happens.
     */
    public static void setLayoutCursor(final Cursor cursorToUse) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (sCurrentLayout != null)
                    sCurrentLayout.getFrame().setCursor(cursorToUse);
                }
            });
        }

    /**
     * Owns the editor's MJFrame and builds its menu bar and toolbar. A focus listener makes it
     * sCurrentLayout while focused, and on losing focus restores the default cursor and clears
     * sCurrentLayout if it still points here.
     */
    private class LayoutFrame {

        private MJFrame fFrame;
        private WindowFocusListener fWindowListener;

        public LayoutFrame() {
            fFrame = new MJFrame();
            fWindowListener = new WindowFocusListener() {
                public void windowGainedFocus(WindowEvent e) {
                    sCurrentLayout = LayoutFrame.this;
                    }
                public void windowLostFocus(WindowEvent e) {
                    fFrame.setCursor(Cursor.getDefaultCursor());
                    if (sCurrentLayout != null && fFrame.equals(sCurrentLayout.fFrame))
                        sCurrentLayout = null;
                    }
                };
            fFrame.addWindowFocusListener(fWindowListener);
            }

        Frame getFrame() {
            return fFrame;
            }

        /**
         * Detaches menu bar, root pane, contents and focus listener before disposing, and clears
         * sCurrentLayout when it refers to this frame.
         */
        void close() {
            if (fFrame != null) {
                fFrame.setJMenuBar(null);
                fFrame.remove(fFrame.getRootPane());
                fFrame.removeAll();
                fFrame.removeWindowFocusListener(fWindowListener);
                fFrame.dispose();
                if (sCurrentLayout != null && fFrame.equals(sCurrentLayout.fFrame))
                    sCurrentLayout = null;
                }
            }

        void setContentLocation(int x, int y) {
            fFrame.setLocation(x, y);
            }

        /**
         * Sizes the frame so its content pane gets the requested size: after pack, the gaps
         * between frame and content are added. For a packed 820 by 700 frame with an 800 by 650
         * content pane, asking for 600 by 400 sets 620 by 450.
         */
        void setContentSize(int width, int height) {
            // Calculate the actual size based on the frame size.
            fFrame.pack();
            int heightDiff = fFrame.getHeight() - fFrame.getContentPane().getHeight();
            int widthDiff = fFrame.getWidth() - fFrame.getContentPane().getWidth();
            fFrame.setSize(width+widthDiff,height+heightDiff);
            }

        Point getContentLocation() {
            return fFrame.getLocation();
            }
        
        void addLayoutMenuBar() {
            fFrame.setJMenuBar(buildJMenuBar());
            }

        Component createLayoutToolbar() {
            return buildJToolbar();
            }

        /**
         * Builds a fixed toolbar from shared actions. Registered tools marked as toolbar entries
         * use action number 10000 plus their registry index, the offset doRegisteredToolCommand
         * also uses, and are named after their command in upper case.
         */
        private MJToolBar buildJToolbar() {

            MJToolBar retVal = new MJToolBar();
            retVal.setFloatable(false);
            retVal.setName(ResourceManager.getUntranslatedString("toolbar.toolbar"));

            addToolbarButton(retVal, LayoutActionEnum.NEW, "toolbar.new");
            addToolbarButton(retVal, LayoutActionEnum.OPEN, "toolbar.open");
            addToolbarButton(retVal, LayoutActionEnum.SAVE, "toolbar.save");
            retVal.addSeparator();
            addToolbarButton(retVal, LayoutActionEnum.CUT, "toolbar.cut");
            addToolbarButton(retVal, LayoutActionEnum.COPY,"toolbar.copy");
            addToolbarButton(retVal, LayoutActionEnum.PASTE, "toolbar.paste");
            addToolbarButton(retVal, LayoutActionEnum.UNDO, "toolbar.undo");
            addToolbarButton(retVal, LayoutActionEnum.REDO, "toolbar.redo");
            retVal.addSeparator();
            addToolbarButton(retVal, LayoutActionEnum.ALIGN_OBJECTS, "toolbar.alignobjects");
            addToolbarButton(retVal, LayoutActionEnum.MENU_EDITOR, "toolbar.menueditor");
            addToolbarButton(retVal, LayoutActionEnum.TAB_ORDER, "toolbar.taborder");
            LayoutToolInfo[] tools = LayoutToolRegistry.getTools();
            for (int i = 0; i < tools.length; i++) {
                if (tools[i].isToolbarEntry()) {
                    MJAbstractAction action = fActionManager.getAction(10000 + i);
                    retVal.add(action).setName("TOOLBAR_" + tools[i].getCommand().toUpperCase());
                    }
                }
            retVal.addSeparator();
            addToolbarButton(retVal, LayoutActionEnum.MFILE_EDITOR, "toolbar.mfile");
            addToolbarButton(retVal, LayoutActionEnum.PROPERTY_INSPECTOR, "toolbar.inspector");
            addToolbarButton(retVal, LayoutActionEnum.OBJECT_BROWSER, "toolbar.objectbrowser");
            retVal.addSeparator();
            addToolbarButton(retVal, LayoutActionEnum.RUN, "toolbar.run");
            retVal.setBorder(new BottomBorder());
            
            return retVal;
            }

        private void addToolbarButton(MJToolBar parent, LayoutActionEnum anAction, String name) {
            parent.add(fActionManager.getAction(anAction)).setName(ResourceManager.getUntranslatedString(name));
            }

        /**
         * Builds the six menus from shared actions; File, View and Tools are dynamic menus that
         * update their contents when opened.
         */
        private MJMenuBar buildJMenuBar() {

            MJMenu mainMenu;
            MJMenuBar retVal;

            // File Menu

            mainMenu = new DynamicFileMJMenu(ResourceManager.getString("menu.file"));
            mainMenu.setName(ResourceManager.getUntranslatedString("menuname.file"));
            addMenuItem(mainMenu, LayoutActionEnum.NEW, "filemenu.new");
            addMenuItem(mainMenu, LayoutActionEnum.OPEN, "filemenu.open");
            mainMenu.addSeparator();
            addMenuItem(mainMenu, LayoutActionEnum.CLOSE, "filemenu.close");
            addMenuItem(mainMenu, LayoutActionEnum.SAVE, "filemenu.save");
            addMenuItem(mainMenu, LayoutActionEnum.SAVE_AS, "filemenu.saveas");
            mainMenu.addSeparator();
            addMenuItem(mainMenu, LayoutActionEnum.GUI_EXPORT, "filemenu.export");
            mainMenu.addSeparator();
            addMenuItem(mainMenu, LayoutActionEnum.PREFERENCES, "filemenu.preferences");
            mainMenu.addSeparator();
            addMenuItem(mainMenu, LayoutActionEnum.PRINT, "filemenu.print");

            // Edit Menu

            MJMenu editMenu = new MJMenu(ResourceManager.getString("menu.edit"));
            editMenu.setName(ResourceManager.getUntranslatedString("menuname.edit"));
            addMenuItem(editMenu, LayoutActionEnum.UNDO, "editmenu.undo");
            addMenuItem(editMenu, LayoutActionEnum.REDO, "editmenu.redo");
            editMenu.addSeparator();
            addMenuItem(editMenu, LayoutActionEnum.CUT, "editmenu.cut");
            addMenuItem(editMenu, LayoutActionEnum.COPY, "editmenu.copy");
            addMenuItem(editMenu, LayoutActionEnum.PASTE, "editmenu.paste");
            addMenuItem(editMenu, LayoutActionEnum.CLEAR, "editmenu.clear");
            addMenuItem(editMenu, LayoutActionEnum.SELECT_ALL, "editmenu.selectall");
            editMenu.addSeparator();
            addMenuItem(editMenu, LayoutActionEnum.DUPLICATE, "editmenu.duplicate");

            // View Menu

            MJMenu viewMenu = new DynamicViewMJMenu(ResourceManager.getString("menu.view"));
            viewMenu.setName(ResourceManager.getUntranslatedString("menuname.view"));
            addCheckBoxMenuItem(viewMenu, LayoutActionEnum.SHOW_TOOLBAR, "viewmenu.toolbar", fShowToolBar);
            addCheckBoxMenuItem(viewMenu, LayoutActionEnum.SHOW_STATUSBAR, "viewmenu.statusbar", fShowStatusBar);
            viewMenu.addSeparator();
            addMenuItem(viewMenu, LayoutActionEnum.PROPERTY_INSPECTOR, "viewmenu.inspector");
            addMenuItem(viewMenu, LayoutActionEnum.OBJECT_BROWSER, "viewmenu.objectbrowser");
            addMenuItem(viewMenu, LayoutActionEnum.MFILE_EDITOR, "viewmenu.mfile");

            // Layout Menu

            MJMenu layoutMenu = new MJMenu(ResourceManager.getString("menu.layout"));
            layoutMenu.setName(ResourceManager.getUntranslatedString("menuname.layout"));
            SnapMenuItem item = new SnapMenuItem(fActionManager.getAction(LayoutActionEnum.SNAP_TO_GRID));
            // The snap item listens to the grid, so its check mark follows snap changes from any
            // source.
            fLayoutGrid.addLayoutGridTarget(item);
            layoutMenu.add(item);
            item.setName(ResourceManager.getUntranslatedString("layoutmenu.snap"));
            layoutMenu.addSeparator();
            addMenuItem(layoutMenu, LayoutActionEnum.MOVE_TO_FRONT, "layoutmenu.front");
            addMenuItem(layoutMenu, LayoutActionEnum.MOVE_TO_BACK, "layoutmenu.back");
            addMenuItem(layoutMenu, LayoutActionEnum.MOVE_FORWARD, "layoutmenu.forward");
            addMenuItem(layoutMenu, LayoutActionEnum.MOVE_BACKWARD, "layoutmenu.backward");

            // Tools Menu

            // Create the menu item that will manage the "Properties..." menu item
            MJAbstractAction action = fActionManager.getAction(LayoutActionEnum.EDIT_PROPERTIES);
            JMenuItem EditProperties = new MJMenuItem(action);
            // Stores MTYPE and GTYPE on the Properties action at build time, so they are present
            // before any selection change calls saveControlTypeInAction.
            saveControlTypeInAction(action);

            MJMenu toolsMenu = new DynamicToolsMenu(ResourceManager.getString("menu.tools"), EditProperties);
            toolsMenu.setName(ResourceManager.getUntranslatedString("menuname.tools"));
            addMenuItem(toolsMenu, LayoutActionEnum.RUN, "toolsmenu.run");
            toolsMenu.addSeparator();
            addMenuItem(toolsMenu, LayoutActionEnum.ALIGN_OBJECTS, "toolsmenu.alignobjects");
            addMenuItem(toolsMenu, LayoutActionEnum.GRID_RULERS, "toolsmenu.gridrulers");
            addMenuItem(toolsMenu, LayoutActionEnum.MENU_EDITOR, "toolsmenu.menueditor");
            addMenuItem(toolsMenu, LayoutActionEnum.TAB_ORDER, "toolsmenu.taborder");
            LayoutToolInfo[] tools = LayoutToolRegistry.getTools();
            for (int i = 0; i < tools.length; i++) {
                if (tools[i].isToolbarEntry())  {
                // Same 10000 plus index numbering as the toolbar, so menu and toolbar entries
                // share one action per tool.
                MJAbstractAction taction = LayoutEditor.this.fActionManager.getAction(10000 + i);
                JMenuItem jMenuItem = toolsMenu.add(taction);
                jMenuItem.setName("TOOLSMENU_" + tools[i].getCommand().toUpperCase());
                }
            }
            toolsMenu.addSeparator();
            addMenuItem(toolsMenu, LayoutActionEnum.APP_OPTIONS, "toolsmenu.guioptions");
            toolsMenu.addSeparator();
            JMenuItem item1 = toolsMenu.add(EditProperties);
            item1.setName(ResourceManager.getUntranslatedString("toolsmenu.properties"));

            // Help Menu

            MJMenu helpMenu = new MJMenu(ResourceManager.getString("menu.help"));
            helpMenu.setName(ResourceManager.getUntranslatedString("menuname.help"));
            addMenuItem(helpMenu, LayoutActionEnum.GETTING_STARTED, "helpmenu.started");
            helpMenu.addSeparator();
            addMenuItem(helpMenu, LayoutActionEnum.HELP_LAYING_OUT_GUIS, "helpmenu.layout");
            addMenuItem(helpMenu, LayoutActionEnum.HELP_PROGRAMMING_GUIS, "helpmenu.programming");
            helpMenu.addSeparator();
            addMenuItem(helpMenu, LayoutActionEnum.EXAMPLE_GUIS, "helpmenu.examples");
            addMenuItem(helpMenu, LayoutActionEnum.ONLINE_VIDEOS, "helpmenu.demos");

            // Build the MenuBar

            retVal = new MJMenuBar();
            retVal.add(mainMenu);
            retVal.add(editMenu);
            retVal.add(viewMenu);
            retVal.add(layoutMenu);
            retVal.add(toolsMenu);
            retVal.add(helpMenu);

            return retVal;
            }

        }

    private void addMenuItem(JMenu parent, LayoutActionEnum anAction, String name) {
        JMenuItem item = parent.add(fActionManager.getAction(anAction));
        item.setName(ResourceManager.getUntranslatedString(name));
        }

    /**
     * The check state starts from the caller's flag, here the saved toolbar or status bar
     * preference.
     */
    private void addCheckBoxMenuItem(JMenu parent, LayoutActionEnum anAction, String name, boolean initialState) {
        MJCheckBoxMenuItem item = new MJCheckBoxMenuItem(fActionManager.getAction(anAction));
        item.setName(ResourceManager.getUntranslatedString(name));
        item.setSelected(initialState);
        parent.add(item);
        }

    /**
     * Check box item bound to the snap action that also updates its state when the grid reports a
     * snap change.
     */
    private class SnapMenuItem extends MJCheckBoxMenuItem implements LayoutGridTarget {

        SnapMenuItem(Action action) {
            super(action);
            }

        public void snapToGridChanged(boolean snap) {
            setState(snap);
            }

        }

    /**
     * Observer for reads started by openLayoutEditor. On success it sets the file first and then
     * hands the data to completed, so an untitled flag in the data can still drop that file; on
     * failure nothing happens.
     */
    private static class ReadFigureCompleted implements CompletionObserver {

        private LayoutEditor fEditor;
        private File fFile;

        public ReadFigureCompleted(LayoutEditor editor, File file) {
            fEditor = editor;
            fFile = file;
            }

        /**
         * @param status The return code.
         * @param result The figure data, passed on to the editor
         */
        public void completed(int status, Object result) {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(status) && (result != null)) {
                fEditor.readCompleted(fFile);
                fEditor.completed(status, result);
                }
            }
        }

    private class LayoutPrintJob implements Printable {
        /**
         * Prints only page 0: the layout area is drawn at the imageable origin inside a one-pixel
         * frame, with a very wide clip when the platform value is 1 and a clip to the area size
         * otherwise.
         */
        public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
            if (page == 0) {
                Component c = fLayoutArea;
                
                Graphics2D g2d = (Graphics2D) g;
                g2d.translate(pf.getImageableX(), pf.getImageableY());
                
                g.setFont(c.getFont());
                
                Dimension size = c.getSize();
                g.drawRect(0, 0, size.width+1, size.height+1);
                
                if (PlatformInfo.getPlatform() == 1)
                    g.setClip(-16000, -16000, 32000, 32000);
                else
                    g.setClip(0, 0, size.width, size.height);
                
                c.print(g);
                
                return Printable.PAGE_EXISTS;
                }
            return Printable.NO_SUCH_PAGE;
            }
        }

    }
