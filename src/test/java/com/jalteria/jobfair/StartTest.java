/*
 * Starts the launcher with no stored session and checks three things: its background image loads,
 * the countdown reaches zero within seven seconds of idle, and it then opens a login screen with
 * labelled buttons and an empty user field.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.jalteria.jobfair.job_fair.DepanJobFairActivity;
import com.jalteria.jobfair.job_fair.MasukActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void withoutSessionTheLauncherEndsOnTheLoginScreen() {
        DepanJobFairActivity depan = Robolectric.buildActivity(DepanJobFairActivity.class).setup().get();
        ImageView bg = depan.findViewById(R.id.bg_depan);
        // The drawable is set only after the background image has loaded, so the test waits rather
        // than checking at once.
        waitFor(() -> bg.getDrawable() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("0", text(depan, R.id.timer));

        MasukActivity masuk = next(depan, MasukActivity.class);
        assertEquals("Masuk", text(masuk, R.id.btnLoginSMA_masuk));
        assertEquals("Daftar", text(masuk, R.id.btnLoginSMA_daftar));
        assertEquals("", text(masuk, R.id.etxtLoginSMA_nik));
    }
}
