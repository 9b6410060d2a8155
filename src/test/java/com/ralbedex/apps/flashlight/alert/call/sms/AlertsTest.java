/*
 * Robolectric tests of both flash services: TTS_call's blinking for ringing, SMS and low battery,
 * and MyServiceForClap's clap detection. Before each test a camera "0" is added so that setFlash,
 * which takes the first id in the camera list, has a torch to switch, and the tests read that
 * torch. Time only passes when the tests advance the paused main looper. The audio source handed
 * to ShadowAudioRecord feeds buffers whose single nonzero sample sets each buffer's peak.
 */
package com.ralbedex.apps.flashlight.alert.call.sms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.ralbedex.apps.flashlight.alert.call.sms.flashoncalp.MyServiceForClap;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * QUIET stays below the service's clap level of 20000 and LOUD is above it.
     */
    private static final short QUIET = 500;
    private static final short LOUD = 30000;
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowCameraManager camera;

    @Before
    public void addCamera() throws Exception {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        camera = shadowOf(cameraManager);
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starting with the torch off gives torch() a known value before any service touches it.
        cameraManager.setTorchMode("0", false);
    }

    private boolean torch() {
        return camera.getTorchMode("0");
    }

    /** Runs the main looper for the given time and counts how often the torch switched. */
    private int torchSwitchesWithin(int millis) {
        int switches = 0;
        boolean last = torch();
        // Sampling every 50 ms is finer than the 300 ms between blink switches, so no switch is
        // missed: an SMS's 5 blinks make 10 switches, the first at once and the rest 300 ms apart,
        // finishing after 2700 ms.
        for (int time = 0; time < millis; time += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (torch() != last) {
                switches++;
                last = !last;
            }
        }
        return switches;
    }

    private Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    @Test
    public void ringingBlinksUntilTheCallIsAnswered() {
        Robolectric.buildService(TTS_call.class).create().startCommand(0, 1);
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        // Ringing blinks with a count of -1, so in 5000 ms it switches about 17 times, at 0, 300,
        // ... 4800 ms. More than 10 shows it went past what a counted alert would do.
        assertTrue(torchSwitchesWithin(5000) > 10);
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        // idle delivers the off-hook broadcast; its stopBlinking removes the pending blinker and
        // turns the torch off.
        shadowOf(getMainLooper()).idle();
        assertFalse(torch());
        assertEquals(0, torchSwitchesWithin(2000));
    }

    private void assertBlinksAFewTimes(String action) {
        Robolectric.buildService(TTS_call.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(action));
        assertTrue(torchSwitchesWithin(5000) > 0);
        // 5000 ms covers the 2700 ms of a 5-blink alert, and its even count of 10 switches leaves
        // the torch off; the next window proves nothing is still posted.
        assertFalse(torch());
        assertEquals(0, torchSwitchesWithin(5000));
    }

    @Test
    public void anSmsBlinksAFewTimes() {
        assertBlinksAFewTimes(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
    }

    @Test
    public void lowBatteryBlinksAFewTimes() {
        assertBlinksAFewTimes(Intent.ACTION_BATTERY_LOW);
    }

    @Test
    public void aSettingTurnedOffBlinksNothing() {
        // apply updates the in-memory values at once, so the receiver's getBoolean already reads
        // false for all three keys.
        app.getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE).edit().putBoolean("flashAlertCaller", false)
                .putBoolean("flashAlertSMS", false).putBoolean("lowBattery", false).apply();
        Robolectric.buildService(TTS_call.class).create().startCommand(0, 1);
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals(0, torchSwitchesWithin(3000));
    }

    @Test
    public void withoutACameraAnAlertIsCaught() {
        // Without a camera, getCameraIdList()[0] throws and setFlash catches it; the test passes
        // if 5000 ms of blinking raise nothing.
        camera.removeCamera("0");
        Robolectric.buildService(TTS_call.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Starts the clap service on a microphone that hears buffers with these peaks, then quiet, and
     * returns the torch state before each buffer, after the last, and once the service is stopped.
     */
    private List<Boolean> torchWhileHearing(Short... peaks) throws InterruptedException {
        final Queue<Short> toHear = new ArrayDeque<>(Arrays.asList(peaks));
        final List<Boolean> torchStates = new ArrayList<>();
        final CountDownLatch allHeard = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                // This runs on the service's listener thread. States are recorded only until the
                // latch opens, so the list gets one entry per peak plus one for the first quiet
                // read after them.
                if (allHeard.getCount() > 0) {
                    torchStates.add(torch());
                }
                Short peak = toHear.poll();
                if (peak == null) {
                    allHeard.countDown();
                    peak = QUIET;
                }
                Arrays.fill(audioData, offset, offset + size, (short) 0);
                // One sample carries the peak; the service takes the largest absolute sample, so
                // the zeros around it don't change the result.
                audioData[offset + size / 2] = peak;
                return size;
            }
        });
        ServiceController<MyServiceForClap> clapService = Robolectric.buildService(MyServiceForClap.class).create().startCommand(0, 1);
        // The latch opens on the read after the last peak, and the service reads a buffer only
        // after handling the previous one, so every peak has been acted on by then.
        assertTrue(allHeard.await(10, TimeUnit.SECONDS));
        // destroy clears the loop flag, joins the thread, releases the recorder and turns the
        // flash off, so the last entry shows the stopped state.
        clapService.destroy();
        torchStates.add(torch());
        return torchStates;
    }

    @Test
    public void eachClapAfterQuietTogglesTheFlash() throws InterruptedException {
        // Before each read: QUIET sees false, LOUD sees false, then it is on after that LOUD
        // followed a quiet buffer, so true before the next QUIET and the second LOUD. That LOUD
        // also follows quiet, so it is off before the trailing quiet read; stopping keeps it off.
        assertEquals(Arrays.asList(false, false, true, true, false, false), torchWhileHearing(QUIET, LOUD, QUIET, LOUD));
    }

    @Test
    public void aLongLoudSoundIsOneClapAndStoppingTurnsTheFlashOff() throws InterruptedException {
        // Three LOUD buffers in a row toggle once, because only the first follows a quiet buffer;
        // the torch stays on before reads 3, 4 and 5 until destroy turns it off.
        assertEquals(Arrays.asList(false, false, true, true, true, false), torchWhileHearing(QUIET, LOUD, LOUD, LOUD));
    }
}
