package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        // "@" sorts before everything and "#" after everything. All other pairs compare equal, so
        // a stable sort keeps their existing order.
        if (o1.getSortLetter().equals(o2.getSortLetter())) {
            return 0;
        } else if (o1.getSortLetter().equals("@")
                || o2.getSortLetter().equals("#")) {
            return -1;
        } else if (o1.getSortLetter().equals("#")
                || o2.getSortLetter().equals("@")) {
            return 1;
        } else {
            return 0;
        }
    }
}
