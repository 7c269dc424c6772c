// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new HashMap<>();
    private ScanCallback mScanCallback;
    private final Runnable mStopSearch = new Runnable() {
        @Override
        public void run() {
            stopSearch();
        }
    };

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isBluetoothOpened() {
        return mAdapter.isEnabled();
    }

    public boolean openBluetooth() {
        return mAdapter.enable();
    }

    /**
     * Scans for BLE devices only, for the request's duration, and forwards every scan result
     * including repeats; the library can also run classic scans when the request asks for them.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                response.onDeviceFounded(new SearchResult(device.getName(), device.getAddress()));
            }
        };
        scanner.startScan(mScanCallback);
        mHandler.postDelayed(mStopSearch, request.getDuration());
    }

    public void stopSearch() {
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (mScanCallback != null) {
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
            mScanCallback = null;
            mHandler.removeCallbacks(mStopSearch);
        }
    }

    public void connect(String mac, BleConnectResponse response) {
        disconnect(mac);
        Connection connection = new Connection(response);
        mConnections.put(mac, connection);
        connection.gatt = mAdapter.getRemoteDevice(mac).connectGatt(mContext, false, connection);
    }

    public void disconnect(String mac) {
        Connection connection = mConnections.remove(mac);
        if (connection != null) {
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }

    /**
     * Answers at once, based on whether the write could be started, whereas the library answers
     * after the device acknowledges the write.
     */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection connection = mConnections.get(mac);
        BluetoothGattCharacteristic characteristic = find(connection, service, character);
        boolean written = characteristic != null && characteristic.setValue(value)
                && connection.gatt.writeCharacteristic(characteristic);
        response.onResponse(written ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
    }

    /**
     * Reports success as soon as the descriptor write is started, whereas the library waits for
     * that write to complete.
     */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection connection = mConnections.get(mac);
        BluetoothGattCharacteristic characteristic = find(connection, service, character);
        BluetoothGattDescriptor config = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        boolean set = config != null && connection.gatt.setCharacteristicNotification(characteristic, true)
                && config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                && connection.gatt.writeDescriptor(config);
        if (set) {
            connection.notifies.put(character, response);
        }
        response.onResponse(set ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
    }

    public void registerBluetoothBondListener(BluetoothBondListener listener) {
        mContext.registerReceiver(listener, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    public void unregisterBluetoothBondListener(BluetoothBondListener listener) {
        mContext.unregisterReceiver(listener);
    }

    private static BluetoothGattCharacteristic find(Connection connection, UUID service, UUID character) {
        BluetoothGattService gattService = connection == null ? null : connection.gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(character);
    }

    private class Connection extends BluetoothGattCallback {
        BleConnectResponse response;
        BluetoothGatt gatt;
        final Map<UUID, BleNotifyResponse> notifies = new HashMap<>();

        Connection(BleConnectResponse response) {
            this.response = response;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnections.values().remove(this);
                gatt.close();
                answer(Constants.REQUEST_FAILED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            answer(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
        }

        private void answer(final int code) {
            final BleConnectResponse connectResponse = response;
            response = null;
            if (connectResponse != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes an empty profile, whereas the library's profile holds the
                        // discovered services.
                        connectResponse.onResponse(code, new BleGattProfile());
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final BleNotifyResponse notifyResponse = notifies.get(characteristic.getUuid());
            final byte[] value = characteristic.getValue();
            if (notifyResponse != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResponse.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), value);
                    }
                });
            }
        }
    }
}
