package com.ralbedex.apps.flashlight.alert.call.sms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

/**
 * The alert service. While it runs it listens for incoming calls, received SMS and low battery,
 * and blinks the camera flash for each one whose switch is on in the "FlashonCallSMS" preferences.
 */
public class TTS_call extends Service {
    private static final int BLINK_MS = 300;
    private static final int BLINKS = 5;
    private final Handler handler = new Handler();
    private boolean flashOn;
    // Flash switches left to make; below zero the blinking goes on until stopBlinking.
    private int switchesLeft;
    private final Runnable blinker = new Runnable() {
        @Override
        public void run() {
            flashOn = !flashOn;
            setFlash(TTS_call.this, flashOn);
            if (switchesLeft < 0 || --switchesLeft > 0) {
                handler.postDelayed(this, BLINK_MS);
            }
        }
    };
    private final BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing key counts as enabled, as the settings screens show it.
            SharedPreferences sharedPref = getSharedPreferences("FlashonCallSMS", MODE_PRIVATE);
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                // Ringing blinks until the call is answered or ends.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                    if (sharedPref.getBoolean("flashAlertCaller", true)) {
                        blink(-1);
                    }
                } else {
                    stopBlinking();
                }
            } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
                if (sharedPref.getBoolean("flashAlertSMS", true)) {
                    blink(BLINKS);
                }
            } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                if (sharedPref.getBoolean("lowBattery", true)) {
                    blink(BLINKS);
                }
            }
        }
    };

    /** Turns the camera flash on or off; without a camera nothing happens. */
    public static void setFlash(Context context, boolean on) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], on);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        registerReceiver(alertReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(alertReceiver);
        stopBlinking();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // A negative count blinks until stopBlinking.
    private void blink(int times) {
        stopBlinking();
        switchesLeft = times * 2;
        handler.post(blinker);
    }

    private void stopBlinking() {
        handler.removeCallbacks(blinker);
        flashOn = false;
        setFlash(this, false);
    }
}
