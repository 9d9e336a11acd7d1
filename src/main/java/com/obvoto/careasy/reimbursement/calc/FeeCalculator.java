package com.obvoto.careasy.reimbursement.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money arithmetic on decimal texts (empty or unreadable text counts as 0); results as plain text. */
public class FeeCalculator {

    private static BigDecimal value(String text) {
        if (text == null || text.trim().isEmpty() || "null".equals(text.trim())) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String add(String a, String b) {
        return value(a).add(value(b)).stripTrailingZeros().toPlainString();
    }

    public static String subtract(String a, String b) {
        return value(a).subtract(value(b)).stripTrailingZeros().toPlainString();
    }

    public static String multiply(String a, String b) {
        return value(a).multiply(value(b)).stripTrailingZeros().toPlainString();
    }

    /** a × b rounded half up to this many decimals, e.g. calculate("12.5", "3", 2) = "37.50". */
    public static String calculate(String a, String b, int scale) {
        return value(a).multiply(value(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
