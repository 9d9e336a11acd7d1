package com.obvoto.careasy.personaltravel.electronicinvoice.selection;

import java.math.BigDecimal;

/**
 * Exact decimal sums and products of money texts (an empty or unreadable text counts as 0).
 */
public class DecimalUtils {

    public static String add(String a, String b) {
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    public static String multiply(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
