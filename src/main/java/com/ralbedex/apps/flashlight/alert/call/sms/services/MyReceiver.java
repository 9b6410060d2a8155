/*
 * Starts the TTS_call service whenever any broadcast reaches this receiver, after logging a marker
 * at error level; the intent's action and extras are ignored, so every delivered broadcast has the
 * same effect.
 */
package com.ralbedex.apps.flashlight.alert.call.sms.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbedex.apps.flashlight.alert.call.sms.TTS_call;

public class MyReceiver extends  BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("StartUp Receiver","Active");
        context.startService(new Intent(context,TTS_call.class));
    }
}
