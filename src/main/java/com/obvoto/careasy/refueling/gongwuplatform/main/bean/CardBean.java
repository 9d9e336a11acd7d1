/*
 * Serializable record of an oil card: its number and id, the id of a bound car, two binding
 * indicators and a nested balance holder. hasBindCar, a String, and bindCard, a boolean, are
 * separate fields; setting one never updates the other.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * CardBean
 */
public class CardBean implements Serializable {

    private String cardNo;
    private String hasBindCar;
    private String oilCardId;
    private String carId;
    /**
     * This boolean is false until it is set.
     */
    private boolean bindCard;
    /**
     * Null until set, so reading the balance needs a null check on this object first.
     */
    private CardBusinessDTO cardBusinessDTO;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getHasBindCar() {
        return hasBindCar;
    }

    public void setHasBindCar(String hasBindCar) {
        this.hasBindCar = hasBindCar;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public boolean isBindCard() {
        return bindCard;
    }

    public void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    public CardBusinessDTO getCardBusinessDTO() {
        return cardBusinessDTO;
    }

    public void setCardBusinessDTO(CardBusinessDTO cardBusinessDTO) {
        this.cardBusinessDTO = cardBusinessDTO;
    }

    /**
     * The nested class must itself be Serializable, or serializing a CardBean holding one throws
     * NotSerializableException. Being static, it carries no reference to an outer CardBean.
     */
    public static class CardBusinessDTO implements Serializable {
        /**
         * The balance is kept as text, with no numeric parsing.
         */
        private String currentBalance;

        public String getCurrentBalance() {
            return currentBalance;
        }

        public void setCurrentBalance(String currentBalance) {
            this.currentBalance = currentBalance;
        }
    }
}
