// Stand-in for the iFlytek cloud speech SDK (not had here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
