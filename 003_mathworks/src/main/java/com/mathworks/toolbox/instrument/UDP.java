/*
 * Wraps a DatagramSocket as an instrument object that sends and receives UDP datagrams. Opening
 * the object resolves RemoteHost and binds a local socket according to LocalHost and
 * LocalPortMode. Writes send one datagram per writeData or async call, sized through
 * OutputDatagramPacketSize. For reads, the poller asks okToPollRead and then
 * readAsynchronousDataFromHardware, which receives one datagram and has putDataInputBuffer split
 * it at terminators into input-buffer chunks, each tagged with a completion code and the sender's
 * DatagramPacketInfo. Synchronous reads pull those chunks back, join them, track whether one
 * sender supplied them all, and addToASCIIOutput appends that address and port;
 * DatagramTerminateMode decides whether a datagram end or a terminator ends a read.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Implements ActionListener so the Timer built in createTimer calls back into actionPerformed.
 */
public class UDP extends Network implements java.awt.event.ActionListener {

	/**
	 * Caps the default packet size in retrievePacketSize at 8192 bytes, however large the input
	 * buffer is.
	 */
	private static final int PACKET_MAX_SIZE = 8*1024;
  /**
   * Upper bound for both packet-size properties, and setRemotePort reuses it as the highest valid
   * port.
   */
  private static final int MAX_DATAGRAM_PACKET_SIZE = 65535;
  public static final int DEFAULT_PACKET_SIZE = 512;
  public static final int DEFAULT_UDP_RPORT = 9090;
  protected static final int ETHERNET_UDP_SIZE = 1426;

	// Support for Datagram
	private String  datagramAddress = "";
	/**
	 * Cache refreshed on every getDatagramPort call; it holds no state between calls.
	 */
	private Integer datagramPort   = null;
	/**
	 * Zero means the user never set it, and retrievePacketSize then substitutes a size derived
	 * from the input buffer; the output size works the same way.
	 */
	private int     inputDatagramPacketSize  = 0;
	private int     outputDatagramPacketSize = 0;
	/**
	 * ACTION is the "no callback" sentinel; the event fires and the old reference is disposed only
	 * when the value differs from it.
	 */
	private MLArrayRef datagramReceivedFcn  = ACTION;
	/**
	 * When true, a read ends at a datagram boundary (chunk codes 3 or 4); when false, it ends at
	 * the Terminator (codes 1 or 4) or at the requested size.
	 */
	private boolean datagramTerminateMode = true;

  private DatagramSocket socketUDP = null;
  /**
   * Created in openHardware around bufferReceive and reused for every receive and flush.
   */
  private DatagramPacket packetReceive = null;
  private InetAddress networkAddress = null;
  private byte bufferReceive[] = null;
  /**
   * Sender of the last synchronous read, filled by getASCIIDataFromBuffer or
   * getBinaryDataFromBuffer and cleared by addToASCIIOutput after it is reported.
   */
  private String datagramAddressRead = "";
  private Integer datagramPortRead = null;
  /**
   * Pairs with updateObjectBinblockRead and restoreObjectFromBinblockRead, which must be called in
   * that order.
   */
  private boolean oldDatagramTerminateMode = false; // used to update object before a binblock read is done
	/**
	 * Back-off counter for polling: -1 means poll normally; an empty or failed receive sets it to
	 * 0, and okToPollRead then skips polls until it passes maxOkToPollReadCount.
	 */
	private int okToPollReadCount = -1;
	private int maxOkToPollReadCount = 3;

	/**
	 * User data attached to every input-buffer chunk, so reads and the
	 * DatagramAddress/DatagramPort getters can report who sent the bytes.
	 */
	class DatagramPacketInfo {
		private String address = null;
		private int port = 0;
		DatagramPacketInfo(String anAddress, int aPort) {
			address = anAddress;
			port = aPort;
		}
		public String getAddress() {
			return address;
		}
		public int getPort() {
			return port;
		}

	}

  //=============================
  // Constructors and Loaders
  //=============================
  public UDP() throws TMException {
    deleteInstrumentObject(this);
  }

  public UDP(String remoteHost, int remotePort) throws TMException {

    if (IS_TOOLBOX_INSTALLED == false) {
      deleteInstrumentObject(this);
      displayError("Undefined function or variable 'udp'.");
    }

    // The port is checked before any field is set, so a rejected port leaves no half-built object.
    if (verifySetRange(remotePort, 1, 65535) == false) {
      deleteInstrumentObject(this);
      throw new TMException("RemotePort must range between 1 and 65535.");
     }

    this.remotePort = remotePort;
    if (remoteHost == null || remoteHost.length() == 0)
      this.remoteHost = "127.0.0.1";
    else
      this.remoteHost = remoteHost;
    type  = "udp";
    // This exact "UDP-" plus host form is what nameStandardFormat tests for, so later host changes
    // can rename the object.
    name  = "UDP-" + this.remoteHost;
		displayName = "udp";
		objectProps = DefaultICProp.addObjectProps(objectICProps);
    // Big-endian matches the "bigEndian" default declared for ByteOrder in objectICProps.
    byteOrder = BIG_ENDIAN;
  }

