/*
 * Lists nearby BLE devices found by the shared BluetoothClient and hands the one the user taps
 * back to the activity that started this screen. onCreate wires the list and starts a 10-second
 * search once coarse location is granted; if it is not yet granted, it asks first and searches
 * from the permission callback. Each found address is added once to both mDevices and the adapter,
 * so list rows and mDevices indices match. A tap stops the search and finishes with
 * RESPONE_BIND_DEVICE and the chosen SearchResult under "searchResult".
 */
package com.bellero.aucma;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellero.aucma.adapter.Singleton;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;

//搜索设备, 点击后把选中的设备返回给MainActivity
public class DeviceScanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SearchResponse {

    private BluetoothClient mClient;
    /**
     * Kept in step with mAdapter: row i of the list is element i here, which onItemClick relies
     * on.
     */
    private List<SearchResult> mDevices = new ArrayList<SearchResult>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        mClient = Singleton.getInstance().getBluetoothClient();

        //BLE扫描需要定位权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            search();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is asked for; a denial
        // leaves the list empty and no search runs.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            search();
        }
    }

    private void search() {
        // 10000 ms scan; each hit arrives through onDeviceFounded.
        mClient.search(new SearchRequest(10000), this);
    }

    @Override
    public void onDeviceFounded(SearchResult device) {
        // Scans report the same device again and again; matching on address keeps one row per
        // device, so a device seen twice is listed once.
        for (SearchResult found : mDevices) {
            if (found.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        mDevices.add(device);
        mAdapter.add(device.getName() + "\n" + device.getAddress());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mClient.stopSearch();
        // The search is stopped first so no further results arrive once a device is chosen.
        setResult(Constant.RESPONE_BIND_DEVICE, new Intent().putExtra("searchResult", mDevices.get(position)));
        finish();
    }
}
