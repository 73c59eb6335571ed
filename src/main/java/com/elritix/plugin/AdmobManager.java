/*
 * Connects a Unity game to Google Mobile Ads and the User Messaging Platform consent flow. One
 * shared instance keeps the Activity context, the consent state and the current banner,
 * interstitial and rewarded ad objects. init must run first: it asks for consent status, may show
 * the consent form, and then calls RequestAds, which initializes the SDK. Each outcome is reported
 * back to Unity by UnitySendMessage to the "AndroidManager" object. Ad work runs on the UI thread
 * through runOnUiThread, and the ad references go back to null once an ad is used or fails, so
 * Unity code asks for a new load.
 */
package com.elritix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Every public method except the unit conversions casts the stored context to Activity, so init
 * must receive an Activity before anything else is called.
 */
public class AdmobManager {
    private final String TAG = "AdmobManager";
    /**
     * Set only by init; until then it is null, and any method that casts or dereferences it throws
     * a NullPointerException.
     */
    private Context context;

    /**
     * Holds only the most recent banner from addBanner; showBannerView and hideBannerView act on
     * this one alone.
     */
    private AdView bannerAd = null;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show;
     * showInterstitial uses the null check to decide whether an ad is ready.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Set by loadRewardAd on success and cleared when the ad is dismissed or fails to show, so
     * each loaded rewarded ad can be shown once.
     */
    private RewardedAd rewardedAd = null;


    /**
     * Assigned in init and read by the consent callbacks and isGdprSettingRequired; calling
     * isGdprSettingRequired before init throws a NullPointerException.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    private static AdmobManager sharedInstance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; there is no
     * public constructor call elsewhere in this class.
     */
    public static AdmobManager getInstance()
    {
        if(null == sharedInstance){
            sharedInstance = new AdmobManager();
        }

        return sharedInstance;
    }

