/*
 * Fills the shared WaveServer.bluetoothDevices list when a Bluetooth profile proxy connects. Each
 * device in WaveServer.connectionStates is added once, matched by hardware address, and only for
 * the A2DP and headset profiles. Losing the proxy marks Bluetooth unavailable and leaves the list
 * as it is.
 */
package com.valleno.wavewear;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.Iterator;
import java.util.List;

public class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    @Override
    public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
        //We have connection with bluetooth
        Iterator i;
        BluetoothDevice addDevice;
        boolean found;
        // The profile test sits inside the loop, so for any other profile the devices are still
        // fetched but none is added.
        List<BluetoothDevice> devices = bluetoothProfile.getDevicesMatchingConnectionStates(WaveServer.connectionStates);
        for (BluetoothDevice device : devices) {
            //Only headset and A2DP profiles
            if ((profile == BluetoothProfile.A2DP) || (profile == BluetoothProfile.HEADSET)) {
                //Ensure that this device is not in the list
                found = false;
                for (i = WaveServer.bluetoothDevices.iterator(); i.hasNext(); ) {
                    addDevice = (BluetoothDevice) (i.next());
                    // Matching by address rather than by object means a device reported by both
                    // A2DP and headset is stored only once.
                    if (addDevice.getAddress().compareTo(device.getAddress()) == 0) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    WaveServer.bluetoothDevices.add(device);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        //Bluetooth service disconnected - assume unavailable
        WaveServer.bluetoothAvailable = false;
    }
}
