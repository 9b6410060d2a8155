/*
 * Launch screen that first collects runtime permissions and then opens MainFragmentHolder. On
 * Android 6.0 (M) and later it asks for phone state, camera, contacts and SMS one at a time, in
 * that order. Request codes 0 to 3 link each dialog to its branch in onRequestPermissionsResult.
 * Older versions go straight to StartApp. An interstitial is requested at creation and shown three
 * seconds after StartApp if it has loaded. Whether the ad closes or never loaded, the app ends up
 * in MainFragmentHolder with this activity finished.
 */
package com.ralbedex.apps.flashlight.alert.call.sms.updated;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbedex.apps.flashlight.alert.call.sms.R;
import com.ralbedex.apps.flashlight.alert.call.sms.fragmented.MainFragmentHolder;

public class Splash extends Activity {
    InterstitialAd mInterstitialAd;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Created and asked to load before the permission flow, so it has the time spent on the
        // prompts plus three seconds to load.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adintertitial));

        requestNewInterstitial();
        // onAdClosed is the only way out on the ad path; without it, closing the interstitial
        // would leave the user on this screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(Splash.this,MainFragmentHolder.class);
                startActivity(intent);
                finish();
            }
        });
        try {
            // Runtime permission dialogs exist only from M on; below that, permissions are granted
            // at install and the flow skips to StartApp.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                permissionChecker();
            } else
            {
                StartApp();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Checks the permissions in a fixed order and asks for the first one still missing; only when
     * all four are granted does it call StartApp. Example: phone state and camera granted,
     * contacts not, so the third branch calls InitiateContacts, which asks with code 2.
     */
    private void permissionChecker() {

        try {

            if (ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                InitiatePhoneState();

            }


            else if (ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                InitiateCamera();

            }

            else if (ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                InitiateContacts();

            }

            else if (ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {

                InitiateSMS();

            }
            else {
                StartApp();

            }
        }
        catch (Exception ex)
            {
            ex.printStackTrace();
        }
    }
    /**
     * Waits 3000 ms, then shows the interstitial if loaded or else opens MainFragmentHolder and
     * finishes. The handler is kept in a field so onDestroy can cancel the pending run.
     */
    private void StartApp() {
        try {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the ad has not loaded by now, the app does not wait any longer and moves
                    // straight on.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    } else {
                        Intent intent = new Intent(Splash.this,MainFragmentHolder.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }, 3000);
        }
        catch (Exception ex)

        {
            ex.printStackTrace();

        }
    }

    /**
     * Asks for READ_PHONE_STATE with code 0 if it is still missing; if it is already granted, it
     * calls permissionChecker to move on to the next missing permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void InitiatePhoneState() {
        int hasCallPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
              Manifest.permission.READ_PHONE_STATE);
        if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        } else {

            permissionChecker();
        }
    }
    /**
     * Asks with code 1; the else path matters when onRequestPermissionsResult calls this after a
     * grant while camera is already allowed, as permissionChecker then skips ahead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void InitiateCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
               Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1);
        } else {

            permissionChecker();
        }
    }
    /**
     * Asks with code 2; if contacts are already granted, permissionChecker goes on to SMS or
     * StartApp.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void InitiateContacts() {
        int hasContactsPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
               Manifest.permission.READ_CONTACTS);
        if (hasContactsPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
        } else {

            permissionChecker();
        }
    }

    /**
     * Asks with code 3, the last step in the chain; if SMS is already granted, permissionChecker
     * ends in StartApp.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void InitiateSMS() {
        int hasSmsPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
               Manifest.permission.READ_SMS);
        if (hasSmsPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS},
                    3);
        } else {

            permissionChecker();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // A grant moves on to the next permission in the chain. A denial asks for the same one
        // again, so the app never reaches StartApp until all four are granted. A denial that the
        // system will not ask about again (don't ask again) closes the app instead of looping.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(permissions[0])) {
            Toast.makeText(this, "This Permission is needed to work", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Each case matches the code of one Initiate method. Example: code 1 granted calls
        // InitiateContacts; if contacts are already granted, it goes through permissionChecker to
        // SMS or StartApp.
        switch (requestCode) {
            case 0: {

                // An empty grantResults, which happens when the request is interrupted, skips the
                // early exit above and lands in the else branch, so the same permission is
                // requested again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    InitiateCamera();
                } else {
                    Toast.makeText(this, "This Permission is needed to work", Toast.LENGTH_SHORT).show();
                    InitiatePhoneState();
                }
                return;
            }
            case 1: {


                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    InitiateContacts();

                } else {
                    InitiateCamera();
                    Toast.makeText(this, "This Permission is needed to work", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    InitiateSMS();
                } else {
                    InitiateContacts();
                    Toast.makeText(this, "This Permission is needed to work", Toast.LENGTH_SHORT).show();

                }
                return;
            }
            case 3: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Last permission granted, so the three-second wait before the ad or the main
                    // screen starts.
                    StartApp();
                } else {
                    InitiateSMS();
                    Toast.makeText(this, "This Permission is needed to work", Toast.LENGTH_SHORT).show();


                }
                return;
            }


        }

    }

    @Override
    protected void onDestroy() {
        // Leaving during the three-second wait cancels the pending start of the main screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void requestNewInterstitial() {
        try {
            // A plain request with no targeting; StartApp later checks isLoaded to see whether it
            // has arrived.
            AdRequest adRequest = new AdRequest.Builder()

                    .build();

            mInterstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
