// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
