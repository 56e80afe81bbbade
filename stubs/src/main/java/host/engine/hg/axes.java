// Stand-in for the host's bean class of axes graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class axes extends UDDObject {
    public axes() {
        super("axes");
    }
}
