package com.hyphenate.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Stand-in for the Hyphenate chat SDK's pinyin helper (the SDK is a cloud messaging service that
 * no registry serves), on pinyin4j.
 */
public class HanziToPinyin {

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /**
     * One token for each character of input: a Chinese character's target is its pinyin, any
     * other character's target is the character itself.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (char c : input.toCharArray()) {
            String[] pinyin;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            tokens.add(new Token(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0]));
        }
        return tokens;
    }

    public static class Token {

        public final String target;

        Token(String target) {
            this.target = target;
        }
    }
}
