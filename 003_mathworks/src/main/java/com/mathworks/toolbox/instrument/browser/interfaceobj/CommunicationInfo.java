/*
 * Keeps, for each tree node, what the communication page restores when the node is shown again.
 * The constructor picks one source, either a scanned browser object or an interface object. The
 * current interface object, the object for the property view, the type and the status are all
 * derived from that source. CommunicationInfoStore.synchronize copies the session fields between
 * infos that talk to the same interface object. The heading widgets, selected tab, tool tip and
 * column widths stay with each node.
 */
package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * What the communication page shows for one tree node: the instrument found by a scan (a browser
 * object) or an interface object, and the state of the page's widgets and session log for it,
 * kept while another node is shown.
 */
public class CommunicationInfo {

    /**
     * Each constructor sets one of these and leaves the other null; both are final, so the kind of
     * node never changes.
     */
    private final BrowserObject browserObject;
    private final Instrument instrument;

    /**
     * The heading widgets, selected tab and tool tip belong to this node alone, and synchronize
     * does not copy them.
     */
    private CommunicationPage.HeadingPanel headingPanel = null;
    private MJPanel headingCenterPanel = null;
    private MJLabel identificationLabel = null;
    private int lastSelectedTab = 0;
    private boolean needToolTip = false;
    private String toolTipString = null;

    /**
     * Session state of the write and read panels. Every field from here down to commands is copied
     * by synchronize; the four column widths are not.
     */
    private int writePanelCommandIndex = 0;
    private int writePanelFormatIndex = 0;
    private boolean writePanelEvaluateCommand = false;
    private String[] writePanelCommands = null;
    private int readPanelCommandIndex = 0;
    private int readPanelFormatIndex = 0;
    /**
     * readSize and responseText start empty rather than null, while the arrays, vectors and map
     * below start null until a setter stores one.
     */
    private String readSize = "";
    private String responseText = "";

    /**
     * The setters store the given reference itself. After synchronize, two infos therefore share
     * the same array, vectors and map, and a change made through one is seen by the other.
     */
    private Object[][] tableData = null;
    private Vector<String> codeBank = null;
    private LinkedHashMap<String, Object> tableVariables = null;
    private String lastCommunicatingWithName = null;
    private Vector<String> commands = null;
    private int actionColumnWidth = 0;
    private int communicationColumnWidth = 0;
    private int sizeColumnWidth = 0;
    private int formatColumnWidth = 0;

    /** The page of an interface object. */
    public CommunicationInfo(Instrument instrument) {
        this.instrument = instrument;
        this.browserObject = null;
    }

    /** The page of an instrument found by a scan. */
    public CommunicationInfo(BrowserObject browserObject) {
        this.instrument = null;
        this.browserObject = browserObject;
    }

    public BrowserObject getBrowserObject() {
        return browserObject;
    }

    /** The interface object talked to: the node's own, or the one made for the instrument found (null while none). */
    public Instrument getInstrumentObject() {
        // For a scanned node the value follows the browser object. Once BrowserCommunicationLabel
        // stores a created object there, this info reports it without being updated itself.
        return browserObject == null ? instrument : browserObject.getInstrumentObject();
    }

    /** What the property view shows: the interface object, else the instrument found. */
    public Object getObject() {
        Instrument object = getInstrumentObject();
        // For example, a scanned node before its first Connect returns its browser object, and
        // after Connect it returns the created interface object.
        return object != null ? object : browserObject;
    }

    /** 0 for an instrument found by a scan, 1 for an interface object. */
    public int getType() {
        // Decided only by which constructor was used; a type 0 node may still have no interface
        // object.
        return browserObject == null ? 1 : 0;
    }

    /** The interface object's status: 1 when open, else 0 (also while there is no object). */
    public int getStatus() {
        Instrument object = getInstrumentObject();
        // A scanned node before its first Connect therefore reports 0.
        return object == null ? 0 : object.getStatus();
    }

