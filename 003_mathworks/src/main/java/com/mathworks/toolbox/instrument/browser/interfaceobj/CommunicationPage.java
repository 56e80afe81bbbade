package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.PropertyPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.GPIBObject;
import com.mathworks.toolbox.instrument.browser.objects.SerialObject;
import com.mathworks.toolbox.instrument.guiutil.DataExporter;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationLabel;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationPanel;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Log;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.text.mcode.MLanguage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class defines the GUI for controlling communication 
 * with an instrument object.
 *
 */

public class CommunicationPage extends InstrumentControlBrowserPage 
        implements PropertyChangedListener, 
                   ChangeListener, 
                   ActionListener,
                   MouseListener
                   {
	
	static final long serialVersionUID = 0L;

    public abstract class HeadingPanel extends MJPanel implements PropertyChangedListener{
        protected MJLabel fConnectionStatusLabel;

        /**
         * The label may only be changed on the Event Dispatch Thread. Other threads re-run this
         * method there and block until it is done. If that fails or is interrupted, the label
         * silently keeps its previous text. fConnectionStatusLabel must already have been created
         * by layoutPanel.
         */
        protected void setConnected(boolean isConnected) {
            // ensure that the connected property is only ever set by the Event
            // Dispatch Thread
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    AWTUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            setConnected(isConnected);
                        }
                    });
                } catch (Throwable t) {
                    return;
                }
            } else {
                if (isConnected) {
                    fConnectionStatusLabel.setText(sConnected);
                } else {
                    fConnectionStatusLabel.setText(sDisconnected);                
                }
            }
        }

        /**
         * Registers with the static Instrument listener list. Each setup must be matched by
         * cleanup, or the panel keeps receiving events. The page calls cleanup when switching away
         * and setup again when the panel is reused.
         */
        public void setup() {
            Instrument.addPropertyChangedListener(this);
        }

        public void cleanup() {
            Instrument.removePropertyChangedListener(this);
        }

        /**
         * Turns a browser-info label into a lowercase property key. For example, "GPIB Board
         * Index:" loses its spaces to give "GPIBBoardIndex:", loses the one trailing colon to give
         * "GPIBBoardIndex", loses the case-sensitive "GPIB" prefix to give "BoardIndex", and ends
         * as "boardindex".
         */
        protected String cleanupString(String s) {
            String propertyString = TMStringUtil.strrep(s, " ", "");

            if (propertyString.endsWith(":")) {
                propertyString = propertyString.substring(0, propertyString.length() - 1);
            }
            if (propertyString.startsWith("GPIB")) {
                propertyString = propertyString.substring(4, propertyString.length());
            }
            propertyString = propertyString.toLowerCase();
            return propertyString;
        }
        public void propertyChanged(Instrument object, String propertyName, Object value) {
        }
    }
    
    class ScannedHardwareHeadingPanel extends HeadingPanel implements PropertyChangedListener {
        static final long serialVersionUID = 0L;

        public ScannedHardwareHeadingPanel() {
            layoutPanel();
        }

        public void layoutPanel() {
            setLayout(new BorderLayout(0, 0));
            setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));

            // add connection panel
            MJPanel topPanel = new MJPanel(new GridBagLayout());
            topPanel.setBorder(BorderFactory.createTitledBorder("Connection"));
            // initialize left aligned connection label
            MJLabel connInfoText = new MJLabel("Connection status to " + browserObject.getDescriptiveText() + ":");
            // The constraints object is reused, so later cells change only the fields set again.
            // Column 2 takes all extra width and is anchored east, so the label sits at the right.
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0);
            topPanel.add(connInfoText, gbc);

            fConnectionStatusLabel = new MJLabel(sDisconnected);
            gbc.gridx = 1;
            topPanel.add(fConnectionStatusLabel, gbc);
            Font boldFont = fConnectionStatusLabel.getFont().deriveFont(Font.BOLD);
            fConnectionStatusLabel.setFont(boldFont);

            // add communication label
            gbc.gridx = 2;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.EAST;
            // added this intermediate panel so that the remove() method would
            // work correctly
            centerHeadingPanel = new MJPanel(new BorderLayout(0, 0));
            centerHeadingPanel.add(communicationLabel);
            topPanel.add(centerHeadingPanel, gbc);

            // add identification request time+date
            MJLabel txtLabel = new MJLabel("Last identification request on " + browserObject.getScanDate() + ": "
                    + getIdentificationLabel(browserObject.getIdentification()));
            txtLabel.setHorizontalAlignment(JTextField.LEFT);
            // The second row spans every column under the status row.
            gbc = new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0);
            topPanel.add(txtLabel, gbc);

            // add top-panel to heading obj.
            add(topPanel, BorderLayout.CENTER);
        }

        public void propertyChanged(Instrument object, String propertyName, Object value) {
            if (object != browserObject.getInstrumentObject()) {
                return;
            }
            if (propertyName.equals("Status")) {
                // Set the connected property to true if open, false is
                // disconnected.
                setConnected(object.getStatus() == 1);
            }
        }
    }

    class InstrumentObjectHeadingPanel extends HeadingPanel implements PropertyChangedListener {

        static final long serialVersionUID = 0L;

        private MJLabel fConnectionInfo;

        protected String props[];

        public InstrumentObjectHeadingPanel() {
            // getBrowserInfo is read as name/value pairs, and only the even entries are kept as
            // names. Six entries give three keys, from indices 0, 2 and 4; with an odd length, the
            // last entry is dropped by the integer division.
            String[] browserInfo = instrumentObject.getBrowserInfo();
            props = new String[browserInfo.length / 2];
            for (int i = 0; i < props.length; i++) {
                props[i] = cleanupString(browserInfo[i * 2]);
            }

            layoutPanel();
        }

        public void layoutPanel() {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));

            // add connection panel
            MJPanel topPanel = new MJPanel(new GridBagLayout());
            topPanel.setBorder(BorderFactory.createTitledBorder("Connection"));
            // initialize left aligned connection label
            fConnectionInfo = new MJLabel("Connection status to " + instrumentObject.getBrowserString() + ":");
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0);
            topPanel.add(fConnectionInfo, gbc);
            fConnectionStatusLabel = new MJLabel(sDisconnected);
            gbc.gridx = 1;
            topPanel.add(fConnectionStatusLabel, gbc);
            Font boldFont = fConnectionStatusLabel.getFont().deriveFont(Font.BOLD);
            fConnectionStatusLabel.setFont(boldFont);
            // add communication label
            gbc.gridx = 2;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.EAST;
            // added this intermediate panel so that the remove() method would
            // work correctly
            centerHeadingPanel = new MJPanel(new BorderLayout(0, 0));
            centerHeadingPanel.add(communicationLabel);
            topPanel.add(centerHeadingPanel, gbc);

            // add top-panel to heading obj.
            add(topPanel, BorderLayout.CENTER);
        }

        /**
         * Returns the index of the matching key, or -1. The incoming name is only lowercased, not
         * stripped of spaces, so it matches only names that cleanupString leaves unchanged apart
         * from case.
         */
        protected int isPropertyToListenFor(String property) {
            String lowerPropertyName = property.toLowerCase();
            for (int i = 0; i < props.length; i++) {
                if (lowerPropertyName.equals(props[i])) {
                    return i;
                }
            }
            return -1;
        }

        /*
         * Property changed event handler
         */
        public void propertyChanged(Instrument object, String propertyName, Object value) {
            if (object != instrumentObject) {
                return;
            }
            if (propertyName.equals("Status")) {
                // Set the connected property to true if open, false is
                // disconnected.
                setConnected(object.getStatus() == 1);
            } else if (isPropertyToListenFor(propertyName) != -1) {
                // refresh the info text with the new property value
                fConnectionInfo.setText("Connection status to " + object.getBrowserString() + ":");
            }

        }
    }

	/** current communication info object */
    private CommunicationInfo currentInfo = null;

	/** singleton */
	private static CommunicationPage communicationPage = null;
	
	/** instrument object */
	protected Instrument instrumentObject;

	/** browser object */
	protected BrowserObject browserObject;

	protected MJTabbedPane tabPanel;
	
	protected PropertyPage propertyPanel = null;
	
	protected MJPanel configureTabPanel;
	
	protected MJScrollPane propertyPanelScrollPane;
	
	protected MJPanel propertyContainer;

	protected HistoryTable table;
	
	private SyntaxTextPane MCodeTextArea;
	
	private JComponent MCodeTextAreaPane;
	
	private MJButton saveButton;
	
	private MJPanel communicationTabOuterPanel;

	private CommunicationPanel communicationPanel;

	/** reference for center panel object */
	private MJPanel centerHeadingPanel = null;

    /** the browser for this interface gui page * */
    private InstrumentControlBrowser browser;

	// UI components
	private MJLabel identificationLabel;

	/** communication panel top-label. */
	private HeadingPanel headingPanel = null;
	
	/** currently used top-label. */
	private CommunicationLabel communicationLabel;
	
	/** type of top-label - scanned hardware objects. */
	private CommunicationLabel communicationLabelScannedHW;
	
	/** type of top-label - using multi instrument object. */
	private CommunicationLabel communicationLabelInstrumentObject;
	
	/** identification label tooltip */
    private String toolTipStr = null;
    
    /** need tooltip */
    private boolean needToolTip = false;
    
	/** the configure panel */
	private MJPanel configurePanel;

	private MJRadioButton visaButton;

	private MJRadioButton nonvisaButton;

	private MJComboBox visaSerialComboBox;

	private MJPanel VISAPanel = null;

	/** boolean indicating whether visaSerialComboBox has been added */
	private boolean isSerialComboBoxAdded = false;	

	/** which kind of VISA panel has been added: SERIAL_VISA, GPIB_VISA or NO_VISA */
	private int isVISAAdded = NO_VISA;	

	/** reference for serial VISA radio button panel */
	private MJPanel visaRadioButtonPanel = null;

	/** The text which is displayed when the instrument object is connected */
	private static String sConnected = sResources.getString("Heading.Connected");

	/** The text which is displayed when the instrument object is disconnected */
	private static String sDisconnected = sResources.getString("Heading.Disconnected");		

	/**
	 * These values say which driver-selection layout is in the Configure tab.
	 */
	private static final int SERIAL_VISA = 0;
	private static final int GPIB_VISA = 1;
	private static final int NO_VISA = 2;
	
	/** registry for browser object & property panel */
	private ObjectRegistry registry;

	/**
	 * Factory method to get the singleton CommunicationPage object
	 * 
	 */
	public static CommunicationPage getInstance(InstrumentControlBrowser browser) {
		// The page is created lazily, and the browser argument is used only on that first call.
		// dispose clears the reference, so the next call builds a new page.
		if (communicationPage == null) {
			communicationPage = new CommunicationPage(browser);
		}
		return communicationPage;
	}

	/**
	 * Returns whether there is an existing Communication Page
	 * 
	 * @return boolean whether there is an existing Communication Page
	 */
	public static boolean hasInstance() {
		return (communicationPage != null);
	}
	
	/**
	 * Class constructor
	 */
	private CommunicationPage(InstrumentControlBrowser browser) {

        this.browser = browser;
        
	    registry = new ObjectRegistry();
		
		// Add as listener for property changed events 
		Instrument.addPropertyChangedListener(this);

        layoutPanel();

	}

	/**
	 * Called when communication page is closed
	 */
	public void dispose() {

		// Remove listener for property changed events
		Instrument.removePropertyChangedListener(this);
                
		// clean up heading panel property change on page close events
		if (currentInfo != null && currentInfo.getHeadingPanel() != null) {
			currentInfo.getHeadingPanel().cleanup();
		}
		
		// Clean up table/histories
        if (table != null) {
            table.cleanup();
        }
		
        saveButton.removeActionListener(this);
		
		// Remove listener for state changed events
		tabPanel.removeChangeListener(this);

		if (communicationPanel != null) {
			communicationPanel.dispose();
		}
		if (visaSerialComboBox != null) {
			visaSerialComboBox.removeActionListener(this);
		}
		if (visaButton != null) {
			visaButton.removeActionListener(this);
		}
		if (nonvisaButton != null) {
			nonvisaButton.removeActionListener(this);
		}
		if(communicationLabel != null) {
			communicationLabel.dispose();
		}
		// A label that is also the current communicationLabel was already disposed just above, so
		// it is skipped here to avoid disposing it twice.
		if(communicationLabelScannedHW != null && communicationLabelScannedHW != communicationLabel) {
			communicationLabelScannedHW.dispose();
		}
		if(communicationLabelInstrumentObject != null && communicationLabelInstrumentObject != communicationLabel) {
			communicationLabelInstrumentObject.dispose();
		}
		if(propertyPanel != null) {
			propertyPanel.cleanup();
		}		
		
		// set floater references to null
		propertyPanel = null;				
		communicationLabel = null;
        communicationLabelScannedHW = null;
        communicationLabelInstrumentObject = null;
        // Once this is cleared, hasInstance reports false and the page should no longer be used.
        communicationPage = null;
		
		tabPanel = null;

		MCodeTextArea.cleanup();
        MCodeTextArea = null;
	}
	
	/**
	 * propertyChanged
	 * 
	 * propertyChanged event handler
	 * 
	 */
	public void propertyChanged(Instrument object, String propertyName, Object value) {

        // label not initialized, do nothing
        if(communicationLabel == null) {
            return;
        }
		// A status value of "open" logs a connect row, and any other value logs a disconnect row.
		// value must be non-null for Status events.
		if (propertyName.equals("Status")) {
			if (value.equals("open")) {
				communicationLabel.addConnectRow();
			} else {
				communicationLabel.addDisconnectRow();
			}
		}
		// Any property change refreshes the session log, but only while that tab is visible.
		if (tabPanel.getSelectedIndex() == 2) {
			updateMCodeTextArea();
		}
	}

	
	/**
	 * update
	 * 
	 * update the panel when instrument has been selected
	 * from the browser tree.
	 */
	public void update(BrowserTreeNode node) {
		boolean isInitial = false;
		if (currentInfo == null) {
			isInitial = true;
		}
		// Save state info for old tree object
		if (currentInfo != null) {
            // clean up the old pane with old data
            headingPanel = null;
            // The old heading panel is taken off the page and its property listener removed before
            // the outgoing info is saved. Every widget value must be copied into the old
            // currentInfo before it is replaced below, because the same widgets are reused for the
            // next object.
            remove(currentInfo.getHeadingPanel());   
            currentInfo.getHeadingPanel().cleanup();
            // Save state for that object into our info position
            
		    // Save current tab
            currentInfo.setLastSelectedTab(tabPanel.getSelectedIndex());

            // Save identification information
            currentInfo.setNeedToolTip(needToolTip);
            currentInfo.setToolTipString(toolTipStr);
            currentInfo.setIdentificationLabel(identificationLabel);
            // The listener is removed so only the shown object's identification label reacts to
            // the mouse.
            if(identificationLabel != null) {
                identificationLabel.removeMouseListener(this);
            }

            // Save command/format selections
            
            // Save our write                            
            currentInfo.setWritePanelCommandIndex(communicationPanel.getWritePanelCommandIndex());
            currentInfo.setWritePanelFormatIndex(communicationPanel.getWritePanelFormatIndex());
            currentInfo.setWritePanelEvaluateCommand(communicationPanel.getWritePanelEvaluateCommand());
            currentInfo.setWritePanelCommands(communicationPanel.getWritePanelCommands());
            // Save read info
            currentInfo.setReadPanelCommandIndex(communicationPanel.getReadPanelCommandIndex());
            currentInfo.setReadPanelFormatIndex(communicationPanel.getReadPanelFormatIndex());
            currentInfo.setReadSize(communicationPanel.getReadSize());
                                    
            // Save response from read commands or query responses                        
            currentInfo.setResponseText(communicationPanel.getResponseText());
            
            // Save table info
            currentInfo.setTableData(table.getTableData());
            currentInfo.setCodeBank(table.getCodeBank());
            currentInfo.setTableVariables(table.getVariables());
            currentInfo.setLastCommunicatingWithName(table.getLastCommunicatingWithName());
            currentInfo.setCommands(table.getCommands());
            currentInfo.setActionColumnWidth(table.getActionColumnWidth());
            currentInfo.setCommunicationColumnWidth(table.getCommunicationColumnWidth());
            currentInfo.setSizeColumnWidth(table.getSizeColumnWidth());
            currentInfo.setFormatColumnWidth(table.getFormatColumnWidth());

            // Synchronize communication information
            browser.synchronizeCommunicationInfo(currentInfo);           
		}
		// Now load new data
		currentInfo = (CommunicationInfo) node.getUserData();
		browserObject = currentInfo.getBrowserObject();
		instrumentObject = currentInfo.getInstrumentObject();
		update(currentInfo, isInitial);
		
	}
	
	/**
	 * update from hardware and instrument objects
	 * @param currentInfo CommunicationInfo containing latest info to display
	 */
	private void update(CommunicationInfo currentInfo, boolean isInitial) {

		// Set current state information
        needToolTip = currentInfo.getNeedToolTip();
        toolTipStr = currentInfo.getToolTipString();
        identificationLabel = currentInfo.getIdentificationLabel();
        // Add mouse listener so can see tooltip
        if(identificationLabel != null) {
            identificationLabel.addMouseListener(this);
        }

        // Set our command info
        communicationPanel.setWritePanelCommandIndex(currentInfo.getWritePanelCommandIndex());
        communicationPanel.setWritePanelFormatIndex(currentInfo.getWritePanelFormatIndex());
        communicationPanel.setWritePanelEvaluateCommand(currentInfo.getWritePanelEvaluateCommand());
        communicationPanel.setWritePanelCommands(currentInfo.getWritePanelCommands());

        // Set our read command info
        communicationPanel.setReadPanelCommandIndex(currentInfo.getReadPanelCommandIndex());
        communicationPanel.setReadPanelFormatIndex(currentInfo.getReadPanelFormatIndex());
        communicationPanel.setReadSize(currentInfo.getReadSize());

        // Set our response info
        communicationPanel.setResponseText(currentInfo.getResponseText());

        // Set our table and code bank
        table.setTableData(currentInfo.getTableData());
        table.setCodeBank(currentInfo.getCodeBank());
        table.setVariables(currentInfo.getTableVariables());
        table.setLastCommunicatingWithName(currentInfo.getLastCommunicatingWithName());
        table.setCommands(currentInfo.getCommands());
        
        table.setActionColumnWidth(currentInfo.getActionColumnWidth());
        table.setCommunicationColumnWidth(currentInfo.getCommunicationColumnWidth());
        table.setSizeColumnWidth(currentInfo.getSizeColumnWidth());
        table.setFormatColumnWidth(currentInfo.getFormatColumnWidth());
        
        // Set off button states 
        if (currentInfo.getStatus() == 0) {
            communicationPanel.setComponentsEnabled(false);
        } else {
            communicationPanel.setComponentsEnabled(true);
        }

        communicationPanel.setObject(currentInfo.getInstrumentObject());

        updateObjectInPropertyView();
        
		// Update the instrument or hardware property panel 
		if (propertyPanel != null) {
			propertyPanel.update();
		}

	   // Update multi-vendor configure page based on object
	   updateConfigurePanelVISAInfo();
	    
        // Set tab info for each new object
        tabPanel.setSelectedIndex(currentInfo.getLastSelectedTab());
        stateChanged(null);
        
		// Check if it's a hardware object
		if (currentInfo.getType() == 0) {
			addHeadingPanelForScannedHW();
		} else {
			addHeadingPanelForInstrumentObject();
		}
		// The NORTH heading panel was replaced, so the layout must be redone.
		revalidate();
		repaint();
	}

	
    /**
     * Selecting the current object in the shared registry is what makes the PropertyPage show it.
     */
    private void updateObjectInPropertyView() {
        registry.register(currentInfo.getObject(), null);
        Object[] selectedObjects = new Object[1];
        selectedObjects[0] = currentInfo.getObject();
        registry.setSelected(selectedObjects, true);
    }
    
	private void layoutPanel() {
		// Setup components
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0)); 

		// Top level tab panel
		tabPanel = new MJTabbedPane();
		tabPanel.setName("Hardware Tab Panel"); //$NON-NLS-1
		tabPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));		
		// Tab order is important
		tabPanel.add("Communicate", createCommunicatePanel());
		configurePanel = createConfigurePanel();
		tabPanel.add("Configure", configurePanel);
		tabPanel.add("Session Log", createInfoPanel());
		
		tabPanel.addChangeListener(this);		
		add(tabPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates the communication tab panel.
	 */
	private MJPanel createCommunicatePanel() {

		// Setup event tab
		communicationTabOuterPanel = new MJPanel(new BorderLayout(0, 0));

		// Add event table
		table = new HistoryTable();
		// Don't allow user to add communicating with row
		table.setOkToAddCommunicatingWithRow(false);

		MJPanel mainPanel = new MJPanel(new BorderLayout(0, 0));
		MJScrollPane sp = new MJScrollPane(table);
		sp.setBorder(null);
		mainPanel.add(sp, BorderLayout.CENTER);
		// The small preferred sizes keep the table from claiming extra room; the BorderLayout
		// center still stretches it to fill the space.
		table.setPreferredSize(new Dimension(50, 50));
		sp.setPreferredSize(new Dimension(50, 50));

		// Panel above the table holding the communication panel
		MJPanel tablePanel2 = new MJPanel(new BorderLayout(0, 0));        
		mainPanel.add(tablePanel2, BorderLayout.NORTH);

		// Add communication panel
		communicationPanel = new CommunicationPanel(table);
		tablePanel2.add(communicationPanel, BorderLayout.CENTER);
		
		communicationTabOuterPanel.add(mainPanel, BorderLayout.CENTER);
		
		return communicationTabOuterPanel;
	}

    /**
	 * Creates the configure tab panel.
	 */
	public MJPanel createConfigurePanel() {
		configureTabPanel = new MJPanel(new BorderLayout(0, 0));
		return configureTabPanel;
	}
	
	/**
	 * Creates the configure tab panel, called when instrument object has been
	 * created. This method creates a panel to view property info.
	 */
    public void createConfigurePanelInterior() {
        MJPanel panel = new MJPanel(new BorderLayout(0, 0));
        // Add center panel with property inspector panel 
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 5, 8));
        // center panel
        propertyContainer = new MJPanel(new BorderLayout(0, 0));

        panel.add(propertyContainer, BorderLayout.CENTER);
        propertyPanel = new PropertyPage(registry);
        propertyPanel.setPreferredSize(new java.awt.Dimension(420, 50));
        propertyPanelScrollPane = new MJScrollPane(propertyPanel);
        propertyContainer.add(propertyPanelScrollPane, BorderLayout.CENTER);
        propertyPanelScrollPane.setPreferredSize(new java.awt.Dimension(420, 50));
        // Get rid of border line
        propertyPanelScrollPane.setBorder(null);
        configureTabPanel.add(panel, BorderLayout.WEST);
        configureTabPanel.invalidate();
    }


	
	/**
	 * Creates the info tab panel.
	 */
	private MJPanel createInfoPanel() {
		// Setup panel
		MJPanel topPanel = new MJPanel(new BorderLayout(0, 0));
		topPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// Add MCode text area
        try {
            // The text pane is built on the Event Dispatch Thread, and this call waits until it
            // exists. Any failure is logged.
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    MCodeTextArea = new SyntaxTextPane();                    
                    MCodeTextArea.setContentType(MLanguage.M_MIME_TYPE);
                    MCodeTextArea.setName("MCode TextArea");                    
                }
            });
        } catch(Throwable t) {
            Log.logThrowable(t);
        }

        MCodeTextAreaPane = SyntaxTextPane.getDisplayComponent(MCodeTextArea);
        MCodeTextAreaPane.setBorder(BorderFactory.createLoweredBevelBorder());		
		MCodeTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		MCodeTextArea.setEditable(false);
		topPanel.add(MCodeTextAreaPane, BorderLayout.CENTER);
		MCodeTextAreaPane.setPreferredSize(new Dimension(100, 100));

		// Add button panel
		topPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		
		return topPanel;
	}

	/**
	 * Creates the button panel.
	 */
	private MJPanel createButtonPanel() {

		MJPanel southPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		MJPanel buttonPanel = new MJPanel(new GridLayout(1, 1, 0, 0));
		saveButton = new MJButton("Save Session...");
		saveButton.setName("MCode Save Button");
		saveButton.addActionListener(this);
		// These client properties travel with the event that actionPerformed forwards to the
		// browser.
		saveButton.putClientProperty("ACTION", new Integer(8));
		saveButton.putClientProperty("PANEL", this);
		
		// Add buttons to their respective panels.
		buttonPanel.add(saveButton);
		southPanel.add(buttonPanel);	    
		return southPanel;
	}
	/**
	 * Construct and populate the heading panel.
	 */
	private void addHeadingPanelForScannedHW() {

		// Create top-label 
		// If no top-label created as of yet, create it now and use it
		if (communicationLabelScannedHW == null) {
			communicationLabelScannedHW = new BrowserCommunicationLabel(table, 0, null, browser);
			((BrowserCommunicationLabel)communicationLabelScannedHW).setPanel(communicationPanel);
			((BrowserCommunicationLabel)communicationLabelScannedHW).setCommunicationPage(this);
			communicationLabel = communicationLabelScannedHW;
		} else {
			// Use top-label
			communicationLabel = communicationLabelScannedHW;
		}
        // Make sure we have the right associated object if new page selected
		((BrowserCommunicationLabel)communicationLabel).setBrowserObject(currentInfo.getBrowserObject());
		communicationLabel.setCurrentObject(browserObject.getInstrumentObject());
        // Update state button
        communicationLabel.updateStateButton(currentInfo.getStatus());

        // Create heading panel
        headingPanel = currentInfo.getHeadingPanel();
        if (headingPanel == null) {
            headingPanel = new ScannedHardwareHeadingPanel();
            headingPanel.setup();
            currentInfo.setHeadingPanel(headingPanel);
            // Save off center panel as well
            currentInfo.setHeadingCenterPanel(centerHeadingPanel);
            
        } else {
            // Had a panel that we can reuse, restore center panel
            currentInfo.getHeadingCenterPanel().add(communicationLabel);
            headingPanel.setup();
        }
        headingPanel.setConnected(currentInfo.getStatus() == 1);
		
		// Add the heading panel to the top of the communication panel.
		add(headingPanel, BorderLayout.NORTH);
	}

	/**
	 * Construct and populate the heading panel.
	 */
	private void addHeadingPanelForInstrumentObject() {

		// Create top-label 
		// If no top-label created as of yet, create it now and use it
		if (communicationLabelInstrumentObject == null) {
			communicationLabelInstrumentObject = new CommunicationLabel(table, 1, instrumentObject, false);
			communicationLabel = communicationLabelInstrumentObject;
		} else {
			// Use top-label
			communicationLabel = communicationLabelInstrumentObject;
			communicationLabel.setCurrentObject(currentInfo.getInstrumentObject());
		}
        // Update state button
        communicationLabel.updateStateButton(currentInfo.getStatus());

        // Now add in heading panel
        // Create heading panel
        headingPanel = currentInfo.getHeadingPanel();
        if (headingPanel == null) {
            headingPanel = new InstrumentObjectHeadingPanel();
            ((InstrumentObjectHeadingPanel)headingPanel).setup();
            currentInfo.setHeadingPanel(headingPanel);
            // Save off center panel as well
            currentInfo.setHeadingCenterPanel(centerHeadingPanel);
            
        } else {
            // Restore center panel
            currentInfo.getHeadingCenterPanel().add(communicationLabel);
            
            headingPanel.setup();
        }
        headingPanel.setConnected(currentInfo.getStatus() == 1);

		add(headingPanel, BorderLayout.NORTH);
	}

    /**
	 * Updates data based on the existence of GPIB/Serial card
	 */
    public void updateConfigurePanelVISAInfo() {
        int type = needToAddVISA();
        // Don't update if not needed
        if (type == isVISAAdded) {
            // The layout is unchanged, but a different serial object may have been selected, so
            // its port is still applied to the combo box.
            if(type == SERIAL_VISA) {
                configureSelectedVisaSerialPort((SerialObject)currentInfo.getBrowserObject());
            }
            return; 
        }
    
        // Create the VISA panel if needed
        if (VISAPanel == null) {
            VISAPanel = createVISAPanel();
        }
        
        if (type == SERIAL_VISA && isVISAAdded == NO_VISA) {
            configurePanel.add(VISAPanel, BorderLayout.NORTH);
            configureVISAPanelForSerial();
        } else if (type == SERIAL_VISA && isVISAAdded == GPIB_VISA) {
            configureVISAPanelForSerial();
        } else if (type == GPIB_VISA && isVISAAdded == NO_VISA) {
            configurePanel.add(VISAPanel, BorderLayout.NORTH);
            configureVISAPanelForGPIB();
        }else if (type == GPIB_VISA && isVISAAdded == SERIAL_VISA) {
            configureVISAPanelForGPIB();
        } else if (type == NO_VISA) {
            configurePanel.remove(VISAPanel);
        }
      
        isVISAAdded = type;
    }
    
	/**
	 * Returns SERIAL_VISA, GPIB_VISA, or NO_VISA based on a requirement by
	 * browser object.
	 * 
	 */

    private int needToAddVISA() {
        // instrument objects get no driver selection
        if (currentInfo.getType() == 1) {
            return NO_VISA;
        }
        if (!browser.isVISASupported()) {
            return NO_VISA;
        }
        if (browserObject instanceof GPIBObject) {
            return GPIB_VISA;
        } else if (browserObject instanceof SerialObject) {
            return SERIAL_VISA;
        } else {
            return NO_VISA;
        }
    }

	/**
	 * configureVISAPanelForSerial
	 * 
	 * configure the panel for serial, according to the selected board
	 *  
	 */
    private void configureVISAPanelForSerial() {

        // The port list is read from the browser only once, when the combo box is first needed,
        // and later selections reuse that list.
        if (visaSerialComboBox == null) {
            visaSerialComboBox = new MJComboBox(browser.getVISAPorts());
        }

        visaButton.setText("Use the VISA driver for communicating. Use port: ");
        nonvisaButton.setText("Use the MATLAB serial driver for communicating");
        // The flag keeps the combo box from being added, or given a second listener, each time a
        // serial object is shown.
        if (!isSerialComboBoxAdded) {
            isSerialComboBoxAdded = true;
            visaRadioButtonPanel.add(visaSerialComboBox);
            visaSerialComboBox.addActionListener(this);
        }

        configureSelectedVisaSerialPort((SerialObject)currentInfo.getBrowserObject());

        updateVISAState();
    }

    private void configureSelectedVisaSerialPort(SerialObject serialObject) {
        // An index past the end of the port list falls back to the first port; for example, index
        // 3 with two ports selects port 0. The chosen port is then written back to the object.
        if (serialObject.getIndex() > visaSerialComboBox.getItemCount() - 1) {
            visaSerialComboBox.setSelectedIndex(0);
        } else {
            visaSerialComboBox.setSelectedIndex(serialObject.getIndex());
        }
        serialObject.setVISAPort((String) visaSerialComboBox.getSelectedItem());
    }

    /**
	 * configureVISAPanelForGPIB
	 * 
	 * configure the panel for GPIB, according to the selected board
	 *  
	 */    
    private void configureVISAPanelForGPIB() {

    	// The serial port combo box and its listener are removed when showing GPIB, and the flag
    	// is reset so serial can add them again later.
    	if(isSerialComboBoxAdded) { 
    		visaRadioButtonPanel.remove(visaSerialComboBox);
    		visaSerialComboBox.removeActionListener(this);
    		isSerialComboBoxAdded = false;
    	}
    	
        // Update the selection
        visaButton.setText("Use the VISA driver for communicating");
        nonvisaButton.setText("Use the GPIB board driver for communicating");
        
        updateVISAState();
    }

    /**
	 * return VISA panel for all instruments
	 * 
	 * @return the driver selection panel
	 */        
    private MJPanel createVISAPanel() {

        // Outside panel has titled border and holds 'inside' panel
        MJPanel outsidePanel = new MJPanel(new BorderLayout(0, 0));
        outsidePanel.setBorder(BorderFactory.createTitledBorder("Select driver"));

        // Inside panel which holds options and other widgets
        MJPanel panel2 = new MJPanel(new BorderLayout(0, 0));
        MJPanel centerPanel = new MJPanel(new GridLayout(2, 1, 0, 0));

        outsidePanel.add(panel2, BorderLayout.CENTER);
        // Setup the radio buttons
        String visaStr = new String("Use the VISA driver for communicating");
        String nonVisaStr = new String("Use the GPIB board driver for communicating");
        visaButton = new MJRadioButton(visaStr);
        nonvisaButton = new MJRadioButton(nonVisaStr);
        // The non-VISA driver is selected by default, and the ButtonGroup keeps the two choices
        // exclusive.
        nonvisaButton.setSelected(true);
        visaButton.setName("VISA RadioButton");
        nonvisaButton.setName("Non-VISA RadioButton");
        visaButton.addActionListener(this);
        nonvisaButton.addActionListener(this);
        ButtonGroup group = new ButtonGroup();
        group.add(visaButton);
        group.add(nonvisaButton);
        
        visaRadioButtonPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        visaRadioButtonPanel.add(visaButton);
        centerPanel.add(visaRadioButtonPanel);
        centerPanel.add(nonvisaButton);
        panel2.add(centerPanel, BorderLayout.NORTH);

        return outsidePanel;
    }

    // Enable the VISA UI unless the object is currently open.
    private void updateVISAState() {
        if (!browser.isVISASupported() || isVISAAdded == NO_VISA) {
            return;
        }

        // synchronize UI with current state
        Instrument object = browserObject.getInstrumentObject();
        boolean enable;
        // The controls are locked only while the object exists, is valid and has status 1 (open).
        // With no object yet, or an invalid or closed one, the driver can still be chosen.
        if (object == null || !object.isvalid() || object.getStatus() != 1) {
            enable = true;
        } else {
            enable = false;
        }

        setVISAEnable(enable);
    }

    // disable or enable the VISA properties
    private void setVISAEnable(boolean enable) {
        // visaSerialComboBox stays null until a serial object has been shown. By then the two
        // radio buttons have already been set, and the exception is absorbed here.
        try {
            visaButton.setEnabled(enable);
            nonvisaButton.setEnabled(enable);
            visaSerialComboBox.setEnabled(enable);
        } catch (Exception exp) {
            // tolerant against any exception;
        }
    }
	/**
	 * actionPerformed
	 * 
	 * button listener
	 *  
	 */	
    public void actionPerformed(ActionEvent e) {
        // The only button with this listener is the save button, whose events go to the browser.
        if (e.getSource() instanceof MJButton) {
        	browser.actionPerformed(e);
        } else if (e.getSource() instanceof MJRadioButton) { 
            // if select VISA button;
            browserObject.setUseVISA(visaButton.isSelected());
        } else {

        	// Save off the currently selected port
            ((SerialObject) browserObject).setVISAPort((String) visaSerialComboBox.getSelectedItem());
        }
    } 

	
    /**
     * Set the identification text.
     * 
     * @param identification String identification text
     */
	public void setIdentification(String identification) {
		if (identificationLabel != null) {
			identificationLabel.setText(getIdentificationLabel(identification));
		}
	}

	
	/**
	 * stateChanged
	 * 
	 * state change event handler
	 * 
	 */
	public void stateChanged(ChangeEvent e) {

		switch (tabPanel.getSelectedIndex()) {

		// Configure tab
		case 1:

			// Check whether the panel has been created yet
			if (propertyPanel == null) {
				createConfigurePanelInterior();
			}
			
			propertyPanel.update();
			updateVISAState();
			break;

		// Session Log tab
		case 2:
			updateMCodeTextArea();
			break;
		}
	}
	
	private void updateMCodeTextArea() {
        // Calls from other threads are queued onto the Event Dispatch Thread and return right
        // away, so the refresh happens later.
        if (!SwingUtilities.isEventDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    updateMCodeTextArea();
                }
            });
            return;
        }
        
        int prevPos = MCodeTextArea.getCaretPosition();
        String mCodeStr = table.getFileText();
        
        try { // GUI exception
            MCodeTextArea.delete(0, MCodeTextArea.getLength());
            if (mCodeStr.length() > 0) {    			
                // The first character of the history file text is not shown. Saving is possible
                // only when there is text.
                MCodeTextArea.insert(0, mCodeStr.substring(1, mCodeStr.length()));
                saveButton.setEnabled(true);
            } else {
                MCodeTextArea.insert(0, mCodeStr);
                saveButton.setEnabled(false);
            }
        } catch (Exception exp) {}
        
        // Ensure safe caret movement or no change of position
        if ((prevPos < 0) || (prevPos > mCodeStr.length())) {
            prevPos = 0;
        }
        
        MCodeTextArea.setCaretPosition(prevPos);  		
	}
	
    /**
     * Returns the text unchanged but also records it as this page's tooltip and turns the tooltip
     * off. The scanned-hardware heading calls this too, so it overwrites the saved tooltip state.
     */
    private String getIdentificationLabel(String tempStr) {
        String labelStr = tempStr;

        toolTipStr = tempStr;
        needToolTip = false;

        return labelStr;
    }
    
    public void mouseEntered(MouseEvent event) {
        // The tooltip is cleared to null when it is not needed. mouseExited sets it to an empty
        // string instead.
        if (needToolTip) {
            identificationLabel.setToolTipText(toolTipStr);
        } else {
            identificationLabel.setToolTipText(null);
        }
    }

    public void mouseExited(MouseEvent event) {
    	identificationLabel.setToolTipText("");
    }

    public void mouseClicked(MouseEvent event) {}
    public void mousePressed(MouseEvent event) {}
    public void mouseReleased(MouseEvent event) {}

    public void exportHistoryTable(MJFrame parent) {
        new DataExporter(table).showAsDialog(parent);
    }
    
    public void saveHistoryTable(String filename) {
    	table.save(filename);
    }
    
}
