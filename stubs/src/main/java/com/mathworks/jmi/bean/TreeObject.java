// Stand-in for the host's tree-node object type (a marker).
package com.mathworks.jmi.bean;

public interface TreeObject {
}
