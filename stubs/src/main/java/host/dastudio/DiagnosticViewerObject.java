// Stand-in for the host-language diagnostic viewer object: holds the messages and view properties, and like the host's
// property listeners calls its window back (set<X>Visib, setTextArea, addDiagnosticMsgs) only when a value really changes.
package host.dastudio;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Function;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticMsgContentsInterface;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticMsgInterface;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticViewerInterface;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticViewerWindow;

public class DiagnosticViewerObject implements DiagnosticViewerInterface {

    private final PrintStream out;
    private DiagnosticViewerWindow window;
    private String title = "Diagnostic Viewer";
    private String name = "";
    private double[] modelH = new double[0];
    private UDDObject[] messages;
    private UDDObject windowHandle;
    private double[] prevHilitObjs = new double[0];
    private String[] prevHilitClrs = new String[0];
    private boolean visible;
    private double[] reverseSort = new double[5];
    private boolean messageVisible = true;
    private boolean sourceVisible = true;
    private boolean reportVisible = true;
    private boolean summaryVisible = true;
    private int defaultFontSize = 12;
    private boolean javaAllocated;
    private boolean javaEngaged;
    private int rowSelected;
    private int rowOpen;

    public DiagnosticViewerObject(String title, UDDObject[] messages, PrintStream out) {
        this.title = title;
        this.messages = messages;
        this.out = out;
    }

    /** What the host does to show the viewer: builds the window once, fills it, shows it and selects the first message. */
    public DiagnosticViewerWindow open() throws Exception {
        if (window == null) {
            window = DiagnosticViewerWindow.CreateDiagnosticViewerWindow(this);
            javaAllocated = true;
        }
        window.addDiagnosticMsgs();
        window.synchronizeColumnVisib();
        window.setFontSize(defaultFontSize);
        window.setTitleFromUDD(title);
        setVisible(true);
        window.postVisible();
        if (messages.length > 0) {
            window.setSelectedRow(1);
            setrowSelected(1);
        }
        return window;
    }

    public void setVisible(boolean v) {
        if (v != visible) {
            visible = v;
            out.println("viewer: Visible " + v);
            window.setVisible(v);
        }
    }

    public void setrowSelected(int row) {
        if (row != rowSelected) {
            rowSelected = row;
            out.println("viewer: rowSelected " + row);
            if (row > 0 && row <= messages.length) {
                try {
                    window.setTextArea((DiagnosticMsgInterface) messages[row - 1]);
                } catch (Exception e) {
                    out.println("viewer: " + e);
                }
            }
        }
    }

    public void setrowOpen(int row) {
        rowOpen = row;
        String source = row > 0 && row <= messages.length
                ? ((DiagnosticMsgInterface) messages[row - 1]).getSourceFullName() : "(none)";
        out.println("viewer: rowOpen " + row + " opens " + source);
    }

    public void setmessageVisible(boolean v) {
        if (v != messageVisible) {
            messageVisible = v;
            out.println("viewer: messageVisible " + v);
            if (window != null) {
                window.setMessageVisib();
            }
        }
    }

    public void setsourceVisible(boolean v) {
        if (v != sourceVisible) {
            sourceVisible = v;
            out.println("viewer: sourceVisible " + v);
            if (window != null) {
                window.setSourceVisib();
            }
        }
    }

    public void setreportVisible(boolean v) {
        if (v != reportVisible) {
            reportVisible = v;
            out.println("viewer: reportVisible " + v);
            if (window != null) {
                window.setReportedVisib();
            }
        }
    }

    public void setsummaryVisible(boolean v) {
        if (v != summaryVisible) {
            summaryVisible = v;
            out.println("viewer: summaryVisible " + v);
            if (window != null) {
                window.setSummaryVisib();
            }
        }
    }

    /** Sorts the messages by a 1-based model column, each time the other way round, and refills the window. */
    public void sortColumn(int column) {
        Function<DiagnosticMsgInterface, String> key;
        switch (column) {
            case 1: key = DiagnosticMsgInterface::getType; break;
            case 2: key = m -> contents(m).getType() + " " + m.getType(); break;
            case 3: key = DiagnosticMsgInterface::getSourceName; break;
            case 4: key = DiagnosticMsgInterface::getComponent; break;
            default: key = m -> contents(m).getSummary(); break;
        }
        Comparator<UDDObject> order = Comparator.comparing(m -> key.apply((DiagnosticMsgInterface) m));
        boolean reverse = reverseSort[column - 1] != 0;
        UDDObject[] sorted = messages.clone();
        Arrays.sort(sorted, reverse ? order.reversed() : order);
        reverseSort[column - 1] = reverse ? 0 : 1;
        messages = sorted;
        rowSelected = 0; // the messages moved: a click on any row is a new selection
        out.println("viewer: sorted by column " + column + (reverse ? " descending" : " ascending"));
        try {
            window.addDiagnosticMsgs();
        } catch (Exception e) {
            out.println("viewer: " + e);
        }
        window.synchronizeColumnVisib();
    }

    private static DiagnosticMsgContentsInterface contents(DiagnosticMsgInterface m) {
        return (DiagnosticMsgContentsInterface) m.getContents();
    }

    public void helpButton() {
        out.println("viewer: help");
    }

    public void hypergate() {
        out.println("viewer: hypergate");
    }

    public void dehilitBlocks() {
    }

    public void dehilitModelAncestors() {
    }

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public double[] getmodelH() { return modelH; }
    public void setmodelH(double[] v) { modelH = v; }
    public UDDObject[] getMessages() { return messages; }
    public void setMessages(UDDObject[] v) { messages = v; }
    public UDDObject getjDiagnosticViewerWindow() { return windowHandle; }
    public void setjDiagnosticViewerWindow(UDDObject v) { windowHandle = v; }
    public UDDObject gethVisListener() { return null; }
    public UDDObject gethSingleClickListener() { return null; }
    public UDDObject gethDoubleClickListener() { return null; }
    public double[] getprevHilitObjs() { return prevHilitObjs; }
    public void setprevHilitObjs(double[] v) { prevHilitObjs = v; }
    public String[] getprevHilitClrs() { return prevHilitClrs; }
    public void setprevHilitClrs(String[] v) { prevHilitClrs = v; }
    public boolean getVisible() { return visible; }
    public double[] getReverseSort() { return reverseSort; }
    public void setReverseSort(double[] v) { reverseSort = v; }
    public boolean getmessageVisible() { return messageVisible; }
    public boolean getsourceVisible() { return sourceVisible; }
    public boolean getreportVisible() { return reportVisible; }
    public boolean getsummaryVisible() { return summaryVisible; }
    public UDDObject gethMessageVisListener() { return null; }
    public UDDObject gethSourceVisListener() { return null; }
    public UDDObject gethReportedVisListener() { return null; }
    public UDDObject gethSummaryVisListener() { return null; }
    public int getdefaultFontSize() { return defaultFontSize; }
    public void setdefaultFontSize(int v) { defaultFontSize = v; }
    public boolean getjavaAllocated() { return javaAllocated; }
    public void setjavaAllocated(boolean v) { javaAllocated = v; }
    public boolean getjavaEngaged() { return javaEngaged; }
    public void setjavaEngaged(boolean v) { javaEngaged = v; }
    public int getrowSelected() { return rowSelected; }
    public int getrowOpen() { return rowOpen; }
}
