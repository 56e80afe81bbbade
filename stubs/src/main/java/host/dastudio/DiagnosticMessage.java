// Stand-in for the host-language diagnostic message object (type, source, reporter, and its contents object).
package host.dastudio;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticMsgInterface;

public class DiagnosticMessage extends UDDObject implements DiagnosticMsgInterface {

    private String type;
    private UDDObject contents;
    private String sourceFullName;
    private String sourceName;
    private String component;
    private double[] assocObjectHandles = new double[0];
    private String[] assocObjectNames = new String[0];
    private double[] sourceObject = new double[0];
    private String openFcn = "";
    private String hyperRefDir = "";

    /** A message as the host builds it; the source name is the last part of the full name. */
    public DiagnosticMessage(String type, String kind, String sourceFullName, String component, String summary,
            String details) {
        this.type = type;
        this.contents = new DiagnosticMessageContents(kind, summary, details);
        this.sourceFullName = sourceFullName;
        this.sourceName = sourceFullName.substring(sourceFullName.lastIndexOf('/') + 1);
        this.component = component;
    }

    public String getType() { return type; }
    public void setType(String v) { type = v; }
    public UDDObject getContents() { return contents; }
    public void setContents(UDDObject v) { contents = v; }
    public String getSourceFullName() { return sourceFullName; }
    public void setSourceFullName(String v) { sourceFullName = v; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String v) { sourceName = v; }
    public String getComponent() { return component; }
    public void setComponent(String v) { component = v; }
    public double[] getAssocObjectHandles() { return assocObjectHandles; }
    public void setAssocObjectHandles(double[] v) { assocObjectHandles = v; }
    public String[] getAssocObjectNames() { return assocObjectNames; }
    public void setAssocObjectNames(String[] v) { assocObjectNames = v; }
    public double[] getSourceObject() { return sourceObject; }
    public void setSourceObject(double[] v) { sourceObject = v; }
    public String getOpenFcn() { return openFcn; }
    public void setOpenFcn(String v) { openFcn = v; }
    public String getHyperRefDir() { return hyperRefDir; }
    public void setHyperRefDir(String v) { hyperRefDir = v; }
}
