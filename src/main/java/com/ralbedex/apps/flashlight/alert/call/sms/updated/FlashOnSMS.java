/*
 * Shows one switch that turns the SMS flash alert on or off, with a native ad below it. The choice
 * is stored as the boolean "flashAlertSMS" in the preferences file "FlashonCallSMS". That key
 * counts as true until it is first written. The ad is requested during onCreate and rendered into
 * ad_container by onAdLoaded once it arrives.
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
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.ralbedex.apps.flashlight.alert.call.sms.R;

public class FlashOnSMS extends AppCompatActivity implements AdListener {
    String adPlacementId;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash_on_sms);
        try {
            // Must be set before loadNativeAd below, which passes it to the NativeAd constructor.
            adPlacementId = getResources().getString(R.string.facebooknative);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        Switch flashOnSMS  = findViewById(R.id.switchSmsSender);
        // The editor is created once here and reused by every toggle of the switch.
        sharedPref = getSharedPreferences("FlashonCallSMS", MODE_PRIVATE);
        prefEditor = sharedPref.edit();

        try {
            loadNativeAd();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            // A missing key reads as true, so the switch starts as on until the user turns it off.
            if (sharedPref.getBoolean("flashAlertSMS", true)) {
                flashOnSMS.setChecked(true);
            } else {
                flashOnSMS.setChecked(false);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Registered after setChecked, so restoring the saved state does not trigger a write or a
        // toast.
        flashOnSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                try
                {
                    if (isChecked) {
                        // apply saves asynchronously; the value is visible to readers of the same
                        // preferences file at once.
                        prefEditor.putBoolean("flashAlertSMS", true).apply();
                        Toast.makeText(FlashOnSMS.this, "SMS Flasher Activated", Toast.LENGTH_SHORT).show();
                    } else {
                        prefEditor.putBoolean("flashAlertSMS", false).apply();
                        Toast.makeText(FlashOnSMS.this, "SMS Flasher Deactivated", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }});
    }
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Rendered at the fixed 300 height; nothing is added when the layout has no
            // ad_container view.
            View adView = NativeAdView.render(FlashOnSMS.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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
    protected void loadNativeAd() {
        try {
            // Kept in a field so onAdLoaded can render the same instance later.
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
}
