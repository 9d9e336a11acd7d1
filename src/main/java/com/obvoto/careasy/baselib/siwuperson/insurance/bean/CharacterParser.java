/*
 * Turns each character of a string into a lower-case letter by its GB2312 code. ASCII is passed
 * through, and a character whose two-byte code falls in one of the ranges of AREA_CODES is
 * replaced by the LETTERS entry of that range. The single shared instance is created lazily by
 * getInstance.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into its pinyin initials (one lower-case letter per GB2312 level-1 character); other
 * characters are kept as they are.
 */
public class CharacterParser {

    /**
     * Range k runs from AREA_CODES[k] up to but not including AREA_CODES[k+1], so these 24
     * ascending bounds form the 23 ranges matching LETTERS.
     */
    private static final int[] AREA_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String text) {
        StringBuilder out = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                out.append(c);
                continue;
            }
            byte[] bytes = String.valueOf(c).getBytes(GB2312);
            // A character GB2312 can't encode as two bytes is kept unchanged.
            if (bytes.length < 2) {
                out.append(c);
                continue;
            }
            // Each byte minus 160 gives a row and a column, combined as row*100+column; bytes 0xB0
            // 0xA1 give 16*100+1 = 1601, the start of the first range, so 'a'.
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            char letter = 0;
            for (int k = 0; k < LETTERS.length; k++) {
                if (code >= AREA_CODES[k] && code < AREA_CODES[k + 1]) {
                    letter = LETTERS[k];
                    break;
                }
            }
            // Codes below 1601 or at 5590 and above match no range and keep the original
            // character.
            out.append(letter == 0 ? c : letter);
        }
        return out.toString();
    }
}
