/*
 * Stand-in for the User Messaging Platform's ConsentInformation. Consent is asked in the EEA, the
 * United Kingdom and Switzerland; the country comes from the locale of the context's
 * configuration. An update fails when there is no connected network. Before any update every
 * status is UNKNOWN; after one, a consent country has a form, REQUIRED consent until the form is
 * answered and OBTAINED after, and REQUIRED privacy options; elsewhere both are NOT_REQUIRED. What
 * the update found and the user's answer are kept in the app's SharedPreferences.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class ConsentInformation {
    public enum ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final String KEY_CONSENT_COUNTRY = "consentCountry";
    static final String KEY_ANSWER = "consentAnswer";

    private static final Set<String> CONSENT_COUNTRIES = Set.of(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH");

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = preferences(context);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        boolean online = UserMessagingPlatform.isOnline(activity);
        String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        UserMessagingPlatform.post(() -> {
            if (!online) {
                failureListener.onConsentInfoUpdateFailure(new FormError("No connected network."));
                return;
            }
            preferences.edit().putBoolean(KEY_CONSENT_COUNTRY, CONSENT_COUNTRIES.contains(country)).apply();
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return preferences.getBoolean(KEY_CONSENT_COUNTRY, false);
    }

    public ConsentStatus getConsentStatus() {
        if (!preferences.contains(KEY_CONSENT_COUNTRY)) {
            return ConsentStatus.UNKNOWN;
        }
        if (!isConsentFormAvailable()) {
            return ConsentStatus.NOT_REQUIRED;
        }
        return preferences.contains(KEY_ANSWER) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!preferences.contains(KEY_CONSENT_COUNTRY)) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return isConsentFormAvailable() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
