// Stand-in for the host-language contents object of a diagnostic message (its kind, summary and details).
package host.dastudio;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticMsgContentsInterface;

public class DiagnosticMessageContents extends UDDObject implements DiagnosticMsgContentsInterface {

    private String type;
    private String summary;
    private String details;
    private boolean hyperSearched;

    public DiagnosticMessageContents(String type, String summary, String details) {
        this.type = type;
        this.summary = summary;
        this.details = details;
    }

    public String getType() { return type; }
    public void setType(String v) { type = v; }
    public String getDetails() { return details; }
    public void setDetails(String v) { details = v; }
    public String getSummary() { return summary; }
    public void setSummary(String v) { summary = v; }
    public boolean getHyperSearched() { return hyperSearched; }
    public void setHyperSearched(boolean v) { hyperSearched = v; }
}
