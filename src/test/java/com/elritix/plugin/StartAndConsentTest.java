/*
 * Checks how init passes through consent before ads start. The consent country comes from the
 * activity's locale. The default locale is outside the consent countries, while the de-rDE
 * qualifier places the device in Germany. There a form is shown and INIT waits until it is
 * answered. Answers persist in SharedPreferences, so a later init reads them instead of asking
 * again.
 */
package com.elritix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class StartAndConsentTest extends PluginTestCase {
    private static final String INIT = "AndroidManager.OnInitAdmob(success)";
    private static final String FORM = "AndroidManager.ShowConsentForm()";

    @Test
    public void initOutsideConsentCountriesEndsInSuccessWithHashedTestDevice() {
        admob.init(activity, true);
        idle();

        assertEquals(List.of(INIT), unity());
        // The test device id is logged as the uppercase hex MD5 of the ANDROID_ID set in setup.
        assertTrue(logs("AdmobManager").contains(">> GetDeviceID From CODE : 0B6555C3A7C956F1C66972E5FC876BFB"));
        assertFalse(admob.isGdprSettingRequired());
        // Outside the consent countries no form is needed, so no dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentFormHoldsInitUntilAnswered() {
        admob.init(activity, true);
        idle();
        assertEquals(List.of(FORM), unity());

        // Closed with back, unanswered: the form comes again and ads wait.
        Dialog first = ShadowDialog.getLatestDialog();
        // Back closes the form without an answer. Consent stays REQUIRED, and the dismissal leads
        // to a new form.
        first.onBackPressed();
        idle();
        assertEquals(List.of(FORM, FORM), unity());
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);

        // Consent stores an answer, turning the status to OBTAINED, and the dismissal then lets
        // init finish.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(FORM, FORM, INIT), unity());
        assertFalse(second.isShowing());

        // A later start finds the answer and shows no form.
        admob.init(activity, false);
        idle();
        assertEquals(List.of(FORM, FORM, INIT, INIT), unity());
        // Still the second form, so no dialog opened since.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void privacyOptionsAreOfferedInConsentCountries() {
        admob.init(activity, true);
        idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining is also an answer, so init proceeds. Privacy options stay REQUIRED in a
        // consent country, which makes isGdprSettingRequired true.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(FORM, INIT), unity());
        assertTrue(admob.isGdprSettingRequired());

        admob.gdprSetting();
        idle();
        Dialog privacyOptions = ShadowDialog.getLatestDialog();
        assertNotSame(form, privacyOptions);
        assertTrue(privacyOptions.isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void initWithoutNetworkStillInitializesAds() {
        // With no active network the consent update fails. Init is still expected to reach INIT,
        // with no form shown.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        admob.init(activity, true);
        idle();

        assertEquals(List.of(INIT), unity());
    }
}
