// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library.receiver.listener;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns each received bond-state broadcast into onBondStateChanged with the device address and
 * state, defaulting to BOND_NONE.
 */
public abstract class BluetoothBondListener extends BroadcastReceiver {

    public abstract void onBondStateChanged(String mac, int bondState);

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        onBondStateChanged(device.getAddress(),
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
    }
}
