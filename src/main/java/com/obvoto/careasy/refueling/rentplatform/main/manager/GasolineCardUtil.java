/*
 * Keeps one lazily created holder for a list of card beans that callers replace with setCardList
 * and read with getCardList.
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import android.util.Log;

import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class GasolineCardUtil {
    private static GasolineCardUtil instance;
    private List<CardBean> cardList;

    public static GasolineCardUtil getInstance() {
        if (instance == null) {
            instance = new GasolineCardUtil();
        }
        return instance;
    }

    /**
     * With no list set, this logs an error with a stack trace and installs an empty list, so later
     * calls return that same list without logging.
     */
    public List<CardBean> getCardList() {
        if (cardList == null) {
            Log.e("GasolineCardUtil", "getCardList: ",new RuntimeException("mCardList is null"));
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    public void setCardList(List<CardBean> cardList) {
        this.cardList = cardList;
    }

}
