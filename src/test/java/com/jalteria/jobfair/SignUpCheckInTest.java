/*
 * Walks a logged-in user through the dashboard's job fair steps: signing up on the statement
 * screen, checking in with a code, and reaching the applications screen. Each test logs in an
 * account prepared to a given stage and waits for a dashboard caption to show that its data has
 * arrived. It then checks the refusals, the toasts and the screen each step opens. The dashboard
 * controller is kept in a field, so the dashboard can be paused and stopped while the next screen
 * is used. It is restarted afterwards, and its captions must change to the next step.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.jalteria.jobfair.job_fair.CodeJobFairActivity;
import com.jalteria.jobfair.job_fair.DashboardJobFairActivity;
import com.jalteria.jobfair.job_fair.PernyataanJobFairActivity;
import com.jalteria.jobfair.job_fair.PilihOpsiLowonganActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignUpCheckInTest extends AppTestBase {

    /**
     * Kept between steps so that a test can pause, stop and later restart the same dashboard
     * instance.
     */
    private ActivityController<DashboardJobFairActivity> dashboard;

    private DashboardJobFairActivity openDashboard(String caption) {
        dashboard = Robolectric.buildActivity(DashboardJobFairActivity.class).setup();
        // The caption is filled from the server's reply, so waiting on it ensures the dashboard
        // data has loaded before anything is clicked.
        waitFor(() -> text(dashboard.get(), R.id.txt_keterangan_riwayat).equals(caption));
        return dashboard.get();
    }

    @Test
    public void signingUpRecordsTheStepAndOpensCheckIn() throws Exception {
        logIn(accountWithProfile());
        DashboardJobFairActivity home = openDashboard("Lakukan absen kehadiran di lokasi Job Fair terlebih dahulu.");
        click(home, R.id.txt_daftar);
        PernyataanJobFairActivity pernyataan = next(home, PernyataanJobFairActivity.class);
        // Pauses and stops the dashboard as Android would once another screen covers it, so the
        // later restart().resume() runs a real return to it.
        dashboard.pause().stop();

        click(pernyataan, R.id.btn_daftar);
        // With the box unchecked, the click is refused at once with a toast and the screen stays
        // open.
        assertEquals("Silakan centang persetujuan pernyataan terlebih dahulu.", ShadowToast.getTextOfLatestToast());
        assertFalse(pernyataan.isFinishing());

        ((CheckBox) pernyataan.findViewById(R.id.cb_setuju)).setChecked(true);
        click(pernyataan, R.id.btn_daftar);
        waitFor(pernyataan::isFinishing);
        assertEquals("Pendaftaran Job Fair berhasil.", ShadowToast.getTextOfLatestToast());

        // Returning to the dashboard must bring in the new state, after which the check-in caption
        // appears.
        dashboard.restart().resume();
        waitFor(() -> text(home, R.id.txt_keterangan_masuk).equals("Masukkan kode kehadiran di pintu masuk Job Fair."));
        assertEquals("Anda sudah terdaftar di Job Fair.", text(home, R.id.txt_keterangan_daftar));
        // Once the sign-up time is recorded, it replaces the "-" placeholder.
        assertFalse(text(home, R.id.w_daftar).equals("-"));
        click(home, R.id.txt_masuk);
        next(home, CodeJobFairActivity.class);
    }

    @Test
    public void checkingInWithTheDaysCodeOpensApplying() throws Exception {
        logIn(accountSignedUp(false));
        DashboardJobFairActivity home = openDashboard("Lakukan absen kehadiran di lokasi Job Fair terlebih dahulu.");
        click(home, R.id.txt_masuk);
        CodeJobFairActivity code = next(home, CodeJobFairActivity.class);
        dashboard.pause().stop();

        click(code, R.id.btn_kirim);
        // An empty code is refused at once with a toast, before any request.
        assertEquals("Silakan masukkan kode kehadiran.", ShadowToast.getTextOfLatestToast());

        setText(code, R.id.edt_kode, "SALAH1");
        click(code, R.id.btn_kirim);
        waitForToast("Kode kehadiran salah.");
        assertFalse(code.isFinishing());

        // Typed in lower case; StubServer trims the code and compares it ignoring case.
        setText(code, R.id.edt_kode, "jf2026");
        click(code, R.id.btn_kirim);
        waitFor(code::isFinishing);
        assertEquals("Kehadiran Anda berhasil dicatat.", ShadowToast.getTextOfLatestToast());

        dashboard.restart().resume();
        waitFor(() -> text(home, R.id.txt_keterangan_riwayat).equals("Lamar lowongan dan lihat riwayat lamaran Anda."));
        assertTrue(text(home, R.id.w_masuk).contains("("));
        click(home, R.id.txt_riwayat);
        next(home, PilihOpsiLowonganActivity.class);
    }

    @Test
    public void signingUpTwiceIsRefusedByTheServer() throws Exception {
        logIn(accountSignedUp(false));
        // Built directly, without the dashboard, to send a sign-up for an account that has already
        // signed up.
        PernyataanJobFairActivity pernyataan = Robolectric.buildActivity(PernyataanJobFairActivity.class).setup().get();
        ((CheckBox) pernyataan.findViewById(R.id.cb_setuju)).setChecked(true);
        click(pernyataan, R.id.btn_daftar);
        // The server's refusal text is shown as the toast, and the statement screen stays open.
        waitForToast("Anda sudah terdaftar di Job Fair.");
        assertFalse(pernyataan.isFinishing());
    }
}
