package com.mathworks.toolbox.instrument;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Finds the Bluetooth devices in reach through the local adapter: those the adapter knows and
 * those an inquiry finds.
 */
public class BluetoothDiscovery implements DiscoveryListener {

    private final DiscoveryAgent agent;

    private final Vector<RemoteDevice> devices = new Vector<RemoteDevice>();

    private boolean inquiryDone = false;

    /** Throws BluetoothStateException when there is no Bluetooth adapter. */
    public BluetoothDiscovery() throws BluetoothStateException {
        agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
    }

    /**
     * The devices the adapter knows and those an inquiry finds; when wait is false, those found so
     * far (the inquiry goes on adding to the vector). None without an adapter.
     */
    public static Vector<RemoteDevice> getRemoteDevices(boolean wait) {
        BluetoothDiscovery discovery = null;
        try {
            discovery = new BluetoothDiscovery();
            return discovery.find(wait);
        } catch (BluetoothStateException e) {
            return new Vector<RemoteDevice>();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return discovery.devices;
        }
    }

    private Vector<RemoteDevice> find(boolean wait) throws BluetoothStateException, InterruptedException {
        for (int known : new int[] {DiscoveryAgent.PREKNOWN, DiscoveryAgent.CACHED}) {
            RemoteDevice[] found = agent.retrieveDevices(known);
            for (int i = 0; found != null && i < found.length; i++) {
                deviceDiscovered(found[i], null);
            }
        }
        agent.startInquiry(DiscoveryAgent.GIAC, this);
        synchronized (this) {
            while (wait && !inquiryDone) {
                wait();
            }
        }
        return devices;
    }

    public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
        if (!devices.contains(device)) {
            devices.addElement(device);
        }
    }

    public synchronized void inquiryCompleted(int discoveryType) {
        inquiryDone = true;
        notifyAll();
    }

    public void servicesDiscovered(int transactionId, ServiceRecord[] records) {
        // only devices are looked for
    }

    public void serviceSearchCompleted(int transactionId, int responseCode) {
        // only devices are looked for
    }
}
