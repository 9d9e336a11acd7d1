package com.obvoto.careasy.baselib.library.utils;

import java.text.DecimalFormat;

/**
 * Money text for price labels: a number gives "0.00" form, empty text gives "0.00", other text stays as it is.
 */
public class MoneyUtils {

    public static String formatMoney(String amount) {
        if (amount == null || amount.trim().length() == 0 || "null".equals(amount)) {
            return "0.00";
        }
        try {
            return new DecimalFormat("0.00").format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
