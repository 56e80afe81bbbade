package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.device.guiutil.panels.PropertyPanel;
import com.mathworks.toolbox.instrument.device.guiutil.panels.PropertyPanelListener;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class DeviceObjectConfigurePage extends JPanel
                                       implements ActionListener,
                                                  PropertyPanelListener {
    private static final long serialVersionUID = 1L;

    private static final String ACTION = "ACTION";

    // Button actions.
    private static final int EXPORT = 0;

    // Components.
    private PropertyPanel propertyPanel;
    private JEditorPane outputWindow;
    private JButton export;
    private DeviceObjectCommunicationTable table;

    // Table data.
    private Object[] tableRow;
   
    // MCode
    private PropertyQueriedCode getMCode;

    //Parent
    private DeviceObjectPage parent;

    // Runnable objects.
    private GetCommandRunnable getCommandRunnable;
    private SetCommandRunnable setCommandRunnable;

    // Device object.
    private ICDevice deviceObject;

    // Constructor.
    public DeviceObjectConfigurePage(DeviceObjectPage parent,
                                     DeviceObjectCommunicationTable table) {
        // One four-slot array is refilled for every get and set: command, object, quoted
        // arguments, output variable.
        tableRow = new Object[4];
        getMCode = null;
        this.parent = parent;
        getCommandRunnable = null;
        setCommandRunnable = null;
        deviceObject = null;
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.table = table;
        layoutPanel();
    }

    public void dispose() {
    }

    // Update page with specified data.
    public void update(DeviceObjectPageInfo pageInfo) {
        // Get data.
        deviceObject = pageInfo.getObject();
        
        // Update components.
        propertyPanel.update(deviceObject,
                             pageInfo.getParser(),
                             pageInfo.getDeviceDriverHelper());
        propertyPanel.setProperty(pageInfo.getProperty());
        propertyPanel.setObject(pageInfo.getPropertyObject());
        propertyPanel.setSelectedValueIndex(pageInfo.getSelectedValueIndex());
        propertyPanel.setConstraintValues(pageInfo.getConstraintValues());
        outputWindow.setText(pageInfo.getPropertyResponse());
        export.setEnabled(pageInfo.getPropertyOutputAvailable());
        // Set listeners.
        PropertyPanel.addPropertyPanelListener(this);
    }

    // Cleanup page - return data in specified page information.
    public void cleanup(DeviceObjectPageInfo pageInfo) {
        // With a null pageInfo the state is not saved, but the panel is still cleaned up and the
        // listener removed.
        if (pageInfo != null) {
            try {
                pageInfo.setDeviceDriverHelper(propertyPanel.getDeviceDriverHelper());
                pageInfo.setProperty(propertyPanel.getProperty());
                pageInfo.setPropertyObject(propertyPanel.getObject());
                pageInfo.setSelectedValueIndex(propertyPanel.getSelectedValueIndex());
                pageInfo.setConstraintValues(propertyPanel.getConstraintValues());
                pageInfo.setPropertyResponse(outputWindow.getText());
                pageInfo.setPropertyOutputAvailable(export.isEnabled());
            } catch (Exception e) {
                // Ignored; page data is left as it was.
            }
        }
        // Cleanup.
        propertyPanel.cleanup();
        PropertyPanel.removePropertyPanelListener(this);
    }

    // Add the communication table to the page, unless it is already there.
    public void addTable() {
        // Checking the current children keeps the table from being added twice to the CENTER slot.
        boolean addFlag = true;
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i].equals(table)) {
                addFlag = false;
                break;
            }
        }
        if (addFlag) {
            add(table, BorderLayout.CENTER);
        }
    }

    // Layout panel.
    private void layoutPanel() {
        // Set layout manager.
        setLayout(new BorderLayout(0, 4));
        // Create panel to hold config and response panels side-by-side.
        JPanel urPageTopPanel = new JPanel(new GridLayout(1, 2, 0, 0));
        // Create and add panels to top panel.
        JPanel configurePanel = createConfigurePanel();
        urPageTopPanel.add(configurePanel);
        JPanel responsePanel = createResponsePanel();
        urPageTopPanel.add(responsePanel);
        // Add panels to page.
        add(urPageTopPanel, BorderLayout.NORTH);
    }

    // Create configure panel.
    private JPanel createConfigurePanel() {
        // Create panel, set layout manager, and add component.
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createTitledBorder("Select an instrument property"));
        propertyPanel = new PropertyPanel();
        panel.add(propertyPanel, BorderLayout.CENTER);
        // Return panel.
        return panel;
    }

    // Create response panel.
    private JPanel createResponsePanel() {
        // Create panel, set layout manager, and add component.
        JPanel panel = new JPanel(new BorderLayout(0, 70));
        panel.setBorder(BorderFactory.createTitledBorder("Response"));
        // Create editor pane.
        outputWindow = new JEditorPane();
        // An HTML editor kit is used, so every text set on this pane is wrapped in html tags.
        outputWindow.setEditorKit(outputWindow.getEditorKitForContentType("text/html"));
        outputWindow.setText("<html></html>");
        outputWindow.setBorder(BorderFactory.createLoweredBevelBorder());
        outputWindow.setName("Output window");
        // Create scroll pane for editor pane.
        JScrollPane urPageOutputWindowScrollPane = new JScrollPane(outputWindow);
        urPageOutputWindowScrollPane.setPreferredSize(new Dimension(100, 100));
        urPageOutputWindowScrollPane.setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Add scroll pane to panel.
        panel.add(urPageOutputWindowScrollPane, BorderLayout.CENTER);
        // Create export button.
        export = new JButton("Export...");
        export.setName("Export Button");
        export.setEnabled(false);
        export.putClientProperty(ACTION, new Integer(EXPORT));
        export.addActionListener(this);
        // Add export button to panel.
        JPanel exportPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        exportPanel.add(export);
        panel.add(exportPanel, BorderLayout.SOUTH);
        // Return panel.
        return panel;
    }
    
    // Implementation of ActionListener interface.
    public void actionPerformed(ActionEvent e) {
        // Determine action to perform.
        Object source = e.getSource();
        // Every component that registers this listener must carry an Integer under ACTION.
        // Otherwise the cast or the unboxing throws.
        switch (((Integer)(((JComponent)source).getClientProperty(ACTION))).intValue()) {
            case EXPORT:
                // Get frame.
                ResultsMCode[] resultsMCode = new ResultsMCode[1];
                // Export is enabled by a get whose result reported output, so getMCode then refers
                // to that get's code.
                resultsMCode[0] = (ResultsMCode)getMCode;
                // The cast requires this page to sit inside an MJFrame window.
                MJFrame frame = (MJFrame)SwingUtilities.windowForComponent(this);
                DeviceObjectResultsExporter rl = new DeviceObjectResultsExporter(resultsMCode);
                rl.showAsDialog(frame);
                break;
        }
    }
   
    // Implementation of PropertyPanelListener interface.
    public void propertyGet(String property, String setProperty) {
        // Clear response window.
        clearResponseWindow();
        // Construct code.
        String code = propertyPanel.getGetCode();
        // deviceObject is only set in update(), so update() must run before any get or set. The
        // status test is passed through as a flag.
        getMCode = new PropertyQueriedCode(code, property, setProperty,
            (deviceObject.getStatus() == 1));
        // A single runnable is created on first use and reused. Each call overwrites its object,
        // code, output name and query code, so it always carries the latest request.
        if (getCommandRunnable == null) {
            getCommandRunnable = new GetCommandRunnable();
        }
        getCommandRunnable.setObject(deviceObject);
        getCommandRunnable.setCode(getMCode.getCode());
        // The output variable name is built after getMCode is constructed and uses getCount minus
        // one. If getCount is 3, the value returned by the get lands in "get2". Line 225 repeats
        // the expression, so the table row names the same variable only if getCount does not
        // change between the two lines.
        getCommandRunnable.setOutputArguments("get" + (DeviceMCode.getCount - 1));
        getCommandRunnable.setPropertyQueriedCode(getMCode);        
        // Update table.
        tableRow[0] = "get";
        tableRow[1] = setProperty;
        tableRow[2] = "'" + property + "'";
        tableRow[3] = "get" + (DeviceMCode.getCount - 1);
        table.appendData(tableRow, getMCode);
        // Block events on parent while the command runs.
        parent.postBlockEventsEvent(true);
        // Run command.
        Matlab.whenMatlabReady(getCommandRunnable);
    }

    public void propertySet(String property, String setProperty) {
        // Clear response window.
        clearResponseWindow();
        // After a set, the previous get result is no longer shown, so there is nothing to export.
        export.setEnabled(false);
        // Construct code.
        String code = propertyPanel.getSetCode();
        String value = propertyPanel.getValueToSet();
        PropertyChangedCode setMCode = new PropertyChangedCode(code,
            (deviceObject.getStatus() == 1));
        if (setCommandRunnable == null) {
            setCommandRunnable = new SetCommandRunnable();
        }
        setCommandRunnable.setObject(deviceObject);
        setCommandRunnable.setCode(setMCode.getCode());
        // Update table.
        tableRow[0] = "set";
        tableRow[1] = setProperty;
        // The property name is quoted, but the value is inserted exactly as the property panel
        // returns it.
        tableRow[2] = "'" + property + "', " +
                                            value;
        // A set produces no output variable, so the last column is empty.
        tableRow[3] = "";
        table.appendData(tableRow, setMCode);
        // Block events on parent while the command runs.
        parent.postBlockEventsEvent(true);
        // Run command.
        Matlab.whenMatlabReady(setCommandRunnable);
    }

    // Clear response window.
    private void clearResponseWindow() {
        outputWindow.setText("<html></html>");
    }

    /**
     * Creates a new panel holding the top panel in the north and the bottom
     * panel in the center, separated by the given vertical gap.
     * @param top the panel placed at the top
     * @param bottom the panel placed below it
     * @param size the vertical gap between the two panels
     * @return the new panel
     */
    protected JPanel add(JPanel top, JPanel bottom, int size)
    {
       // Unlike Container.add, this builds and returns a new panel and adds nothing to this page.
       JPanel root = new JPanel(new BorderLayout(0, size));
       
       root.add(top, BorderLayout.NORTH);
       root.add(bottom, BorderLayout.CENTER);

       return root;
    }

