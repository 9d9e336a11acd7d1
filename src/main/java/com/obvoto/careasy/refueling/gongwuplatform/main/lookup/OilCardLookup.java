/*
 * Process-wide singleton, built on the first getInstance call, holding one CardBean list that
 * getCardList never returns as null.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近一次加载的订单详情中的油卡列表
 */
public class OilCardLookup {

    private static OilCardLookup instance;
    private List<CardBean> cardList = new ArrayList<>();

    public static OilCardLookup getInstance() {
        if (instance == null) {
            instance = new OilCardLookup();
        }
        return instance;
    }

    public void setCardList(List<CardBean> cardList) {
        // Stores the caller's list itself, not a copy, so later edits to that list show through
        // here.
        this.cardList = cardList == null ? new ArrayList<CardBean>() : cardList;
    }

    public List<CardBean> getCardList() {
        return cardList;
    }
}
