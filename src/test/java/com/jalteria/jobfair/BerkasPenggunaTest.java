/*
 * Drives the uploaded-files list screen against a test backend. openWithUploads creates an
 * account, uploads files into rotating document slots, logs in, starts the screen and waits for
 * the first page. It sets the screen and list fields, so every test that uses them calls it first.
 * The tests check that the list pages on at its end and stops once all files are shown, and that a
 * swipe reloads the first page. They also check how old dates are formatted and that a row opens
 * its image full screen.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalteria.jobfair.job_fair.dev.BerkasPenggunaActivity;
import com.jalteria.jobfair.job_fair.dev.OBerkasPengguna;
import com.jalteria.jobfair.utils.TouchImageView;
import com.jalteria.jobfair.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

public class BerkasPenggunaTest extends AppTestBase {

    private BerkasPenggunaActivity screen;
    private ListView list;

    /**
     * Uploads go out oldest first and cycle through the six slots with i % 6: for count 12,
     * uploads 0 and 6 land in ijazah and uploads 5 and 11 in pas_foto_3x4. The wait expects at
     * most ten rows on the first load, so 12 uploads show 10 and 2 show 2.
     */
    private void openWithUploads(int count) throws Exception {
        String[] account = newAccount();
        String[] slots = {"ijazah", "ktp_manual", "kartu_kuning", "skck", "sim", "pas_foto_3x4"};
        for (int i = 0; i < count; i++) {
            upload(account[0], slots[i % slots.length], "berkas" + i + ".jpg", new byte[]{1, 2, 3});
        }
        logIn(account);
        screen = Robolectric.buildActivity(BerkasPenggunaActivity.class).setup().get();
        list = screen.findViewById(R.id.list_gambar_view);
        waitFor(() -> list.getAdapter().getCount() == Math.min(count, 10));
    }

    /**
     * Selecting a row and then running 100 ms of main-looper time lets the list's scroll handling
     * react, and that reaction is what asks for the next page.
     */
    private void scrollTo(int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void scrollingToTheEndPagesOnOnceAndSwipeReloadsTheFirstPage() throws Exception {
        openWithUploads(12);
        // Position 0 holds upload 11, the newest, which went to the pas_foto_3x4 slot; the stored
        // name begins with its slot.
        OBerkasPengguna newest = (OBerkasPengguna) list.getItemAtPosition(0);
        assertTrue(newest.nama_berkas.startsWith("pas_foto_3x4_"));
        assertEquals("PENGGUNA", ((TextView) list.getChildAt(0).findViewById(R.id.txtNama)).getText().toString().split(" ")[0]);
        assertEquals("Luar Kota", ((TextView) list.getChildAt(0).findViewById(R.id.txtDomisili)).getText().toString());

        // Position 9 is the last row of the ten-row first page, and reaching it loads the
        // remaining two.
        scrollTo(9);
        waitFor(() -> list.getAdapter().getCount() == 12);
        OBerkasPengguna oldest = (OBerkasPengguna) list.getItemAtPosition(11);
        assertTrue(oldest.nama_berkas.startsWith("ijazah_"));

        // At the real end, about 400 ms of idling and sleeping gives any further load time to
        // arrive, and the count must still be 12.
        scrollTo(11);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(12, list.getAdapter().getCount());

        scrollTo(0);                                    // a swipe starts at the top of the list
        SwipeRefreshLayout swipe = screen.findViewById(R.id.SwipeRefreshLayout);
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection so the
        // refresh can be fired without a touch gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A count of 10 shows the refresh replaced the list with its first page instead of
        // appending to it.
        waitFor(() -> list.getAdapter().getCount() == 10);

        scrollTo(9);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Paging again after the refresh must reach the same oldest row, so the paging position
        // was reset along with the rows.
        assertEquals(oldest.id_berkas, ((OBerkasPengguna) list.getItemAtPosition(11)).id_berkas);
    }

    @Test
    public void aFileOlderThan720DaysIsLabelledWithItsDate() {
        // 800 days back is past the 720-day limit, so parseDate must turn the yyyy-MM-dd HH:mm:ss
        // input into its plain dd/MM/yyyy date.
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DAY_OF_YEAR, -800);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(old.getTime()),
                Utils.parseDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(old.getTime())));
    }

    @Test
    public void tappingARowShowsItsImageFullScreen() throws Exception {
        openWithUploads(2);
        // With two uploads, position 1 is the older one.
        OBerkasPengguna row = (OBerkasPengguna) list.getItemAtPosition(1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(popup.findViewById(R.id.imgIklan) instanceof TouchImageView);
        popup.findViewById(R.id.ib_close).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup leaves the shown row's id under the popup key of the JobFairSession
        // preferences.
        assertEquals(row.id_berkas, RuntimeEnvironment.getApplication()
                .getSharedPreferences("JobFairSession", Context.MODE_PRIVATE).getString("popup", null));
    }
}
