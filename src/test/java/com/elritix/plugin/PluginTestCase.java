package com.elritix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each test starts from a fresh shared instance on a new activity whose device has an ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    /** Its MD5 begins with the byte 0x0B, so a hash that loses zero-padding shows. */
    static final String ANDROID_ID = "9774d56d682e54a2";

    Activity activity;
    AdmobManager admob;

    @Before
    public void startFresh() throws Exception {
        Field sharedInstance = AdmobManager.class.getDeclaredField("sharedInstance");
        sharedInstance.setAccessible(true);
        sharedInstance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        admob = AdmobManager.getInstance();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity has received, in order. */
    static List<String> unity() {
        return logs("Unity");
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
