// Stand-in for the host's bean class of uitable graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class uitable extends UDDObject {
    public uitable() {
        super("uitable");
    }
}