public class GetCommandRunnable implements Runnable, MatlabListener {
        // Arguments.
        private Object[] args;
        private Matlab matlab;
        private PropertyQueriedCode getCode;

        // Constructors.
        public GetCommandRunnable() {
            // The slots are the helper function, its action, the MATLAB object, the code, and the
            // output variable name. The setters fill slots 2 to 4.
            args = new Object[5];
            args[0] = "privateBrowserHelper";
            args[1] = "getFunction";
            args[2] = "";
            args[3] = "";
            args[4] = "";
            matlab = new Matlab();
        }

        public void setObject(ICDevice deviceObject) {
            args[2] = deviceObject.getMATLABObject();
        }

        public void setCode(String code) {
            args[3] = code;
        }

        public void setOutputArguments(String arguments) {
            args[4] = arguments;
        }

        public void setPropertyQueriedCode(PropertyQueriedCode pqc) {
            getCode = pqc;
        }

        // Implementaion of Runnable interface.
        public void run() {
            try {
                // One output is requested, and the result comes back asynchronously through
                // matlabEvent. Exceptions from the call are shown in the response window.
                matlab.feval("instrgate", args, 1, this);
            } catch (Exception e) {
                // Something bad has happened.
                outputWindow.setText("<html>" + e.getMessage() + "</html>");
                export.setEnabled(false);
                parent.postBlockEventsEvent(false);
            }
        }

