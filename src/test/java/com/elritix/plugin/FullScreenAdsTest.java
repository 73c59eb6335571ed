/*
 * Checks the interstitial and rewarded flows and the Unity messages each step sends. Loads and
 * shows are posted to the main looper, so each call is followed by idle before asserting. Failure
 * messages arrive either at once from the show call or later from a posted task. Each full-screen
 * ad object opens its dialog only once.
 */
package com.elritix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FullScreenAdsTest extends PluginTestCase {
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";
    private static final String CLOSED = "AndroidManager.ClosedInterstitial()";
    private static final String NO_REWARD = "AndroidManager.OnRewardCallback(1)";

    @Before
    public void initialize() {
        // Runs init to completion so its message is always first, which lets messages() drop it.
        admob.init(activity, true);
        idle();
    }

    /** What Unity received after init. */
    private static List<String> messages() {
        List<String> unity = unity();
        return unity.subList(1, unity.size());
    }

    @Test
    public void interstitialShowsThenReportsCloseAndLoadsAgain() {
        admob.loadInterstitial(INTERSTITIAL_ID);
        idle();
        admob.showInterstitial(INTERSTITIAL_ID);
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Showing logs nothing; closed is reported only when the dialog is dismissed.
        assertEquals(List.of(), messages());

        ad.dismiss();
        idle();
        assertEquals(List.of(CLOSED), messages());

        // The unit loaded again on close, so the next show has an ad.
        admob.showInterstitial(INTERSTITIAL_ID);
        idle();
        // A new dialog proves a freshly loaded ad object was shown. Presenting the old one again
        // would fail instead of opening a dialog.
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(List.of(CLOSED), messages());
    }

    @Test
    public void interstitialNotReadyOrFailedReportsClosed() {
        // Nothing is loaded, so closed is logged at once, before any idle.
        admob.showInterstitial(INTERSTITIAL_ID);
        assertEquals(List.of(CLOSED), messages());
        idle();

        // An empty id fails the load, which is also reported as closed.
        admob.loadInterstitial("");
        idle();
        assertEquals(List.of(CLOSED, CLOSED), messages());
    }

    @Test
    public void rewardedAdRewardsOnceThenReportsFailure() {
        admob.showRewardAd();
        // With no rewarded ad loaded, NO_REWARD is logged straight away. A shown ad logs code 0
        // once its reward arrives after the impression.
        assertEquals(List.of(NO_REWARD), messages());

        admob.loadRewardAd(REWARDED_ID);
        idle();
        admob.showRewardAd();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(List.of(NO_REWARD, "AndroidManager.OnRewardCallback(0)"), messages());

        // Shown again while on screen: the same ad object fails to show.
        admob.showRewardAd();
        idle();
        // The second present finds the ad already shown and reports a failure to show, logged as
        // NO_REWARD, and opens no dialog.
        assertEquals(List.of(NO_REWARD, "AndroidManager.OnRewardCallback(0)", NO_REWARD), messages());
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