    /**
     * The test flag is captured by the callbacks and passed on to loadForm and RequestAds, so it
     * decides the request configuration even after the consent form has run.
     */
    public void init(Context context, boolean test)
    {
        this.context = context;

        new ConsentDebugSettings.Builder(context)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(getDeviceIdForAdmob())
                .build();

        // Marks the user as not under the age of consent for this consent request.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        // Exactly one of the two listeners runs; each path either calls RequestAds or starts
        // loadForm, so ads initialize only after consent handling ends.
        consentInformation.requestConsentInfoUpdate((Activity)context, params,
            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    Log.d(TAG, ">> onConsentInfoUpdateSuccess");
                    Log.d(TAG, ">> isConsentFormAvailable:" + consentInformation.isConsentFormAvailable());
                    Log.d(TAG, ">> getConsentStatus:" + consentInformation.getConsentStatus());

                    // Decision table: form available and status REQUIRED leads to loadForm; form
                    // available and any other status leads to ads; no form available leads
                    // straight to ads.
                    if(consentInformation.isConsentFormAvailable()){
                        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED){
                            RequestAds(test);
                        }else{
                            loadForm(test);
                        }
                    }else {
                        RequestAds(test);
                    }
                }
            },
            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError e) {
                    Log.d(TAG, ">> onConsentInfoUpdateFailure:" + e.getMessage());
                    // A failed consent update does not block ads; it falls through to SDK
                    // initialization.
                    RequestAds(test);
                }
            }
        );
    }

    /**
     * Loads a consent form and stores it in consentForm. The form is shown only while the status
     * is REQUIRED. For any other status the form is only stored; ads were already requested.
     */
    private void loadForm(boolean test) {
        UserMessagingPlatform.loadConsentForm(context,
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    AdmobManager.this.consentForm = consentForm;
                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                        AdmobManager.this.consentForm.show((Activity) context,
                            new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    // After the form closes, ads are requested unless consent is
                                    // still REQUIRED. loadForm then always runs again to hold a
                                    // fresh form, and that form is shown again only while the
                                    // status is still REQUIRED.
                                    if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                                        RequestAds(test);
                                    }
                                    loadForm(test);
                                }
                            });


                        // Unity is told a consent form is on screen right after show is called,
                        // not when the user answers it.
                        UnityPlayer.UnitySendMessage("AndroidManager", "ShowConsentForm", "");
                    }
                }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                    Log.d(TAG, ">> onConsentFormLoadFailure:"+ formError.getMessage());
                    // If the form cannot load, ads are still requested, the same as when the
                    // consent update fails.
                    RequestAds(test);
                }
            }
        );
    }

    /**
     * Opens the privacy options form on the UI thread so the user can change earlier consent; the
     * completion callback ignores any error.
     */
    public void gdprSetting() {
        ((Activity)context).runOnUiThread(() -> {
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context,
                    (error) -> {
                    }
            );
        });
    }

    /**
     * True only when the consent information reports that privacy options must be offered, which
     * Unity can use to decide whether to show a button that calls gdprSetting.
     */
    public boolean isGdprSettingRequired()
    {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Initializes the Mobile Ads SDK. Only in its completion callback does it set the request
     * configuration and send OnInitAdmob with "success", so Unity should wait for that message
     * before loading ads.
     */
    private void RequestAds(boolean test)
    {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, initializationStatus -> {
            Log.d(TAG,">> MobileAds Init Complete, Mode : " + (test ? "TEST":"REAL"));
            Log.d(TAG,">> GetDeviceID From CODE : " + getDeviceIdForAdmob());

            // In real mode an empty configuration is applied, with no test device ids. In test
            // mode this device's hashed id is registered, so its requests are treated as coming
            // from a test device.
            if (!test) {
                RequestConfiguration requestConfiguration
                        = new RequestConfiguration.Builder()
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            } else {
                List<String> testDeviceIds = Collections.singletonList(getDeviceIdForAdmob());

                RequestConfiguration requestConfiguration
                        = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }

            UnityPlayer.UnitySendMessage("AndroidManager", "OnInitAdmob", "success");
        });
    }


    /**
     * Each call removes and destroys the earlier banner, builds a new AdView, attaches it to the
     * window and replaces bannerAd. The banner starts hidden, so Unity must call showBannerView to
     * display it.
     */
    public void addBanner(String adUnitID)
    {
        Log.d(TAG, ">> AddBanner , adUnitID : " + adUnitID);
        ((Activity) context).runOnUiThread(() -> {
            // The decor view is cast to FrameLayout so FrameLayout.LayoutParams apply; full width
            // and bottom gravity pin the banner along the bottom edge over the game view.
            FrameLayout decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            if (bannerAd != null) {
                decorView.removeView(bannerAd);
                bannerAd.destroy();
            }

            bannerAd = new AdView(context);
            bannerAd.setAdUnitId(adUnitID);

            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setBackgroundColor(Color.BLACK);


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            params.gravity = Gravity.BOTTOM;
            bannerAd.setLayoutParams(params);
            decorView.addView(bannerAd);
            // Hidden with GONE rather than INVISIBLE, so it takes no layout space until
            // showBannerView; the ad still loads while hidden.
            bannerAd.setVisibility(View.GONE);

            // Sends the height in pixels before any ad loads, taken from the set ad size;
            // getHeightInPixels scales dp by screen density, so a 50 dp height at density 3.0
            // gives 150.
            UnityPlayer.UnitySendMessage("AndroidManager", "BannerHeight", String.valueOf(Objects.requireNonNull(bannerAd.getAdSize()).getHeightInPixels(context)));

            AdRequest adRequest = new AdRequest.Builder().build();

            Log.d(TAG, "LoadAd : " + adUnitID);
            // The listener is attached in the same UI-thread task that starts the load.
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.d(TAG, ">> Banner onAdLoaded");
                    // Sends the height again on a successful load, so Unity gets a pixel value
                    // both before and after loading.
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnSuccessAddBanner", String.valueOf(bannerAd.getAdSize().getHeightInPixels(context)));
                }
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Code to be executed when an ad request fails.
                    Log.d(TAG, ">> Banner onAdFailedToLoad, Error : " + error);
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnFailedAddBanner", error.getMessage());
                }
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.d(TAG, ">> Banner onAdOpened");
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnAdBannerOpen", String.valueOf(bannerAd.getAdSize().getHeightInPixels(context)));
                }
                @Override
                public void onAdClicked() {
                    // Code to be executed when a click is recorded for the ad.
                    Log.d(TAG, ">> Banner onAdClicked");
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnAdBannerClicked", "onAdClicked");
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    Log.d(TAG, ">> Banner onAdClosed");
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnAdBannerClosed", "onAdClosed");
                }
            });
        });

    }

    /**
     * Loads a full-screen ad for the given unit and stores it on success. Its content callback
     * clears the reference on show, dismissal or show failure, and after dismissal it loads the
     * same unit again.
     */
    public void loadInterstitial(String adUnitID)
    {
        Log.d(TAG, ">>> loadInterstitial : " + adUnitID);

        ((Activity) context).runOnUiThread(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context,adUnitID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            AdmobManager.this.interstitialAd = interstitialAd;
                            Log.i(TAG, ">> Interstitial onAdLoaded");
                            // The content callback is attached as soon as the ad loads, so it is
                            // already in place whenever showInterstitial displays it.
                            AdmobManager.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdmobManager.this.interstitialAd = null;
                                    Log.d(TAG, ">> The ad was dismissed.");
                                    // Reload
                                    loadInterstitial(adUnitID);

                                    // ClosedInterstitial is sent on dismissal, show failure, load
                                    // failure and the not-ready case, so Unity gets this one
                                    // signal for every way an interstitial attempt ends.
                                    UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdmobManager.this.interstitialAd = null;
                                    Log.d(TAG, ">> The ad failed to show. Error > " + adError.getMessage());
                                    UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared as soon as the ad appears, so a second show request
                                    // during display goes to the reload branch and cannot show
                                    // this ad again.
                                    AdmobManager.this.interstitialAd = null;
                                    Log.d(TAG, ">> The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, ">> Interstitial ERROR : " + loadAdError.getMessage());

                            // A failed load starts no retry here; the next load happens only when
                            // showInterstitial finds no ad ready or Unity calls loadInterstitial.
                            AdmobManager.this.interstitialAd = null;
                            UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");

                            String error =
                                    String.format(
                                            "domain: %s, code: %d, message: %s",
                                            loadAdError.getDomain(), loadAdError.getCode(),
                                            loadAdError.getMessage());
                            // Log the full error message for debugging.
                            Log.e(TAG, error);
                        }
                    }
            );
        });
    }

    /**
     * Shows the stored interstitial if one is ready. Otherwise it starts a load for adUnitID and
     * reports ClosedInterstitial at once, so the game resumes without waiting.
     */
    public void showInterstitial(String adUnitID)
    {
        Log.d(TAG, ">>> ShowInterstitial : " + adUnitID);

        ((Activity) context).runOnUiThread(() -> {
            if(AdmobManager.this.interstitialAd != null){
                AdmobManager.this.interstitialAd.show((Activity) context);
            }else{
                loadInterstitial(adUnitID); //try load
                UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");
            }
        });

    }

    public void showBannerView()
    {
        ((Activity) context).runOnUiThread(() -> {
            // Does nothing if addBanner has never run.
            if(AdmobManager.this.bannerAd != null){
                AdmobManager.this.bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideBannerView()
    {
        ((Activity) context).runOnUiThread(() -> {
            if(AdmobManager.this.bannerAd != null){
                AdmobManager.this.bannerAd.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unity gets no message for either load result; showRewardAd finds out whether an ad is ready
     * only through the null check on rewardedAd.
     */
    public void loadRewardAd(String adUnitID)
    {
        Log.d(TAG, ">>> Reward LoadRewardAd, adUnitID : " + adUnitID);
        ((Activity) context).runOnUiThread(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, adUnitID,adRequest, new RewardedAdLoadCallback(){
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.d(TAG, ">>> Reward ERROR : " + loadAdError.toString());
                    AdmobManager.this.rewardedAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    AdmobManager.this.rewardedAd = rewardedAd;
                    Log.d(TAG, ">>> Reward , Ad was loaded.");
                }
            });
        });
    }

    /**
     * Reports through OnRewardCallback: "0" when the user earns the reward, "1" when no ad is
     * ready or the ad fails to show. Dismissing without earning sends nothing. Nothing reloads the
     * ad automatically, so Unity must call loadRewardAd again after each use.
     */
    public void showRewardAd()
    {
        ((Activity) context).runOnUiThread(() -> {
            if(rewardedAd != null) {
                rewardedAd.show((Activity) context, rewardItem -> {
                    // Handle the reward.
                    Log.d(TAG, ">>> Reward , The user earned the reward. , Amount : " + rewardItem.getAmount() + " , Type : " + rewardItem.getType());
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnRewardCallback", "0");
                });

                // The content callback is set right after show, inside the same UI-thread task.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, ">>> Reward , Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d(TAG, ">>> Reward ,Ad dismissed fullscreen content.");
                        // Clearing the reference on dismissal means a later showRewardAd reports
                        // "1" until a new load succeeds.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        Log.e(TAG, ">>> Reward ,Ad failed to show fullscreen content.");
                        rewardedAd = null;

                        UnityPlayer.UnitySendMessage("AndroidManager", "OnRewardCallback", "1");
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, ">>> Reward ,Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, ">>> Reward ,Ad showed fullscreen content.");
                    }
                });
            } else {
                Log.d(TAG, ">>> Reward , The rewarded ad wasn't ready yet.");
                UnityPlayer.UnitySendMessage("AndroidManager", "OnRewardCallback", "1");
            }
        });
    }


    public int pxToDp(final int px) {
        // Uses the system display density and truncates toward zero, so 300 px at density 2.75
        // gives 109.09, returned as 109.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public int dpToPx(final int dp) {
        // Truncates the same way, so 50 dp at density 2.75 gives 137.5, returned as 137.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private AdSize getFullWidthAdaptiveSize() {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * The hash is worked out again on every call; it is used both for the consent debug builder
     * and as the single test device id in test mode.
     */
    private String getDeviceIdForAdmob()
    {
        // Upper-case MD5 of the Android ID, used as the AdMob test device id
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidId).toUpperCase();
    }

    private String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte is masked with 0xFF so negative bytes map to 0 to 255. toHexString drops a
            // leading zero, so the loop pads it: 0x0A gives "a", padded to "0a". Sixteen bytes
            // give 32 characters.
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm cannot be obtained; the exception is printed and an
        // empty string is returned in place of a hash.
        return "";
    }
}
