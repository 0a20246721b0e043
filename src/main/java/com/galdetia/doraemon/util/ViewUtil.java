package com.galdetia.doraemon.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Background and tint helpers for views.
 */
public class ViewUtil {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Paints every compound drawable of the text view (left, top, right, bottom, start, end) in
     * colour. Each drawable is mutated first so other users of the same resource keep their
     * colour.
     */
    public static void tintCompoundDrawables(TextView textView, int colour) {
        tint(textView.getCompoundDrawables(), colour);
        tint(textView.getCompoundDrawablesRelative(), colour);
    }

    private static void tint(Drawable[] drawables, int colour) {
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Paints the image in colour; the tint stays when the image is replaced later.
     */
    public static void tintImage(ImageView imageView, int colour) {
        imageView.setImageTintList(ColorStateList.valueOf(colour));
        imageView.setImageTintMode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Paints the view's background in colour, keeping its shape.
     */
    public static void tintBackground(View view, int colour) {
        view.setBackgroundTintList(ColorStateList.valueOf(colour));
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    }
}
