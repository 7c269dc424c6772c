// Stand-in for com.inuker.bluetooth.library (not served here).
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final int mDuration;

    public SearchRequest(int durationMillis) {
        mDuration = durationMillis;
    }

    public int getDuration() {
        return mDuration;
    }
}