  /**
   * Starts from the inherited pairs and adds the UDP ones; LocalPort, BytesAvailableFcnMode and
   * Terminator are added only when they differ from their defaults (nonzero port, byte mode,
   * terminator other than 10, the LF default). The Vector of alternating names and values is
   * flattened into an array.
   */
  public Object[] getNonDefaultPVPairs() {

    Vector pvPairs = getPVPairs();
		addPVPair(pvPairs,"DatagramTerminateMode", bool2OnOff(datagramTerminateMode));
		addPVPair(pvPairs,"LocalHost", localHost);
		addPVPair(pvPairs,"LocalPortMode", LPORT_MODE[localPortMode]);
		addPVPair(pvPairs,"ReadAsyncMode", RA_MODES[readAsyncMode]);
		if (localPort != 0) {
			pvPairs.addElement("LocalPort");
			pvPairs.addElement(new Integer(localPort));
		}
		if (bytesAvailableFcnMode == BYTE) {
			pvPairs.addElement("BytesAvailableFcnMode");
			pvPairs.addElement("byte");
		}
    if (terminator != 10) {
      pvPairs.addElement("Terminator");
      pvPairs.addElement(new Integer(terminator));
    }

    Object[] pvPairsArray = new Object[pvPairs.size()];
    for (int dSize = 0; dSize < pvPairs.size(); dSize++)
      pvPairsArray[dSize] = pvPairs.elementAt(dSize);

    return pvPairsArray;
  }

  public void setDatagramAddress(String dna) throws TMException {
		// Read-only property
    displayError(createReadOnlyPropertyError("DatagramAddress"));
  }
	
	public String getDatagramAddress() {

		// Derived on every call from the user data the input buffer reports next, so it follows
		// whatever is queued; no user data yields an empty string.
		DatagramPacketInfo information = (DatagramPacketInfo) inputBuffer.getNextUserData();
		if (information == null)
			datagramAddress = "";
		else
			datagramAddress = information.getAddress();
		return datagramAddress;
	}

  public void setDatagramPort(Object dp) throws TMException {
		// Read-only property
    displayError(createReadOnlyPropertyError("DatagramPort"));
  }

	public Integer getDatagramPort() {

		DatagramPacketInfo information = (DatagramPacketInfo) inputBuffer.getNextUserData();
		// With no user data the port is null rather than 0.
		if (information == null)
			datagramPort = null;
		else
			datagramPort = new Integer(information.getPort());
		return datagramPort;
	}

	/**
	 * Returns the default value of InputDatagramPacketSize or OutputDatagramPacketSize
	 * if it hasn't been set by the user.
	 */
	private int retrievePacketSize(int packetSizeToCheck) {

		int packetSize = 0;
		// Zero selects the default: the input buffer size, capped at PACKET_MAX_SIZE. For example,
		// an input buffer of 512 gives 512, and one of 20000 gives 8192; any value already set is
		// returned unchanged.
		if (packetSizeToCheck == 0) 
			packetSize = (inputBufferSize > PACKET_MAX_SIZE) ? PACKET_MAX_SIZE : inputBufferSize;
		else
			packetSize = packetSizeToCheck;
		return packetSize;
	}

  public int getInputDatagramPacketSize() {
    return retrievePacketSize(inputDatagramPacketSize);
  }

  public void setInputDatagramPacketSize(int inputDSize) throws TMException {

    // The size is refused while the object is open, because openHardware fixes the receive buffer
    // and packet at open time, and it must lie in 1..65535.
    if (status == OPEN)
			displayError("InputDatagramPacketSize cannot be set while OBJ is open.");
    if (verifySetRange(inputDSize, 1, MAX_DATAGRAM_PACKET_SIZE) == false)
      displayError("InputDatagramPacketSize must range between 1 and " + MAX_DATAGRAM_PACKET_SIZE + ".");
    inputDatagramPacketSize = inputDSize;
		// The receive buffer is reallocated at the new size right away; openHardware reallocates
		// it again from the effective size.
		bufferReceive = new byte[inputDatagramPacketSize];
    postPropertyChangedEvent("InputDatagramPacketSize", inputDatagramPacketSize);
  }

  public int getOutputDatagramPacketSize() {
    return retrievePacketSize(outputDatagramPacketSize);
  }

  public void setOutputDatagramPacketSize(int outputDSize) throws TMException {

    if (status == OPEN)
			displayError("OutputDatagramPacketSize cannot be set while OBJ is open.");
    if (verifySetRange(outputDSize, 1, MAX_DATAGRAM_PACKET_SIZE) == false)
      displayError("OutputDatagramPacketSize must range between 1 and " + MAX_DATAGRAM_PACKET_SIZE + ".");
    outputDatagramPacketSize = outputDSize;
    postPropertyChangedEvent("OutputDatagramPacketSize", outputDatagramPacketSize);
  }

  public final void setDatagramReceivedFcn(MLArrayRef drFcn) throws TMException {

    // The new value is validated before the old callback is disposed, and its disabled flag is
    // cleared so the callback runs again.
    MLArrayRef checkFcn = verifyActionValue("DatagramReceivedFcn", DATAGRAM_RECEIVED_FCN, drFcn);
		if (datagramReceivedFcn != ACTION) datagramReceivedFcn.dispose();
    datagramReceivedFcn = checkFcn;
    disabledCallbacks[DATAGRAM_RECEIVED_FCN] = 0;
    postPropertyChangedEvent("DatagramReceivedFcn", datagramReceivedFcn);
  }

  public final MLArrayRef getDatagramReceivedFcn() {
    return datagramReceivedFcn;
  }

  public void setDatagramTerminateMode(boolean dtMode) {

		// No range check is needed for a boolean; updateObjectBinblockRead also changes this field
		// for the length of a binblock read.
		datagramTerminateMode = dtMode;
    postPropertyChangedEvent("DatagramTerminateMode", bool2OnOff(datagramTerminateMode));
  }

