/*
 * Stand-in for the User Messaging Platform's ConsentForm: an AlertDialog with the buttons "Consent"
 * and "Do not consent". Either button records the answer; closing it with back records none. The
 * dismissed listener runs when it closes.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener) {
        SharedPreferences preferences = ConsentInformation.preferences(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May this app and its partners use your data to show you personalised ads?")
                .setPositiveButton("Consent", (dialog, which) ->
                        preferences.edit().putBoolean(ConsentInformation.KEY_ANSWER, true).apply())
                .setNegativeButton("Do not consent", (dialog, which) ->
                        preferences.edit().putBoolean(ConsentInformation.KEY_ANSWER, false).apply())
                .setOnDismissListener(dialog -> onConsentFormDismissedListener.onConsentFormDismissed(null))
                .show();
    }
}
