/*
 * Stand-in for a device: starts the stub server, launches the app's launcher activity under
 * Robolectric, lets its countdown run out and prints the screen it lands on. With
 * -Djobfair.user and -Djobfair.password it then logs in on that screen and starts the app again,
 * so that the stored session is used. Run it with ./start (see README).
 */
package com.jalteria.jobfair.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalteria.jobfair.R;
import com.jalteria.jobfair.job_fair.DepanJobFairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer(0);
        System.setProperty("jobfair.baseUrl", server.baseUrl());
        System.setProperty("jobfair.uploadUrl", server.uploadUrl());
        System.out.println("Stub server: " + server.baseUrl() + " (upload " + server.uploadUrl() + ")");

        Activity screen = start();
        String user = System.getProperty("jobfair.user");
        if (user != null) {
            ((TextView) screen.findViewById(R.id.etxtLoginSMA_nik)).setText(user);
            ((TextView) screen.findViewById(R.id.etxtLoginSMA_noPIN)).setText(System.getProperty("jobfair.password"));
            screen.findViewById(R.id.btnLoginSMA_masuk).performClick();
            // the login screen sends its request after a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(landed(screen, 10));
            System.out.println("-- starting the app again --");
            start();
        }
        server.stop();
    }

    private static Activity start() throws Exception {
        Activity depan = Robolectric.buildActivity(DepanJobFairActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Activity screen = landed(depan, 10);
        print(screen);
        return screen;
    }

    /** Waits, up to the given seconds, for the activity to start another; that one, resumed. */
    private static Activity landed(Activity from, int seconds) throws Exception {
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                Activity next = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                for (int j = 0; j < 50; j++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                return next;
            }
            Thread.sleep(20);
        }
        return from;
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !(((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod)) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
