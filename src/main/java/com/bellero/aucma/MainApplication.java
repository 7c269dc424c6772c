/*
 * Process-wide startup that initialises the iFlytek speech SDK with an app id setting, then the
 * shared Singleton from which MainActivity gets its BluetoothClient.
 */
package com.bellero.aucma;

import android.app.Application;

import com.bellero.aucma.adapter.Singleton;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 设置你申请的应用appid,请勿在'='与appid之间添加空格及空转义符
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=YOUR_APP_ID");
        Singleton.getInstance().init(this);
    }
}
