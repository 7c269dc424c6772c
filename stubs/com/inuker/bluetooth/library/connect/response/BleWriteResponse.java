// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
