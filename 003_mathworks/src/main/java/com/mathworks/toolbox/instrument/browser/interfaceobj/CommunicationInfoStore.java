package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.toolbox.instrument.Instrument;

import java.util.Vector;

/**
 * The communication information of the browser's nodes: of the instruments found by scans and of
 * the interface objects. A scanned instrument and the interface object made for it show the same
 * session: what one node's page did is copied to the other's (synchronize).
 */
public class CommunicationInfoStore {

    private final Vector<CommunicationInfo> store = new Vector<CommunicationInfo>();

    public void add(CommunicationInfo info) {
        store.addElement(info);
    }

    /** Copies the session of info to the other nodes that talk to the same interface object. */
    public void synchronize(CommunicationInfo info) {
        Instrument object = info.getInstrumentObject();
        if (object == null) {
            return;
        }
        for (CommunicationInfo other : store) {
            if (other != info && other.getInstrumentObject() == object) {
                other.setWritePanelCommandIndex(info.getWritePanelCommandIndex());
                other.setWritePanelFormatIndex(info.getWritePanelFormatIndex());
                other.setWritePanelEvaluateCommand(info.getWritePanelEvaluateCommand());
                other.setWritePanelCommands(info.getWritePanelCommands());
                other.setReadPanelCommandIndex(info.getReadPanelCommandIndex());
                other.setReadPanelFormatIndex(info.getReadPanelFormatIndex());
                other.setReadSize(info.getReadSize());
                other.setResponseText(info.getResponseText());
                other.setTableData(info.getTableData());
                other.setCodeBank(info.getCodeBank());
                other.setTableVariables(info.getTableVariables());
                other.setLastCommunicatingWithName(info.getLastCommunicatingWithName());
                other.setCommands(info.getCommands());
            }
        }
    }

    public void removeBrowserObject(CommunicationInfo info) {
        store.removeElement(info);
    }

    public void removeInstrument(CommunicationInfo info) {
        store.removeElement(info);
    }

    /** The information of the interface object's own node, or null. */
    public CommunicationInfo findInstrument(Instrument instrument) {
        for (CommunicationInfo info : store) {
            if (info.getType() == 1 && info.getInstrumentObject() == instrument) {
                return info;
            }
        }
        return null;
    }

    public void dispose() {
        store.removeAllElements();
    }
}
