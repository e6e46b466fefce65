package com.netease.util.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Romanizes names for matching by spelling, over pinyin4j. Each character of the text gives one
 * syllable: a Chinese character its first reading in lower case without tone, any other character
 * itself in lower case. So syllable i and initial i always belong to character i of the text.
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * Returns {full, initials}: the syllables joined by '|' (e.g. "zhang|san") and one initial per
     * character (e.g. "zs"). An empty or null text gives two empty strings.
     */
    public synchronized String[] toPinyins(String text) {
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                String syllable = toSyllable(text.charAt(i));
                if (i > 0) {
                    full.append('|');
                }
                full.append(syllable);
                initials.append(syllable.charAt(0));
            }
        }
        return new String[] { full.toString(), initials.toString() };
    }

    private String toSyllable(char c) {
        String[] readings = null;
        try {
            readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            readings = null;
        }
        if (readings != null && readings.length > 0 && readings[0] != null && readings[0].length() > 0) {
            return readings[0];
        }
        return String.valueOf(Character.toLowerCase(c));
    }
}
