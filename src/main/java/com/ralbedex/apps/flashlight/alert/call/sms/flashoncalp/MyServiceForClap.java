package com.ralbedex.apps.flashlight.alert.call.sms.flashoncalp;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.ralbedex.apps.flashlight.alert.call.sms.TTS_call;

/**
 * Flash on clap. While started, a worker thread reads the microphone; a loud buffer right after a
 * quiet one is a clap, and each clap turns the flash on or off.
 */
public class MyServiceForClap extends Service {
    private static final int SAMPLE_RATE = 44100;
    // Peak amplitude of 16-bit samples above which a buffer counts as loud.
    private static final int CLAP_LEVEL = 20000;
    private AudioRecord audioRecord;
    private Thread listener;
    private volatile boolean listening;
    private boolean flashOn;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (listener != null) {
            return START_STICKY;
        }
        try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // Throws when the recorder could not be set up: no microphone or no permission.
            audioRecord.startRecording();
            final short[] buffer = new short[bufferSize / 2];
            listening = true;
            listener = new Thread(new Runnable() {
                @Override
                public void run() {
                    listen(buffer);
                }
            });
            listener.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    private void listen(short[] buffer) {
        // Starts as loud, so a sound already going on when listening begins is no clap.
        boolean wasQuiet = false;
        while (listening) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            int peak = 0;
            for (int i = 0; i < read; i++) {
                peak = Math.max(peak, Math.abs(buffer[i]));
            }
            boolean loud = peak > CLAP_LEVEL;
            if (loud && wasQuiet) {
                flashOn = !flashOn;
                TTS_call.setFlash(this, flashOn);
            }
            wasQuiet = !loud;
        }
    }

    @Override
    public void onDestroy() {
        listening = false;
        try {
            if (listener != null) {
                listener.join();
            }
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        TTS_call.setFlash(this, false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
