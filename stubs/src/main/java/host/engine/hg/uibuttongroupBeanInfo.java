// Stand-in for the host's bean info of button-group graphics objects: their display name is their class name.
package host.engine.hg;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class uibuttongroupBeanInfo extends SimpleBeanInfo {
    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor d = new BeanDescriptor(uibuttongroup.class);
        d.setDisplayName("uitools.uibuttongroup");
        return d;
    }
}
