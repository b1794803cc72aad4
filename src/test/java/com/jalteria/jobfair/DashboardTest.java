/*
 * Checks the job-fair dashboard's step rows for a logged-in account: which rows are open, what
 * their notes and dates say, and where a tap leads. Each test logs an account in, builds the
 * dashboard and waits for its load to fill the rows, then taps rows and reads the started intents
 * or toasts. One test stops the screen, changes the account's data on the server and restarts it.
 * This shows the rows load again and that the image loader is not created anew for each load.
 * Another follows the vacancies row through the list to one vacancy's detail.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalteria.jobfair.job_fair.DaftarLowonganActivity;
import com.jalteria.jobfair.job_fair.DashboardJobFairActivity;
import com.jalteria.jobfair.job_fair.DetailLowonganJobfairActivity;
import com.jalteria.jobfair.job_fair.MainJobFairActivity;
import com.jalteria.jobfair.job_fair.PernyataanJobFairActivity;
import com.jalteria.jobfair.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DashboardTest extends AppTestBase {

    /**
     * Waits for the history row's note to get text, taken as the sign that the load has filled the
     * rows before a test reads them.
     */
    private DashboardJobFairActivity dashboard() {
        DashboardJobFairActivity dashboard = Robolectric.buildActivity(DashboardJobFairActivity.class).setup().get();
        waitFor(() -> !text(dashboard, R.id.txt_keterangan_riwayat).isEmpty());
        return dashboard;
    }

    @Test
    public void aNewUserHasVacanciesAndProfileOpenAndTheLaterStepsClosed() throws Exception {
        logIn(newAccount());
        DashboardJobFairActivity dashboard = dashboard();
        assertEquals("Lengkapi profil dan berkas Anda.", text(dashboard, R.id.txt_keterangan_profil));
        // A dash stands where the profile's save date appears once there is one.
        assertEquals("-", text(dashboard, R.id.w_profil));

        click(dashboard, R.id.txt_profil);
        // The profile row opens the profile screen in new mode, marked by ket baru.
        Intent profil = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainJobFairActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("baru", profil.getStringExtra("ket"));

        // Both later rows refuse with a toast while the profile is unsaved or attendance is
        // missing.
        click(dashboard, R.id.txt_daftar);
        assertEquals("Lengkapi profil Job Fair terlebih dahulu.", ShadowToast.getTextOfLatestToast());
        click(dashboard, R.id.txt_riwayat);
        assertEquals("Lakukan absen kehadiran di lokasi Job Fair terlebih dahulu.", ShadowToast.getTextOfLatestToast());
        // The profile intent was already taken off the queue, so null means neither refused row
        // started an activity.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void afterTheProfileIsSavedItShowsDoneAndSignUpOpens() throws Exception {
        logIn(accountWithProfile());
        DashboardJobFairActivity dashboard = dashboard();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The profile row shows today's save date in readable form followed by a bracketed part.
        assertTrue(text(dashboard, R.id.w_profil).startsWith(Utils.defaultDateToReadableDefaultDateaja(today) + " ("));
        assertEquals("Setujui pernyataan untuk mendaftar Job Fair.", text(dashboard, R.id.txt_keterangan_daftar));

        click(dashboard, R.id.txt_profil);
        // With a saved profile the same row opens the profile screen in edit mode.
        assertEquals("edit", shadowOf(dashboard).getNextStartedActivity().getStringExtra("ket"));
        click(dashboard, R.id.txt_daftar);
        next(dashboard, PernyataanJobFairActivity.class);
    }

    @Test
    public void comingBackFromAStepReloadsTheRows() throws Exception {
        String[] account = newAccount();
        logIn(account);
        // Image loader instances are counted before the first load so they can be compared after
        // the reload.
        long picasso = picassoInstances();
        ActivityController<DashboardJobFairActivity> controller = Robolectric.buildActivity(DashboardJobFairActivity.class).setup();
        DashboardJobFairActivity dashboard = controller.get();
        waitFor(() -> text(dashboard, R.id.txt_keterangan_profil).equals("Lengkapi profil dan berkas Anda."));
        // The data changes below are made while the screen is stopped, so only the restart can
        // pick them up.
        controller.pause().stop();
        for (String slot : new String[]{"ijazah", "ktp_manual", "kartu_kuning", "skck", "cv"}) {
            upload(account[0], slot, slot + ".png", new byte[]{1});
        }
        // Saving the profile through the server API, together with the uploads above, is what
        // turns the profile note to saved.
        post("/jobfair/simpan_pengguna", "nik", account[0], "alamat", "JL", "pendidikan_terakhir", "SMA/SMK",
                "tahun_lulus", "2015", "jurusan", "IPA", "telepon", "0812", "keahlian", "Las");
        // Restart and resume must load the rows again, because the note only changes if they do.
        controller.restart().resume();
        waitFor(() -> text(dashboard, R.id.txt_keterangan_profil).equals("Profil sudah disimpan, ketuk untuk mengubah."));
        // At most one new loader may appear across both loads.
        assertTrue("each load's banner uses the one shared image loader", picassoInstances() - picasso <= 1);
    }

    @Test
    public void theVacanciesRowListsTheFairsVacanciesAndOpensOne() throws Exception {
        logIn(newAccount());
        DashboardJobFairActivity dashboard = dashboard();
        click(dashboard, R.id.txt_lowongan);
        DaftarLowonganActivity daftar = next(dashboard, DaftarLowonganActivity.class);
        ListView list = daftar.findViewById(R.id.list_lowongan);
        // The adapter is only checked for its count once it is set, since the vacancies arrive
        // after the screen starts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The third vacancy opens a detail screen showing its title, company, minimum education
        // and requirements.
        shadowOf(list).performItemClick(2);
        DetailLowonganJobfairActivity detail = next(daftar, DetailLowonganJobfairActivity.class);
        assertEquals("Programmer Android", text(detail, R.id.txt_lowongan));
        assertEquals("PT Sinar Teknologi", text(detail, R.id.txt_perusahaan));
        assertEquals("Pendidikan Minimal : S1", text(detail, R.id.txt_syarat));
        assertEquals("Menguasai Java dan Android SDK, pengalaman minimal 1 tahun.", text(detail, R.id.txt_persyaratan));
    }
}
