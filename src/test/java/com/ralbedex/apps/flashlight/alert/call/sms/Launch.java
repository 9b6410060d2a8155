package com.ralbedex.apps.flashlight.alert.call.sms;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbedex.apps.flashlight.alert.call.sms.updated.Splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host, Robolectric: opens the launcher activity that the manifest names,
 * grants the permissions it asks for as a user would, lets the 3 s pass and prints the screen it opens.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        SplashTest.grantAsAsked((Splash) splash);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen: " + main.getClass().getSimpleName() + " \"" + main.getTitle() + "\"");
        print(main.findViewById(android.R.id.content));
        System.out.println("Service started: " + shadowOf(app).getNextStartedService().getComponent().getShortClassName());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
