// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds just the name and address as strings; the library's result wraps the BluetoothDevice with
 * its RSSI and scan record.
 */
public class SearchResult implements Parcelable {
    private final String mName;
    private final String mAddress;

    public SearchResult(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in.readString(), in.readString());
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
