/*
 * Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad, loaded and shown as
 * FullScreenAd tells.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        load(adUnitId, new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        present(activity, () -> {});
    }
}
