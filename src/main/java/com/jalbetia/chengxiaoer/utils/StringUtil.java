/*
 * String checks and number helpers: empty test, mobile-number check, phone masking, exact
 * subtraction and pattern formatting.
 */
package com.jalbetia.chengxiaoer.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtil {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号码
     */
    public static boolean isMobileNum(String mobile) {
        // Example: 13812345678 passes, 12812345678 fails on its second digit, and any length other
        // than 11 fails.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 隐藏手机号中间四位, 如138****5678
     */
    public static String makeTellSeal(String tell) {
        // Text shorter than 7 characters is returned as is. tell must not be null.
        if (tell.length() < 7) {
            return tell;
        }
        return tell.substring(0, 3) + "****" + tell.substring(tell.length() - 4);
    }

    /**
     * 精确的减法
     */
    public static double subtr(double v1, double v2) {
        // BigDecimal.valueOf uses each double's shortest decimal string, so 0.3 - 0.1 gives 0.2
        // rather than 0.19999999999999998.
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 按pattern格式化数字, 如"0.00"
     */
    public static String fomatInteger(double value, String pattern) {
        // Locale.US keeps '.' as the decimal separator on any device locale. With HALF_UP, 1.5
        // formatted with "0" gives "2".
        DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
