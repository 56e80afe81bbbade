// Stand-in for the host's bean class of button-group graphics objects (class and display name
// uitools.uibuttongroup, given by uibuttongroupBeanInfo).
package host.engine.hg;

import com.mathworks.jmi.bean.UDDObject;

public class uibuttongroup extends UDDObject {
    public uibuttongroup() {
        super("uitools.uibuttongroup");
    }
}