    public CommunicationPage.HeadingPanel getHeadingPanel() {
        return headingPanel;
    }

    public void setHeadingPanel(CommunicationPage.HeadingPanel headingPanel) {
        this.headingPanel = headingPanel;
    }

    public MJPanel getHeadingCenterPanel() {
        return headingCenterPanel;
    }

    public void setHeadingCenterPanel(MJPanel headingCenterPanel) {
        this.headingCenterPanel = headingCenterPanel;
    }

    public MJLabel getIdentificationLabel() {
        return identificationLabel;
    }

    public void setIdentificationLabel(MJLabel identificationLabel) {
        this.identificationLabel = identificationLabel;
    }

    public int getLastSelectedTab() {
        return lastSelectedTab;
    }

    public void setLastSelectedTab(int lastSelectedTab) {
        this.lastSelectedTab = lastSelectedTab;
    }

    public boolean getNeedToolTip() {
        return needToolTip;
    }

    public void setNeedToolTip(boolean needToolTip) {
        this.needToolTip = needToolTip;
    }

    public String getToolTipString() {
        return toolTipString;
    }

    public void setToolTipString(String toolTipString) {
        this.toolTipString = toolTipString;
    }

    public int getWritePanelCommandIndex() {
        return writePanelCommandIndex;
    }

    public void setWritePanelCommandIndex(int index) {
        writePanelCommandIndex = index;
    }

    public int getWritePanelFormatIndex() {
        return writePanelFormatIndex;
    }

    public void setWritePanelFormatIndex(int index) {
        writePanelFormatIndex = index;
    }

    public boolean getWritePanelEvaluateCommand() {
        return writePanelEvaluateCommand;
    }

    public void setWritePanelEvaluateCommand(boolean evaluate) {
        writePanelEvaluateCommand = evaluate;
    }

    public String[] getWritePanelCommands() {
        return writePanelCommands;
    }

    public void setWritePanelCommands(String[] commands) {
        writePanelCommands = commands;
    }

    public int getReadPanelCommandIndex() {
        return readPanelCommandIndex;
    }

    public void setReadPanelCommandIndex(int index) {
        readPanelCommandIndex = index;
    }

    public int getReadPanelFormatIndex() {
        return readPanelFormatIndex;
    }

    public void setReadPanelFormatIndex(int index) {
        readPanelFormatIndex = index;
    }

    public String getReadSize() {
        return readSize;
    }

    public void setReadSize(String readSize) {
        this.readSize = readSize;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public Object[][] getTableData() {
        return tableData;
    }

    public void setTableData(Object[][] tableData) {
        this.tableData = tableData;
    }

    public Vector<String> getCodeBank() {
        return codeBank;
    }

    public void setCodeBank(Vector<String> codeBank) {
        this.codeBank = codeBank;
    }

    public LinkedHashMap<String, Object> getTableVariables() {
        return tableVariables;
    }

    public void setTableVariables(LinkedHashMap<String, Object> variables) {
        tableVariables = variables;
    }

    public String getLastCommunicatingWithName() {
        return lastCommunicatingWithName;
    }

    public void setLastCommunicatingWithName(String name) {
        lastCommunicatingWithName = name;
    }

    public Vector<String> getCommands() {
        return commands;
    }

    public void setCommands(Vector<String> commands) {
        this.commands = commands;
    }

    public int getActionColumnWidth() {
        return actionColumnWidth;
    }

    public void setActionColumnWidth(int width) {
        actionColumnWidth = width;
    }

    public int getCommunicationColumnWidth() {
        return communicationColumnWidth;
    }

    public void setCommunicationColumnWidth(int width) {
        communicationColumnWidth = width;
    }

    public int getSizeColumnWidth() {
        return sizeColumnWidth;
    }

    public void setSizeColumnWidth(int width) {
        sizeColumnWidth = width;
    }

    public int getFormatColumnWidth() {
        return formatColumnWidth;
    }

    public void setFormatColumnWidth(int width) {
        formatColumnWidth = width;
    }
}
