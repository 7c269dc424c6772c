/*
 * Holds one BluetoothClient for the whole app; getBluetoothClient returns null until init runs,
 * and calling init again replaces the client.
 */
package com.bellero.aucma.adapter;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;

/** 全局唯一的蓝牙客户端 */
public class Singleton {

    private static final Singleton INSTANCE = new Singleton();

    private BluetoothClient mClient;

    public static Singleton getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mClient = new BluetoothClient(context);
    }

    public BluetoothClient getBluetoothClient() {
        return mClient;
    }
}