  public boolean getDatagramTerminateMode() {
    return datagramTerminateMode;
  }

  public void setInetRemoteAddress(InetAddress iet) {
    networkAddress = iet;
  }

  public InetAddress getInetRemoteAddress() {
    return networkAddress;
  }

  public void setRemoteHost(String aString) throws TMException {

    // The host is validated and the name updated before anything else; while closed, resolution
    // waits until openHardware.
    verifyIPAddress(aString);
    remoteHost = aString;
		updateNameProperty();
    postPropertyChangedEvent("RemoteHost", remoteHost);
    if (status == CLOSED) return;
    try {
      // An empty host clears networkAddress so writes return -8, and the exception reaches the
      // outer catch, which shows its message.
      if (remoteHost.equals("")) {
				networkAddress = null;
				throw new UnknownHostException("Unknown RemoteHost: ' '.");
			}
			try {
        // The inner catch rewrites the message to name the host that failed to resolve, and also
        // clears networkAddress.
        networkAddress = InetAddress.getByName(remoteHost);
      } catch (UnknownHostException ex) {
				networkAddress = null;
				throw new UnknownHostException("Unknown RemoteHost: " + remoteHost + ".");
			}
    } catch (UnknownHostException ex) {
      displayError(ex.getMessage());
    }
  }

  public void setRemotePort(int remPort) throws TMException {

    // Ports share the 1..65535 range with packet sizes, so the same constant serves as the bound.
    if (verifySetRange(remPort, 1, MAX_DATAGRAM_PACKET_SIZE) == false)
      displayError("RemotePort must range between 1 and " + MAX_DATAGRAM_PACKET_SIZE + ".");
    remotePort = remPort;
    postPropertyChangedEvent("RemotePort", new Integer(remotePort));
  }

  protected void nameStandardFormat() {
    // True only while the name is still exactly "UDP-" plus the current host; a custom name stops
    // automatic renaming.
    nameStandardFormat = name.equals("UDP-" + remoteHost);
  }

 	protected void updateNameProperty() {
		if (nameStandardFormat == true) setName("UDP-" + remoteHost);
	}

  /**
   * These buffer-size accessors act on the open socket, and a SocketException is swallowed; the
   * getters then return 0.
   */
  public void setSendBufferSize(int bSize) {
    try {
      socketUDP.setSendBufferSize(bSize);
    } catch (SocketException ex) {
    }
  }

  public int getSendBufferSize() {

    int returnValue = 0;
    try {
      returnValue = socketUDP.getSendBufferSize();
    } catch (SocketException ex) {
    }

    return returnValue;
  }

  public void setReceiveBufferSize(int bSize) {

    try {
      socketUDP.setReceiveBufferSize(bSize);
    } catch (SocketException ex) {
		}
	}

  public int getReceiveBufferSize() {

    int returnValue = 0;
    try {
      returnValue = socketUDP.getReceiveBufferSize();
    } catch (SocketException ex) {
    }

    return returnValue;
  }

  public void openHardware() throws IOException, ConnectException, TMException {

    try {
      // Is RemoteHost valid?
      verifyIPAddress(getRemoteHost());
			// Manual LocalPortMode (1) with no LocalPort (0) is rejected before any socket is
			// created.
			if (getLocalPortMode() == 1 && localPort == 0)
				displayError("LocalPort must be an integer ranging from 1 to 65535.");

			// An empty host cannot be resolved, so it is reported in the same way as a lookup
			// failure, through the outer catch.
			if (getRemoteHost().equals("")) {
				setInetRemoteAddress(null);
				throw new UnknownHostException("Unknown RemoteHost: ' '.");
			}
			try {
				setInetRemoteAddress(InetAddress.getByName(remoteHost));
			} catch (UnknownHostException ex) {
				setInetRemoteAddress(null);
				throw new UnknownHostException("Unknown RemoteHost: " + remoteHost + ".");
			}
        
      // With no LocalHost, auto mode binds any free port and manual mode binds localPort; a
      // nonempty LocalHost binds that address with the current localPort, whatever the mode.
      if (localHost.equals("") && localPortMode == 0) {
        socketUDP = new DatagramSocket();
      } else if (localHost.equals("") && localPortMode == 1) {
        socketUDP = new DatagramSocket(localPort);
      } else {
				try {
        	socketUDP = new DatagramSocket(localPort, InetAddress.getByName(getLocalHost()));
      	} catch (UnknownHostException ex) {
					throw new UnknownHostException("Unknown LocalHost: " + getLocalHost() + ".");
				}
			}

      enableOSBuffer(1);
      enableOSBuffer(0);
      socketUDP.setSoTimeout(1); // receive() blocks for at most 1 ms
      // After binding, localPort holds the port actually bound, so auto mode reports the port the
      // system chose.
      localPort = socketUDP.getLocalPort();
      // The packet size is fixed here for the whole session, which is why the size setters refuse
      // changes while open.
      int packetSize = getInputDatagramPacketSize();
      bufferReceive = new byte[packetSize];
      packetReceive = new DatagramPacket(bufferReceive,packetSize);
    } catch (UnknownHostException ex) {
      displayError(ex.getMessage());
    }
  }

  public void closeHardware() throws java.lang.Exception {

    // The object is removed from the poller before the socket closes, so no poll receives on a
    // closed socket.
    Poller.removeInstrument(this);
    if (wasTimerStarted) timer.hold();
    socketUDP.close();
    socketUDP = null;
  }

