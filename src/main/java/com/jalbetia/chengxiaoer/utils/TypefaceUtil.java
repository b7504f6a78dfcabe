/*
 * Walks a view tree depth first and resets each TextView to Typeface.DEFAULT.
 */
package com.jalbetia.chengxiaoer.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceUtil {

    /**
     * 把root下所有TextView设为应用字体(系统默认字体), 保留粗体斜体
     */
    public static void updateAllFonts(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // Groups are recursed into rather than restyled, so nested TextViews at any depth are
            // reached.
            if (view instanceof ViewGroup) {
                updateAllFonts((ViewGroup) view);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface old = textView.getTypeface();
                // A null typeface falls back to the NORMAL style; otherwise getStyle carries over
                // the bold and italic flags.
                textView.setTypeface(Typeface.DEFAULT, old == null ? Typeface.NORMAL : old.getStyle());
            }
        }
    }
}
