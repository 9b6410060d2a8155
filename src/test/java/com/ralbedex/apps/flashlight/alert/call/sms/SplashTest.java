/*
 * Robolectric tests of the splash screen's permission flow. The screen asks for one permission at
 * a time, and the shared helpers answer each request as the system's permission dialog would;
 * Launch reuses grantAsAsked to get past the splash. When all are granted the main screen opens
 * after three seconds. A denial shows a toast and is asked again only while the system would still
 * show a rationale; otherwise the screen finishes.
 */
package com.ralbedex.apps.flashlight.alert.call.sms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralbedex.apps.flashlight.alert.call.sms.fragmented.MainFragmentHolder;
import com.ralbedex.apps.flashlight.alert.call.sms.updated.Splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** Answers the permission that Splash asks for, as the system does for the user, and returns it. */
    static String answer(Splash splash, int result) {
        // Robolectric records a permission request as an activity started for a result, and its
        // last request holds the names asked for.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application shadow makes later permission checks see the permission
            // as held.
            shadowOf(splash.getApplication()).grantPermissions(asked);
        }
        // getNextStartedActivity takes the request's intent off the queue, and the result carries
        // the names and results extras that the permission dialog would return.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // Only the first name is returned, since each request is expected to ask for one
        // permission.
        return asked[0];
    }

    /** Grants each permission as it is asked for, and checks they come one at a time, in order. */
    static void grantAsAsked(Splash splash) {
        // This list sets the order in which Splash must ask; a request out of order, or a
        // different one, fails the equality.
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS}) {
            assertEquals(permission, answer(splash, PackageManager.PERMISSION_GRANTED));
        }
    }

    @Test
    public void allGrantedOpensTheMainScreenAfterThreeSeconds() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        grantAsAsked(splash);
        // At 2900 ms nothing is started yet; the next 100 ms reach 3000 ms, by which point the
        // main screen must have started and the splash be finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragmentHolder.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDenialToastsAndAsksAgainUnlessTheSystemWillNotAsk() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // The rationale flag is set only for CAMERA, so a CAMERA denial is asked again while a
        // READ_CONTACTS denial, whose flag stays false, ends the flow.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Grants READ_PHONE_STATE so that the next request is CAMERA.
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(Manifest.permission.CAMERA, answer(splash, PackageManager.PERMISSION_DENIED));
        assertEquals("This Permission is needed to work", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CAMERA, answer(splash, PackageManager.PERMISSION_GRANTED));
        // Don't ask again on contacts: the request would come back denied at once, so stop.
        ShadowToast.reset();
        // The toast was reset just above, so the check below proves this second denial shows the
        // toast again.
        assertEquals(Manifest.permission.READ_CONTACTS, answer(splash, PackageManager.PERMISSION_DENIED));
        assertEquals("This Permission is needed to work", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
