// Stand-in for the host's object-system handle: host objects seen from Java extend it.
package com.mathworks.jmi.bean;

public class UDDObject {
}
