/*
 * Shared color constants, the debug-logging switch, and a helper that gives a view a colored
 * background with one rounded corner.
 */
package com.ixretra.fbcustomnative;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewStyles {

	// Some predefine color
	public static final int TEAL = Color.parseColor("#009688");
	public static final int GREY = Color.parseColor("#848484");


    /**
     * Sets a rectangular background with a rounded bottom-right corner.
     */
    public static void applyRoundedBackground(View view, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom-right corner is rounded, by 25 pixels.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 25, 25, 0, 0});
        gradientDrawable.setColor(color);
        view.setBackgroundDrawable(gradientDrawable);
    }

	/**
	 * Gates the log output of FBNativeFullAdActivity.
	 */
	public static boolean DEBUG = false;
}
