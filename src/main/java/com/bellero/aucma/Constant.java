/*
 * Shared codes for the scan screen's result, and the UUIDs of the BLE serial service with its
 * write characteristic for commands and its notify characteristic.
 */
package com.bellero.aucma;

public class Constant {

    //搜索设备界面的请求码与返回码
    public static final int REQUEST_BIND_DEVICE = 1;
    public static final int RESPONE_BIND_DEVICE = 2;

    //蓝牙串口服务
    public static final String Service_uuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    //写入指令
    public static final String Characteristic_uuid_TX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    //设备通知
    public static final String Characteristic_uuid_RX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
}
