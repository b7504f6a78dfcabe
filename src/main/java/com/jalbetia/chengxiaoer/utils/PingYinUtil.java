/*
 * Converts text to pinyin with pinyin4j, for sorting and grouping by first letter.
 */
package com.jalbetia.chengxiaoer.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

    /**
     * 汉字转为不带声调的小写拼音, 其他字符不变; 多音字按词读音(厦门 xiamen)
     */
    public static String getPingYin(String input) {
        // Null gives an empty string, which ListViewAdp shows under '#'.
        if (input == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so 绿 gives lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // The empty separator joins syllables with nothing between them, so 北京 becomes
            // beijing.
            return PinyinHelper.toHanYuPinyinString(input, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return input;
        }
    }
}
