/*
 * Lets the user turn flash on clap on or off, and starts or stops MyServiceForClap directly from
 * the switch. The choice is stored as the boolean "flashOnCalpper" in the preferences file
 * "FlashonCallSMS". That key counts as true until it is first written. Opening the screen only
 * restores the switch and does not start the service; only a toggle to on starts it here. A native
 * ad is requested in onCreate and placed into ad_container when onAdLoaded fires.
 */
package com.ralbedex.apps.flashlight.alert.call.sms.updated;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.ralbedex.apps.flashlight.alert.call.sms.R;
import com.ralbedex.apps.flashlight.alert.call.sms.flashoncalp.MyServiceForClap;

public class FlashOnClap extends AppCompatActivity implements AdListener {
    String adPlacementId;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash_on_clap);
        try {
            // Must be set before loadNativeAd runs, which builds the NativeAd from this id.
            adPlacementId = getApplicationContext().getResources().getString(R.string.facebooknative);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        Switch flashOnClap  = findViewById(R.id.switchFlashOnClap);
        sharedPref = getSharedPreferences("FlashonCallSMS", MODE_PRIVATE);
        prefEditor = sharedPref.edit();

        try {
            loadNativeAd();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            // A missing key reads as true, so the switch can show as on before this screen has
            // started the service.
            if (sharedPref.getBoolean("flashOnCalpper", true)) {
                flashOnClap.setChecked(true);
            } else {
                flashOnClap.setChecked(false);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Attached after the initial setChecked, so restoring the state neither starts the service
        // nor rewrites the preference.
        flashOnClap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (isChecked) {
                    try {
                        // Starting the service and saving the preference sit in separate try
                        // blocks, so if the start throws, the choice is still saved and the toast
                        // still shows.
                        Intent mIntent = new Intent(FlashOnClap.this, MyServiceForClap.class);
                        startService(mIntent);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    try {
                        // Saved with apply, so the write happens asynchronously on the shared
                        // editor created in onCreate.
                        prefEditor.putBoolean("flashOnCalpper", true).apply();
                        Toast.makeText(FlashOnClap.this, "Flash on Clap Activated", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        Intent mIntent = new Intent(FlashOnClap.this, MyServiceForClap.class);
                        // Stopping a service that is not running does nothing harmful; stopService
                        // just returns false.
                        stopService(mIntent);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    try {
                        prefEditor.putBoolean("flashOnCalpper", false).apply();
                        Toast.makeText(FlashOnClap.this, "Flash on Clap Deactivated", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }});


    }
    @Override
    public void onBackPressed()
    {
        // Any exception thrown while handling back is printed and swallowed, so pressing back does
        // not crash the screen.
        try {
            super.onBackPressed();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    protected void loadNativeAd() {
        try {
            // Held in a field because onAdLoaded renders this same instance after the load
            // completes.
            nativeAd = new NativeAd(this, adPlacementId);
            // Set a listener to get notified when the ad was loaded.
            nativeAd.setAdListener(this);
            // Initiate a request to load an ad.
            nativeAd.loadAd();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {

            // Rendered with the fixed 300-height template; the null check skips adding it when the
            // layout has no ad_container view.
            View adView = NativeAdView.render(FlashOnClap.this, nativeAd, NativeAdView.Type.HEIGHT_300);
            LinearLayout nativeAdContainer = findViewById(R.id.ad_container);
            if (nativeAdContainer != null) {
                nativeAdContainer.addView(adView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
