/*
 * The example: plays Unity's part, which is not here. It makes Unity's calls in Unity's order on a
 * Robolectric activity and prints the log, where the stand-in UnityPlayer writes what Unity
 * receives. Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
package com.elritix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playUnitysPart() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AdmobManager admob = AdmobManager.getInstance();

        admob.init(activity, true);
        idle();
        admob.addBanner("ca-app-pub-3940256099942544/6300978111");
        idle();
        admob.showBannerView();
        idle();
        admob.loadInterstitial("ca-app-pub-3940256099942544/1033173712");
        idle();
        admob.showInterstitial("ca-app-pub-3940256099942544/1033173712");
        idle();
        admob.loadRewardAd("ca-app-pub-3940256099942544/5224354917");
        idle();
        admob.showRewardAd();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
