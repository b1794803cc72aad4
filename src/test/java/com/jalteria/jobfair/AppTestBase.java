/*
 * Base class for Robolectric tests that drive real activities against an in-process stub server.
 * The first setup starts the server and points the app's address properties at it. Helpers create
 * accounts over HTTP, write the login session, wait on the main looper, click views and follow
 * started activities. A test builds an account, calls logIn, then builds a screen and drives it
 * with click, next and waitFor.
 */
package com.jalteria.jobfair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalteria.jobfair.stub.StubServer;
import com.jalteria.jobfair.utils.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against one stub server for the whole test JVM. Accounts that a
 * test needs before its screen are made through the server's own addresses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Seeded from the clock so account numbers differ between JVM runs; incremented atomically, so
     * each unique() call yields a fresh number.
     */
    private static final AtomicInteger counter = new AtomicInteger((int) (System.nanoTime() % 100000));

    @Before
    public void startServer() throws Exception {
        // The property doubles as the started flag, so one server serves the whole JVM. It must be
        // set before API is first loaded, because API copies it into static final fields once.
        if (System.getProperty("jobfair.baseUrl") == null) {
            StubServer server = new StubServer(0);
            System.setProperty("jobfair.baseUrl", server.baseUrl());
            System.setProperty("jobfair.uploadUrl", server.uploadUrl());
        }
    }

    /** Idles the main looper until the condition holds, for up to 15 s of real time. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is in real time, not looper time, because the answers come from other
        // threads. The sleep gives those threads a turn, and each pass idles the main looper so
        // that callbacks posted there, such as Volley deliveries, run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The activity this one started next, created and resumed as the host would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares exact class names, so a subclass started instead fails; a null intent means
        // nothing was started.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        // Building with the captured intent hands its extras to the new activity, and setup takes
        // it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the handler posted to the main looper before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picasso instances alive in this JVM: each one runs its own dispatcher thread. */
    protected static long picassoInstances() {
        // Counts threads by name, so callers compare counts taken before and after the code under
        // test.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    protected static String unique() {
        return String.valueOf(counter.incrementAndGet());
    }

    /** A form POST to the stub server; returns the answer's text. */
    protected static String post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues alternate key and value. Only values are URL-encoded, so keys must be plain,
        // and an odd count throws on the missing value; ("nik", "9 1") becomes nik=9+1.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jobfair.baseUrl") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above is read from the error stream, so a test sees the server's
        // refusal text instead of an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** Uploads a file to one document slot of the account, as the profile screen's client does. */
    protected static String upload(String nik, String slot, String fileName, byte[] content) throws Exception {
        // unique() gives each upload its own boundary. The parts are nik, jenis and file, and the
        // closing boundary carries the trailing dashes.
        String boundary = "batas" + unique();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"nik\"\r\n\r\n" + nik + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"jenis\"\r\n\r\n" + slot + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jobfair.uploadUrl")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // Unlike post, an error status throws here, so a failed upload stops the account setup.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The account with its documents uploaded and its job fair profile saved. */
    protected static String[] accountWithProfile() throws Exception {
        String[] account = newAccount();
        // Six document slots are filled before the profile is saved, each with the same five
        // bytes.
        for (String slot : new String[]{"ijazah", "ktp_manual", "kartu_kuning", "skck", "pas_foto_3x4", "cv"}) {
            upload(account[0], slot, slot + ".jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        post("/jobfair/simpan_pengguna", "nik", account[0], "nama", "PENGGUNA", "alamat", "JL. MAWAR",
                "pendidikan_terakhir", "S1", "tahun_lulus", "2020", "jurusan", "Informatika", "telepon", "0812",
                "keahlian", "Java", "ket", "baru");
        return account;
    }

    /** The account signed up for the fair and, when checkedIn, checked in with the day's code. */
    protected static String[] accountSignedUp(boolean checkedIn) throws Exception {
        String[] account = accountWithProfile();
        // Runs only after the profile exists; check-in then follows with a fixed code.
        post("/jobfair/daftar_jobfair", "nik", account[0]);
        if (checkedIn) {
            post("/jobfair/hadir", "nik", account[0], "kode", "JF2026");
        }
        return account;
    }

    protected static void logIn(String[] account) {
        // Writes only the session, with no request; the argument order is username, password, nik,
        // taken from positions 1, 3 and 0.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(account[1], account[3], account[0]);
    }

    /**
     * Registers an out-of-town account with a new 16-digit NIK, the key-value pairs in changed
     * replacing its usual values; returns {nik, username, email, password}.
     */
    protected static String[] newAccount(String... changed) throws Exception {
        String n = unique();
        // Pads the counter to 15 digits behind a 9, giving 16 in all: n = 12345 yields
        // 9000000000012345.
        String nik = String.format("9%015d", Long.parseLong(n));
        String username = "user" + n, email = "user" + n + "@mail.example", password = "rahasia" + n;
        String[] form = {"domisili", "Luar Kota", "nik", nik, "email", email, "nama", "PENGGUNA " + n,
                "tmp_lahir", "BOGOR", "tgl_lahir", "1999-05-04", "jenis_kelamin", "LAKI-LAKI", "alamat", "JL. MAWAR " + n,
                "password", password, "username", username, "no_prop", "36", "no_kab", "03", "no_kec", "05",
                "no_kel", "2001", "no_telp", "0812" + n, "agama", "1", "stat_kwn", "1", "kode_pos", "15810"};
        // changed is appended after the defaults, so an overridden key is sent twice with its new
        // value last; the server's reply is ignored.
        post("/daftar", java.util.stream.Stream.concat(java.util.Arrays.stream(form), java.util.Arrays.stream(changed)).toArray(String[]::new));
        return new String[]{nik, username, email, password};
    }
}
