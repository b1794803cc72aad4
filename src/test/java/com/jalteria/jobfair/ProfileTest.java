/*
 * Runs the job-fair profile screen end to end: filling the form, uploading each document slot
 * through its picker dialog, saving, and reopening in edit mode to see the saved values. Helpers
 * start the screen in a ket mode and wait for its data, and write files into the cache directory
 * to be picked. They answer the picker intent with either a written camera file or a file Uri, and
 * treat a slot's visible view button as the sign its upload finished. Other tests cover a camera
 * result arriving after the screen and its static values were lost, a refused file type and a
 * server-refused upload. The rest cover save validation order and viewing a stored document.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.jalteria.jobfair.job_fair.DashboardJobFairActivity;
import com.jalteria.jobfair.job_fair.MainJobFairActivity;
import com.jalteria.jobfair.job_fair.UrlFullActivity;
import com.jalteria.jobfair.utils.ImgUri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ProfileTest extends AppTestBase {

    /** FileProvider keeps the storage roots it first read, and each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The latest profile screen's controller. */
    private ActivityController<MainJobFairActivity> controller;

    /**
     * ket selects new or edit mode. The wait needs more than one education entry and a filled name
     * field, so both the option list and the account's data have loaded.
     */
    private MainJobFairActivity profile(String ket) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainJobFairActivity.class).putExtra("ket", ket);
        controller = Robolectric.buildActivity(MainJobFairActivity.class, intent).setup();
        MainJobFairActivity main = controller.get();
        Spinner pendidikan = main.findViewById(R.id.pendidikan_terakhir);
        waitFor(() -> pendidikan.getCount() > 1 && !text(main, R.id.nama).isEmpty());
        return main;
    }

    /**
     * Writes a file of the given size made of zero bytes, so a size of 0 gives an empty file.
     */
    private static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Taps the slot's upload button, picks the option, and hands in what the picker returned. */
    private void pick(MainJobFairActivity main, int button, int option, File picked) throws Exception {
        click(main, button);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(option);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // A camera request brings no data back: the app reads the photo from the path it chose
        // itself, so 300 bytes are written there. Every other option gets the picked file's Uri.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Files.write(new File(ImgUri.getmCurrentPhotoPath()).toPath(), new byte[300]);
        } else {
            result.setData(Uri.fromFile(picked));
        }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * The slot's view button turning visible is taken as the sign that its upload has gone
     * through.
     */
    private void uploaded(MainJobFairActivity main, int viewButton) {
        waitFor(() -> main.findViewById(viewButton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWholeProfileIsFilledUploadedSavedAndShownAgainOnEdit() throws Exception {
        String[] account = newAccount();
        logIn(account);
        MainJobFairActivity main = profile("baru");
        // The prefilled name is PENGGUNA plus the number in the username after its first four
        // characters, without leading zeros: a username ending in 0042 there gives PENGGUNA 42.
        assertEquals("PENGGUNA " + Long.parseLong(account[1].substring(4)), text(main, R.id.nama));
        assertTrue(text(main, R.id.alamat).startsWith("JL. MAWAR"));

        // Option 1 is answered with a picked file; option 0 for the KTP below goes through the
        // camera branch of pick, so no file is passed.
        pick(main, R.id.btn_upload_file_ijazah, 1, file("ijazah.jpg", 200));
        uploaded(main, R.id.btn_view_file_ijazah);
        assertEquals("ijazah.jpg", text(main, R.id.text_file_ijazah));
        pick(main, R.id.btn_upload_file_ktp, 0, null);
        uploaded(main, R.id.btn_view_file_ktp);
        pick(main, R.id.btn_upload_file_kartu_kuning, 1, file("kk.png", 200));
        uploaded(main, R.id.btn_view_file_kartu_kuning);
        pick(main, R.id.btn_upload_file_skck, 1, file("skck.jpeg", 200));
        uploaded(main, R.id.btn_view_file_skck);
        pick(main, R.id.btn_upload_file_pas_foto_3x4, 1, file("foto.jpg", 200));
        uploaded(main, R.id.btn_view_file_pas_foto_3x4);
        // The CV's option 2 must bring up a further dialog of its own, so the latest dialog
        // afterwards is a different one.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        pick(main, R.id.btn_upload_file_cv, 2, file("cv.pdf", 500));
        assertTrue(ShadowAlertDialog.getLatestDialog() != before);
        uploaded(main, R.id.btn_view_file_cv);

        ((Spinner) main.findViewById(R.id.pendidikan_terakhir)).setSelection(5);
        // Education position 5, set just above, reads back as S1 in edit mode.
        setText(main, R.id.tahun_lulus, "2021");
        setText(main, R.id.jurusan, "Teknik Informatika");
        setText(main, R.id.telepon, "081200001111");
        setText(main, R.id.keahlian, "Java, SQL");
        click(main, R.id.btn_simpan);
        // A successful save closes the screen, and that close is awaited before the toast is read.
        waitFor(main::isFinishing);
        assertEquals("Data Job Fair berhasil disimpan.", ShadowToast.getTextOfLatestToast());
        // The saved record is read straight from the server with the account's username and
        // password.
        String saved = post("/jobfair/data_pengguna", "user", account[1], "password", account[3]);
        assertTrue("the pas foto is named with the others", saved.contains("\"pas_foto_3x4\":\"foto.jpg\""));

        DashboardJobFairActivity dashboard = Robolectric.buildActivity(DashboardJobFairActivity.class).setup().get();
        waitFor(() -> text(dashboard, R.id.txt_keterangan_profil).equals("Profil sudah disimpan, ketuk untuk mengubah."));
        assertFalse(text(dashboard, R.id.w_profil).equals("-"));

        // Edit mode reloads the saved answers; the wait covers both the text fields and the CV
        // file name.
        MainJobFairActivity edit = profile("edit");
        waitFor(() -> text(edit, R.id.jurusan).equals("Teknik Informatika") && !text(edit, R.id.text_file_cv).isEmpty());
        assertEquals("S1", ((Spinner) edit.findViewById(R.id.pendidikan_terakhir)).getSelectedItem());
        assertEquals("Java, SQL", text(edit, R.id.keahlian));
        assertTrue(text(edit, R.id.text_file_cv).endsWith(".pdf"));
        // The KTP taken by camera shows as uploaded as well.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_view_file_ktp).getVisibility());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasKilledIsStillUploaded() throws Exception {
        logIn(newAccount());
        MainJobFairActivity main = profile("baru");
        // Option 0 here is the camera: its request code and the photo path the app chose are kept
        // for use after the screen is gone.
        click(main, R.id.btn_upload_file_ktp);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        int requestCode = shadowOf(main).getNextStartedActivityForResult().requestCode;
        String photo = ImgUri.getmCurrentPhotoPath();
        Files.write(new File(photo).toPath(), new byte[300]);
        // This Bundle is all that carries over into the new instance.
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        // the process is killed while the camera is open: its static values are gone
        MainJobFairActivity.nf = null;
        ImgUri.setmCurrentPhotoPath(null);

        // The new instance starts from the saved state alone, yet must still upload the photo at
        // the kept path.
        MainJobFairActivity again = Robolectric.buildActivity(MainJobFairActivity.class, main.getIntent()).setup(state).get();
        // The result is delivered by hand with the kept request code and an empty intent, as a
        // camera returns it.
        again.onActivityResult(requestCode, Activity.RESULT_OK, new Intent());
        uploaded(again, R.id.btn_view_file_ktp);
        assertEquals(new File(photo).getName(), text(again, R.id.text_file_ktp));
    }

    @Test
    public void aFileOfTheWrongTypeIsNotUploaded() throws Exception {
        logIn(newAccount());
        MainJobFairActivity main = profile("baru");
        // A .pdf in the ijazah slot, which takes images, is refused on the device with the
        // image-type message and never fills the slot.
        pick(main, R.id.btn_upload_file_ijazah, 1, file("ijazah.pdf", 200));
        assertEquals(main.getString(R.string.validasi_berkas_image), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.text_file_ijazah));
    }

    @Test
    public void aRefusedUploadClearsTheSlot() throws Exception {
        logIn(newAccount());
        MainJobFairActivity main = profile("baru");
        // A zero-byte image gets past the type check but is refused on upload, after which the
        // slot's name and view button are cleared.
        pick(main, R.id.btn_upload_file_skck, 1, file("kosong.jpg", 0));
        waitForToast("Upload gagal, silahkan cek kembali berkas Anda. Pastikan berkas Anda memiliki format JPG");
        assertEquals("", text(main, R.id.text_file_skck));
        assertEquals(View.GONE, main.findViewById(R.id.btn_view_file_skck).getVisibility());
    }

    @Test
    public void saveStopsAtTheFirstMissingField() throws Exception {
        logIn(newAccount());
        MainJobFairActivity main = profile("baru");
        // The address field drops characters such as # and @ on input: JL. MELATI #7 @RT 02/03
        // becomes JL. MELATI 7 RT 02/03.
        setText(main, R.id.alamat, "JL. MELATI #7 @RT 02/03");
        assertEquals("JL. MELATI 7 RT 02/03", text(main, R.id.alamat));
        click(main, R.id.btn_simpan);
        // With only the address touched, the first failure reported is the education choice.
        assertEquals("Pilih Pendidikan Terakhir Anda", ShadowToast.getTextOfLatestToast());
        ((Spinner) main.findViewById(R.id.pendidikan_terakhir)).setSelection(3);
        setText(main, R.id.tahun_lulus, "2019");
        setText(main, R.id.jurusan, "IPA");
        setText(main, R.id.telepon, "0813");
        setText(main, R.id.keahlian, "Menjahit");
        // Once the education and every text field are set, save moves on to the documents and
        // stops at the ijazah.
        click(main, R.id.btn_simpan);
        assertEquals("Berkas Ijazah tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        // A failed save keeps the screen open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void anUploadedDocumentIsViewedThroughBukaKartu() throws Exception {
        String[] account = accountWithProfile();
        logIn(account);
        // An account with a saved profile already has its SKCK stored, so its view button shows
        // once the data loads.
        MainJobFairActivity main = profile("edit");
        uploaded(main, R.id.btn_view_file_skck);
        click(main, R.id.btn_view_file_skck);
        // Robolectric's WebView loads nothing, so its spinner would animate for ever: hold the
        // frames until the page is reported finished, as a real WebView would.
        ShadowChoreographer.setPaused(true);
        // The viewer gets the username and the slot name as extras.
        UrlFullActivity viewer = next(main, UrlFullActivity.class);
        assertEquals(account[1], viewer.getIntent().getStringExtra("username"));
        assertEquals("skck", viewer.getIntent().getStringExtra("field"));
        WebView webView = viewer.findViewById(R.id.Webview);
        // The page-finished callback is called by hand because this WebView never loads a page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        ShadowChoreographer.setPaused(false);

        // The same document is fetched straight from the server with the account's password.
        String stored = post("/mainv4/buka_kartu", "username", account[1], "password", account[3], "field", "skck", "keterangan", "skck");
        // The expected content is built from raw bytes and decoded as UTF-8 so it can be compared
        // with the string post returns.
        assertEquals(new String(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, "UTF-8"), stored);
        // A wrong password gets the not-found text instead of the file.
        assertEquals("Berkas tidak ditemukan", post("/mainv4/buka_kartu", "username", account[1], "password", "salah", "field", "skck", "keterangan", "skck"));
    }
}
