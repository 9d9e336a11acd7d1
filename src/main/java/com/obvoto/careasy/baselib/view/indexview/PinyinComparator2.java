package com.obvoto.careasy.baselib.view.indexview;

import java.util.Comparator;

/** Orders names by their index letter (pinyin initial), '#' last, then by the name itself. */
public abstract class PinyinComparator2 implements Comparator<Object> {

    public int compareNames(String lhs, String rhs) {
        char l = IndexLetters.getLetter(lhs);
        char r = IndexLetters.getLetter(rhs);
        if (l != r) {
            if (l == '#') {
                return 1;
            }
            if (r == '#') {
                return -1;
            }
            return l - r;
        }
        return String.valueOf(lhs).compareTo(String.valueOf(rhs));
    }
}
