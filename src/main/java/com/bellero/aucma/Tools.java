/*
 * Hex helpers for device commands: they turn text into spaced two-digit codes and turn pairs of
 * hex digits into bytes.
 */
package com.bellero.aucma;

public class Tools {

    //每个字符的ASCII码, 两位十六进制, 空格分隔: "88" -> "38 38 "
    public static String strToAscii(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            sb.append(String.format("%02X ", (int) c));
        }
        return sb.toString();
    }

    //十六进制字符转字节: "0132" -> {0x01, 0x32}
    public static byte[] hex2byte(byte[] b) {
        // The input must hold an even number of hex digits; an odd trailing digit makes new
        // String(b, n, 2) throw.
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            b2[n / 2] = (byte) Integer.parseInt(new String(b, n, 2), 16);
        }
        return b2;
    }
}
