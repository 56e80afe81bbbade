package com.mathworks.toolbox.instrument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * The device of the Bluetooth emulator: on its own emulated stack, a serial port profile service
 * (UUID 0x2108) that sends back what it receives. url is the service's address while it runs;
 * setting it to null ends the service after the current connection.
 */
public class BluetoothEmulatorRunnable implements Runnable {

    public volatile String url;

    public void run() {
        try {
            StreamConnectionNotifier service = (StreamConnectionNotifier) Connector.open(
                "btspp://localhost:" + new UUID(0x2108) + ";name=Emulator");
            try {
                url = LocalDevice.getLocalDevice().getRecord(service).getConnectionURL(
                    ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                while (url != null) {
                    echo(service.acceptAndOpen());
                }
            } finally {
                service.close();
            }
        } catch (IOException e) {
            url = null;
        }
    }

    private void echo(StreamConnection connection) throws IOException {
        try (InputStream in = connection.openInputStream();
             OutputStream out = connection.openOutputStream()) {
            byte[] buffer = new byte[512];
            for (int n = in.read(buffer); n >= 0 && url != null; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            connection.close();
        }
    }
}
