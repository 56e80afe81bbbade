// Stand-in for the host-language object that owns an array editor: keeps its properties and prints the values the editor saves.
package host.dastudio;

import java.io.PrintStream;
import java.util.Arrays;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.dastudio.arrayEditor.DAArrayEditorInterface;

public class ArrayEditorOwner implements DAArrayEditorInterface {

    private final PrintStream out;
    private String title = "";
    private String name = "";
    private double[] modelH = new double[0];
    private UDDObject[] messages = new UDDObject[0];
    private UDDObject window;
    private MLArrayRef value;
    private boolean visible;
    private boolean javaAllocated;
    private boolean javaEngaged;

    public ArrayEditorOwner(PrintStream out) {
        this.out = out;
    }

    public void saveTableValues(Object values) {
        out.println("array editor owner: saveTableValues " + Arrays.deepToString((Object[]) values));
    }

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public double[] getmodelH() { return modelH; }
    public void setmodelH(double[] v) { modelH = v; }
    public UDDObject[] getMessages() { return messages; }
    public void setMessages(UDDObject[] v) { messages = v; }
    public UDDObject getjArrayEditorWindow() { return window; }
    public void setjArrayEditorWindow(UDDObject v) { window = v; }
    public MLArrayRef getvalue() { return value; }
    public void setvalue(MLArrayRef v) { value = v; }
    public UDDObject gethVisListener() { return null; }
    public boolean getVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public boolean getjavaAllocated() { return javaAllocated; }
    public void setjavaAllocated(boolean v) { javaAllocated = v; }
    public boolean getjavaEngaged() { return javaEngaged; }
    public void setjavaEngaged(boolean v) { javaEngaged = v; }
}
