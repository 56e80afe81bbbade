/*
 * Builds a Swing frame that lists diagnostic messages in a five-column table (icon, message,
 * source, reporter, summary) above a panel showing the chosen message's source path and details,
 * with Open, Help and Close buttons, a View menu and popup for column visibility, and a font-size
 * menu. Column toggles, row selection, opening, help and closing are forwarded to the viewerUDD
 * object inside MatlabWorker instances. Public setters such as setXxxVisib, setTextArea,
 * setSelectedRow and addDiagnosticMsgs read that object's state and update the components, mostly
 * through SwingUtilities.invokeLater or SynchronousInvokeUtility. The columnIndex array is the
 * shared state linking each model column to its current visual position; the hide and show
 * methods, the width helpers and resizeAllColumns all read it and must keep it in step with the
 * table's column model. Rows exchanged with viewerUDD are 1-based while JTable rows are 0-based,
 * so each crossing adds or subtracts one.
 */
package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.ResLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DiagnosticViewerWindow extends MJFrame {

    // Initial table column widths. These values do NOT change.
    private static final int DEFAULT_COL_WIDTHS[] = { 22, 100, 100, 100, 220 };

    // Column indices. These values do NOT change.
    private static final int ICON_COL_INDEX = 0;

    private static final int MESSAGE_COL_INDEX = 1;

    private static final int SOURCE_COL_INDEX = 2;

    private static final int REPORTER_COL_INDEX = 3;

    private static final int SUMMARY_COL_INDEX = 4;

    /**
     * Sizes columnIndex and the per-column arrays and loops; it must equal both the length of
     * DEFAULT_COL_WIDTHS and the number of model columns, since both are indexed by model column.
     */
    private final int NUM_COLUMNS = 5;

    /**
     * Supplies the menu, button, font item and title labels; getBundle throws
     * MissingResourceException during class initialization if the bundle cannot be found, so no
     * window can be created without it.
     */
    private static ResourceBundle res = ResourceBundle
            .getBundle("com.mathworks.toolbox.dastudio.diagView.resources.RES_diagViewer");

    /**
     * Anchor class for getResource, so the GIF paths below resolve relative to this class's
     * package.
     */
    private static Class imageLoader = DiagnosticViewerWindow.class;

    /**
     * Shown beside the source path in the summary panel by setTextArea, whatever the message type.
     */
    private static final ImageIcon BLOCK_ICON = new ImageIcon(imageLoader
            .getResource("resources/block.gif"));

    /**
     * Row icon for messages of type error and for any type not matched in addDiagnosticMsgs.
     */
    private static final ImageIcon NAG_RED_ICON = new ImageIcon(imageLoader
            .getResource("resources/nag_red.gif"));

    /**
     * Row icon for warning messages.
     */
    private static final ImageIcon GRAYBALL_ICON = new ImageIcon(imageLoader
            .getResource("resources/grayball.gif"));

    /**
     * Row icon for log, info and diagnostic messages.
     */
    private static final ImageIcon NAG_BLUE_ICON = new ImageIcon(imageLoader
            .getResource("resources/nag_blue.gif"));

    /**
     * True only between the start and end of paint, and read through isPainting; the first-row
     * selection that paint may make happens while it is true.
     */
    private boolean painting = false;

    /**
     * Its model is swapped through modifyDiagnosticViewerTableModel and its data columns are
     * removed and re-added by the visibility methods, so column-model positions can differ from
     * model positions.
     */
    private JTable viewerTable = new JTable();

    /**
     * Shows the details text of the message passed to setTextArea and is cleared by
     * setEmptyTextArea.
     */
    private MLStyledTextLabel summaryText = new MLStyledTextLabel("Summary:");

    /**
     * Holds the source full name from setTextArea, paired with fullPathIcon in fullPathPanel.
     */
    private JLabel fullPathText = new JLabel();

    private JLabel fullPathIcon = new JLabel();

    private JButton closeButton = new JButton();

    /**
     * Enabled after addDiagnosticMsgs loads rows and disabled by setEmptyTextArea; opens the
     * selected row through viewerUDD.setrowOpen.
     */
    private JButton openButton = new JButton();

    private JButton helpButton = new JButton();

    /**
     * Package-private link to the viewer object; handlers and setters read or write state on it,
     * and addUDDDiagnosViewer can replace it after construction.
     */
    DiagnosticViewerInterface viewerUDD;

    private JMenu sizeMenu = new JMenu(res.getString("diagView.table.fontSize"));

    private JMenu viewMenu = new JMenu(res.getString("diagView.table.view"));

    private JMenuBar menuBar = new JMenuBar();

    /*
     * Visual column index of each model column, including the icon column, or
     * -1 when the column is hidden. columnIndex[0] always contains 0, since the
     * icon column stays at position 0.
     */
    private int columnIndex[] = new int[NUM_COLUMNS];

    /*
     * TableColumn variables kept while a column is hidden so that it can be
     * restored later.
     */
    private TableColumn summaryColumn;

    /**
     * Null until the message column is first hidden; setMessageVisib re-adds this same TableColumn
     * object, keeping its renderer and model index.
     */
    private TableColumn messageColumn;

    private TableColumn reportColumn;

    private TableColumn sourceColumn;

    /**
     * The six size items act as one radio group, kept exclusive by hand in each font action rather
     * than by a ButtonGroup.
     */
    private MJCheckBoxMenuItem defaultFontMenuItem = new MJCheckBoxMenuItem(
            res.getString("diagView.window.defaultFont"), true);

    private MJCheckBoxMenuItem largestFontMenuItem = new MJCheckBoxMenuItem(
            res.getString("diagView.window.largestFont"), false);

    private MJCheckBoxMenuItem largeFontMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.window.largeFont"), false);

    private MJCheckBoxMenuItem mediumFontMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.window.mediumFont"), false);

    private MJCheckBoxMenuItem smallFontMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.window.smallFont"), false);

    private MJCheckBoxMenuItem smallestFontMenuItem = new MJCheckBoxMenuItem(
            res.getString("diagView.window.smallestFont"), false);

    /**
     * Each column has a menu-bar item and a popup item that share one action; the setXxxVisib
     * methods set the state of both so the two copies stay in step.
     */
    private MJCheckBoxMenuItem summaryMenuItem = new MJCheckBoxMenuItem(
            res.getString("diagView.table.showSummary"), true);

    private MJCheckBoxMenuItem summaryPopMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showSummary"), true);

    private MJCheckBoxMenuItem messageMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showMessage"), true);

    private MJCheckBoxMenuItem messagePopMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showMessage"), true);

    private MJCheckBoxMenuItem sourceMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showSource"), true);

    private MJCheckBoxMenuItem sourcePopMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showSource"), true);

    private MJCheckBoxMenuItem reportMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showReported"), true);

    private MJCheckBoxMenuItem reportPopMenuItem = new MJCheckBoxMenuItem(res
            .getString("diagView.table.showReported"), true);

    /**
     * Holds the four popup visibility items and is handed out by getVisibPopupMenu.
     */
    private JPopupMenu viewPopupMenu = new JPopupMenu();

    private JScrollPane tablePane;

    /**
     * Vertical split with the table on top and the summary panel below; its divider is read in
     * pixels by getDividerLocation but set as a proportion by setDividerLocation and postVisible.
     */
    private JSplitPane combinePane;

    /**
     * Its preferred height is changed by DVFontSizeSetter to fit larger fonts.
     */
    private JPanel fullPathPanel;

    /**
     * Assembles the whole window: column indices, close handling, menus and actions, the initial
     * empty table model, mouse, key and render handling, column widths, the split pane and
     * buttons, then centres the frame. The table model is installed before the column model is
     * read for the width setup, since a freshly created JTable has no columns.
     */
    public DiagnosticViewerWindow(DiagnosticViewerInterface viewer) {
        class TextHandler extends MouseAdapter {
            public void mouseClicked(MouseEvent eve) {
                new MatlabWorker() {
                    public Object construct() {
                        viewerUDD.hypergate();
                        return new Boolean(true);
                    }
                }.start();
            }
        }

        viewerUDD = viewer;

        // Initialize indices.
        for (int j = 0; j < columnIndex.length; j++) {
            columnIndex[j] = j;
        }

        // Swing does not hide the frame by itself; windowClosing sends viewerUDD.setVisible(false)
        // instead, so the hide goes through the viewer object.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent eve) {
                new MatlabWorker() {
                    public Object construct() {
                        viewerUDD.setVisible(false);
                        return new Boolean(false);
                    }
                }.start();
            }
        });

        // Single selection keeps getSelectedRow meaningful for each handler that forwards the
        // selection.
        viewerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setIconImage(new ResLoader(this).loadImage("resources/info.gif"));

        setSmallIconImage(null);
        setTitle(res.getString("diagView.window.title"));
        // Must be set before any addComponent call, since addComponent casts the content pane's
        // layout to GridBagLayout.
        getContentPane().setLayout(new GridBagLayout());
        getRootPane().setJMenuBar(menuBar);

        menuBar.add(viewMenu);
        menuBar.add(sizeMenu);

        // Toggles the flag held by viewerUDD, reading the current value there and writing back its
        // negation; the table column itself changes only when setSummaryVisib or
        // synchronizeColumnVisib later reads the new value.
        class ShowSummaryAction extends AbstractAction {
            ShowSummaryAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                new MatlabWorker() {
                    public Object construct() {
                        // The toggle starts from the viewer's value, not the menu item's checked
                        // state, so the bar and popup items cannot drive it out of step.
                        boolean summary = viewerUDD.getsummaryVisible();
                        summary = !summary;
                        viewerUDD.setsummaryVisible(summary);
                        return new Boolean(summary);
                    }
                }.start();

            }
        }

        ShowSummaryAction sumAction = new ShowSummaryAction(res
                .getString("diagView.table.showSummary"));

        // Same toggle pattern as ShowSummaryAction, applied to the message column flag.
        class ShowMessageAction extends AbstractAction {
            ShowMessageAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                new MatlabWorker() {
                    public Object construct() {
                        boolean message = viewerUDD.getmessageVisible();
                        message = !message;
                        viewerUDD.setmessageVisible(message);
                        return new Boolean(true);
                    }
                }.start();

            }
        }

        ShowMessageAction messAction = new ShowMessageAction(res
                .getString("diagView.table.showMessage"));

        // Same toggle pattern, applied to the reporter column flag.
        class ShowReportAction extends AbstractAction {
            ShowReportAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                new MatlabWorker() {
                    public Object construct() {
                        boolean report = viewerUDD.getreportVisible();
                        report = !report;
                        viewerUDD.setreportVisible(report);
                        return new Boolean(true);
                    }
                }.start();
            }
        }

        ShowReportAction repAction = new ShowReportAction(res
                .getString("diagView.table.showReported"));

        // Same toggle pattern, applied to the source column flag.
        class ShowSourceAction extends AbstractAction {
            ShowSourceAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                new MatlabWorker() {
                    public Object construct() {
                        boolean source = viewerUDD.getsourceVisible();
                        source = !source;
                        viewerUDD.setsourceVisible(source);
                        return new Boolean(true);
                    }
                }.start();
            }
        }

        ShowSourceAction sorAction = new ShowSourceAction(res
                .getString("diagView.table.showSource"));

        // Each action instance is shared by its menu-bar and popup item, and setAction also gives
        // each item the action's name as its text.
        summaryMenuItem.setAction(sumAction);
        summaryPopMenuItem.setAction(sumAction);
        messageMenuItem.setAction(messAction);
        messagePopMenuItem.setAction(messAction);
        reportMenuItem.setAction(repAction);
        reportPopMenuItem.setAction(repAction);
        sourceMenuItem.setAction(sorAction);
        sourcePopMenuItem.setAction(sorAction);

        /*
         * The following places the ViewMenu items in column order: Message,
         * Source, Report, Summary
         */
        viewPopupMenu.add(messagePopMenuItem);
        viewMenu.add(messageMenuItem);
        viewPopupMenu.add(sourcePopMenuItem);
        viewMenu.add(sourceMenuItem);
        viewPopupMenu.add(reportPopMenuItem);
        viewMenu.add(reportMenuItem);
        viewPopupMenu.add(summaryPopMenuItem);
        viewMenu.add(summaryMenuItem);

        // Each size action checks its own item, unchecks the other five and then applies its point
        // size through setFontSize, which updates the table, summary text and path label together.
        class ShowDefaultFontAction extends AbstractAction {
            ShowDefaultFontAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                defaultFontMenuItem.setSelected(true);
                largestFontMenuItem.setSelected(false);
                largeFontMenuItem.setSelected(false);
                mediumFontMenuItem.setSelected(false);
                smallFontMenuItem.setSelected(false);
                smallestFontMenuItem.setSelected(false);
                // 12 points gives 16-pixel table rows in DVFontSizeSetter.
                setFontSize(12);
            }
        }

        ShowDefaultFontAction defaultAction = new ShowDefaultFontAction(res
                .getString("diagView.window.defaultFont"));

        class ShowLargestFontAction extends AbstractAction {
            ShowLargestFontAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                largestFontMenuItem.setSelected(true);
                defaultFontMenuItem.setSelected(false);
                largeFontMenuItem.setSelected(false);
                mediumFontMenuItem.setSelected(false);
                smallFontMenuItem.setSelected(false);
                smallestFontMenuItem.setSelected(false);
                // 18 points is the size for which DVFontSizeSetter makes the path panel 28 pixels
                // high.
                setFontSize(18);
            }
        }

        ShowLargestFontAction largestAction = new ShowLargestFontAction(res
                .getString("diagView.window.largestFont"));

        class ShowLargeFontAction extends AbstractAction {
            ShowLargeFontAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                largeFontMenuItem.setSelected(true);
                defaultFontMenuItem.setSelected(false);
                largestFontMenuItem.setSelected(false);
                mediumFontMenuItem.setSelected(false);
                smallFontMenuItem.setSelected(false);
                smallestFontMenuItem.setSelected(false);
                // 16 points makes the path panel 25 pixels high.
                setFontSize(16);
            }
        }

        ShowLargeFontAction largeAction = new ShowLargeFontAction(res
                .getString("diagView.window.largeFont"));

        class ShowMediumFontAction extends AbstractAction {
            ShowMediumFontAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                mediumFontMenuItem.setSelected(true);
                defaultFontMenuItem.setSelected(false);
                largestFontMenuItem.setSelected(false);
                largeFontMenuItem.setSelected(false);
                smallFontMenuItem.setSelected(false);
                smallestFontMenuItem.setSelected(false);
                setFontSize(12);
            }
        }

        ShowMediumFontAction mediumAction = new ShowMediumFontAction(res
                .getString("diagView.window.mediumFont"));

        class ShowSmallFontAction extends AbstractAction {
            ShowSmallFontAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                smallFontMenuItem.setSelected(true);
                defaultFontMenuItem.setSelected(false);
                largestFontMenuItem.setSelected(false);
                largeFontMenuItem.setSelected(false);
                mediumFontMenuItem.setSelected(false);
                smallestFontMenuItem.setSelected(false);
                // 9 points gives 13-pixel table rows.
                setFontSize(9);
            }
        }

        ShowSmallFontAction smallAction = new ShowSmallFontAction(res
                .getString("diagView.window.smallFont"));

        class ShowSmallestFontAction extends AbstractAction {
            ShowSmallestFontAction(String name) {
                super(name);
            }

            public void actionPerformed(ActionEvent eve) {
                smallestFontMenuItem.setSelected(true);
                defaultFontMenuItem.setSelected(false);
                largestFontMenuItem.setSelected(false);
                largeFontMenuItem.setSelected(false);
                mediumFontMenuItem.setSelected(false);
                smallFontMenuItem.setSelected(false);
                // 6 points gives 10-pixel rows; any size other than 16 and 18 keeps the 20-pixel
                // path panel.
                setFontSize(6);
            }
        }

        ShowSmallestFontAction smallestAction = new ShowSmallestFontAction(res
                .getString("diagView.window.smallestFont"));

        defaultFontMenuItem.setAction(defaultAction);
        largestFontMenuItem.setAction(largestAction);
        largeFontMenuItem.setAction(largeAction);
        mediumFontMenuItem.setAction(mediumAction);
        smallFontMenuItem.setAction(smallAction);
        smallestFontMenuItem.setAction(smallestAction);

        // The menu lists the default size first, then the sizes from largest to smallest.
        sizeMenu.add(defaultFontMenuItem);
        sizeMenu.add(largestFontMenuItem);
        sizeMenu.add(largeFontMenuItem);
        sizeMenu.add(mediumFontMenuItem);
        sizeMenu.add(smallFontMenuItem);
        sizeMenu.add(smallestFontMenuItem);
        // Matches the summary text background to the frame's background.
        summaryText.setBackground(getBackground());
        summaryText.setScrollOptions(2);
        summaryText.setSelectionTracking(true);
        DiagnosticViewerTableModel diagModel = new DiagnosticViewerTableModel(
                this);
        // Installs an empty model with set true and ifMsgs false; addDiagnosticMsgs later installs
        // a filled model with ifMsgs true, and removeAllMsgs takes the set false path.
        modifyDiagnosticViewerTableModel(diagModel, true, false);
        // Lets the model class attach its own mouse listener to this table's header.
        diagModel.addMouseListenerToHeaderInTable(viewerTable);

        // A single click reports the selected row to viewerUDD.setrowSelected and a double click
        // asks it to open that row through setrowOpen; both convert the 0-based table row to the
        // 1-based row the viewer uses.
        class ClickHandler extends MouseAdapter {
            public void mouseClicked(MouseEvent eve) {
                int clickCount = eve.getClickCount();
                if (clickCount == 1) {
                    // Selecting the first table row gives 0 + 1 = 1; with no selection
                    // getSelectedRow returns -1, so 0 is sent.
                    final int selectedRow = viewerTable.getSelectedRow() + 1;

                    if (selectedRow >= 0) {
                        new MatlabWorker() {
                            public Object construct() {
                                viewerUDD.setrowSelected(selectedRow);
                                return new Boolean(true);
                            }
                        }.start();

                    }

                } else if (clickCount == 2) {
                    // Swing delivers a click with count 1 before the one with count 2, so the row
                    // has already been reported as selected when it is opened here.
                    final int selectedModelRow = viewerTable.getSelectedRow() + 1;
                    new MatlabWorker() {
                        public Object construct() {
                            viewerUDD.setrowOpen(selectedModelRow);
                            return new Boolean(true);
                        }
                    }.start();
                }
            }
        }

        ClickHandler hand = new ClickHandler();
        viewerTable.addMouseListener(hand);

        // Reports the selection after each key release, so rows reached with arrow or paging keys
        // are sent to viewerUDD like clicked rows.
        class KeyHandler extends KeyAdapter {
            private int fLastSelectedRow = 0;

            public void keyReleased(KeyEvent eve) {
                final int selectedRow = viewerTable.getSelectedRow() + 1;

                if (selectedRow >= 0) {
                    // Stored in a field so the worker created below can read it; it holds the
                    // 1-based row.
                    fLastSelectedRow = selectedRow;
                    new MatlabWorker() {
                        public Object construct() {
                            viewerUDD.setrowSelected(fLastSelectedRow);
                            return new Boolean(true);
                        }
                    }.start();
                }
            }
        }

        viewerTable.addKeyListener(new KeyHandler());

        // Renders cells of columns whose class is ImageIcon; view column 0 stays the icon column
        // because only data columns are ever hidden and no move targets position 0.
        viewerTable.setDefaultRenderer(ImageIcon.class,
                new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(
                            JTable table, Object value, boolean isSelected,
                            boolean hasFocus, int row, int column) {

                        // A null cell draws empty, with neither icon nor text.
                        if (value == null) {
                            setIcon(null);
                            setText(null);
                            return this;
                        }

                        if (column == 0) {
                            ImageIcon icon = (ImageIcon) value;
                            setIcon(icon);
                            setText(null);
                            return this;
                        } else {
                            // Call the default renderer to get the actual cell
                            setIcon(null);
                            return super.getTableCellRendererComponent(table,
                                    value, isSelected, hasFocus, row, column);
                        }
                    }
                });

        viewerTable.setShowGrid(false);
        // With automatic resizing off, column widths come only from resizeAllColumns and the hide
        // and show helpers, and the table may grow wider than the scroll pane, which then scrolls
        // horizontally.
        viewerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        viewerTable.setBorder(null);
        // Dragging headers is disabled because columnIndex assumes visual order always follows
        // model order.
        viewerTable.getTableHeader().setReorderingAllowed(false);

        // No column is hidden yet, so each constant serves as both the model and the view index
        // here.
        TableColumnModel colModel = viewerTable.getColumnModel();
        TableColumn column0 = colModel.getColumn(ICON_COL_INDEX);
        TableColumn column1 = colModel.getColumn(MESSAGE_COL_INDEX);
        TableColumn column2 = colModel.getColumn(SOURCE_COL_INDEX);
        TableColumn column3 = colModel.getColumn(REPORTER_COL_INDEX);
        TableColumn column4 = colModel.getColumn(SUMMARY_COL_INDEX);

        // Equal minimum and maximum fix the icon column at 22 pixels; the data columns only get a
        // lower bound.
        column0.setMinWidth(DEFAULT_COL_WIDTHS[ICON_COL_INDEX]);
        column0.setMaxWidth(DEFAULT_COL_WIDTHS[ICON_COL_INDEX]);
        column1.setMinWidth(DEFAULT_COL_WIDTHS[MESSAGE_COL_INDEX]);
        column2.setMinWidth(DEFAULT_COL_WIDTHS[SOURCE_COL_INDEX]);
        column3.setMinWidth(DEFAULT_COL_WIDTHS[REPORTER_COL_INDEX]);
        column4.setMinWidth(DEFAULT_COL_WIDTHS[SUMMARY_COL_INDEX]);

        // Paints the table background across the whole scroll pane first, so the area below the
        // last row matches the table rather than the pane's own colour.
        tablePane = new JScrollPane(viewerTable) {
            // Fill the whole area with the table background before painting.
            public void paint(Graphics g) {
                g.setColor(viewerTable.getBackground());
                g.fillRect(0, 0, getSize().width, getSize().height);
                super.paint(g);
            }

            public Dimension getPreferredSize() {
                return new Dimension(300, 200);
            }
        };

        tablePane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        tablePane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Each resize of the scroll pane recomputes the column widths for the new width and then
        // reinstalls the table's UI delegate.
        tablePane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent eve) {
                resizeAllColumns();

                viewerTable.updateUI();
            }
        });

        closeButton.setText(res.getString("diagView.window.closeButton"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eve) {
                // The summary selection is cleared here, before the hide request goes to
                // viewerUDD.
                summaryText.clearSelection();
                new MatlabWorker() {
                    public Object construct() {
                        viewerUDD.setVisible(false);
                        return new Boolean(true);
                    }
                }.start();
            }
        });

        helpButton.setText(res.getString("diagView.window.helpButton"));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eve) {

                new MatlabWorker() {
                    public Object construct() {
                        viewerUDD.helpButton();
                        return new Boolean(true);
                    }
                }.start();

            }
        });

        openButton.setText(res.getString("diagView.window.openButton"));
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eve) {
                // The 1-based row is captured at click time, so a selection change before the
                // worker runs does not alter which row is opened.
                final int selectedRow = viewerTable.getSelectedRow() + 1;
                new MatlabWorker() {
                    public Object construct() {
                        viewerUDD.setrowOpen(selectedRow);
                        return new Boolean(true);
                    }
                }.start();
            }
        });

        fullPathPanel = new JPanel();
        fullPathPanel.add(fullPathIcon);
        fullPathPanel.add(fullPathText);
        // Left-aligned flow with a 2-pixel horizontal gap and no vertical gap keeps the icon
        // directly before the path text.
        fullPathPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));

        JPanel summaryPanel = new JPanel();
        summaryPanel.setLayout(new BorderLayout());

        // A raised etched border with a white highlight and a gray shadow frames the path line.
        EtchedBorder border = new EtchedBorder(EtchedBorder.RAISED,
                Color.white, new Color(148, 145, 140));
        fullPathPanel.setBorder(border);

        summaryPanel.add(summaryText, BorderLayout.CENTER);
        summaryPanel.add(fullPathPanel, BorderLayout.NORTH);

        tablePane.setPreferredSize(new Dimension(600, 200));
        fullPathPanel.setPreferredSize(new Dimension(550, 20));
        summaryText.setSize(new Dimension(600, 200));

        // The viewport behind the table also gets the table background, matching the scroll pane's
        // paint override.
        tablePane.getViewport().setBackground(viewerTable.getBackground());

        // The size must be set before determineComponentLocation, which centres the frame using
        // getSize.
        setSize(600, 400);

        combinePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePane,
                summaryPanel);
        // A resize weight of 0.5 shares any extra height equally between the table and the
        // summary.
        combinePane.setResizeWeight(0.5);
        combinePane.setBorder(null);

        // The split pane fills row 0 across all three grid columns with both weights 1, so it
        // takes all spare height; the buttons sit in row 1 at grid columns 0 to 2.
        addComponent(getContentPane(), combinePane, 0, 0, 1, 1, 3, 1,
                GridBagConstraints.BOTH, new Insets(3, 0, 3, 0),
                GridBagConstraints.NORTH);

        // Only the Open button has a horizontal weight, and its east anchor pushes it against
        // Help, so the three buttons cluster at the right edge.
        addComponent(getContentPane(), openButton, 0, 1, 1, 0, 1, 1,
                GridBagConstraints.NONE, new Insets(3, 0, 7, 3),
                GridBagConstraints.EAST);

        addComponent(getContentPane(), helpButton, 1, 1, 0, 0, 1, 1,
                GridBagConstraints.NONE, new Insets(3, 2, 7, 3),
                GridBagConstraints.EAST);

        addComponent(getContentPane(), closeButton, 2, 1, 0, 0, 1, 1,
                GridBagConstraints.NONE, new Insets(3, 0, 7, 0),
                GridBagConstraints.EAST);
        determineComponentLocation();
    }

    /**
     * Builds the window inside executeOnSwingThread, so the constructor runs through
     * SynchronousInvokeUtility on the Swing thread; the new window is kept in _dv for the caller.
     */
    private static class SynchronousCreateEvent extends
            SynchronousInvokeUtility.SynchronousEvent {
        public DiagnosticViewerWindow getDV() {
            return _dv;
        }

        public SynchronousCreateEvent(DiagnosticViewerInterface dvi) {
            _viewerIn = dvi;
        }

        public void executeOnSwingThread() {
            _dv = new DiagnosticViewerWindow(_viewerIn);
        }

        private DiagnosticViewerWindow _dv = null;

        private DiagnosticViewerInterface _viewerIn;
    }

    /**
     * Factory that queues construction and returns getDV; the result is null unless
     * executeOnSwingThread has already run by the time queueSynchronousEvent returns.
     */
    public static DiagnosticViewerWindow CreateDiagnosticViewerWindow(
            DiagnosticViewerInterface dvi) {
        SynchronousCreateEvent event = new SynchronousCreateEvent(dvi);
        SynchronousInvokeUtility.queueSynchronousEvent(event);
        return event.getDV();
    }

    /**
     * Sends focus to the table instead of the frame, calling directly on the event dispatch thread
     * and queuing the call from any other thread.
     */
    public void requestFocus() {
        if (SwingUtilities.isEventDispatchThread()) {
            viewerTable.requestFocus();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    viewerTable.requestFocus();
                }
            });
        }
    }

    /**
     * Makes the summary text use a monospaced font of the same size as the
     * table font.
     */
    public void setMonospacedFontForTextArea() {
        // The table font size is read when the runnable runs, so a setFontSize queued earlier
        // takes effect first, since invokeLater runs tasks in queue order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Font oldFont = viewerTable.getFont();
                Font myFont = new Font("Monospaced", Font.PLAIN, oldFont
                        .getSize());
                summaryText.setFont(myFont);
            }
        });
    }

    /**
     * Before painting, selects the first row whenever the table has rows but nothing is selected,
     * so a non-empty table shows a selection after each repaint; painting is true for the whole
     * call.
     */
    public void paint(Graphics g) {
        painting = true;
        int numRows = viewerTable.getRowCount();
        int selRow = viewerTable.getSelectedRow();
        if (numRows > 0 && selRow < 0) {
            viewerTable.setRowSelectionInterval(0, 0);
        }
        super.paint(g);
        painting = false;
    }

    /**
     * Returns the divider position in pixels, unlike setDividerLocation, which takes a proportion.
     */
    public int getDividerLocation() {
        return combinePane.getDividerLocation();
    }

    /**
     * Carries a proportion into invokeLater; JSplitPane accepts 0.0 to 1.0, where 0.5 puts the
     * divider midway, and throws IllegalArgumentException outside that range.
     */
    class DVDividerLocationSetter implements java.lang.Runnable {
        public DVDividerLocationSetter(double newlocation) {
            mNewLocation = newlocation;
        }

        public void run() {
            combinePane.setDividerLocation(mNewLocation);
        }

        private double mNewLocation;
    }

    public void setDividerLocation(double location) {
        SwingUtilities.invokeLater(new DVDividerLocationSetter(location));
    }

    /**
     * Puts the divider at half the split height; setDividerLocation(double) computes pixels from
     * the split pane's current height, so it only has an effect once the window has been laid out.
     */
    public void postVisible() {
        SynchronousInvokeUtility
                .queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEvent() {
                    public void executeOnSwingThread() {
                        combinePane.setDividerLocation(0.5);
                    }
                });
    }

    /**
     * Lets the queued event below reach JFrame.setVisible past this class's override.
     */
    public void superSetVisible(boolean bVal) {
        super.setVisible(bVal);
    }

    /**
     * Runs the change through SynchronousInvokeUtility on the Swing thread; hiding also disposes a
     * displayable frame to release its native resources, and a later show makes it displayable
     * again.
     */
    public void setVisible(final boolean bVal) {
        SynchronousInvokeUtility
                .queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEvent() {
                    public void executeOnSwingThread() {
                        superSetVisible(bVal);
                        if (bVal == false && isDisplayable()) {
                            DiagnosticViewerWindow.this.dispose();
                        }
                    }
                });
    }

    public Dimension getMinimumSize() {
        return new Dimension(120, 120);
    }

    /**
     * Centres the current window size on the screen. Example: a 1920x1080 screen and the 600x400
     * default size give x = 960 - 300 = 660 and y = 540 - 200 = 340.
     */
    public void determineComponentLocation() {
        Toolkit kit = getToolkit();
        Dimension screenSize = kit.getScreenSize();
        Dimension windowSize = getSize();

        setBounds(screenSize.width / 2 - windowSize.width / 2,
                screenSize.height / 2 - windowSize.height / 2,
                windowSize.width, windowSize.height);

    }

    /**
     * Later handlers and workers use the new object, since they read the field each time they run.
     */
    public void addUDDDiagnosViewer(DiagnosticViewerInterface diagView) {
        viewerUDD = diagView;
    }

    public DiagnosticViewerInterface getUDDDiagnosticViewer() {
        return viewerUDD;
    }

    /**
     * Applies one plain SansSerif size to the summary text, path label and table, with a row
     * height 4 pixels above the point size, and resizes the path panel: 18 points makes it 28
     * pixels high, 16 makes it 25, any other size 20.
     */
    class DVFontSizeSetter implements java.lang.Runnable {
        public DVFontSizeSetter(int size) {
            mSize = size;
        }

        public void run() {
            Font currentFont = viewerTable.getFont();
            Font sizedFont = new Font("SansSerif", Font.PLAIN, mSize);
            if (mSize == 18) {
                // Taller path panel for the largest font.
                fullPathPanel.setPreferredSize(new Dimension(550, 28));
            } else if (mSize == 16) {
                // Taller path panel for the second largest font.
                fullPathPanel.setPreferredSize(new Dimension(550, 25));
            } else {
                fullPathPanel.setPreferredSize(new Dimension(550, 20));
            }
            summaryText.setFont(sizedFont);
            fullPathText.setFont(sizedFont);
            viewerTable.setFont(sizedFont);
            viewerTable.setRowHeight(mSize + 4);
        }

        private int mSize;
    }

    /**
     * Queued with invokeLater, so the change happens on the event dispatch thread whatever thread
     * calls it.
     */
    public void setFontSize(int size) {
        SwingUtilities.invokeLater(new DVFontSizeSetter(size));
    }

    /**
     * Returns the 1-based selected row, or 0 when nothing is selected.
     */
    public int getSelectedRow() {
        return viewerTable.getSelectedRow() + 1;
    }

    /**
     * Takes the 1-based row used by viewerUDD and selects table row mRow - 1; the row must lie
     * between 1 and the row count, otherwise setRowSelectionInterval throws
     * IllegalArgumentException when the runnable runs.
     */
    class DVSelectedRowSetter implements java.lang.Runnable {

        public DVSelectedRowSetter(int row) {
            mRow = row;
        }

        public void run() {
            viewerTable.setRowSelectionInterval(mRow - 1, mRow - 1);
        }

        private int mRow;
    }

    public void setSelectedRow(int row) {
        SwingUtilities.invokeLater(new DVSelectedRowSetter(row));
    }

    public JTable getTable() {
        return viewerTable;
    }

    class DVWrappingOptionSetter implements java.lang.Runnable {

        public DVWrappingOptionSetter(boolean autoWrap) {
            mAutoWrap = autoWrap;
        }

        public void run() {
            summaryText.setAutoWrap(mAutoWrap);
        }

        private boolean mAutoWrap;
    };

    /**
     * The summary label's wrapping is changed on the event dispatch thread through invokeLater.
     */
    public void setWrappingOption(boolean autoWrap) {
        SwingUtilities.invokeLater(new DVWrappingOptionSetter(autoWrap));
    }

    /**
     * Clears the path icon, path text and summary and disables Open, all on the event dispatch
     * thread.
     */
    public void setEmptyTextArea() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fullPathIcon.setIcon(null);
                fullPathText.setText("");
                summaryText.setText("");
                openButton.setEnabled(false);
            }
        });
    }

    /**
     * After replacing the summary text, turns selection tracking back on and clears any selection,
     * so nothing selected in the previous message stays selected.
     */
    class DVTextAreaSetter implements java.lang.Runnable {

        public DVTextAreaSetter(ImageIcon icon, String iconText,
                String summaryTextStr) {
            mIcon = icon;
            mIconText = iconText;
            mSummaryText = summaryTextStr;
        }

        public void run() {
            fullPathIcon.setIcon(mIcon);
            fullPathText.setText(mIconText);
            summaryText.setText(mSummaryText);
            summaryText.setSelectionTracking(true);
            summaryText.clearSelection();
        }

        private ImageIcon mIcon;

        private String mIconText;

        private String mSummaryText;
    };

    /**
     * Reads the source full name and the details from msg on the calling thread, then applies them
     * later on the event dispatch thread; getContents must return a
     * DiagnosticMsgContentsInterface, or the cast throws ClassCastException before anything is
     * queued.
     */
    public void setTextArea(DiagnosticMsgInterface msg) throws Exception {
        DiagnosticMsgContentsInterface contents = (DiagnosticMsgContentsInterface) msg
                .getContents();
        final ImageIcon icon;

        icon = BLOCK_ICON;

        final String finalIconText = msg.getSourceFullName();

        final String details = contents.getDetails();

        SwingUtilities.invokeLater(new DVTextAreaSetter(icon, finalIconText,
                details));
    }

    /**
     * Counts columns in the column model, which drops hidden columns, so the result includes the
     * icon column and only the visible data columns.
     */
    public int numVisibleColumns() {
        return viewerTable.getColumnModel().getColumnCount();
    }

    public boolean isPainting() {
        return painting;
    }

    public int numRows() {
        return viewerTable.getRowCount();
    }

    public String getFullPathTextString() {
        return fullPathText.getText();
    }

    /*
     * This method takes 1-based model column and model row indices.
     */
    public Object getCellValue(int col, int row) {
        // Reads the model, not the view, so hidden columns stay readable; col 2 and row 3 give
        // getValueAt(2, 1), the message text of the third row.
        DiagnosticViewerTableModel model = (DiagnosticViewerTableModel) viewerTable
                .getModel();
        int numRows = model.getRowCount();
        int numCols = model.getColumnCount();

        // Only the upper bounds are checked: a row or column past the end returns null.
        if (numRows < row || numCols < col) {
            return null;
        }

        return model.getValueAt(row - 1, col - 1);
    }

    public String getSummaryPanelTextString() {
        return summaryText.getText();
    }

    /**
     * Asks viewerUDD to select the given 1-based row; returns without doing anything when the
     * viewer has no message array.
     */
    public void selectDiagnosticMsg(int index) {
        Object[] array = viewerUDD.getMessages();

        if (array == null) {
            return;
        }

        final int currentRow = viewerUDD.getrowSelected();
        final int newRow = index;

        if (currentRow != newRow) {
            new MatlabWorker() {
                public Object construct() {
                    viewerUDD.setrowSelected(newRow);
                    return new Boolean(true);
                }
            }.start();

        } else {

            // When the row is already current, it is set to 0 and then back to newRow, so the
            // final set changes the viewer's value even though the same row was chosen again.
            new MatlabWorker() {
                public Object construct() {
                    viewerUDD.setrowSelected(0);
                    viewerUDD.setrowSelected(newRow);
                    return new Boolean(true);
                }
            }.start();
        }
    }

    /**
     * Builds a fresh model from viewerUDD's messages, one row per message in array order, and
     * installs it; a null array returns early, leaving the current model and the Open button
     * unchanged.
     */
    public void addDiagnosticMsgs() throws Exception {
        DiagnosticViewerTableModel model = new DiagnosticViewerTableModel(this);

        UDDObject[] array = viewerUDD.getMessages();
        if (array == null) {
            return;
        }

        int numRows = array.length;
        for (int i = 0; i < numRows; i++) {
            DiagnosticMsgInterface msg = (DiagnosticMsgInterface) array[i];
            ImageIcon icon = null;

            String type = msg.getType();

            // Type names are compared ignoring case, so "Error" and "ERROR" also get the red icon.
            if (type.equalsIgnoreCase("error")) {
                icon = NAG_RED_ICON;
            } else if (type.equalsIgnoreCase("warning")) {
                icon = GRAYBALL_ICON;
            } else if (type.equalsIgnoreCase("log")
                    || type.equalsIgnoreCase("info")
                    || type.equalsIgnoreCase("diagnostic")) {
                icon = NAG_BLUE_ICON;
            } else {
                icon = NAG_RED_ICON;
            }

            DiagnosticMsgContentsInterface contents;
            contents = (DiagnosticMsgContentsInterface) msg.getContents();

            // The message column joins the contents type and the message type with a space, so
            // contents type Parse and message type error give "Parse error".
            String diagText = new String(contents.getType() + " "
                    + msg.getType());

            // The values must follow the column constants: icon, message text, source name,
            // component, summary.
            model.addRow(new Object[] { icon, diagText, msg.getSourceName(),
                    msg.getComponent(), contents.getSummary() });
        }

        final Runnable interfaceUpdateRunnable = new Runnable() {
            public void run() {
                openButton.setEnabled(true);
            }
        };

        // Open is enabled later on the event dispatch thread, once a message list has been loaded.
        SwingUtilities.invokeLater(interfaceUpdateRunnable);

        // Since the table model is new, all columns are currently associated
        // with a VISUAL index equal to their MODEL index.
        for (int j = 0; j < columnIndex.length; j++) {
            columnIndex[j] = j;
        }

        // The new model brings all five columns back, so a column hidden in viewerUDD shows until
        // synchronizeColumnVisib or a setXxxVisib call removes it again.
        modifyDiagnosticViewerTableModel(model, true, true);
    }

    /**
     * Hands the current model to modifyDiagnosticViewerTableModel with set false, which takes the
     * two-argument DiagnosticViewerSetRunnable path.
     */
    public void removeAllMsgs() {

        DiagnosticViewerTableModel model = (DiagnosticViewerTableModel) viewerTable
                .getModel();
        modifyDiagnosticViewerTableModel(model, false, false);
    }

    /**
     * Reads all four visibility flags from viewerUDD, then in finished removes each data column
     * whose flag is false and that is still visible, scanning model columns from left to right; it
     * never re-adds a column.
     */
    public void synchronizeColumnVisib() {
        // Final so the anonymous worker can fill it; index 0, the icon column, is never set.
        final boolean[] visibility = new boolean[NUM_COLUMNS];

        new MatlabWorker() {
            public Object construct() {
                visibility[MESSAGE_COL_INDEX] = viewerUDD.getmessageVisible();
                visibility[SOURCE_COL_INDEX] = viewerUDD.getsourceVisible();
                visibility[REPORTER_COL_INDEX] = viewerUDD.getreportVisible();
                visibility[SUMMARY_COL_INDEX] = viewerUDD.getsummaryVisible();
                return new Boolean(true);
            }

            public void finished() {
                // Measured once before any removal and passed unchanged to each
                // resizeColumnsOnHideColumn call.
                double totalWidth = totalResizableColumnWidth();

                // Index 0 is the icon column and is skipped.
                for (int j = 1; j < NUM_COLUMNS; j++) {

                    TableColumnModel columnModel = viewerTable.getColumnModel();

                    // Example: with [0,1,2,3,4] and message and reporter hidden in viewerUDD,
                    // removing message gives [0,-1,1,2,3], and the reporter, now at visual 2, is
                    // removed next, giving [0,-1,1,-1,2].
                    if ((!visibility[j]) && (columnIndex[j] > 0)) {
                        TableColumn column = columnModel
                                .getColumn(columnIndex[j]);
                        // Keep the column so that it can be restored later.
                        if (j == MESSAGE_COL_INDEX) messageColumn = column;
                        else if (j == SOURCE_COL_INDEX) sourceColumn = column;
                        else if (j == REPORTER_COL_INDEX) reportColumn = column;
                        else summaryColumn = column;
                        viewerTable.removeColumn(column);

                        // Column at index j is now removed!
                        adjustColumnIndicesAfterDeletion(j);
                        // Marked hidden only after the later entries were shifted; the shift loop
                        // starts after j and never reads this entry.
                        columnIndex[j] = -1;

                        resizeColumnsOnHideColumn(j, totalWidth);
                    }
                }
            }
        }.start();
    }

    /**
     * Applies the viewer's message flag: hiding removes the column at its current visual position
     * and shifts later entries down; showing re-adds the saved column at visual position 1, the
     * first data slot, since message is the first model column after the icon.
     */
    public void setMessageVisib() {
        new MatlabWorker() {
            public Object construct() {
                boolean visibility = viewerUDD.getmessageVisible();
                return new Boolean(visibility);
            }

            public void finished() {
                boolean visibility = ((Boolean) getValue()).booleanValue();
                TableColumnModel columnModel = viewerTable.getColumnModel();
                double totalWidth = totalResizableColumnWidth();

                if (!visibility) {
                    messageMenuItem.setState(false);
                    messagePopMenuItem.setState(false);
                    TableColumn column = columnModel.getColumn(columnIndex[MESSAGE_COL_INDEX]);

                    // Keep the column so that it can be restored later.
                    messageColumn = column;

                    viewerTable.removeColumn(column);
                    adjustColumnIndicesAfterDeletion(MESSAGE_COL_INDEX);
                    columnIndex[MESSAGE_COL_INDEX] = -1;
                    printColumnIndices();
                    resizeColumnsOnHideColumn(MESSAGE_COL_INDEX, totalWidth);
                } else {
                    messageMenuItem.setState(true);
                    messagePopMenuItem.setState(true);
                    viewerTable.addColumn(messageColumn);

                    // addColumn appends at the end, so the column is moved from the last position
                    // to position 1.
                    columnModel.moveColumn(columnModel.getColumnCount() - 1, 1);

                    // columnIndex[MESSAGE_COL_INDEX] is still -1 here, so the loop starts at entry
                    // 0 and shifts every other visible data column right. Example: [0,-1,1,2,3]
                    // becomes [0,-1,2,3,4], and the next line gives [0,1,2,3,4].
                    adjustColumnIndicesAfterAddition(columnIndex[MESSAGE_COL_INDEX],
                            MESSAGE_COL_INDEX);
                    columnIndex[MESSAGE_COL_INDEX] = MESSAGE_COL_INDEX;
                    printColumnIndices();
                    resizeColumnsOnShowColumn(MESSAGE_COL_INDEX, totalWidth);
                }
            }
        }.start();
    }

    /**
     * Same hide path as setMessageVisib; on show, the insertion point is the visual position of
     * the nearest visible model column after source, and the re-added column is moved there from
     * the end.
     */
    public void setSourceVisib() {

        new MatlabWorker() {
            public Object construct() {
                boolean visibility = viewerUDD.getsourceVisible();
                return new Boolean(visibility);
            }

            public void finished() {
                boolean visibility = ((Boolean) getValue()).booleanValue();
                TableColumnModel columnModel = viewerTable.getColumnModel();
                double totalWidth = totalResizableColumnWidth();

                if (!visibility) {

                    sourceMenuItem.setState(false);
                    sourcePopMenuItem.setState(false);
                    TableColumn column = columnModel.getColumn(columnIndex[SOURCE_COL_INDEX]);

                    // Keep the column so that it can be restored later.
                    sourceColumn = column;

                    viewerTable.removeColumn(column);
                    adjustColumnIndicesAfterDeletion(SOURCE_COL_INDEX);
                    columnIndex[SOURCE_COL_INDEX] = -1;
                    printColumnIndices();
                    resizeColumnsOnHideColumn(SOURCE_COL_INDEX, totalWidth);
                } else {
                    sourceMenuItem.setState(true);
                    sourcePopMenuItem.setState(true);
                    viewerTable.addColumn(sourceColumn);
                    // Must run after addColumn: when no later column is visible the fallback is
                    // the last position, which is then the new column's own slot, so the move does
                    // nothing. Example: [0,1,-1,2,3] finds reporter at visual 2, source moves from
                    // 4 to 2, and the adjustment below gives [0,1,2,3,4].
                    columnIndex[SOURCE_COL_INDEX] = findIndexForColumnInsertion(SOURCE_COL_INDEX);

                    // The re-added column is last in the column model; move
                    // it to its visual position.
                    columnModel.moveColumn(columnModel.getColumnCount() - 1,
                            columnIndex[SOURCE_COL_INDEX]);

                    adjustColumnIndicesAfterAddition(columnIndex[SOURCE_COL_INDEX],
                            SOURCE_COL_INDEX);
                    printColumnIndices();
                    resizeColumnsOnShowColumn(SOURCE_COL_INDEX, totalWidth);
                }
            }
        }.start();
    }

    /**
     * Same scheme as setSourceVisib for the reporter column. Example: [0,1,2,-1,3] finds summary
     * at visual 3, moves the new column from 4 to 3, and the adjustment moves summary to 4.
     */
    public void setReportedVisib() {

        new MatlabWorker() {
            public Object construct() {
                boolean visibility = viewerUDD.getreportVisible();
                return new Boolean(visibility);
            }

            public void finished() {

                TableColumnModel columnModel = viewerTable.getColumnModel();

                boolean visibility = ((Boolean) getValue()).booleanValue();
                double totalWidth = totalResizableColumnWidth();

                if (!visibility) {

                    reportMenuItem.setState(false);
                    reportPopMenuItem.setState(false);
                    TableColumn column = columnModel.getColumn(columnIndex[REPORTER_COL_INDEX]);

                    // Keep the column so that it can be restored later.
                    reportColumn = column;

                    viewerTable.removeColumn(column);
                    adjustColumnIndicesAfterDeletion(REPORTER_COL_INDEX);
                    columnIndex[REPORTER_COL_INDEX] = -1;
                    printColumnIndices();
                    resizeColumnsOnHideColumn(REPORTER_COL_INDEX, totalWidth);
                } else {
                    reportMenuItem.setState(true);
                    reportPopMenuItem.setState(true);
                    viewerTable.addColumn(reportColumn);
                    columnIndex[REPORTER_COL_INDEX] = findIndexForColumnInsertion(REPORTER_COL_INDEX);

                    // The re-added column is last in the column model; move
                    // it to its visual position.
                    columnModel.moveColumn(columnModel.getColumnCount() - 1,
                            columnIndex[REPORTER_COL_INDEX]);
                    adjustColumnIndicesAfterAddition(columnIndex[REPORTER_COL_INDEX],
                            REPORTER_COL_INDEX);
                    printColumnIndices();
                    resizeColumnsOnShowColumn(REPORTER_COL_INDEX, totalWidth);
                }
            }
        }.start();
    }

    /**
     * Summary is the last model column, so on show the appended column is already in place and
     * takes the last visual index with no other entry shifting; on hide,
     * adjustColumnIndicesAfterDeletion has no later entries to change.
     */
    public void setSummaryVisib() {

        new MatlabWorker() {
            public Object construct() {
                boolean visibility = viewerUDD.getsummaryVisible();
                return new Boolean(visibility);
            }

            public void finished() {

                boolean visibility = ((Boolean) getValue()).booleanValue();
                TableColumnModel columnModel = viewerTable.getColumnModel();
                double totalWidth = totalResizableColumnWidth();

                if (!visibility) {
                    summaryMenuItem.setState(false);
                    summaryPopMenuItem.setState(false);

                    TableColumn column = columnModel.getColumn(columnIndex[SUMMARY_COL_INDEX]);

                    summaryColumn = column;
                    viewerTable.removeColumn(column);

                    adjustColumnIndicesAfterDeletion(SUMMARY_COL_INDEX);
                    columnIndex[SUMMARY_COL_INDEX] = -1;
                    printColumnIndices();
                    resizeColumnsOnHideColumn(SUMMARY_COL_INDEX, totalWidth);
                } else {

                    summaryMenuItem.setState(true);
                    summaryPopMenuItem.setState(true);
                    viewerTable.addColumn(summaryColumn);
                    columnIndex[SUMMARY_COL_INDEX] = columnModel
                            .getColumnCount() - 1;
                    printColumnIndices();
                    resizeColumnsOnShowColumn(SUMMARY_COL_INDEX, totalWidth);
                }
            }
        }.start();
    }

    public JPopupMenu getVisibPopupMenu() {
        return viewPopupMenu;
    }

    // After a column is removed, decrement the visual indices of the visible
    // columns following it in the columnIndex array.
    private void adjustColumnIndicesAfterDeletion(int columnRemoved) {
        // Only later model columns move, since visual order follows model order and earlier
        // columns keep their place; the caller then sets the removed entry to -1. Example:
        // removing source from [0,1,2,3,4] gives [0,1,2,2,3] here and [0,1,-1,2,3] after the
        // caller.
        for (int j = columnRemoved + 1; j < columnIndex.length; j++) {
            if (columnIndex[j] > 0) {
                columnIndex[j]--;
            }
        }
    }

    // Returns the visual index of the next visible column after colIndex, or
    // the last visual index if there is none.
    private int findIndexForColumnInsertion(int colIndex) {
        int index = -1;

        TableColumnModel model = viewerTable.getColumnModel();

        // Entries of 0 or -1 are skipped, so neither the icon column nor a hidden column is
        // chosen.
        for (int j = colIndex + 1; j < columnIndex.length; j++) {
            if (columnIndex[j] > 0) {
                index = columnIndex[j];
                break;
            }
        }

        // With no visible later column, the fallback is the last visual index, which right after
        // addColumn is the new column's own position.
        if (index == -1) {
            index = model.getColumnCount() - 1;
        }
        return index;
    }

    // After inserting a column, increase the visual indices of the visible
    // columns following the given index by one, skipping the added column.
    private void adjustColumnIndicesAfterAddition(int columnIndexAdded,
            int addedColumn) {
        // The loop walks model entries from one past the given value; skipping addedColumn matters
        // when that start is at or before the added column's own entry, as in setMessageVisib,
        // where the start is -1 + 1 = 0.
        for (int j = columnIndexAdded + 1; j < columnIndex.length; j++) {

            if ((columnIndex[j] > 0) && (j != addedColumn)) {
                columnIndex[j]++;
            }
        }
    }

    private void printColumnIndices() {
    }

    /**
     * Places c in a container whose layout must already be a GridBagLayout, or the cast throws
     * ClassCastException; each call creates fresh constraints, so settings never carry over
     * between components.
     */
    private static void addComponent(Container container, Component c, int x,
            int y, double weightx, double weighty, int gridwidth,
            int gridheight, int fill, Insets insets, int anchor) {
        GridBagLayout layout = (GridBagLayout) container.getLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.insets = insets;
        gbc.anchor = anchor;
        container.add(c, gbc);
    }

    public void setTitleFromUDD(String title) {
        this.setTitle(title);
    }

    /**
     * Chooses the DiagnosticViewerSetRunnable constructor: set true uses the four-argument form
     * with ifMsgs passed as its flag, set false uses the two-argument form without the table; the
     * runnable is then wrapped and queued through SynchronousInvokeUtility.
     */
    public void modifyDiagnosticViewerTableModel(
            DiagnosticViewerTableModel model, boolean set, boolean ifMsgs) {
        try {
            final DiagnosticViewerSetRunnable event;
            if (set) {
                if (ifMsgs) {
                    event = new DiagnosticViewerSetRunnable(this, viewerTable,
                            model, true);
                } else {
                    event = new DiagnosticViewerSetRunnable(this, viewerTable,
                            model, false);
                }
            } else {
                event = new DiagnosticViewerSetRunnable(this, model);
            }

            SynchronousInvokeUtility
                    .queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(
                            event));
        } catch (Exception e) {
        }
    }

    /**
     * totalWidth is the data-column width measured before the column was re-added. Each other
     * visible data column gets its share of totalWidth minus the returning column's default width,
     * in proportion to its current width but never below its own default; the returning column
     * gets its default width.
     */
    private void resizeColumnsOnShowColumn(final int columnIndexShown,
            final double totalWidth) {
        TableColumnModel colModel = viewerTable.getColumnModel();

        final double showWidth = (DEFAULT_COL_WIDTHS[columnIndexShown]);

        for (int j = 1; j < NUM_COLUMNS; j++) {
            // The local shadows the field, so the field is reached as this.columnIndex.
            int columnIndex = this.columnIndex[j];
            if ((columnIndex > 0) && (j != columnIndexShown)) {
                final double percent = colModel.getColumn(columnIndex)
                        .getWidth() / totalWidth;
                // Example: message 100, source 100 and summary 320 (total 520) with reporter
                // returning at 100: message gets 420 * 100/520 = 80.8, raised to its default 100,
                // and summary gets 420 * 320/520 = 258.46, rounded to 258.
                final double newWidth = (totalWidth - showWidth) * percent;
                final double width = Math.max(DEFAULT_COL_WIDTHS[j], newWidth);

                colModel.getColumn(columnIndex).setPreferredWidth(
                        (int) Math.round(width));
            }
        }

        // Set the column coming back to its original size.
        colModel.getColumn(columnIndex[columnIndexShown]).setPreferredWidth(
                DEFAULT_COL_WIDTHS[columnIndexShown]);
    }

    /**
     * Scales the remaining data columns so they fill the width they had together with the hidden
     * one; hideWidth is that column's width, found as totalWidth minus the current total after the
     * removal.
     */
    private void resizeColumnsOnHideColumn(int columnIndexHidden,
            double totalWidth) {
        TableColumnModel colModel = viewerTable.getColumnModel();

        final double hideWidth = totalWidth - totalResizableColumnWidth();

        for (int j = 1; j < NUM_COLUMNS; j++) {
            int columnIndex = this.columnIndex[j];
            if ((columnIndex > 0) && (j != columnIndexHidden)) {
                final double percent = colModel.getColumn(columnIndex)
                        .getWidth()
                        / (totalWidth - hideWidth);

                // Example: message 100, source 100, reporter 100 and summary 220 (total 520) with
                // source hidden: hideWidth is 100, each remaining width is multiplied by 520/420,
                // giving 124, 124 and 272.
                final double newWidth = totalWidth * percent;

                colModel.getColumn(columnIndex).setPreferredWidth(
                        (int) (Math.round(newWidth)));
            }
        }
    }

    // Sum of the widths of all columns except the icon column.
    private double totalResizableColumnWidth() {
        TableColumnModel colModel = viewerTable.getColumnModel();
        double totalColWidth = 0.0;

        // Starts at view position 1 because the icon column sits at 0; hidden columns are absent
        // from the column model, so only visible data columns count.
        for (int j = 1; j < colModel.getColumnCount(); j++) {
            totalColWidth += colModel.getColumn(j).getWidth();
        }

        return totalColWidth;
    }

    /**
     * Resets each visible data column to its default width, then stretches or shrinks the last
     * visible one to fit the scroll pane's width, and finally passes the last view index to
     * sizeColumnsToFit.
     */
    public void resizeAllColumns() {
        int panelWidth = (tablePane.getSize()).width;
        TableColumnModel colModel = viewerTable.getColumnModel();
        TableColumn[] columnArray = new TableColumn[NUM_COLUMNS];
        // Starts as the icon column, so if no data column is visible the width changes below apply
        // to it with lastCol 0.
        TableColumn lastColumn = colModel.getColumn(0);
        int[] widthArray = new int[NUM_COLUMNS];

        int totalWidth = 0;
        int lastCol = 0;

        // Returns early when the current model has no columns; the model must be a
        // DefaultTableModel for this cast.
        if (((DefaultTableModel) viewerTable.getModel()).getColumnCount() <= 0) {
            return;
        }

        final TableColumn iconColumn = colModel.getColumn(0);
        iconColumn.setMinWidth(DEFAULT_COL_WIDTHS[ICON_COL_INDEX]);
        iconColumn.setMaxWidth(DEFAULT_COL_WIDTHS[ICON_COL_INDEX]);

        for (int j = 0; j < NUM_COLUMNS; j++) {
            // Reset each visible column to its default width and sum up the
            // widths; the last visible column is remembered.
            // Only visible data columns take part; the icon entry is 0 and hidden ones are -1, so
            // neither adds to totalWidth.
            if (columnIndex[j] > 0) {
                columnArray[j] = colModel
                        .getColumn(columnIndex[j]);

                if (j > 0) {
                    columnArray[j].setWidth(DEFAULT_COL_WIDTHS[j]);
                }

                widthArray[j] = columnArray[j].getWidth();
                lastColumn = columnArray[j];
                lastCol = j;
            }

            totalWidth += widthArray[j];
        }

        // The gap plus 45 pixels is added to the last column. Example: all columns visible give
        // defaults 100 + 100 + 100 + 220 = 520; a 700-pixel pane sets summary to 220 + 180 + 45 =
        // 445.
        if (panelWidth > totalWidth) {
            lastColumn.setWidth(widthArray[lastCol] + (panelWidth - totalWidth)
                    + 45);

        } else {

            // Otherwise the last column shrinks by the overflow, plus 45, but not below its
            // default: a 500-pixel pane gives 220 - 20 + 45 = 245, while a 300-pixel pane would
            // give 45, so 220 is kept.
            if (widthArray[lastCol] - (totalWidth - panelWidth) + 45 > (DEFAULT_COL_WIDTHS[lastCol])) {

                lastColumn.setWidth(widthArray[lastCol]
                        - (totalWidth - panelWidth) + 45);
            } else {

                lastColumn.setWidth(DEFAULT_COL_WIDTHS[lastCol]);
            }
        }

        viewerTable.sizeColumnsToFit(colModel.getColumnCount() - 1);
    }
}
