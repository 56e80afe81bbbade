/*
 * Checks that Bluetooth objects are refused on Linux with a fixed message. With no adapter
 * present, constructing a discovery object throws BluetoothStateException, while the static
 * listing of remote devices returns an empty result instead of throwing.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.bluetooth.BluetoothStateException;

import org.junit.jupiter.api.Test;

import com.mathworks.toolbox.testmeas.util.TMException;

/** Bluetooth on Linux (job 5): objects are refused by design, and discovery finds no adapter here. */
class BluetoothTest {

    @Test
    void refusedOnLinuxAndNoAdapterFound() {
        TMException e = assertThrows(TMException.class, () -> new Bluetooth("Emulator", 1));
        assertEquals("Bluetooth objects are not supported on Linux.", e.getMessage());
        assertThrows(BluetoothStateException.class, BluetoothDiscovery::new);
        assertTrue(BluetoothDiscovery.getRemoteDevices(false).isEmpty());
    }
}
