package com.mathworks.toolbox.instrument;

/**
 * The BusManagementStatus of a GPIB object: the state ("on" or "off") of the bus management
 * lines, read from the board while the object is open.
 */
public class BusManagementStatusStruct {

    private String attention = "off";
    private String endOrIdentify = "off";
    private String interfaceClear = "off";
    private String remoteEnable = "off";
    private String serviceRequest = "off";

    public String getAttention() {
        return attention;
    }

    public void setAttention(String value) {
        attention = value;
    }

    public String getEndOrIdentify() {
        return endOrIdentify;
    }

    public void setEndOrIdentify(String value) {
        endOrIdentify = value;
    }

    public String getInterfaceClear() {
        return interfaceClear;
    }

    public void setInterfaceClear(String value) {
        interfaceClear = value;
    }

    public String getRemoteEnable() {
        return remoteEnable;
    }

    public void setRemoteEnable(String value) {
        remoteEnable = value;
    }

    public String getServiceRequest() {
        return serviceRequest;
    }

    public void setServiceRequest(String value) {
        serviceRequest = value;
    }
}
