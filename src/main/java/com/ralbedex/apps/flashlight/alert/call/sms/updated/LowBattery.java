/*
 * Shows one switch that turns blinking on low battery on or off, with a native ad and an
 * interstitial ad. The choice is stored as the boolean "lowBattery" in the preferences file
 * "FlashonCallSMS". That key counts as true until it is first written. onCreate starts loading the
 * interstitial before anything else. onBackPressed and onDestroy then both use the interstitialAd
 * field it sets. The native ad follows the same flow as the other switch screens and is rendered
 * into ad_container by onAdLoaded.
 */
package com.ralbedex.apps.flashlight.alert.call.sms.updated;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.ralbedex.apps.flashlight.alert.call.sms.R;

public class LowBattery extends AppCompatActivity implements AdListener {
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences sharedPref;
    String adPlacementId;
    private NativeAd nativeAd;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.low_battery);
        sharedPref = getSharedPreferences("FlashonCallSMS", MODE_PRIVATE);
        prefEditor = sharedPref.edit();
        // Not wrapped in try like the later steps, so an exception here leaves onCreate before the
        // switch is set up.
        adPlacementId = getResources().getString(R.string.facebooknative);
        // Started early so the interstitial has the whole visit to load before the user presses
        // back.
        loadInterstitialAd();
        try {
            loadNativeAd();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        Switch lowBatterySwitch = findViewById(R.id.lowBatteryFlash);
        try{
            // A missing key reads as true, so the switch starts as on until the user turns it off.
            if (sharedPref.getBoolean("lowBattery", true)) {
                lowBatterySwitch.setChecked(true);
            } else {
                lowBatterySwitch.setChecked(false);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Attached after setChecked, so restoring the saved state does not write it back or show a
        // toast.
        lowBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                try
                {
                    if (isChecked) {
                        // Saved with apply through the editor created in onCreate, so the write
                        // does not block the UI thread.
                        prefEditor.putBoolean("lowBattery", true).apply();
                        Toast.makeText(LowBattery.this, "Will Blink on Low Battery", Toast.LENGTH_SHORT).show();
                    } else {
                        prefEditor.putBoolean("lowBattery", false).apply();
                        Toast.makeText(LowBattery.this, "Will not blink on Low Battery", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }});
    }

    protected void loadNativeAd() {
        try {
            // Kept in a field because onAdLoaded renders this same instance later.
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
            // Rendered at the fixed 300 height; the null check skips adding it when the layout has
            // no ad_container view.
            View adView = NativeAdView.render(LowBattery.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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
    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it finished loading. super.onBackPressed runs right
        // after either way, so leaving the screen does not wait for the ad to be dismissed.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Releases the interstitial together with the activity.
        interstitialAd.destroy();
        super.onDestroy();
    }
    public void loadInterstitialAd() {
        try{
            // Uses the facebookinter placement id, separate from the facebooknative id used by the
            // native ad.
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebookinter));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // After a failed load, isAdLoaded stays false, so pressing back simply closes
                    // the screen.
                    interstitialAd.destroy();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

}
