/*
 * Stand-in for Google Mobile Ads' RewardedAd: a full-screen ad, loaded and shown as FullScreenAd
 * tells, that gives a fixed reward once on screen; the real service sets it per ad unit.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        load(adUnitId, new RewardedAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        present(activity, () -> onUserEarnedRewardListener.onUserEarnedReward(new RewardItem(10, "coins")));
    }
}
