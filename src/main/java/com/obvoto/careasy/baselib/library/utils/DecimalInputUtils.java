/*
 * Builds input restrictions for numeric EditText fields. The decimal watcher bounds a number's
 * integer length, decimal places and value; the decimal filter rejects keystrokes past n integer
 * digits and m decimal digits; the integer watcher clamps the value between a minimum and a
 * maximum. The watchers correct text after it changes, by setText or by deleting from the
 * Editable, while the filter stops characters before they are inserted. The remaining public
 * methods forward to these three builders. The only thing attached here is the integer watcher's
 * length filter; callers add the returned watchers or filters themselves.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputUtils {
    //限制输入的整数位长度、小数位数和最大值
    public static TextWatcher decimalTextWatcher(final EditText editText, final int max, final int maxLength, final int maxDecimals) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fixes the form of the text first. ".5" becomes "0.5", and the maximum with a
                // trailing point, such as "100." with max 100, becomes "100". One leading zero is
                // dropped from text like "05". If this watcher is attached, each setText runs it
                // again on the new text.
                String str = s.toString();
                if (str.startsWith(".")) {
                    str = "0" + s.toString();
                    editText.setText(str);
                    editText.setSelection(str.length());
                } else if (str.equals(max + ".")) {
                    str = max + "";
                    editText.setText(str);
                    editText.setSelection(str.length());
                } else if (str.matches("0+[0-9]")) {
                    str = str.substring(1);
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
                int len = str.length();
                int index = str.indexOf(".");
                // index > 0 means a point after at least one digit. Text with no point (index -1)
                // goes to the integer branch, and a leading point was already given a 0 above.
                if (index > 0) {
                    double value = Double.parseDouble(str);
                    // With a point present, reaching the maximum is already too much: max 100
                    // turns "100.5" into "100".
                    if (value < 0 || value >= max) {
                        editText.setText(max + "");
                        editText.setSelection(String.valueOf(max + "").length());
                    } else {
                        // The digits after the point number len - index - 1. With maxDecimals 2,
                        // "1.234" has 3, so the character at index 4 is removed, leaving "1.23".
                        // Only one character is removed per call.
                        if (len - index - 1 > maxDecimals) {
                            s.delete(index + maxDecimals + 1, index + maxDecimals + 2);
                        }
                    }
                } else {
                    // The exact maximum is kept as typed. Other integers are clamped: with max 100
                    // and maxLength 3, "150" becomes "100".
                    if (!str.equals("" + max)) {
                        if (len <= maxLength) {
                            if (!TextUtils.isEmpty(str)) {
                                double value = Double.parseDouble(str);
                                if (value < 0 || value >= max) {
                                    editText.setText(max + "");
                                    editText.setSelection(String.valueOf(max + "").length());
                                }
                            }
                        } else {
                            // Text longer than maxLength is clamped if it exceeds max. Otherwise
                            // the character at position maxLength is deleted, so with maxLength 3
                            // and max 5000, "1234" becomes "123".
                            double value = Double.parseDouble(str);
                            if (value < 0 || value > max) {
                                editText.setText(max + "");
                                editText.setSelection(String.valueOf(max + "").length());
                            } else {
                                s.delete(maxLength, maxLength + 1);
                            }
                        }
                    }
                }
            }
        };
    }
    /**
     * Each check compares the current text dest and the cursor with n, the digits allowed before
     * the point, and m, the digits allowed after it. Returning "" drops the typed text and
     * returning null keeps it.
     */
    public static InputFilter[] decimalInputFilters(final EditText editText, final int n, final int m) {
        return new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String dValue = dest.toString();
                        if (source.equals(".") && dValue.length() == 0) {
                            return "0.";//第一位输入.的时候把其变成 "0."
                        }

                        //只允许输入一个点
                        if (dValue.contains(".")) {
                            // The checks look at the cursor, so digits can still go in before the
                            // point while the decimals are full, as long as the integer part has
                            // room. For example, with n 3, m 2 and "12.34", a digit typed at
                            // position 1 is accepted.
                            int index = dValue.indexOf(".");
                            //输入数字长度大于设置长度，禁止输入
                            if (index > n)
                                return "";

                            //当输入位数达到最大的时候，禁止输入
                            if (index == n && editText.getSelectionEnd() <= index)
                                return "";

                            // diff counts the point plus the digits after it. With m 2 and "12.34"
                            // it is 3, so a character typed with the cursor after the point is
                            // refused; ++index puts the compared position just past the point.
                            int diff = dValue.substring(index).length();
                            if (diff >= m + 1 && editText.getSelectionEnd() >= ++index)//小数位已满且光标在小数点后面时，禁止输入
                                return "";

                        } else {//原文本为整数时
                            if (dValue.length() == n) {//最大整数长度为 n
                                if (!source.equals("."))//如果没有输入点,直接返回空串
                                    return "";
                            } else if (dValue.length() > n) {
                                return "";//当整数长度大于设置长度直接禁止输入
                            }
                        }
                        return null;
                    }
                }
        };
    }

    /**
     * @param editText  操作 EditText
     * @param maxValue  最大值限制，同时决定输入长度
     * @param minValue  输入不大于 0 时填入的值
     */
    public static TextWatcher maxValueTextWatcher(final EditText editText, final int maxValue, final int minValue) {
        // Replaces any filters already set on editText with a length limit equal to the digit
        // count of maxValue, so 500 allows 3 characters. This happens as soon as the method runs,
        // before the returned watcher is attached.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(("" + maxValue).length()) {

        };
        editText.setFilters(filters);
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    // Clamps while the text changes: with maxValue 500 and minValue 1, "0" becomes
                    // "1" and "600" becomes "500".
                    int time = Integer.parseInt(str);
                    if(time <= 0 && !str.equals(minValue + "")){
                        // setText here runs this watcher again on the new text; that stops because
                        // the text then equals minValue or the clamped value is in range.
                        editText.setText(minValue + "");
                    }else if (time > maxValue) {
                        editText.setText(maxValue + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    public static TextWatcher createWatcher(EditText editText, int maxValue, int minValue) {
        return maxValueTextWatcher(editText, maxValue, minValue);
    }

    public static TextWatcher createLimitWatcher(EditText editText, int maxValue, int minValue) {
        return maxValueTextWatcher(editText, maxValue, minValue);
    }

    public static TextWatcher limitWatcher(EditText editText, int maxValue, int minValue) {
        return maxValueTextWatcher(editText, maxValue, minValue);
    }

    public static TextWatcher createMaxValueWatcher(EditText editText, int maxValue, int minValue) {
        return maxValueTextWatcher(editText, maxValue, minValue);
    }

    public static InputFilter[] decimalFilters(EditText editText, int n, int m) {
        return decimalInputFilters(editText, n, m);
    }

    public static TextWatcher integerWatcher(EditText editText, int maxValue, int minValue) {
        return maxValueTextWatcher(editText, maxValue, minValue);
    }

    public static TextWatcher rangeWatcher(EditText editText, int max, int maxLength, int maxDecimals) {
        return decimalTextWatcher(editText, max, maxLength, maxDecimals);
    }
}
