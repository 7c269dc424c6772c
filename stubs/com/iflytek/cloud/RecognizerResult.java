// Stand-in for the iFlytek cloud speech SDK (not had here).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