        // Implementation of MatlabListener interface.
        public void matlabEvent(MatlabEvent matlabEvent) {
            // Extract result.
            Object[] result = (Object[])matlabEvent.getResult();
            // The result holds the HTML text in slot 0 and the output flag in slot 1. When the
            // flag is "yes", slots 2 and 3 hold the variables and their names.
            String html = (String)result[0];
            String varFlag = (String)result[1];
            // Display results.
            outputWindow.setText("<html>" + html + "</html>");
            // Check for output.
            if (varFlag.equals("yes")) {
                export.setEnabled(true);
                // These go into the same PropertyQueriedCode object that the export dialog later
                // receives.
                getCode.setVariables(result[2]);
                getCode.setVariableNames((String)result[3]);
            } else {
                export.setEnabled(false);
                getCode.setVariables(null);
            }
            // Done running command, so re-enable events on parent.
            parent.postBlockEventsEvent(false);
        }
    }

public class SetCommandRunnable implements Runnable, MatlabListener {
        // Arguments.
        private Object[] args;
        private Matlab matlab;

        // Constructors.
        public SetCommandRunnable() {
            // The slots are the helper function, its action, the MATLAB object and the code. There
            // is no output name, because a set returns only HTML.
            args = new Object[4];
            args[0] = "privateBrowserHelper";
            args[1] = "setFunction";
            args[2] = "";
            args[3] = "";
            matlab = new Matlab();
        }

        public void setObject(ICDevice deviceObject) {
            args[2] = deviceObject.getMATLABObject();
        }

        public void setCode(String code) {
            args[3] = code;
        }

        // Implementaion of Runnable interface.
        public void run() {
            try {
                matlab.feval("instrgate", args, 1, this);
            } catch (Exception e) {
                // Something bad has happened.
                outputWindow.setText("<html>" + e.getMessage() + "</html>");
                parent.postBlockEventsEvent(false);
            }
        }

        // Implementation of MatlabListener interface.
        public void matlabEvent(MatlabEvent matlabEvent) {
            // Extract result.
            Object[] result = (Object[])matlabEvent.getResult();
            String html = (String)result[0];
            // Display results.
            outputWindow.setText("<html>" + html + "</html>");
            // Done running command, so re-enable events on parent.
            parent.postBlockEventsEvent(false);
        }
    }
}
