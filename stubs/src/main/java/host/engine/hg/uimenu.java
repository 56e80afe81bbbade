// Stand-in for the host's bean class of uimenu graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class uimenu extends UDDObject {
    public uimenu() {
        super("uimenu");
    }
}
