// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothDevice;

/**
 * Holds only a few of the library's constants.
 */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    public static final int BOND_NONE = BluetoothDevice.BOND_NONE;
    public static final int BOND_BONDING = BluetoothDevice.BOND_BONDING;
    public static final int BOND_BONDED = BluetoothDevice.BOND_BONDED;
}