  /**
   * Releases callback references and drops the socket and packet references without calling close
   * on the socket.
   */
  public void disposeMLArrayRefs() {
		superDisposeMLArrayRef();
		terminatorObject.dispose();
    if (timer != null) timer.removeActionListener(this);
		if (datagramReceivedFcn != ACTION) datagramReceivedFcn.dispose();
    socketUDP = null;
    packetReceive = null;
  }

	public void updatePropsOnOpen() throws java.lang.Exception {
    // This method intentionally left blank
	}

  // Poller and Timer Implementation
  // ------------------------------------------------------------------
  public void actionPerformed(java.awt.event.ActionEvent evt) {

    // Timestamps each tick and fires TimerFcn only when one is set.
    eventTime = java.util.Calendar.getInstance();
    if (timerFcn != ACTION)
      executeEvent(TIMER_FCN, "Timer", eventTime, new ICEvent("Timer", constructClockVector(eventTime)));
  }

  public void createTimer() {

    // The period is in seconds and the Timer takes milliseconds: a period of 1.5 gives 1500.
    timer = new Timer((int) (timerPeriod * 1000.0),this,1,5,"UDPTimer");
    timer.start();
    wasTimerStarted = true;
  }

	//----------------------------------------------------------------------
	// Constructor information
	//----------------------------------------------------------------------
  public final Object[] constructorargs() {

    // Arguments mirror the two-argument constructor, with the host first and then the port.
    Object[] objs = new Object[2];
    objs[0] = getRemoteHost();
		objs[1] = new Integer(getRemotePort());
    return objs;
  }

  public final String getConstructor() {

		String args = "('" + getRemoteHost() + "', " + getRemotePort() + ");";
    return "udp" + args;
  }

	public String getConstructorDescription() {
    return "Remote Host - " + getRemoteHost() + ", Remote Port - " + getRemotePort();
	}

	public String getInstrfindArgs() {

		return "('Type', '" + type + "', 'RemoteHost', '" + remoteHost + "', 'RemotePort', " + remotePort + ", 'Tag', '" + tag + "');";
	} 

	//------------------------------------------------------------------
  // Callbacks for Write operations
	//------------------------------------------------------------------
	protected int getBlockSizeForWrite() {
		// The inherited write path uses OutputDatagramPacketSize as its block size.
		return getOutputDatagramPacketSize();
	}

  protected void writeData(String dataToWrite, int start, int end) throws java.lang.Exception {

		// start and end index the bytes from getBytes (the platform default charset), so the
		// datagram holds end - start bytes; for example, 0 and 512 send 512 bytes.
		DatagramPacket packetSend = new DatagramPacket(dataToWrite.getBytes(), start, end - start, networkAddress, remotePort);
    socketUDP.send(packetSend);
  }

  protected void writeData(byte[] dataToWrite, int offset, int length) throws java.lang.Exception {

		DatagramPacket packetSend = new DatagramPacket(dataToWrite, offset, length, networkAddress, remotePort);
    socketUDP.send(packetSend);
  }

	protected int writeAsciiToHardware(String dataToWrite) {

		// -8 signals an unresolved RemoteHost; any exception during the write becomes the -1 error
		// code.
		if (getInetRemoteAddress() == null) return -8; // UDP specific
		try {
			return writeAsciiToNetwork(dataToWrite);
		} catch (Exception ex) {
			return returnWriteErrorCode(-1);
		}
	}

	protected int writeBinaryToHardware(Object dataToWrite, int precision, int count) {

		if (getInetRemoteAddress() == null) return -8; // UDP specific
		try {
			return writeBinaryToNetwork(dataToWrite, precision, count);
		} catch (Exception ex) {
			return returnWriteErrorCode(-1);
		}
	}

  /**
   * Sends the given slice of dataToWriteAsync as one datagram, returning 0 on success and -9 on
   * any exception.
   */
  protected int writeAsyncDataToHardware(int offset, int length) {

		if (getInetRemoteAddress() == null) return -8; // UDP specific
		try {
      DatagramPacket packetSend = new DatagramPacket(dataToWriteAsync, offset, length, 
						                                    getInetRemoteAddress(), remotePort);
      socketUDP.send(packetSend);
      return 0;
    } catch (Exception ex) {
     	return -9;
    }
  }

