/*
 * Drives the login screen, the launcher and the dashboard's logout under Robolectric and checks
 * which screen each path lands on and what the SessionManager holds afterwards. Activities are
 * built directly and the paused main looper is advanced by hand. The base class's helpers type,
 * click, wait for a condition or toast, and pick up the activity a screen started. Accounts come
 * from newAccount as string arrays. Indexes 1 and 3 are what gets typed or stored as user and
 * password. The assertions read index 0 as the NIK and index 2 as the email.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.NoConnectionError;

import com.jalteria.jobfair.job_fair.DashboardJobFairActivity;
import com.jalteria.jobfair.job_fair.DepanJobFairActivity;
import com.jalteria.jobfair.job_fair.MasukActivity;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SignInTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, but nothing is idled
     * afterwards, so only work done synchronously in those callbacks has run.
     */
    private MasukActivity loginScreen() {
        return Robolectric.buildActivity(MasukActivity.class).setup().get();
    }

    /**
     * After the click, the main looper's clock moves one second, so work the screen posts with a
     * delay of up to that long runs. Any reply that arrives later has to be awaited by the caller.
     */
    private void login(MasukActivity masuk, String user, String password) {
        setText(masuk, R.id.etxtLoginSMA_nik, user);
        setText(masuk, R.id.etxtLoginSMA_noPIN, password);
        click(masuk, R.id.btnLoginSMA_masuk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the launcher and lets its countdown and stored-session login run to their end. */
    private DepanJobFairActivity startApp() {
        DepanJobFairActivity depan = Robolectric.buildActivity(DepanJobFairActivity.class).setup().get();
        // Seven seconds covers the launcher's countdown; StartTest sees the timer at "0" after the
        // same idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Returns only once the launcher is finishing, so the screen it started can then be read
        // with next.
        waitFor(depan::isFinishing);
        return depan;
    }

    private SessionManager session() {
        // A new SessionManager is built for every read or write; the tests keep none of their own
        // between steps.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginWithUsernameOpensTheDashboardAndStoresTheSession() throws Exception {
        // The assertions below compare index 0 with the stored nik and index 2 with the stored
        // email.
        String[] account = newAccount();
        MasukActivity masuk = loginScreen();
        login(masuk, account[1], account[3]);
        // The login counts as done only once the login screen finishes; next then checks that the
        // dashboard was started.
        waitFor(masuk::isFinishing);

        next(masuk, DashboardJobFairActivity.class);
        assertTrue(session().isLoggedIn());
        assertEquals(account[0], session().getUserDetails().get("nik"));
        assertEquals(account[2], session().getUserDetails().get("email"));
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() {
        MasukActivity masuk = loginScreen();
        setText(masuk, R.id.etxtLoginSMA_nik, "someone");
        // No password is typed, so the click is refused with a toast. This check runs straight
        // after the click with no looper idle, so no reply is waited for.
        click(masuk, R.id.btnLoginSMA_masuk);
        assertEquals("Periksa kembali isian Anda.", ShadowToast.getTextOfLatestToast());
        assertFalse(masuk.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        String[] account = newAccount();
        MasukActivity masuk = loginScreen();
        // Index 2 is typed as the user, so the account is found by email, together with a password
        // it does not have.
        login(masuk, account[2], "salah12345");
        waitForToast("Username/email atau kata sandi salah.");
        assertFalse(masuk.isFinishing());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void startingAgainWithASessionLandsOnTheDashboard() throws Exception {
        String[] account = newAccount();
        // Stores a session as if an earlier login had happened, passing user, password and NIK in
        // the same order as the other tests.
        session().createLoginSession(account[1], account[3], account[0]);

        DepanJobFairActivity depan = startApp();
        next(depan, DashboardJobFairActivity.class);
        assertTrue(session().isLoggedIn());
    }

    @Test
    public void aSessionTheServerRefusesIsClearedAndTheLoginScreenShows() throws Exception {
        String[] account = newAccount();
        // The stored password is not the account's, so the launcher's check fails, the session
        // must be dropped and the login screen shown.
        session().createLoginSession(account[1], "kataSandiLama", account[0]);

        DepanJobFairActivity depan = startApp();
        next(depan, MasukActivity.class);
        assertFalse(session().isLoggedIn());
        // The stored "user" entry must be gone as well, not only the logged-in flag.
        assertNull(session().getUserDetails().get("user"));

        // accepted, but with a postal code missing from the account's data
        String[] incomplete = newAccount("kode_pos", "");
        session().createLoginSession(incomplete[1], incomplete[3], incomplete[0]);
        // This is a second launcher in the same test; next reads the screen that this new one
        // started.
        next(startApp(), MasukActivity.class);
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void anAccountWithIncompleteDataIsToldAndNoSessionIsKept() throws Exception {
        String[] account = newAccount("kode_pos", "");
        MasukActivity masuk = loginScreen();
        login(masuk, account[1], account[3]);
        // The login itself is accepted, so the generic error string resource is expected rather
        // than a server message.
        waitForToast(masuk.getString(R.string.toast_terjadi_kesalahan));
        // Whatever dialog was shown last during the attempt must have been dismissed by the time
        // the error toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(masuk.isFinishing());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void noConnectionOnADeviceWithoutMobileDataShowsTheNoInternetToast() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is reported absent and Wi-Fi disconnected, so the device has no connection
        // of either kind.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Calls the shared error handler directly with Volley's no-connection error, with no
        // activity or request involved.
        Utils.errorResponse(app, new NoConnectionError());
        assertEquals(app.getString(R.string.toast_tidak_ada_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksFirstAndYaClearsTheSession() throws Exception {
        String[] account = newAccount();
        session().createLoginSession(account[1], account[3], account[0]);
        DashboardJobFairActivity dashboard = Robolectric.buildActivity(DashboardJobFairActivity.class).setup().get();

        click(dashboard, R.id.btnLoginSMA_keluar);
        // The click must show an AlertDialog; its title is read through the Robolectric shadow.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Keluar dari aplikasi?", shadowOf(ask).getTitle().toString());
        // The negative button cancels: the dashboard stays open and the session survives.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the button posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dashboard.isFinishing());
        assertTrue(session().isLoggedIn());

        click(dashboard, R.id.btnLoginSMA_keluar);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
        assertFalse(session().isLoggedIn());
        next(dashboard, MasukActivity.class);
    }
}
