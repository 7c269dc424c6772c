/*
 * Turns Chinese text into pinyin with pinyin4j, one character at a time.
 */
package com.bellero.aucma;

import net.sourceforge.pinyin4j.PinyinHelper;

public class HanyuPinyinHelper {

    //汉字转为无声调拼音(取第一个读音), 其他字符不变: "设防" -> "shefang"
    public static String toHanyuPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // Characters with no reading, such as letters, digits and punctuation, are copied as
            // they are; a reading such as "she4" loses its tone digit.
            sb.append(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0].replaceAll("[0-9]", ""));
        }
        return sb.toString();
    }
}
