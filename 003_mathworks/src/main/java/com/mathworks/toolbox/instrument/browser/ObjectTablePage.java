/*
 * Shows instrument objects in a two-tab Swing page that uses one shared table. The "Existing
 * Objects" tab lists the live Instrument and ICDevice objects for the category taken from the tree
 * node, and the "History" tab lists cached creation records that can be re-created or removed.
 * update() records the category, registers the matching object listeners and builds the visible
 * tab; each tab switch then reconfigures the columns and reloads the data. Listener callbacks move
 * onto the event dispatch thread and refresh the object list only while tab 0 is showing. Deleting
 * and re-creating go through the MATLAB function instrgate once MATLAB is ready, and the history
 * caches are kept as HistoryObjects elements through save() and load().
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.DeviceObjectListener;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.instrument.guiutil.InstrumentObjectExporter;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

import org.w3c.dom.Element;

/**
 * Browser page showing the existing instrument objects and the object creation history.
 */
public class ObjectTablePage extends TablePage implements Runnable, ChangeListener,
                                 InstrumentObjectListener, DeviceObjectListener,
                                 ActionListener
{
    private static final long serialVersionUID = 1L;

    //=======================================================================
    //                          Class Data
    //=======================================================================
    //Types of object this GUI can display
    public static final int INSTRUMENT = 0;
    public static final int INTERFACE = 1;
    public static final int DEVICE = 2;

    //The table headings for each object type
    private static final String[] INSTRUMENT_HEADINGS = {"Object Type", "Type", "Name"};
    private static final String[] INTERFACE_HEADINGS = {"Type", "Name"};
    private static final String[] DEVICE_HEADINGS = {"Type", "Driver", "Name"};
    /**
     * Indexed by the type code, so the order here must match the INSTRUMENT, INTERFACE and DEVICE
     * values 0, 1 and 2.
     */
    private static final String[][] HEADINGS = {INSTRUMENT_HEADINGS, INTERFACE_HEADINGS, DEVICE_HEADINGS};

    //The width for each heading
    private static final int[] INSTRUMENT_WIDTH = {250, 250, 500};
    private static final int[] INTERFACE_WIDTH = {150, 1000};
    private static final int[] DEVICE_WIDTH = {250, 250, 500};
    /**
     * Indexed by type like HEADINGS, and each width array has as many entries as its heading
     * array, for example two for INTERFACE_HEADINGS.
     */
    private static final int[][] WIDTHS = {INSTRUMENT_WIDTH, INTERFACE_WIDTH, DEVICE_WIDTH};

    //The history table
    private static final String[] HISTORY_HEADINGS = {"Type", "Description", "Creation Date"};
    /**
     * Shared by all three categories, because every history row holds type, description and date
     * whatever the category.
     */
    private static final int[] HISTORY_WIDTH = {150, 700, 300};

    //Action button property
    private static final String ACTION = "ACTION";

    //Action button command ids
    private static final int NEW         = 0;
    /**
     * Each button stores one of these ids under the ACTION client property, and actionPerformed
     * reads it back to choose the branch.
     */
    private static final int DELETE      = 1;
    private static final int EXPORT      = 2;
    private static final int REMOVE_ROW  = 3;
    private static final int RECREATE    = 4;

    /**
     * Stays -1 until update() sets it from the tree node. stateChanged indexes HEADINGS and WIDTHS
     * with it, so update() must run before the Existing Objects tab is configured.
     */
    private int type = -1;

    //=======================================================================
    //                          Instance Data
    //=======================================================================
    //GUI components
    private JTabbedPane tabPanel;
    private JScrollPane objectScrollPane;

    //Data for an object management tab
    private String[] headings = INSTRUMENT_HEADINGS;
    /**
     * Scratch rows for whichever tab was built last, either live-object rows or a reference to one
     * of the history caches.
     */
    private Object[][] data;
    //user data attached to each row in the table
    private Object[] tableUserData;

    //JScrollPane for history table
    private JScrollPane historyScrollPane;

    //Object Creation History
    private Object[][] history_data_instrument;  //Instrument cache for "Instrument" location in history table
    /**
     * Each history_data_* array runs in parallel with its history_userData_* array: row i's
     * constructor string sits at index i. save, load and removeDuplicates all depend on that
     * pairing.
     */
    private Object[][] history_data_interface;   //Instrument cache for "Interface" location in history table
    private Object[][] history_data_device;      //Device cache for "Device" location in history table
    private Object[] history_userData_instrument; //The row user data cache for "Instrument" location in history table
    private Object[] history_userData_interface; //The row user data cache for "Interface" location in history table
    private Object[] history_userData_device;    //The row user data cache for "Device" location in history table

    //buttons
    private JButton newButton;
    private JButton deleteButton;
    private JButton exportButton;
    private JButton removeButton;
    private JButton recreateButton;

    /**
     * Created on the first New Object click and reused afterwards, with only its object type
     * reset.
     */
    private NewObjectDialog newObjectDialog = null;

    /**
     * Slot 1 holds the objects to disconnect, set by the call that deleteObjects queues.
     */
    private Object[] matlabArgs = new Object[]{"privateDisconnect", ""};

    /**
     * Replaced on each Create request, so the runnable queued earlier keeps its own constructors.
     */
    private RecreateObjectRunnable recreateObjectRunnable = null;

    //=======================================================================
    //                          Construction
    //=======================================================================
    public ObjectTablePage()
    {
        super();
        setLayout(new BorderLayout(0, 0));
        // Builds the tabs around the inherited table, so it has to run after super().
        layoutPanel();
    }

    //=======================================================================
    //                          Implementation
    //=======================================================================
    public void update(BrowserTreeNode node)
    {
        super.setup();
        // The node's user data must be an Integer holding one of the three type codes, or the cast
        // fails.
        type = ((Integer) node.getUserData()).intValue();

        switch(type)
        {
            case INSTRUMENT:
                Instrument.addInstrumentObjectListener(this);
                Device.addDeviceObjectListener(this);
                break;
            case INTERFACE:
                Instrument.addInstrumentObjectListener(this);
                break;
            case DEVICE:
                Device.addDeviceObjectListener(this);
                break;
        }

        // Loads whichever tab is selected for the new type. The null event is fine because
        // stateChanged never reads its argument.
        stateChanged(null);
    }

    public void cleanup()
    {
        // Removes exactly the listeners update() added for the same type. With type still -1,
        // nothing was registered and nothing is removed.
        switch(type)
        {
            case INSTRUMENT:
                Instrument.removeInstrumentObjectListener(this);
                Device.removeDeviceObjectListener(this);
                break;
            case INTERFACE:
                Instrument.removeInstrumentObjectListener(this);
                break;
            case DEVICE:
                Device.removeDeviceObjectListener(this);
                break;
            default:
                break;
        }
        super.cleanup();
    }
    
    public void dispose()
    {
    	// Listeners are unregistered first, so no object event reaches the page while it is being
    	// disposed.
    	cleanup();
    	super.dispose();
    }

    /**
     * Writes one HistoryObjects element per cached row for each of the three locations. A row
     * added through addInterfaceData sits in both the Interface and the Instrument caches, so it
     * is written twice, once under each Location.
     */
    public void save(BrowserConfigFileWriter writer, Element parent)
    {
        Element tmp;  //a tempory variable

        //Save object creation history contained in history table
        if (history_data_instrument != null)
        {
            for(int i=0; i<history_data_instrument.length; i++)
            {
                tmp = writer.addNode(parent, "HistoryObjects");
                tmp.setAttribute("Location", "Instrument");
                tmp.setAttribute("Type", (String) history_data_instrument[i][0]);
                tmp.setAttribute("Description", (String) history_data_instrument[i][1]);
                tmp.setAttribute("Date", (String) history_data_instrument[i][2]);
                // Takes the constructor from the parallel user-data array, using the same row
                // index as the visible columns.
                tmp.setAttribute("Constructor", (String) history_userData_instrument[i]);
            }
        }

        if (history_data_interface != null)
        {
            for(int i=0; i<history_data_interface.length; i++)
            {
                tmp = writer.addNode(parent, "HistoryObjects");
                tmp.setAttribute("Location", "Interface");
                tmp.setAttribute("Type", (String) history_data_interface[i][0]);
                tmp.setAttribute("Description", (String) history_data_interface[i][1]);
                tmp.setAttribute("Date", (String) history_data_interface[i][2]);
                tmp.setAttribute("Constructor", (String) history_userData_interface[i]);
            }
        }

        if (history_data_device != null)
        {
            for(int i=0; i<history_data_device.length; i++)
            {
                tmp = writer.addNode(parent, "HistoryObjects");
                tmp.setAttribute("Location", "Device");
                tmp.setAttribute("Type", (String) history_data_device[i][0]);
                tmp.setAttribute("Description", (String) history_data_device[i][1]);
                tmp.setAttribute("Date", (String) history_data_device[i][2]);
                tmp.setAttribute("Constructor", (String) history_userData_device[i]);
            }
        }
    }

    /**
     * Handles one saved element per call and appends one row to the matching cache, mirroring
     * save(). An element whose Location is none of the three is ignored.
     */
    public void load(Element node)
    {
        String location = node.getAttribute("Location");
        // This local shadows the type field; it is the history row's Type column, not the page
        // category.
        String type = node.getAttribute("Type");
        String description = node.getAttribute("Description");
        String date = node.getAttribute("Date");
        String constructor = node.getAttribute("Constructor");

        Object[] data;
        if (location.equals("Instrument"))
        {
            data = new Object[]{type, description, date};
            history_data_instrument = appendData(history_data_instrument, data);
            history_userData_instrument = appendData(history_userData_instrument, constructor);
        }
        else if (location.equals("Interface"))
        {
            data = new Object[]{type, description, date};
            history_data_interface = appendData(history_data_interface, data);
            history_userData_interface = appendData(history_userData_interface, constructor);
        }
        else if (location.equals("Device"))
        {
            data = new Object[]{type, description, date};
            history_data_device = appendData(history_data_device, data);
            history_userData_device = appendData(history_userData_device, constructor);
        }
    }

    /**
     * Both tabs show the same inherited table. It starts inside objectScrollPane, and
     * historyScrollPane stays empty until stateChanged moves the table there.
     */
    private void layoutPanel()
    {
        tabPanel = new JTabbedPane();
        add(tabPanel, BorderLayout.CENTER);

        //Object Panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        // Columns stay in data order, because rows are built and read by fixed column index.
        table.getTableHeader().setReorderingAllowed(false);

        objectScrollPane = new JScrollPane(table);
        panel.add(objectScrollPane, BorderLayout.CENTER);
        objectScrollPane.setPreferredSize(new Dimension(200, 50));

        tabPanel.addTab("Existing Objects", panel);

        //History Panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        panel.add(createHistoryButtonPanel(), BorderLayout.SOUTH);
        historyScrollPane = new JScrollPane();
        historyScrollPane.setPreferredSize(new Dimension(200, 50));
        panel.add(historyScrollPane, BorderLayout.CENTER);
        tabPanel.addTab("History", panel);

        // The listener is added only after both tabs exist, so the selection change caused by
        // adding the first tab does not reach stateChanged before type is set.
        tabPanel.addChangeListener(this);
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        // The one-row grid gives the three buttons equal widths, and the outer FlowLayout keeps
        // them on the right.
        JPanel inner = new JPanel(new GridLayout(1, 3, 5, 0));

        newButton = new JButton("New Object...");
        newButton.putClientProperty(ACTION, new Integer(NEW));
        newButton.addActionListener(this);
        newButton.setName("New Object Button");

        exportButton = new JButton("Export...");
        exportButton.putClientProperty(ACTION, new Integer(EXPORT));
        exportButton.addActionListener(this);
        exportButton.setName("Export");
        // Export and Delete start disabled; valueChanged enables them once a table row is
        // selected.
        exportButton.setEnabled(false);

        deleteButton = new JButton("Delete");
        deleteButton.putClientProperty(ACTION, new Integer(DELETE));
        deleteButton.addActionListener(this);
        deleteButton.setName("Delete Button");
        deleteButton.setEnabled(false);

        inner.add(newButton);
        inner.add(exportButton);
        inner.add(deleteButton);
        panel.add(inner);
        return panel;
    }

    private JPanel createHistoryButtonPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        // Two equal-width cells: Create first, then Delete.
        JPanel inner = new JPanel(new GridLayout(1, 2, 5, 0));

        removeButton = new JButton("Delete");
        removeButton.putClientProperty(ACTION, new Integer(REMOVE_ROW));
        removeButton.addActionListener(this);
        removeButton.setName("Remove Button");

        recreateButton = new JButton("Create");
        recreateButton.putClientProperty(ACTION, new Integer(RECREATE));
        recreateButton.addActionListener(this);
        recreateButton.setName("Recreate Button");

        inner.add(recreateButton);
        inner.add(removeButton);
        panel.add(inner);
        return panel;
    }

    /**
     * Rebuilds the live-object rows for the current type and pushes both rows and row objects into
     * the model. The user data keeps row i's object at index i.
     */
    private void createTableData()
    {
        data = null;

        switch(type)
        {
            case INSTRUMENT:
                createInstrumentTableData();
                break;
            case INTERFACE:
                createInterfaceTableData();
                break;
            case DEVICE:
                createDeviceTableData();
                break;
            default:
                break;
        }

        // Guards against a model that does not exist yet.
        if (tableModel != null)
        {
            tableModel.setData(data);
            setUserData(tableUserData);
        }
    }

    /**
     * The instrument category lists both kinds of object: instruments fill rows 0 to n-1 and
     * devices follow. With 2 instruments and 3 devices there are 5 rows, and rows 2 to 4 read
     * devices at elementAt(i - 2).
     */
    private void createInstrumentTableData()
    {
        // Cloning gives a snapshot, so objects added or removed during the loop cannot shift the
        // elements being read.
        Vector instruments = (Vector) Instrument.getNonLockedObjects().clone();
        Vector devices = (Vector) Device.getNonLockedObjects().clone();

        data = new Object[instruments.size() + devices.size()][INSTRUMENT_HEADINGS.length];
        tableUserData = new Object[data.length];
        Instrument instrument;
        ICDevice device;

        int tmp = instruments.size();
        for(int i=0; i<instruments.size(); i++)
        {
            instrument = (Instrument) instruments.elementAt(i);
            // In the combined view an Instrument row is labelled "Interface" in the Object Type
            // column.
            data[i][0] = "Interface";
            data[i][1] = instrument.getType();
            data[i][2] = instrument.getName();
            tableUserData[i] = instrument;
        }
        for(int i=tmp; i<data.length; i++)
        {
            device = (ICDevice) devices.elementAt(i-tmp);
            data[i][0] = "Device";
            data[i][1] = device.getType();
            data[i][2] = device.getName();
            tableUserData[i] = device;
        }
    }

    /**
     * Instrument objects only, with type and name in the two interface columns.
     */
    private void createInterfaceTableData()
    {
        Vector instruments = (Vector) Instrument.getNonLockedObjects().clone();
        data = new Object[instruments.size()][INTERFACE_HEADINGS.length];
        tableUserData = new Object[data.length];
        Instrument instrument;
        for(int i=0; i<instruments.size(); i++)
        {
            instrument = (Instrument) instruments.elementAt(i);
             data[i][0] = instrument.getType();
             data[i][1] = instrument.getName();
             tableUserData[i] = instrument;
        }
    }

    /**
     * Device objects only, with the driver name between type and name.
     */
    private void createDeviceTableData()
    {
        Vector devices = (Vector) Device.getNonLockedObjects().clone();
        data = new Object[devices.size()][DEVICE_HEADINGS.length];
        tableUserData = new Object[data.length];
        ICDevice device;
        for(int i=0; i<devices.size(); i++)
        {
           device = (ICDevice) devices.elementAt(i);
           data[i][0] = device.getType();
           data[i][1] = device.getDriverName();
           data[i][2] = device.getName();
           tableUserData[i] = device;
        }
    }

    /**
     * Export and Delete act on selected rows, so both follow whether any row is selected.
     */
    private void updateButtonState(boolean state)
    {
        deleteButton.setEnabled(state);
        exportButton.setEnabled(state);
    }

    private void createHistoryTableData()
    {
        // Off the event dispatch thread, the method re-runs itself through invokeAndWait and
        // returns. The nested call takes the EDT branch, and any failure is dropped.
        if(!SwingUtilities.isEventDispatchThread()){
            try
            {
                AWTUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        createHistoryTableData();
                    }//end run
                }); //end runnable
            } //end try
            catch(Throwable t){}
            return;
        }

        // data becomes the cache array itself, not a copy, so the model shows the cached rows.
        // updateHistoryTableData later copies the model's state back.
        switch(type)
        {
            case INSTRUMENT:
                data = history_data_instrument;
                tableUserData = history_userData_instrument;
                break;
            case INTERFACE:
                data = history_data_interface;
                tableUserData = history_userData_interface;
                break;
            case DEVICE:
                data = history_data_device;
                tableUserData = history_userData_device;
                break;
            default:
                break;
        }

        if (tableModel != null)
        {
            tableModel.setData(data);
            setUserData(tableUserData);
        }
        // A null cache means no history has been recorded or loaded for this category, so Delete
        // and Create stay disabled, as they do for zero rows.
        removeButton.setEnabled(data != null && data.length != 0);
        recreateButton.setEnabled(data != null && data.length != 0);
    }

    /**
     * Copies the model's rows back into the cache of the current type only. A row removed while
     * viewing Instrument history stays in the Interface or Device cache.
     */
    private void updateHistoryTableData()
    {
        data = tableModel.getData();
        tableUserData = (Object[]) getUserData();

        switch(type)
        {
            case INSTRUMENT:
                history_data_instrument = data;
                history_userData_instrument = tableUserData;
                break;
            case INTERFACE:
                history_data_interface = data;
                history_userData_interface = tableUserData;
                break;
            case DEVICE:
                history_data_device = data;
                history_userData_device = tableUserData;
                break;
            default:
                break;
        }
        removeButton.setEnabled(data != null && data.length != 0);
        recreateButton.setEnabled(data != null && data.length != 0);
    }

    /**
     * The record goes into both the Interface and the Instrument caches, because the Instrument
     * category also lists interfaces. The same row array is shared by both caches.
     */
    public void addInterfaceData(String objectType, String description, String constructor)
    {
        Object[] data = new Object[]{objectType, description, TMStringUtil.getDate()};

        history_data_interface = appendData(history_data_interface, data);
        history_data_instrument = appendData(history_data_instrument, data);
        history_userData_interface = appendData(history_userData_interface, constructor);
        history_userData_instrument = appendData(history_userData_instrument, constructor);
        // Index 1 is the History tab. When another tab is showing, the new row appears the next
        // time History is selected.
        if (tabPanel.getSelectedIndex() == 1)
            createHistoryTableData();
    }

    public void addDeviceData(String objectType, String description, String constructor)
    {
        Object[] data = new Object[]{objectType, description, TMStringUtil.getDate()};

        // The device record also goes into the Instrument cache, for the same reason as in
        // addInterfaceData.
        history_data_device = appendData(history_data_device, data);
        history_data_instrument = appendData(history_data_instrument, data);
        history_userData_device = appendData(history_userData_device, constructor);
        history_userData_instrument = appendData(history_userData_instrument, constructor);

        if (tabPanel.getSelectedIndex() == 1)
            createHistoryTableData();
    }

    //=======================================================================
    //                          Listener callbacks
    //=======================================================================
    /**
     * Processes an action event from the button components.
     * @param e The ActionEvent.
     */
    public void actionPerformed(ActionEvent e)
    {
        // The event source must be one of this page's JButtons carrying an ACTION client property,
        // or the casts fail.
        int command = ((Integer) ((JButton) e.getSource()).getClientProperty(ACTION)).intValue();

        switch (command)
        {
            case NEW: //open the new object dialog
                // The dialog is built once with the current type, and later clicks only update
                // that type before showing it again.
                if (newObjectDialog == null)
                    newObjectDialog = new NewObjectDialog(type);
                else
                    newObjectDialog.setInstrumentObjType(type);
                // The enclosing window must be an MJFrame; it becomes the parent of the modal
                // dialog.
                MJFrame frame = (MJFrame) SwingUtilities.windowForComponent(this);
                newObjectDialog.showAsDialog(frame, true);
                break;
            case DELETE:  //delete selected row(s)
                deleteObjects();
                break;
            case EXPORT:  //export instrument objects
                frame = (MJFrame) SwingUtilities.windowForComponent(this);
                // Exports only the objects of the selected rows.
                int[] selectedRows = table.getSelectedRows();
                // Row objects are read with the table's selected indices taken directly as indices
                // into the user-data array.
                Object[] rowData = (Object[]) getUserData();
                Object[] selectedObjs = new Object[selectedRows.length];
                for(int i=0; i<selectedRows.length; i++)
                    selectedObjs[i] = rowData[selectedRows[i]];
                // The exporter is given a Vector holding the selected objects in selection order.
                new InstrumentObjectExporter(objectArray2Vector(selectedObjs)).showAsDialog(frame);
                break;
            case REMOVE_ROW:  //remove row from the History Table
                removeRowFromHistoryTable();
                break;
            case RECREATE: //recreate the object from History Table
                recreateObjectFromHistoryTable();
                break;
        }
    }

    /**
     * Responds to events which result in a tab state change.
     * @param e Change Event from a JTabbedPane state change.
     */
    public void stateChanged(ChangeEvent e)
    {
        // Index 0 is Existing Objects and index 1 is History. Each branch first moves the shared
        // table into its own scroll pane when that viewport is empty.
        switch(tabPanel.getSelectedIndex())
        {
            case 0: //Existing Objects Tab
                // Putting the table into one viewport removes it from the other, so the view is
                // null here whenever the History tab last held the table.
                if(objectScrollPane.getViewport().getView() == null)
                    objectScrollPane.getViewport().setView(table);
                // Also stores the active headings, which the History branch leaves unchanged.
                headings = HEADINGS[type];
                configureTable(headings, WIDTHS[type]);
                createTableData();
                break;
            case 1: //History Tab
                if(historyScrollPane.getViewport().getView() == null)
                    historyScrollPane.getViewport().setView(table);
                configureTable(HISTORY_HEADINGS, HISTORY_WIDTH);
                createHistoryTableData();
                break;
        }
    }

    /**
     * Disposes each selected object, then queues one instrgate "privateDisconnect" call for all of
     * them, and finally restores a selection near where the deleted rows were.
     */
    private void deleteObjects()
    {
        int[] rows = table.getSelectedRows();
        //If nothing is selected, return.
        if (rows.length == 0)
            return;

        // Remembered before disposal so a nearby row can be reselected afterwards.
        int selectedRow = rows[0];

        try
        {
            Object[] data = (Object[]) getUserData();
            Object[] objs = new Object[rows.length];
            // Walks the selection from last to first, but objs[i] still keeps the same order as
            // rows.
            for(int i=rows.length-1; i>=0; i--)
            {
                Object o = data[rows[i]];
                objs[i] = o;
                try
                {
                    // Any row object that is not an Instrument is treated as an ICDevice. For an
                    // Instrument, asynchronous operations are stopped and the connection is closed
                    // before dispose.
                    if (o instanceof Instrument)
                    {
                        Instrument instrument = ((Instrument) o);
                        instrument.stopasync();
                        instrument.fclose();
                        instrument.dispose();
                    }
                    else
                    {
                        ICDevice device = ((ICDevice) o);
                        device.dispose();
                    }
                }
                catch(Exception e)
                {
                    // A failure on one object is only logged, and the loop goes on with the
                    // remaining rows.
                    System.out.println("ObjectTablePage Exception: " + e.getMessage());
                }
            }
            // Each delete queues its own arguments, which are put in matlabArgs just before run(),
            // so a second delete before MATLAB is ready does not replace those of the first.
            final Object[] args = {matlabArgs[0], objs};

            //get the private helper to gate an instrument command for us
            Matlab.whenMatlabReady(() -> {
                // run() reads matlabArgs, so it is set to this delete's arguments just before the
                // call.
                matlabArgs = args;
                run();
            });
        }
        catch(Exception e)
        {
            System.out.println("ObjectTablePage Exception: " + e.getMessage());
        }

        //in the case that we just deleted the last row in the table, return
        if (tableModel.getRowCount() == 0)
            return;

        //Reselect the first deleted position, or the last row if it is past the end
        if (selectedRow < tableModel.getRowCount())
            table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
        else
            table.getSelectionModel().setSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);

        //put focus on the table
        table.requestFocus();
    }//end deleteObjects

    /**
     * Copies the array into a new Vector, keeping the order, for the exporter's constructor.
     */
    private Vector<Object> objectArray2Vector(Object[] array)
    {
        Vector<Object> vector = new Vector<Object>();
        for(int i=0; i<array.length; i++)
            vector.addElement(array[i]);
        return vector;
    }

    /**
     * Removes the selected row from the History table.
     */
    private void removeRowFromHistoryTable()
    {
        // Removes the selected history rows from the model and then copies the model back into the
        // current type's cache.
        int[] rows = table.getSelectedRows();

        //If nothing is selected, return.
        if (rows.length == 0)
        {
            TMStringUtil.error(getFrameForDialog(), "Delete Error",
                                "To delete a row in the table, the row must be selected.");
            return;
        }

        //remove the data
        for(int i=rows.length-1; i>=0; i--)
        {
            try
            {
                tableModel.remove(rows[i]);
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                //There are times when the index is not correct.  When that happens,
                //log the error.
                System.out.println(e.getMessage());
            }
        }

        //clear selection
        table.getSelectionModel().clearSelection();

        //update History data
        updateHistoryTableData();
    }//end removeRowFromHistoryTable

    /**
     * Rows count as duplicates when their Type and Description columns are equal; the date is
     * ignored. Of each group, only the row with the highest index stays, together with its
     * constructor.
     */
    public void removeDuplicates(int objectType)
    {
        Object[][] data = null;  //data rows
        Object[] userData = null; //user data rows

        //load data
        switch(objectType)
        {
            case INSTRUMENT:
                data = history_data_instrument;
                userData = history_userData_instrument;
                break;
            case INTERFACE:
                data = history_data_interface;
                userData = history_userData_interface;
                break;
            case DEVICE:
                data = history_data_device;
                userData = history_userData_device;
                break;
        }

        int n;
        Object firstCol, secondCol;
        // Holds the marked row indices, with count giving how many are valid. A row is marked at
        // most once, so data.length entries always suffice.
        int[] index = new int[data.length];
        int count = 0;

        //identify duplicates
        for(n=data.length; n>=1; n--)
        {
            // A row already marked as an earlier copy is not used as a reference.
            if (contain(index, n-1, count))
                continue;
            firstCol = data[n-1][0];
            secondCol = data[n-1][1];
            for(int i=0; i<n-1; i++)
            {
                if (!contain(index, i, count))
                    if (data[i][0].equals(firstCol) && data[i][1].equals(secondCol))
                        index[count++] = i;
            }
        }

        //in the case there is no duplicates, return
        if (count == 0)
            return;

        //sort the data
        int[] newIndex = sortData(index, count);

        //Remove duplicate rows, delete in back to front order
        for(int i=newIndex.length-1; i>=0; i--)
            data = removeData(data, newIndex[i], 3);

        //Update the user data cache, delete in back to front order.
        for(int i=newIndex.length-1; i>=0; i--)
            userData = removeData(userData, newIndex[i]);

        //put the data back
        switch(objectType)
        {
            case INSTRUMENT:
                history_data_instrument = data;
                history_userData_instrument = userData;
                break;
            case INTERFACE:
                history_data_interface = data;
                history_userData_interface = userData;
                break;
            case DEVICE:
                history_data_device = data;
                history_userData_device = userData;
                break;
        }

        // Reloads the History view, which shows the current type, not necessarily objectType.
        if (tabPanel.getSelectedIndex() == 1)
            createHistoryTableData();
    }//end removeDuplicates

    /**
     * Searches the index array to see if an entry exists in the array.
     * @param index int[] containing an array of indices.
     * @param value int containing a value to be searched in the index array.
     * @param length int containing the length of the valid data in index array.
     * @return boolean true if the value exists in the index array, otherwise false
     * is returned.
     */
    private boolean contain(int[] index, int value, int length)
    {
        // Linear scan of the first length entries only; entries beyond count are unused zeros.
        for(int i=0; i<length; i++)
            if (index[i] == value)
                return true;
        return false;
    }//end contain

    /**
     * Sort the data in the index array in an increasing order.
     * @param array int[] containing an array of indices.
     * @param count int containing the length of the valid data in array.
     * @return int[] containing the data in increasing order.
     */
    private int[] sortData(int[] array, int count)
    {
        // Sorts by flagging: dummy is as long as the index array, which is the row count, so every
        // marked row index fits. Example: array [4, 1], count 2, length 5 flags 1 and 4, giving
        // [1, 4].
        int length = array.length;
        int[] dummy = new int[length];
        int[] result = new int[count];

        // -1 marks an unflagged row; only indices set to 1 below are collected.
        for(int i=0; i<length; i++)
            dummy[i] = -1;

        for(int i=0; i<count; i++)
            dummy[array[i]] = 1;

        int count2 = 0;
        for(int i=0; i<length; i++)
            if (dummy[i] == 1)
                result[count2++] = i;

        return result;
    }//end sortData

    /**
     * Create the instrument object using constructor information from the History
     * Table.
     */
    private void recreateObjectFromHistoryTable()
    {
        //Retrieve the selected row's constructor
        int[] rows = table.getSelectedRows();
        // An empty selection shows an error dialog instead of queuing an empty request.
        if (rows.length == 0)
        {
            TMStringUtil.error(getFrameForDialog(), "Recreate Error",
                                "To create an object, the object's row must be selected.");
            return;
        }

        // History user data holds the constructor strings, one for each row.
        Object[] data = (Object[]) getUserData();
        String[] constructors = new String[rows.length];
        for(int i=0; i<rows.length; i++)
            constructors[i] = (String) data[rows[i]];

        // Each request gets its own runnable, so a second request before MATLAB is ready does not
        // replace the constructors of the first.
        recreateObjectRunnable = new RecreateObjectRunnable();
        // The constructors must be set before the runnable is queued, because run() sends args as
        // they are.
        recreateObjectRunnable.configure(constructors);
        //Run when Matlab is ready.
        Matlab.whenMatlabReady(recreateObjectRunnable);
    }//end recreateObjectFromHistoryTable

    public MJFrame getFrameForDialog()
    {
        // Used as the parent for error dialogs; the enclosing window must be an MJFrame.
        return (MJFrame) SwingUtilities.windowForComponent(this);
    }
    
    //=======================================================================
    //                          3rd Party Callbacks
    //=======================================================================
    /**
     * Implements the Runnable interface method.
     */
    public void run()
    {
        // Invoked through the lambda queued by deleteObjects after it has set matlabArgs; the call
        // is made with zero outputs. Called in any other way, it sends whatever matlabArgs
        // currently holds, initially an empty string in slot 1.
        try
        {
            //mtFeval args       command           args   nout
            Matlab.mtFeval("instrgate", matlabArgs, 0);

            //put focus on the table
            table.requestFocus();
        }
        catch(Exception e)
        {
            // A failed call is only logged, and focus is not moved.
            System.out.println("ObjectTablePage Exception: " + e.getMessage());
        }
    }//end run

    //=======================================================================
    //                          InstrumentObjectListener Callbacks
    //=======================================================================
    public void instrumentObjectAdded(Instrument obj, String type, String name)
    {
        // Off the EDT, the callback re-enters itself on the EDT through invokeAndWait with null
        // arguments, which the body never reads. The caller is blocked until the refresh finishes,
        // and errors are dropped.
        if(SwingUtilities.isEventDispatchThread()){
            switch(tabPanel.getSelectedIndex())
            {
                // Only the Existing Objects tab is rebuilt; History rows are recorded separately
                // through addInterfaceData and addDeviceData.
                case 0:  //Object Tab
                    createTableData();
                    break;
            }
        }
        else{
            try
            {
                AWTUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        instrumentObjectAdded(null, null, null);
                    }//end run
                }); //end runnable
            } //end try
            catch(Throwable t){}
        }
    }
    public void instrumentObjectDeleted(Instrument obj, String type, String name)
    {
        // Same EDT handoff and refresh rule as instrumentObjectAdded.
        if(SwingUtilities.isEventDispatchThread()){
            switch(tabPanel.getSelectedIndex())
            {
                case 0:  //Object Tab
                    createTableData();
                    break;
            }
        }
        else{
            try
            {
                AWTUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        instrumentObjectDeleted(null, null, null);
                    }//end run
                }); //end runnable
            } //end try
            catch(Throwable t){}
        }
    }

    //=======================================================================
    //                          DeviceObjectListener Callbacks
    //=======================================================================
    public void deviceObjectAdded(Device obj, String name)
    {
        // Device events follow the same pattern as the instrument callbacks, refreshing only the
        // Existing Objects tab.
        if(SwingUtilities.isEventDispatchThread()){
            switch(tabPanel.getSelectedIndex())
            {
                case 0:  //Object Tab
                    createTableData();
                    break;
            }
        }
        else{
            try
            {
                AWTUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        deviceObjectAdded(null, null);
                    }//end run
                }); //end runnable
            } //end try
            catch(Throwable t){}
        }
    }
    public void deviceObjectDeleted(Device obj, String name)
    {
        // Same EDT handoff and tab-0 refresh as deviceObjectAdded.
        if(SwingUtilities.isEventDispatchThread()){
            switch(tabPanel.getSelectedIndex())
            {
                case 0:  //Object Tab
                    createTableData();
                    break;
            }
        }
        else{
            try
            {
                AWTUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        deviceObjectDeleted(null, null);
                    }//end run
                }); //end runnable
            } //end try
            catch(Throwable t){}
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Intermediate events during a drag are ignored; only the settled selection updates the
        // buttons.
        if (e.getValueIsAdjusting()) return;
        
        // The same table serves both tabs, so a selection on the History tab also changes the
        // Export and Delete buttons, which sit on the other tab.
        updateButtonState(!((ListSelectionModel) e.getSource()).isSelectionEmpty());
    }

    //=======================================================================
    //                          Helper Classes
    //=======================================================================
    /**
     * The class implements Runnable and MatlabListener.  This class is needed
     * during the creation of instrument objects in the History table.
     * When MATLAB finishes creating the objects, matlabEvent is called.
     */
    class RecreateObjectRunnable implements Runnable, MatlabListener
    {
        /**
         * Arguments for instrgate: the helper name, the "recreate" subcommand, and in slot 2 the
         * constructor array set by configure.
         */
        private Object[] args;
        /**
         * Each runnable has its own Matlab instance, used for the call that reports back to this
         * listener.
         */
        private Matlab matlab;

        public RecreateObjectRunnable()
        {
            args = new Object[]{"privateBrowserHelper", "recreate", ""};
            matlab = new Matlab();
        }

        /**
         * Must be called before run(), or slot 2 still holds an empty string.
         */
        public void configure(String[] constructors)
        {
            args[2] = constructors;
        }

        public void run()
        {
            //Create the instrument object
            try
            {
                // Passing this as the listener makes matlabEvent run when MATLAB finishes the
                // call.
                matlab.feval("instrgate", args, 0, this);
            }
            catch(Exception e)
            {
                System.out.println("Exception: " + e.getMessage());
            }
        }

        public void matlabEvent(MatlabEvent e)
        {
            // Any nonzero execution status shows one generic error dialog, whichever constructor
            // failed.
            if (Matlab.getExecutionStatus(e.getStatus()) != 0)
            {
                TMStringUtil.error(getFrameForDialog(), "Object Creation Error",
                                    "An error occurred while creating the instrument object.");
            }
        }
    } //end RecreateObjectRunnable
}//end class ObjectTablePage
