package com.galdetia.doraemon.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables and colour lists built in code.
 */
public class ShapeUtil {

    private static GradientDrawable roundedRect(int radiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Rounded rectangle in color, and in pressedColor while pressed.
     */
    public static Drawable createRoundedBackground(int radiusPx, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, roundedRect(radiusPx, pressedColor));
        drawable.addState(new int[]{}, roundedRect(radiusPx, color));
        return drawable;
    }

    /**
     * Rounded rectangle in normalColor, and in disabledColor while the view is disabled.
     */
    public static Drawable createRoundedSelector(int radiusPx, int normalColor, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, roundedRect(radiusPx, disabledColor));
        drawable.addState(new int[]{}, roundedRect(radiusPx, normalColor));
        return drawable;
    }

    /**
     * Colours by state, checked in this order: disabled, pressed, selected, focused, else normal.
     */
    public static ColorStateList createColorStateList(int disabled, int normal, int pressed, int selected, int focused) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused},
                new int[]{}
        };
        int[] colors = new int[]{disabled, pressed, selected, focused, normal};
        return new ColorStateList(states, colors);
    }
}
