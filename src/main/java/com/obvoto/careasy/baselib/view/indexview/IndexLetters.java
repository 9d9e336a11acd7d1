package com.obvoto.careasy.baselib.view.indexview;

import java.nio.charset.Charset;

/**
 * Index letter of a name: the upper-case first letter of a Latin name, the first letter of the
 * pinyin of a Chinese name (by its GB2312 code, which orders level-1 characters by pinyin), or '#'.
 */
public class IndexLetters {

    private static final int[] SECTION_STARTS = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
            3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600
    };
    private static final char[] SECTION_LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'
    };

    public static char getLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        char first = name.trim().charAt(0);
        if (first >= 'a' && first <= 'z') {
            return (char) (first - 'a' + 'A');
        }
        if (first >= 'A' && first <= 'Z') {
            return first;
        }
        byte[] bytes = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) - 160) * 100 + ((bytes[1] & 0xFF) - 160);
        for (int i = 0; i < SECTION_LETTERS.length; i++) {
            if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                return SECTION_LETTERS[i];
            }
        }
        return '#';
    }

    public static char getFirstLetter(String name) {
        return getLetter(name);
    }
}
