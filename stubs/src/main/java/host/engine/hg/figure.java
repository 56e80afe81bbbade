// Stand-in for the host's bean class of figure graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class figure extends UDDObject {
    public figure() {
        super("figure");
    }
}
