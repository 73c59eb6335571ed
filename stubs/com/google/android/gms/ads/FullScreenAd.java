/*
 * Part of the stand-in for Google Mobile Ads, not a class of the real SDK: what the interstitial
 * and rewarded stand-ins share, and the load rule that the banner uses too. A load reports later on
 * the main looper: it fails when the ad unit id is empty, else it succeeds. Showing opens a plain
 * dialog with the word "Ad" over the activity; an ad object shows once, and a second show reports a
 * failure.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {};
    private boolean shown = false;

    protected static <T> void load(String adUnitId, T ad, AdLoadCallback<T> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "The ad unit id is empty.", "com.google.android.gms.ads"));
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /** Opens the ad; afterImpression runs once it is on screen. */
    protected void present(Activity activity, Runnable afterImpression) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            shown = true;
            TextView placeholder = new TextView(activity);
            placeholder.setText("Ad");
            placeholder.setTextSize(48);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8));
            placeholder.setGravity(Gravity.CENTER);

            Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(placeholder);
            dialog.setOnDismissListener(d -> fullScreenContentCallback.onAdDismissedFullScreenContent());
            dialog.show();
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
            afterImpression.run();
        });
    }
}
