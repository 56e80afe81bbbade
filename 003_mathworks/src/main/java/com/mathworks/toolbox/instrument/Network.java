package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * The network objects: the remote host and port, the local host and port (chosen by the system
 * in LocalPortMode auto), and writes cut into the transport's blocks. Timeout and terminator are
 * kept here, not on the connection.
 */
public abstract class Network extends InstrumentAsyncContinuous {

    protected static final String[] LPORT_MODE = {"auto", "manual"};
    protected static final Object[] RPortVals = {new Double(1), new Double(65535)};
    protected static final String[] PModeVals = LPORT_MODE;
    protected static final Object[] AsciiVals = {TermVals, "CR/LF", "LF/CR"};

    private static final String[] HWINFO_FIELDS = {"JarFileVersion"};

    private static final int WRITE_EC = -1;
    private static final int READ_TIMEOUT_EC = -5;
    private static final int UNKNOWN_HOST_EC = -8;
    private static final int WRITE_ASYNC_EC = -9;

    protected String remoteHost = "";
    protected int remotePort = 0;
    protected String localHost = "";
    protected int localPort = 0;
    protected int localPortMode = 0;

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String getLocalHost() {
        return localHost;
    }

    public void setLocalHost(String host) throws TMException {
        if (status == OPEN)
            displayError("LocalHost " + OPENOBJECT);
        localHost = host;
        postPropertyChangedEvent("LocalHost", localHost);
    }

    public int getLocalPort() {
        return localPort;
    }

    /** Sets the local port, and LocalPortMode to manual. */
    public void setLocalPort(int port) throws TMException {
        if (status == OPEN)
            displayError("LocalPort " + OPENOBJECT);
        if (!verifySetRange(port, 1, 65535))
            displayError("LocalPort must be an integer ranging from 1 to 65535.");
        localPort = port;
        localPortMode = 1;
        postPropertyChangedEvent("LocalPort", new Integer(localPort));
    }

    public int getLocalPortMode() {
        return localPortMode;
    }

    public void setLocalPortMode(int mode) throws TMException {
        if (status == OPEN)
            displayError("LocalPortMode " + OPENOBJECT);
        localPortMode = mode;
        postPropertyChangedEvent("LocalPortMode", LPORT_MODE[localPortMode]);
    }

    /** Refuses a dotted address that is not four numbers from 0 to 255; names are left to the resolver. */
    protected void verifyIPAddress(String host) throws TMException {
        if (!host.matches("[0-9.]+"))
            return;
        String[] parts = host.split("\\.", -1);
        boolean valid = parts.length == 4;
        for (int i = 0; valid && i < parts.length; i++) {
            valid = parts[i].length() > 0 && parts[i].length() <= 3 && Integer.parseInt(parts[i]) <= 255;
        }
        if (!valid)
            displayError("Invalid IP address: '" + host + "'.");
    }

    /** Makes the system's send (1) or receive (0) buffer as large as OutputBufferSize or InputBufferSize. */
    protected void enableOSBuffer(int send) {
        if (send == 1)
            setSendBufferSize(outputBufferSize);
        else
            setReceiveBufferSize(inputBufferSize);
    }

    /** Writes data in blocks of getBlockSizeForWrite() characters; returns its length. */
    protected int writeAsciiToNetwork(String data) throws Exception {
        for (int start = 0; start < data.length(); start += getBlockSizeForWrite()) {
            writeData(data, start, Math.min(data.length(), start + getBlockSizeForWrite()));
        }
        return data.length();
    }

    /** Writes count values of data in the precision and ByteOrder, in blocks; returns count. */
    protected int writeBinaryToNetwork(Object data, int count, int precision) throws Exception {
        byte[] bytes = breakDownToBytes(data, precision);
        for (int start = 0; start < bytes.length; start += getBlockSizeForWrite()) {
            writeData(bytes, start, Math.min(getBlockSizeForWrite(), bytes.length - start));
        }
        return count;
    }

    /** Ends a failed write: nothing is left to output. */
    protected int returnWriteErrorCode(int code) {
        bytesToOutput = 0;
        updateWriteTransferStatus(false);
        return code;
    }

    protected int getSuccessValue() {
        return 0;
    }

    protected String getErrorMessageFromHardware(int code) {
        switch (code) {
        case WRITE_EC:
            return "An error occurred during writing.";
        case READ_TIMEOUT_EC:
            return "A timeout occurred before the read operation completed.";
        case UNKNOWN_HOST_EC:
            return "Unknown RemoteHost: " + remoteHost + ".";
        case WRITE_ASYNC_EC:
            return "An error occurred during the asynchronous write.";
        default:
            return "An error occurred.";
        }
    }

    protected int getReadTimeoutErrorCode() {
        return READ_TIMEOUT_EC;
    }

    protected void setHardwareTimeout(double timeout) {
        this.timeout = timeout;
    }

    protected double getHardwareTimeout() {
        return timeout;
    }

    protected void setHardwareTerminator(int terminator) {
        // the terminator is handled here, not by the connection
    }

    protected int[] getTerminatorInteger(MLArrayRef value) throws TMException {
        return ASCIITableConverter.convertTerminatorObjectToInt(value, true);
    }

    protected Object[] getHwInfoStruct() {
        return new Object[] {jarVersion()};
    }

    protected String[] getHwInfoFields() {
        return HWINFO_FIELDS;
    }

    public String[] getBrowserInfo() {
        return new String[] {"Remote host:", remoteHost, "Remote port:", String.valueOf(remotePort)};
    }

    public String getBrowserString() {
        return remoteHost + ":" + remotePort;
    }

    public abstract void setSendBufferSize(int size);

    public abstract void setReceiveBufferSize(int size);

    /** Sends characters start to end of data. */
    protected abstract void writeData(String data, int start, int end) throws Exception;

    /** Sends length bytes of data from offset. */
    protected abstract void writeData(byte[] data, int offset, int length) throws Exception;
}
