/*
 * Serializable oil card record: the card number, the car and oil card ids it belongs to, a bind
 * flag, the balance and an organ id. It only stores values, with no checks.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * CardBean
 */
public class CardBean implements Serializable {

    private String cardNo;
    private String carId;
    private String oilCardId;
    /**
     * Defaults to false until it is set.
     */
    private boolean bindCard;
    /**
     * The balance is kept as text, so no arithmetic or format check happens here.
     */
    private String balance;
    private String organId;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public boolean isBindCard() {
        return bindCard;
    }

    public void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
