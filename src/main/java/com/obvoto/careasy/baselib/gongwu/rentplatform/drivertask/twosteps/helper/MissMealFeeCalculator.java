/*
 * Computes the total missed-meal fee as fee times count for breakfast, lunch and dinner, added
 * together and rounded to two decimals with HALF_UP, returned as a string. A null bean gives null.
 * Example: 10.5 × 2 + 15 × 1 + 20 × 0 gives "36.00", and a total of 0.125 becomes "0.13".
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper;

import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 错过用餐费用计算工具类
 */
public class MissMealFeeCalculator {

    public static String calculateMissMealFee(DriverMissMeal driverMissMeal) {
        if (driverMissMeal == null) {
            return null;
        }
        // Each fee and count getter value must be convertible by a BigDecimal constructor.
        // BigDecimal keeps the arithmetic exact until the final rounding.
        BigDecimal bigDecimalBreakfastFee = new BigDecimal(driverMissMeal.getMissBreakfastFee());
        BigDecimal bigDecimalBreakfastNum = new BigDecimal(driverMissMeal.getMissBreakfastNum());
        BigDecimal bigDecimalLunchFee = new BigDecimal(driverMissMeal.getMissLunchFee());
        BigDecimal bigDecimalLunchNum = new BigDecimal(driverMissMeal.getMissLunchNum());
        BigDecimal bigDecimalDinnerFee = new BigDecimal(driverMissMeal.getMissDinnerFee());
        BigDecimal bigDecimalDinnerNum = new BigDecimal(driverMissMeal.getMissDinnerNum());

        BigDecimal bigDecimalBreakfastFeeTemp = bigDecimalBreakfastFee.multiply(bigDecimalBreakfastNum);
        BigDecimal bigDecimalLunchFeeTemp = bigDecimalLunchFee.multiply(bigDecimalLunchNum);
        BigDecimal bigDecimalDinnerFeeTemp = bigDecimalDinnerFee.multiply(bigDecimalDinnerNum);
        return bigDecimalBreakfastFeeTemp
                .add(bigDecimalLunchFeeTemp)
                .add(bigDecimalDinnerFeeTemp)
                .setScale(2, RoundingMode.HALF_UP).toString();
    }
}
