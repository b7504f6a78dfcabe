/*
 * Checks each edit to a money field by building the full text the edit would produce. The edit is
 * kept only if that text is digits with at most one decimal point and up to two decimals, and is
 * not above MAX_VALUE. A rejected edit returns the replaced part of dest, so the field keeps its
 * old text; a MAX_VALUE rejection also shows toastMessage.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额输入: 只允许数字和一个小数点(不能打头), 最多两位小数, 不超过MAX_VALUE
 */
public class EditInputFilter implements InputFilter {

    private Context context;

    private double MAX_VALUE = Double.MAX_VALUE;

    private String toastMessage;

    public EditInputFilter(Context context) {
        this.context = context;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public void setMAX_VALUE(double maxValue) {
        MAX_VALUE = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12.3" with "4" typed at the end gives "12.34", which is accepted; typing
        // "5" after that gives "12.345", which is rejected.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Clearing the whole field is always allowed.
        if (result.length() == 0) {
            return null;
        }
        // 不合法时保留原内容
        if (!result.matches("\\d+(\\.\\d{0,2})?")) {
            return dest.subSequence(dstart, dend);
        }
        // The limit is rounded half up to two decimals before comparing, so a limit of 99.999
        // accepts up to 100.00.
        if (new BigDecimal(result).compareTo(new BigDecimal(MAX_VALUE).setScale(2, RoundingMode.HALF_UP)) > 0) {
            ToastUtil.showToast(context, toastMessage);
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
