/*
 * Converts between density-independent units and pixels using the app's resources obtained from
 * the AppController instance, and reads the screen size from the system display metrics.
 */
package com.ixnoria.kpopwallpapers.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixnoria.kpopwallpapers.app.AppController;

public class DimentionUtils {

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates toward zero; e.g. 10 dp at 480
     * dpi gives 4800 / 160 = 30 px.
     */
    public static int convertDp2Px(float dp) {
        Resources resources = AppController.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (metrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int convertPx2Dp(float px) {
        Resources resources = AppController.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDp2Px: 30 px at 480 dpi is divided by 3.0 to give 10 dp; the float
        // cast keeps a 240 dpi ratio at 1.5 instead of integer 1.
        return (int) (px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Uses the SP unit, so the result follows the user's font scale as well as the screen density.
     */
    public static float convertSp2Px(int dipValue) {
        Resources r = AppController.getInstance().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                dipValue,
                metrics);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
