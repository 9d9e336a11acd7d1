/*
 * Orders SortModel items by their sort letter so lists can be grouped by initial, with equal
 * letters tying, "@" pinned first and "#" pinned last.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        // "@" sorts before everything and "#" after everything. All other letters compare
        // alphabetically.
        if (o1.getSortLetter().equals(o2.getSortLetter())) {
            return 0;
        } else if (o1.getSortLetter().equals("@")
                || o2.getSortLetter().equals("#")) {
            // These checks run only for unequal letters, so two "@" or two "#" entries tie instead
            // of each claiming to sort first.
            return -1;
        } else if (o1.getSortLetter().equals("#")
                || o2.getSortLetter().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetter().compareTo(o2.getSortLetter());
        }
    }
}
