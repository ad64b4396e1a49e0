/*
 * Keeps the shared WaveServer.bluetoothDevices list in step with link broadcasts. It first drops
 * any listed device with the same address, then appends the new device object only for a connect
 * broadcast.
 */
package com.valleno.wavewear;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Bluetooth ACL_CONNECTED and ACL_DISCONNECTED broadcasts and keeps
 * WaveServer.bluetoothDevices in step: a connected device is added once (matched by address), a
 * disconnected one is removed.
 */
public class ConnectionStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Without a device extra or a list there is nothing to update.
            if (device == null || WaveServer.bluetoothDevices == null) {
                return;
            }
            // Removing first means a repeated connect replaces the old entry instead of
            // duplicating it. A disconnect of an unlisted device changes nothing, and break ends
            // the loop right after remove shifts the indexes.
            for (int i = 0; i < WaveServer.bluetoothDevices.size(); i++) {
                BluetoothDevice listed = (BluetoothDevice) WaveServer.bluetoothDevices.get(i);
                if (listed.getAddress().compareTo(device.getAddress()) == 0) {
                    WaveServer.bluetoothDevices.remove(i);
                    break;
                }
            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                WaveServer.bluetoothDevices.add(device);
            }
        } catch (Exception e) {
            // Any failure, such as a list element that is not a BluetoothDevice, is logged and the
            // broadcast is dropped.
            DebugLog.logException(e);
        }
    }
}
