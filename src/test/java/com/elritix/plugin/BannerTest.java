/*
 * Drives the plug-in's banner calls on a Robolectric activity and checks the view tree and the
 * messages logged for Unity. Init and each banner load report only through tasks posted to the
 * main looper, so results are asserted only after idle runs them. The screen density set by the
 * Config qualifiers decides every expected pixel height.
 */
package com.elritix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "xxhdpi")
public class BannerTest extends PluginTestCase {
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * The second idle lets the posted load report. Without it, the height and success messages
     * would not be logged yet.
     */
    private AdView addBanner(String adUnitID) {
        admob.init(activity, true);
        idle();
        admob.addBanner(adUnitID);
        idle();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor view's newest child as the banner, so any view added after it breaks
        // this cast.
        return (AdView) decorView.getChildAt(decorView.getChildCount() - 1);
    }

    @Test
    public void addBannerAddsHiddenBannerAndReportsItsHeightAndClicks() {
        AdView banner = addBanner(BANNER_ID);

        assertEquals(View.GONE, banner.getVisibility());
        // SMART_BANNER is 50 dp on Robolectric's 470 dp high screen, at density 3.
        assertEquals(List.of("AndroidManager.OnInitAdmob(success)", "AndroidManager.BannerHeight(150)",
                "AndroidManager.OnSuccessAddBanner(150)"), unity());

        // A click fires the listener's clicked, opened and closed events in that order. Indices 3
        // to 6 skip the three messages logged by init and the load.
        banner.performClick();
        assertEquals(List.of("AndroidManager.OnAdBannerClicked(onAdClicked)", "AndroidManager.OnAdBannerOpen(150)",
                "AndroidManager.OnAdBannerClosed(onAdClosed)"), unity().subList(3, 6));
    }

    @Test
    public void addBannerWithoutAdUnitReportsFailure() {
        // An empty ad unit id makes the posted load fail with that message, which is expected as
        // the third one logged.
        addBanner("");

        assertEquals("AndroidManager.OnFailedAddBanner(The ad unit id is empty.)", unity().get(2));
    }

    @Test
    public void addBannerAgainRemovesTheEarlierBannerAndItsLoad() {
        AdView first = addBanner(BANNER_ID);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int children = decorView.getChildCount();

        // A scene reload adds the banner again, here twice before either load ends.
        admob.addBanner(BANNER_ID);
        admob.addBanner(BANNER_ID);
        // Both loads run only here. A load reports nothing once its view is destroyed, so a single
        // OnSuccessAddBanner after two height reports means only the last banner was heard.
        idle();

        assertNull(first.getParent());
        assertEquals(children, decorView.getChildCount());
        assertEquals(List.of("AndroidManager.BannerHeight(150)", "AndroidManager.BannerHeight(150)",
                "AndroidManager.OnSuccessAddBanner(150)"), unity().subList(3, unity().size()));
    }

    @Test
    public void showAndHideBannerView() {
        admob.init(activity, true);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int children = decorView.getChildCount();
        // With no banner yet, show and hide must leave the view tree unchanged.
        admob.showBannerView();
        admob.hideBannerView();
        assertEquals(children, decorView.getChildCount());

        AdView banner = addBanner(BANNER_ID);
        admob.showBannerView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        admob.hideBannerView();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void unitConversionsTruncateTowardZero() {
        assertEquals(109, admob.pxToDp(300));
        assertEquals(137, admob.dpToPx(50));
    }
}
