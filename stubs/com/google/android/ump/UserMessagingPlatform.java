/*
 * Stand-in for the User Messaging Platform's entry point. Every answer comes later on the main
 * looper. Loading a form fails when there is no connected network, looked at when the call is
 * made. The privacy options form is the consent form, shown only while privacy options are
 * REQUIRED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        boolean online = isOnline(context);
        post(() -> {
            if (online) {
                successListener.onConsentFormLoadSuccess(new ConsentForm());
            } else {
                failureListener.onConsentFormLoadFailure(new FormError("No connected network."));
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            new ConsentForm().show(activity, onConsentFormDismissedListener);
        } else {
            post(() -> onConsentFormDismissedListener.onConsentFormDismissed(new FormError("Privacy options are not required.")));
        }
    }

    static boolean isOnline(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
