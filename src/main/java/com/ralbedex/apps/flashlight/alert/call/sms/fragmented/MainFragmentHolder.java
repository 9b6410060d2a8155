/*
 * Shows the main screen, starts the alert service and makes each of the layout's four entries open
 * its own settings screen. opensOnClick does the wiring: it attaches a listener that starts the
 * activity class it was given.
 */
package com.ralbedex.apps.flashlight.alert.call.sms.fragmented;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralbedex.apps.flashlight.alert.call.sms.R;
import com.ralbedex.apps.flashlight.alert.call.sms.TTS_call;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.FlashOnCall;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.FlashOnClap;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.FlashOnSMS;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.LowBattery;

/**
 * Main screen: one entry for each settings screen. It starts TTS_call, so the alerts work from the
 * first launch and not only after a reboot.
 */
public class MainFragmentHolder extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_holder);
        // Starting a service that is already running only delivers another start command. TTS_call
        // registers its receiver once, in onCreate, so reopening this screen adds no second
        // listener.
        startService(new Intent(this, TTS_call.class));
        opensOnClick(R.id.openFlashOnCall, FlashOnCall.class);
        opensOnClick(R.id.openFlashOnSMS, FlashOnSMS.class);
        opensOnClick(R.id.openFlashOnClap, FlashOnClap.class);
        opensOnClick(R.id.openLowBattery, LowBattery.class);
    }

    /**
     * screen is final so the anonymous listener can read it; findViewById returns null for an id
     * missing from main_fragment_holder, and this line then throws.
     */
    private void opensOnClick(int entryId, final Class<?> screen) {
        findViewById(entryId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainFragmentHolder.this, screen));
            }
        });
    }
}
