// Stand-in for the host's bean class of uicontrol graphics objects (its bean display name is the class name).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class uicontrol extends UDDObject {
    public uicontrol() {
        super("uicontrol");
    }
}
