/*
 * Robolectric tests of applying for a vacancy, each starting from a freshly registered, signed-up,
 * checked-in and logged-in account. The tests reach the vacancy screen either through a faked
 * scanner result or through the companies list, choose a vacancy, apply, and then read the history
 * lists. The third test walks the refusals: camera not allowed, cancelled scan, unknown company,
 * company without vacancies, and a second application to the same vacancy.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalteria.jobfair.job_fair.LowonganJobFairActivity;
import com.jalteria.jobfair.job_fair.LowonganOfflineActivity;
import com.jalteria.jobfair.job_fair.PilihOpsiLowonganActivity;
import com.jalteria.jobfair.job_fair.RiwayatJobFairActivity;
import com.jalteria.jobfair.job_fair.RiwayatJobfair2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ApplyTest extends AppTestBase {

    /** Hands the scanner's answer to the history screen, as the scanner activity returns it. */
    private void scan(RiwayatJobFairActivity riwayat, String contents) {
        // Permissions are granted before the tap, because without the camera the fab starts no
        // scanner.
        shadowOf(riwayat.getApplication()).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(riwayat, R.id.fab);
        // The request is answered with RESULT_OK even when contents is null; the intent then just
        // lacks SCAN_RESULT, which the screen treats as a cancel.
        ShadowActivity.IntentForResult request = shadowOf(riwayat).getNextStartedActivityForResult();
        Intent result = new Intent();
        if (contents != null) {
            result.putExtra("SCAN_RESULT", contents);
        }
        shadowOf(riwayat).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private LowonganJobFairActivity loaded(Activity from) {
        LowonganJobFairActivity lowongan = next(from, LowonganJobFairActivity.class);
        // Waits for either outcome: the company name filled in, or the screen finishing, as it
        // does for an unknown code.
        waitFor(() -> lowongan.isFinishing() || !text(lowongan, R.id.txt_nama_perusahaan).isEmpty());
        return lowongan;
    }

    private void selectAndApply(LowonganJobFairActivity lowongan, int position) {
        ((Spinner) lowongan.findViewById(R.id.lowongan)).setSelection(position);
        // Advancing the looper clock lets callbacks posted by the selection run before the wait
        // starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the selected vacancy's detail has come when the loading indicator is gone
        waitFor(() -> lowongan.findViewById(R.id.l_detail_lowongan).getVisibility() == View.VISIBLE
                && lowongan.findViewById(R.id.loading).getVisibility() == View.GONE);
        click(lowongan, R.id.btn_lamar);
    }

    private RecyclerView history(Activity riwayat) {
        RecyclerView list = riwayat.findViewById(R.id.rv_riwayat);
        // Holds once every adapter item has a laid-out child, which an empty adapter meets at once
        // with zero of zero, or once the empty-history marker shows.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()
                || riwayat.findViewById(R.id.riwayatKosong).getVisibility() == View.VISIBLE);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        // position is a child index; it matches the adapter position only because history waited
        // until all rows were laid out.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void applyingByScanningACompanyShowsInTheHistory() throws Exception {
        logIn(accountSignedUp(true));
        PilihOpsiLowonganActivity pilih = Robolectric.buildActivity(PilihOpsiLowonganActivity.class).setup().get();
        click(pilih, R.id.btn_scan_qr);
        RiwayatJobFairActivity riwayat = next(pilih, RiwayatJobFairActivity.class);
        history(riwayat);
        // The new account has applied nowhere yet, so the scan history starts empty.
        assertEquals(View.VISIBLE, riwayat.findViewById(R.id.riwayatKosong).getVisibility());

        scan(riwayat, "PRS001");
        LowonganJobFairActivity lowongan = loaded(riwayat);
        assertEquals("PT Maju Bersama", text(lowongan, R.id.txt_nama_perusahaan));
        // Two vacancy entries are in the spinner; index 1 is picked next and its description
        // checked.
        assertEquals(2, ((Spinner) lowongan.findViewById(R.id.lowongan)).getCount());
        selectAndApply(lowongan, 1);
        assertTrue(text(lowongan, R.id.txt_detail_lowongan).startsWith("Menjalankan mesin produksi"));
        waitFor(lowongan::isFinishing);
        assertEquals("Lamaran Anda berhasil dikirim.", ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout swipe = riwayat.findViewById(R.id.SwipeRefreshLayout);
        // setRefreshing does not call the listener, so the test reads it from the layout's private
        // field and calls it as a pull would.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener");
        refresh.onRefresh();
        waitFor(() -> riwayat.findViewById(R.id.riwayatKosong).getVisibility() == View.GONE);
        RecyclerView list = history(riwayat);
        assertEquals("PT Maju Bersama", row(list, 0, R.id.txt_nama_perusahaan));
        assertEquals("Posisi : Operator Produksi", row(list, 0, R.id.txt_posisi));
        assertEquals("Status : Terkirim", row(list, 0, R.id.txt_status));
        // The date cell joins the date and the time with ", Jam "; only that joiner is checked,
        // because the time depends on when the test runs.
        assertTrue(row(list, 0, R.id.txt_tanggal_daftar).contains(", Jam "));

        // Tapping a row opens a dialog whose message is the application's keterangan.
        list.getChildAt(0).findViewById(R.id.r_riwayat).performClick();
        Dialog keterangan = ShadowDialog.getLatestDialog();
        assertEquals("Berkas lamaran Anda masih diproses oleh perusahaan.",
                ((TextView) keterangan.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void applyingThroughTheCompaniesListShowsInTheOtherHistory() throws Exception {
        logIn(accountSignedUp(true));
        // The baseline is taken before any screen loads an image, so the later difference counts
        // only dispatchers this test caused.
        long picasso = picassoInstances();
        PilihOpsiLowonganActivity pilih = Robolectric.buildActivity(PilihOpsiLowonganActivity.class).setup().get();
        click(pilih, R.id.btn_tanpa_kamera);
        RiwayatJobfair2Activity riwayat = next(pilih, RiwayatJobfair2Activity.class);
        history(riwayat);
        click(riwayat, R.id.fab);
        LowonganOfflineActivity perusahaan = next(riwayat, LowonganOfflineActivity.class);
        ListView companies = perusahaan.findViewById(R.id.list_perusahaan);
        // Waits for the three companies; performItemClick(1) then opens the second.
        waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);

        shadowOf(companies).performItemClick(1);
        LowonganJobFairActivity lowongan = loaded(perusahaan);
        assertEquals("PT Sinar Teknologi", text(lowongan, R.id.txt_nama_perusahaan));
        selectAndApply(lowongan, 0);
        waitFor(lowongan::isFinishing);

        // Fresh instances of both history screens load again, showing that the one application
        // appears in both lists.
        RiwayatJobfair2Activity again = Robolectric.buildActivity(RiwayatJobfair2Activity.class).setup().get();
        assertEquals("Posisi : Programmer Android", row(history(again), 0, R.id.txt_posisi));
        RiwayatJobFairActivity scanHistory = Robolectric.buildActivity(RiwayatJobFairActivity.class).setup().get();
        assertEquals("PT Sinar Teknologi", row(history(scanHistory), 0, R.id.txt_nama_perusahaan));
        assertTrue("the logo and both histories' rows use the one shared image loader", picassoInstances() - picasso <= 1);
    }

    @Test
    public void refusalsOnTheWayToApplying() throws Exception {
        logIn(accountSignedUp(true));
        RiwayatJobFairActivity riwayat = Robolectric.buildActivity(RiwayatJobFairActivity.class).setup().get();
        history(riwayat);

        click(riwayat, R.id.fab);
        // Without the grant, the tap shows a toast instead of starting the scanner.
        assertNull("no scanner before the camera is allowed", shadowOf(riwayat).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        scan(riwayat, null);
        assertEquals("Dibatalkan", ShadowToast.getTextOfLatestToast());
        // Drains every started activity to show that the cancelled scan opened no vacancy screen.
        for (Intent started; (started = shadowOf(riwayat).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("LowonganJobFairActivity"));
        }

        scan(riwayat, "PRS999");
        LowonganJobFairActivity unknown = loaded(riwayat);
        assertTrue(unknown.isFinishing());
        assertEquals("Perusahaan dengan kode PRS999 tidak ditemukan.", ShadowToast.getTextOfLatestToast());

        scan(riwayat, "PRS003");
        LowonganJobFairActivity empty = loaded(riwayat);
        // A company without vacancies fills the spinner with one placeholder, and applying with it
        // selected only repeats that text as a toast.
        assertEquals("Belum ada lowongan", ((Spinner) empty.findViewById(R.id.lowongan)).getSelectedItem());
        click(empty, R.id.btn_lamar);
        assertEquals("Belum ada lowongan", ShadowToast.getTextOfLatestToast());

        scan(riwayat, "PRS002");
        LowonganJobFairActivity first = loaded(riwayat);
        selectAndApply(first, 0);
        waitFor(first::isFinishing);
        // The same company and vacancy again: the second application is refused and the screen
        // stays open instead of finishing.
        scan(riwayat, "PRS002");
        LowonganJobFairActivity twice = loaded(riwayat);
        selectAndApply(twice, 0);
        waitForToast("Anda sudah melamar lowongan ini.");
        assertFalse(twice.isFinishing());
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass of target is not found.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
