// Stand-in for the host's bean class of uipanel graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class uipanel extends UDDObject {
    public uipanel() {
        super("uipanel");
    }
}
