/*
 * Robolectric tests of the screens and their stored settings. They cover the main screen's service
 * start and entries, the four settings switches with their keys in "FlashonCallSMS" and their
 * toasts, the clap switch's control of MyServiceForClap, the low battery screen's back press, and
 * the start of TTS_call at boot. They check what the shadows record, such as started and stopped
 * services, started activities and the latest toast, without running those components.
 */
package com.ralbedex.apps.flashlight.alert.call.sms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.ralbedex.apps.flashlight.alert.call.sms.flashoncalp.MyServiceForClap;
import com.ralbedex.apps.flashlight.alert.call.sms.fragmented.MainFragmentHolder;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.FlashOnCall;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.FlashOnClap;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.FlashOnSMS;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.LowBattery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);

    @Test
    public void mainScreenStartsTheAlertsAndOpensEachSettingsScreen() {
        MainFragmentHolder main = Robolectric.setupActivity(MainFragmentHolder.class);
        // getNextStartedService takes the oldest recorded start off a queue, so this checks the
        // first service the screen started.
        assertEquals(TTS_call.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        int[] entries = {R.id.openFlashOnCall, R.id.openFlashOnSMS, R.id.openFlashOnClap, R.id.openLowBattery};
        Class<?>[] screens = {FlashOnCall.class, FlashOnSMS.class, FlashOnClap.class, LowBattery.class};
        for (int i = 0; i < entries.length; i++) {
            // Each click's activity is taken off the queue right after the click, so entries and
            // screens must be listed in matching order.
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachSwitchShowsStoresAndToastsItsSetting() {
        check(FlashOnCall.class, R.id.switch1, "flashAlertCaller", "Caller Flash Alert Activated", "Caller Flash Alert Deactivated");
        check(FlashOnSMS.class, R.id.switchSmsSender, "flashAlertSMS", "SMS Flasher Activated", "SMS Flasher Deactivated");
        check(FlashOnClap.class, R.id.switchFlashOnClap, "flashOnCalpper", "Flash on Clap Activated", "Flash on Clap Deactivated");
        check(LowBattery.class, R.id.lowBatteryFlash, "lowBattery", "Will Blink on Low Battery", "Will not blink on Low Battery");
    }

    /**
     * Each switch must start checked with nothing stored, as a missing key counts as on. A click
     * turns it off, stores false and shows the off toast; a second click stores true and shows the
     * on toast.
     */
    private void check(Class<? extends Activity> screen, int switchId, String key, String onToast, String offToast) {
        Switch setting = Robolectric.setupActivity(screen).findViewById(switchId);
        assertTrue(setting.isChecked());
        setting.performClick();
        // The default true means a key that was never written fails here, as does the default
        // false below.
        assertFalse(prefs.getBoolean(key, true));
        assertEquals(offToast, ShadowToast.getTextOfLatestToast());
        // A new instance of the screen must show the stored value, which proves the switch is set
        // from the preferences rather than carried over from the last instance.
        setting = Robolectric.setupActivity(screen).findViewById(switchId);
        assertFalse(setting.isChecked());
        setting.performClick();
        assertTrue(prefs.getBoolean(key, false));
        assertEquals(onToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clapSwitchStartsAndStopsTheClapService() {
        Switch clap = Robolectric.setupActivity(FlashOnClap.class).findViewById(R.id.switchFlashOnClap);
        // The switch starts on, so the first click turns clap off and must stop MyServiceForClap;
        // the second turns it back on and must start it.
        clap.performClick();
        assertEquals(MyServiceForClap.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        clap.performClick();
        assertEquals(MyServiceForClap.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lowBatteryBackClosesTheScreenWhenNoAdLoaded() {
        LowBattery lowBattery = Robolectric.setupActivity(LowBattery.class);
        // Both InterstitialAd classes on the classpath report no loaded ad, so back has to finish
        // the screen itself.
        lowBattery.onBackPressed();
        assertTrue(lowBattery.isFinishing());
    }

    @Test
    public void bootStartsTheAlertService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle delivers the queued broadcast so that a receiver for it can run before the started
        // service is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(TTS_call.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
