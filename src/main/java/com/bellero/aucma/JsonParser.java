/*
 * Pulls the recognized text out of a JSON dictation result.
 */
package com.bellero.aucma;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

    //听写结果: 每个词取第一个候选词, 按顺序连接
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(new JSONTokener(json)).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
