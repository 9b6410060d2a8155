/*
 * Shows one switch that turns the caller flash alert on or off, with a native ad below it. The
 * switch reads and writes the boolean "flashAlertCaller" in the private preferences file
 * "FlashonCallSMS". That key counts as true until it is first written. onCreate sets the ad
 * placement id before loadNativeAd uses it. When the ad loads, onAdLoaded renders it into the
 * ad_container view.
 */
package com.ralbedex.apps.flashlight.alert.call.sms.updated;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class FlashOnCall extends AppCompatActivity implements AdListener {
    String adPlacementId;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash_on_call);
        try {
            // Must be set before loadNativeAd runs, because that method passes this id to the
            // NativeAd constructor.
            adPlacementId = getResources().getString(R.string.facebooknative);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        Switch flasherCall = findViewById(R.id.switch1);
        sharedPref = getSharedPreferences("FlashonCallSMS", MODE_PRIVATE);
        // One editor is kept for the activity's life and reused by every toggle; each write ends
        // in apply, so it is saved asynchronously without blocking the UI thread.
        prefEditor = sharedPref.edit();

        try {
            loadNativeAd();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            // A missing key reads as true, so on first use the switch shows as on and the caller
            // alert counts as enabled.
            if (sharedPref.getBoolean("flashAlertCaller", true)) {
                flasherCall.setChecked(true);
            } else {
                flasherCall.setChecked(false);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // The listener is attached only after setChecked above, so restoring the saved state
        // neither writes it back nor shows a toast.
        flasherCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                try
                {
                    if (isChecked) {
                        prefEditor.putBoolean("flashAlertCaller", true).apply();
                        Toast.makeText(FlashOnCall.this, "Caller Flash Alert Activated", Toast.LENGTH_SHORT).show();
                    } else {
                        prefEditor.putBoolean("flashAlertCaller", false).apply();
                        Toast.makeText(FlashOnCall.this, "Caller Flash Alert Deactivated", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }});
    }
    protected void loadNativeAd() {
        try {
            // Kept in a field because onAdLoaded renders this same instance once the load
            // finishes.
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
        // A failed load is only logged; nothing is added to the ad container.
        Log.e("Error fb ADD","FB");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Rendered with the fixed 300-height template; the null check below skips adding it
            // when the layout has no ad_container view.
            View adView = NativeAdView.render(FlashOnCall.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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
