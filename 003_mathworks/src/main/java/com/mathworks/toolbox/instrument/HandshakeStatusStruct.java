package com.mathworks.toolbox.instrument;

/**
 * The HandshakeStatus of a GPIB object: the state ("on" or "off") of the handshake lines, read
 * from the board while the object is open.
 */
public class HandshakeStatusStruct {

    private String dataValid = "off";
    private String notDataAccepted = "off";
    private String notReadyForData = "off";

    public String getDataValid() {
        return dataValid;
    }

    public void setDataValid(String value) {
        dataValid = value;
    }

    public String getNotDataAccepted() {
        return notDataAccepted;
    }

    public void setNotDataAccepted(String value) {
        notDataAccepted = value;
    }

    public String getNotReadyForData() {
        return notReadyForData;
    }

    public void setNotReadyForData(String value) {
        notReadyForData = value;
    }
}
