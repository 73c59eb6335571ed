/*
 * Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp. SMART_BANNER takes the
 * full width, and its height follows the screen's height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The width asked and 15% of the screen's height, held between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.round(screenHeightDp(context) * 0.15f);
        return new AdSize(width, Math.max(50, Math.min(90, height)));
    }

    public int getHeightInPixels(Context context) {
        int heightDp = height;
        if (this == SMART_BANNER) {
            float screenHeight = screenHeightDp(context);
            heightDp = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
        }
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    private static float screenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
