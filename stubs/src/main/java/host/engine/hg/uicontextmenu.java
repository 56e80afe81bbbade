// Stand-in for the host's bean class of uicontextmenu graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class uicontextmenu extends UDDObject {
    public uicontextmenu() {
        super("uicontextmenu");
    }
}
