/*
 * Gives SDK buttons one look: setTextStyle builds a new GradientDrawable filled with the fixed
 * getBtnBgColor colour and 5 dp corners, converted to pixels for the view's density, then sets
 * white text.
 */
package com.tellerel.gamesdk.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

// The SDK's button colour and button style.
public class StyleUtil {
    public static int getBtnBgColor() {
        return 0xFFFF7A22;
    }

    public static void setTextStyle(TextView textView) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getBtnBgColor());
        bg.setCornerRadius(ViewUtils.dpToPx(textView.getContext(), 5));
        textView.setBackground(bg);
        textView.setTextColor(Color.WHITE);
    }
}
