package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableModel;

/**
 * The session log of the device objects: a row a get or set (the function, the object, its
 * arguments and the output variable), with the code of each, which is saved as an M-file; the
 * values the gets gave can be exported.
 */
public class DeviceObjectCommunicationTable extends MJPanel {

    private static final long serialVersionUID = 1L;

    private static final String[] HEADINGS = {"Function", "Object", "Arguments", "Output"};

    private final DefaultTableModel model = new DefaultTableModel(HEADINGS, 0) {
        private static final long serialVersionUID = 1L;

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private final Vector<DeviceMCode> codes = new Vector<DeviceMCode>();

    public DeviceObjectCommunicationTable() {
        super(new BorderLayout(0, 0));
        setBorder(BorderFactory.createTitledBorder("Session log"));
        MJTable table = new MJTable(model);
        table.setName("Device Session Table");
        MJScrollPane scroll = new MJScrollPane(table);
        scroll.setPreferredSize(new Dimension(50, 50));
        add(scroll, BorderLayout.CENTER);
    }

    /** Adds a row (copied) and its code. */
    public void appendData(Object[] row, DeviceMCode code) {
        model.addRow(row.clone());
        codes.addElement(code);
    }

    /** The code of the rows, a statement a line; empty while there is none. */
    public String getFileText() {
        StringBuilder text = new StringBuilder();
        for (DeviceMCode code : codes) {
            text.append(code.getCode()).append(TMStringUtil.LINESEP);
        }
        return text.toString();
    }

    /** The queries whose values the host gave. */
    public ResultsMCode[] getResults() {
        Vector<ResultsMCode> results = new Vector<ResultsMCode>();
        for (DeviceMCode code : codes) {
            if (code instanceof ResultsMCode && ((ResultsMCode) code).getVariables() != null) {
                results.add((ResultsMCode) code);
            }
        }
        return results.toArray(new ResultsMCode[results.size()]);
    }

    public void save(String file) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(getFileText());
        }
    }
}