  /**
   * Fires OutputEmptyFcn after an async write finishes, and only when a callback is set.
   */
  protected void cleanupWriteAsync() {

    if (!outputEmptyFcn.equals(ACTION)) {
      eventTime = java.util.Calendar.getInstance();
      executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
                   new ICEvent("OutputEmpty", constructClockVector(eventTime)));
    }
  }

	//------------------------------------------------------------------
	// Callbacks for Read operations
	//------------------------------------------------------------------

	// Decides whether the poller should read from the socket
	protected boolean okToPollRead() {

		// After an empty or failed receive, skip a few polls before reading again.
		if (okToPollReadCount >= 0) {
		 	// Back-off trace: after a failure the counter is 0; three polls raise it to 1, 2 and 3
		 	// and are skipped; the fourth raises it to 4, which exceeds 3 and resets it to -1, so
		 	// that poll may read.
		 	okToPollReadCount++;
		}
		if (okToPollReadCount > maxOkToPollReadCount) {
			okToPollReadCount = -1;
		}

		boolean answer = false;
		if (okToPollReadCount != -1) {
			answer = false;
			// Skipped polls still report the action as not completed.
			setCompletedAction(answer);
			return answer;
		}

    switch(readAsyncMode) {
			case CONTINUOUS:
        // Continuous mode reads only while the input buffer has room: with a buffer of 512 and 512
        // bytes available, polling stops.
        answer = (inputBufferSize - getBytesAvailable()) > 0;
        break;
			case MANUAL:
        // Manual mode reads only while readAsync still has bytes outstanding.
        answer = (readAsyncCount > 0);
        break;
    }

		// In manual mode with nothing left to read, drain the socket.
		if (readAsyncCount == 0 && readAsyncMode == MANUAL)
			hardwareFlushInput();

		return answer;
	}

  /**
   * Always 0; pending data is learned only by receiving a datagram in
   * readAsynchronousDataFromHardware.
   */
  protected synchronized int getBytesAvailableFromHardware() {
    return 0;
  }

  /**
   * Receives at most one datagram per call and always returns null; the data reaches callers only
   * through putDataInputBuffer. The 1 ms socket timeout makes an idle poll throw, and the catch
   * turns that into the poll back-off.
   */
  protected synchronized byte[] readAsynchronousDataFromHardware(int rBytes) {

		byte data[] = null;
    try {
			numOfTerminatorsFound = 0;
      // The data and length are reset before each receive, because receive shrinks the packet
      // length to the datagram just read, and a short datagram would otherwise cap the next one.
      packetReceive.setData(bufferReceive);
      int packetSize = getInputDatagramPacketSize();
      packetReceive.setLength(packetSize);
      socketUDP.receive(packetReceive);
      int packetLength = packetReceive.getLength();
			if (packetLength == 0) {
				// No Network data to read for this poll
				okToPollReadCount = 0;
				setCompletedAction(false);
				return null;
			}
      int port = packetReceive.getPort();
      String addr = packetReceive.getAddress().getHostAddress();
			data = packetReceive.getData();
			int bytesToRead = 0;
			Object userData = null;
			switch ( readAsyncMode )
			{ case CONTINUOUS:
					updateReadTransferStatus(true);
					// Data beyond the free space is dropped: with 100 bytes free, a 300-byte
					// datagram stores 100 bytes, and DatagramReceivedFcn does not fire because 100
					// is not 300.
					int availableSpace = inputBufferSize - getBytesAvailable();
					bytesToRead = Math.min(availableSpace, packetLength);
					putDataInputBuffer(data, bytesToRead, new DatagramPacketInfo(addr, port));
					updateReadTransferStatus(false);

				break;
			  case MANUAL:
					// Stores at most the outstanding count: with 50 outstanding, a 20-byte
					// datagram leaves 30, and a following 40-byte datagram stores 30 and ends the
					// transfer.
					bytesToRead = Math.min(readAsyncCount, packetLength);
					putDataInputBuffer(data, bytesToRead, new DatagramPacketInfo(addr, port));

					readAsyncCount = readAsyncCount - bytesToRead;
					// A terminator in the stored bytes also ends a manual read early, and the
					// outstanding count is zeroed.
					if (readAsyncCount == 0 || numOfTerminatorsFound > 0) {
						updateReadTransferStatus(false);
						readAsyncCount = 0;
					}
				break;
			}
			// The event fires only when the whole datagram was stored
			if (bytesToRead == packetLength && !ignoreReadEvents && !datagramReceivedFcn.equals(ACTION)) {
				eventTime = java.util.Calendar.getInstance();
				executeEvent(DATAGRAM_RECEIVED_FCN, "DatagramReceived", eventTime,
                     new ICEvent("DatagramReceived", 
										             constructClockVector(eventTime),
									               addr, port, packetLength));
			}
		} catch (Exception ex) {
				// Any receive failure, including the timeout when no datagram is waiting, starts
				// the poll back-off.
				okToPollReadCount = 0;
				setCompletedAction(false);
				return null;
		}

		return null;
	}

	// Accumulate data in the inputBuffer
  protected void putDataInputBuffer(byte aVal[], int aLength, Object datagramInfo) {

		// Splits one datagram into chunks at each terminator: chunks ending inside the datagram
		// get code 1, and the final chunk gets 3, or 4 if it ends with a terminator. With an LF
		// terminator, "ab\ncd" gives "ab\n" (code 1) and "cd" (code 3), while "ab\n" alone gives
		// one chunk with code 4.
		numOfTerminatorsFound = 0;
		if (aVal == null) return;

    // Seeding from the last buffered byte lets a two-byte terminator split across two datagrams
    // still match.
    byte previousByte = inputBuffer.getLastByte();
    byte currentByte = 0;
		int bufferSize = 0;
		int bufferPosition = 0;
    // The loop stops before the last byte, which is handled below with the end-of-datagram code,
    // so aLength must be at least 1.
    for (int i = 0; i < aLength - 1; i++) {
      currentByte = aVal[i];
      if ((tlength == 1 && currentByte == char0) ||
          (tlength == 2 && previousByte == char0 && 
					currentByte == char1)) {
				numOfTerminatorsFound++;
        bufferSize++;
        inputBuffer.addData(aVal, 1, datagramInfo, bufferPosition, bufferSize);
				bufferPosition = bufferPosition + bufferSize;
        bufferSize = 0;
      } else {
        bufferSize++;
      }

      previousByte = currentByte;
    }

		// The last byte closes the datagram
    currentByte = aVal[aLength -1];
		int tempInfo = 3;
    if ((tlength == 1 && currentByte == char0) ||
      (tlength == 2 && previousByte == char0 && currentByte == char1)) {
				numOfTerminatorsFound++;
				tempInfo = 4;
    }
    bufferSize++;
    inputBuffer.addData(aVal, tempInfo, datagramInfo, bufferPosition, bufferSize);
	}

  protected boolean okToTerminateASCIIRead(int terminatorFound) {
		if ( datagramTerminateMode == true ) {
    	// Datagram mode stops at any datagram end; terminator mode stops at a terminator, whether
    	// inside the datagram (1) or at its end (4).
    	return terminatorFound == 3 || terminatorFound == 4;
		} else {
			return terminatorFound == 1 || terminatorFound == 4;
		}
  }

  protected boolean isReadAsyncOperationComplete(int count, int byteCount) {

    switch(readAsyncMode) {
			case CONTINUOUS:
				if ( datagramTerminateMode == true ) {
        	// Complete once count bytes are buffered or the buffer holds a chunk with a stopping
        	// code for the current mode.
        	return (getBytesAvailable() >= count) || inputBuffer.isReadComplete(3, 4);
				} else {
					return (getBytesAvailable() >= count) || inputBuffer.isReadComplete(1, 4);
				}
			case MANUAL:
				if ( datagramTerminateMode == true ) {
        	// Manual mode is also complete once nothing remains outstanding.
        	return (getBytesAvailable() >= count) || (readAsyncCount == 0) || inputBuffer.isReadComplete(3, 4);
				} else {
        	return (getBytesAvailable() >= count) || (readAsyncCount == 0) || inputBuffer.isReadComplete(1, 4);
				}
		}
		return false;
	}

  protected Object[] getASCIIDataFromBuffer(int count) {
    Object[] data = inputBuffer.getDataWithInfoAndUserData(count);
    // An empty buffer yields an empty string and code 0, with no sender information.
    if (data == null) {
      Object[] data2 = new Object[2];
			data2[0] = "";  // A string of zero length
			data2[1] = new Integer(0);
			return data2;
    }
    // Stop and gather the data at the terminator
    String firstValue = "";
		if (data[0] instanceof String)
			firstValue = (String) data[0];
		else
			firstValue = new String((byte[]) data[0]);
		int terminationCode = ((Integer) data[1]).intValue();
		DatagramPacketInfo dpi = (DatagramPacketInfo) data[2];
		datagramAddressRead = dpi.getAddress();
		int datagramPortBeingRead = dpi.getPort();
		boolean addressAndPortAreValid = true;
    // Chunks are joined until a stopping code, an empty buffer or, in terminator mode only, count
    // characters. Datagram mode asks for count per chunk, while terminator mode asks only for the
    // characters still missing.
    while ( !okToTerminateASCIIRead(terminationCode) && getBytesAvailable() > 0 && !okToTerminateASCIIReadForSize(count, firstValue)) {
      data = inputBuffer.getDataWithInfoAndUserData(datagramTerminateMode ? count : count - firstValue.length());
			firstValue = firstValue + new String((byte[])data[0]);
			terminationCode = ((Integer)data[1]).intValue();
			dpi = (DatagramPacketInfo) data[2];
			// A single chunk with no info, or one from a different address or port, clears the
			// sender for the whole read, and it stays cleared.
			if (addressAndPortAreValid == true && dpi != null && datagramAddressRead.equals(dpi.getAddress()) && datagramPortBeingRead == dpi.getPort()) {
				// address and port are valid, next datagram read will have same host address and remote port
			} else {
				addressAndPortAreValid = false;
				datagramAddressRead = "";
				datagramPortRead = null;
			}

    }
		// The port is published only when every chunk came from the same sender.
		if (addressAndPortAreValid == true) {
			datagramPortRead = new Integer(datagramPortBeingRead);
		}

 		// The result keeps the last chunk's code and info in slots 1 and 2, with the joined text
 		// in slot 0.
 		data[0] = firstValue;

    return data;
  }
  /**
   * Size ends a read only in terminator mode; in datagram mode only a datagram end does.
   */
  private boolean okToTerminateASCIIReadForSize(int count, String valueSoFar) {
		if (datagramTerminateMode == true) {
			return false;
		} else {
			return (valueSoFar.length() >= count);
		}
	}

	/**
	 * Appends the datagram address and port to the read output.
	 */
	protected Object[] addToASCIIOutput(Object[] aData) { 

		// The output keeps the first three read slots and then adds the sender address (slot 3)
		// and port (slot 4).
		Object[] data = new Object[5];
		System.arraycopy(aData, 0, data, 0, 3); // copy first 3 items
		data[3] = datagramAddressRead;
		data[4] = datagramPortRead;
		// Reset so the next read starts without an address and port
		datagramAddressRead = "";
		datagramPortRead = null;
		return data; 
	}

	protected Object[] addToBinaryOutput(Object[] aData) {
		return addToASCIIOutput(aData);
	}
	
	public int getBinaryCountToReadFromBuffer(int expectedCount, int type) {
		if ( datagramTerminateMode == true ) {
    	// In datagram mode a binary read takes exactly the bytes up to the next datagram boundary.
    	return inputBuffer.getByteCountToNextDatagram();
		} else {
			int bytesAvailable = inputBuffer.getBytesAvailable();
			// Otherwise the count is returned only when enough bytes are buffered: 10 available
			// with 16 expected gives -1.
			return (bytesAvailable >= expectedCount) ? expectedCount : -1;
		}
	}

	protected Object[] getBinaryDataFromBuffer(int expectedCount) {

    Object[] data = inputBuffer.getDataWithInfoAndUserData(expectedCount);
    // An empty buffer yields an empty byte array and code 0.
    if (data == null) {
      data = new Object[3];
			data[0] = new byte[0];
			data[1] = new Integer(0);
			return data;
		}

		byte[] valueSoFar = (byte[]) data[0];
		DatagramPacketInfo dpi = (DatagramPacketInfo) data[2];
		datagramAddressRead = dpi.getAddress();
		int datagramPortBeingRead = dpi.getPort();
		boolean addressAndPortAreValid = true;
    // Bytes are requested until expectedCount is reached or the buffer empties, with the sender
    // tracked as in the ASCII read.
    while ( valueSoFar.length < expectedCount && getBytesAvailable() > 0) {
      data = inputBuffer.getDataWithInfoAndUserData(expectedCount - valueSoFar.length);
			valueSoFar = inputBuffer.concat(valueSoFar, (byte[]) data[0]);
			dpi = (DatagramPacketInfo)data[2];
			if (addressAndPortAreValid == true && dpi != null && datagramAddressRead.equals(dpi.getAddress()) && datagramPortBeingRead == dpi.getPort()) {
				// address and port are valid, next datagram read will have same host address and remote port
			} else {
				addressAndPortAreValid = false;
				datagramAddressRead = "";
				datagramPortRead = null;
			}
		}
		if (addressAndPortAreValid == true) {
			datagramPortRead = new Integer(datagramPortBeingRead);
		}
    data[0] = valueSoFar;
    return data;
	}

  /**
   * Discards one datagram per call; the timeout when none is waiting, or any other failure, is
   * ignored.
   */
  protected synchronized void hardwareFlushInput() {

    try {
      packetReceive.setData(bufferReceive);
      int packetSize = getInputDatagramPacketSize();
      packetReceive.setLength(packetSize);
      socketUDP.receive(packetReceive);
    } catch (Exception ex) { // ignore any exception
    }
  }

  /**
   * Returns null because reads here go through the input buffer, not through this method.
   */
  protected byte[] readBytes(int readCount) { 
		return null;
	}

  protected void stopHardwareDueToWriteTimeout() {
    // On a write timeout the output is flushed, and any failure is ignored.
    try {hardwareFlushOutput(); } catch (Exception ex) { }
  }

	/**
	 * Turns datagram mode off so a binblock read can span datagrams, saving the mode for
	 * restoreObjectFromBinblockRead.
	 */
	protected void updateObjectBinblockRead() {
		oldDatagramTerminateMode = datagramTerminateMode;
		datagramTerminateMode = false;
	}
	
	protected void restoreObjectFromBinblockRead() {
		datagramTerminateMode = oldDatagramTerminateMode;
	}

	/**
	 * Returns an empty string for success, or otherwise a message. Ctrl-C is checked first, then
	 * the stopping codes for the current mode, and then the size and terminator cases in order.
	 */
	protected String wasAsciiReadSuccessful(String valueRead, int expectedCount, int terminationCode) {
	
    if (ctrlc_flag) return "Ctrl-C was hit before the data was read.";
		if ( datagramTerminateMode == true ) {
			if ( terminationCode == 3 || terminationCode == 4) return "";
		} else {
			if ( terminationCode == 1 || terminationCode == 4) return "";
		}
    // With no size given, a full buffer that does not end in the terminator means the buffer
    // filled up first.
    if (expectedCount == 0 && valueRead.length() == inputBufferSize && !valueRead.endsWith(terminatorChar)) {
			if ( datagramTerminateMode == true ) {
      	return "The input buffer was filled before the datagram was read.";
			} else {
      	return "The input buffer was filled before the Terminator was reached.";
			}
		} else if (expectedCount == 0 && valueRead.length() != inputBufferSize && terminatorChar.equals("")) {
      return "A timeout occurred.";
    } else if (expectedCount != 0 && valueRead.length() != expectedCount && terminatorChar.equals("")) {
			if ( datagramTerminateMode == true ) {
				return "A timeout occurred before the datagram was read.";
			} else {
      	return "A timeout occurred before SIZE values were available.";
			}
		} else if (expectedCount == 0 && valueRead.length() != inputBufferSize && !valueRead.endsWith(terminatorChar)) {
			if ( datagramTerminateMode == true ) {
      	return "A timeout occurred before the datagram was read.";
			} else {
      	return "A timeout occurred before the Terminator was reached.";
			}
    } else if (expectedCount != 0 && valueRead.length() != expectedCount && !valueRead.endsWith(terminatorChar) && 
               !terminatorChar.equals("")) {
			if ( datagramTerminateMode == true ) {
				return "A timeout occurred before the datagram was read.";
			} else {
      	return "A timeout occurred before the Terminator was reached or SIZE values were available.";
			}
    } else if (expectedCount != 0 && valueRead.length() < expectedCount && valueRead.endsWith(terminatorChar)) {
			// In datagram mode a terminator reached before SIZE still counts as success, since
			// datagram ends decide.
			if ( datagramTerminateMode == true ) {
				return "";
			} else {
      	return "The Terminator was reached before SIZE values were available.";
			}
		}
		
		return "";
	}

	protected String wasBinaryReadSuccessful(int count, int expectedCount, String precision, int terminationCode) {
	
    // A binary read succeeds when it got at least the expected count; otherwise, in datagram mode,
    // a datagram end (3 or 4) is still success.
    if (count >= expectedCount) {
    	return "";
    } else {
			if ( datagramTerminateMode == true ) {
				if ( terminationCode == 3 || terminationCode == 4) {
					return "";
				} else {
					return "The datagram was not returned within the Timeout period.";
				}
			} else {
    		return "The specified amount of data was not returned within the Timeout period.";
			}
    }
	}

  /**
   * Bounds 1..65535 shared by both packet-size properties.
   */
  protected static final Object[] DPSize    = { new Double(1), new Double(MAX_DATAGRAM_PACKET_SIZE) };

  /**
   * Property metadata; the "always", "whileOpen" and "never" column matches the setters above, for
   * example DatagramAddress is refused always and the packet sizes only while open.
   */
  static ICProp[] objectICProps = {
     new ICProp("ByteOrder","string","enum",byteOVals,"bigEndian","never", 0, 0),
     new ICProp("BytesAvailableFcnMode","string","enum",dModeVals,"terminator","whileOpen", 0, 0),
     new ICProp("InputDatagramPacketSize","double","bounded",DPSize,new Integer(DEFAULT_PACKET_SIZE),"whileOpen", 1, 0),
     new ICProp("OutputDatagramPacketSize","double","bounded",DPSize,new Integer(DEFAULT_PACKET_SIZE),"whileOpen", 1, 0),
     new ICProp("DatagramAddress","string","none","","","always", 1, 0),
     new ICProp("DatagramPort","double","bounded",RPortVals,null,"always", 1, 0),
     new ICProp("DatagramReceivedFcn","callback","callback","","","never", 1, 0),
		 new ICProp("DatagramTerminateMode","string","enum",boolVals,"on","never", 1, 0),
     new ICProp("LocalHost","string","none","","","whileOpen", 1, 0),
     new ICProp("LocalPort","double","bounded",RPortVals,null,"whileOpen", 1, 0),
     new ICProp("LocalPortMode","string","enum",PModeVals,"auto","whileOpen", 1, 0),
     new ICProp("ReadAsyncMode","string","enum",AsyncVals,"continuous","never", 1, 0),
     new ICProp("RemoteHost","string","none","","","never", 1, 0),
     new ICProp("RemotePort","double","bounded",RPortVals,new Integer(DEFAULT_UDP_RPORT),"never", 1, 0),
     new ICProp("Terminator","ASCII Value","ASCII Value",AsciiVals,"LF","never", 1, 0),
     new ICProp("Type","string","none","","udp","always",0,0)
    };

  /**
   * Per-instance defaults follow the constructor values: Name and RemoteHost always, and
   * RemotePort when it is nonzero.
   */
  protected void updateObjectSpecificProperties(ICProp[] objectICProp) {

    for (int i = 0; i < objectICProp.length; i++) {
      String propName = objectICProp[i].name;
      if (propName.equals("Name"))
        objectICProp[i].setDefaultValue("UDP-" + remoteHost);
      else if (propName.equals("RemoteHost"))
        objectICProp[i].setDefaultValue(remoteHost);
      else if (propName.equals("RemotePort") && remotePort != 0)
        objectICProp[i].setDefaultValue(new Integer(remotePort));
    }
  }

  /**
   * Merges the UDP table into the default property set on each call.
   */
  public static ICProp[] getProperties() {
    return DefaultICProp.addObjectProps(objectICProps);
  }

  public void display() {

    // An invalid object prints only the invalid-object text.
    if (isvalid() == false) {
      System.out.println(Displays.invalidDisplay());
      return;
    }

    String setText = LINESEP + "   UDP Object : " + name + LINESEP + LINESEP +
             "   Communication Settings " + LINESEP +
             "      RemotePort:         " + getRemotePort() + LINESEP +
             "      RemoteHost:         " + getRemoteHost() + LINESEP +
             "      Terminator:         " + displayTerminator + LINESEP + LINESEP +
             "   Communication State " + LINESEP +
             "      Status:             " + STATUS_ENUM[status] + LINESEP +
             "      RecordStatus:       " + RECORD_STATUS_ENUM[bool2int(recordStatus)] + LINESEP +
             LINESEP + "   Read/Write State  " + LINESEP +
             "      TransferStatus:     " + TRANSFER_STATUS_ENUM[transferStatus] + LINESEP +
             "      BytesAvailable:     " + bytesAvailable + LINESEP +
             "      ValuesReceived:     " + getValuesReceived() + LINESEP +
             "      ValuesSent:         " + getValuesSent() + LINESEP + " " + LINESEP;

    System.out.println(setText);
  }

  public String setDisplay() {

    // Values in braces mark the defaults, matching the objectICProps entries (on, auto,
    // continuous).
    return Displays.getSetDisplay("terminator") +
           "    UDP specific properties:" + LINESEP +
           "    DatagramReceivedFcn: string -or- function handle -or- cell array" + LINESEP +
           "    DatagramTerminateMode: [ {on} | off ]" + LINESEP +
		   		 "    LocalHost" + LINESEP +
		   		 "    LocalPort" + LINESEP +
           "    LocalPortMode: [ {auto} | manual ]" + LINESEP +
           "    ReadAsyncMode: [ {continuous} | manual ]" + LINESEP +
           "    RemoteHost" + LINESEP +
           "    RemotePort" + LINESEP +
		       "    Terminator" + LINESEP +
           "    InputDatagramPacketSize" + LINESEP +
           "    OutputDatagramPacketSize" + LINESEP +
           " " + LINESEP;
  }
}
