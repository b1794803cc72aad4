/*
 * Walks the registration flow from the login screen through its steps: email, domisili, NIK,
 * profile data and password fragments, shown one at a time in one container. The flow ends on a
 * congratulations screen and then the dashboard. Helpers find the current step and its views, and
 * type and press with a second of main-looper time so delayed checks can run. They also wait until
 * a step's view exists before touching it. The tests register a city resident whose data is
 * prefilled from the NIK, and an out-of-city resident who types it in and picks the region through
 * linked spinners. Each step's refusals and the back behaviour are also checked. Emails, usernames
 * and one NIK take a unique() part so they are new to the server.
 */
package com.jalteria.jobfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalteria.jobfair.job_fair.DashboardJobFairActivity;
import com.jalteria.jobfair.job_fair.MasukActivity;
import com.jalteria.jobfair.job_fair.register.CongratulationsActivity;
import com.jalteria.jobfair.job_fair.register.FragmentRegisterDataProfil;
import com.jalteria.jobfair.job_fair.register.FragmentRegisterDomisili;
import com.jalteria.jobfair.job_fair.register.FragmentRegisterEmail;
import com.jalteria.jobfair.job_fair.register.FragmentRegisterNIK;
import com.jalteria.jobfair.job_fair.register.FragmentRegisterPassword;
import com.jalteria.jobfair.job_fair.register.RegisterActivity;
import com.jalteria.jobfair.utils.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends AppTestBase {

    /**
     * Set when the login screen's Daftar starts the registration screen; every helper reads the
     * current step through it.
     */
    private RegisterActivity register;

    /**
     * The current step is whichever fragment sits in the container now, and it changes as the flow
     * moves on.
     */
    private Fragment step() {
        return register.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View view(int id) {
        return step().getView().findViewById(id);
    }

    private void type(int id, String value) {
        ((TextView) view(id)).setText(value);
    }

    /**
     * One second of main-looper time lets a step's delayed check, and any step change it posts,
     * run before the test looks again.
     */
    private void press(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Both checks are needed: a step can be in the container before its view exists, and view()
     * would then fail on the null view.
     */
    private void waitForStep(Class<? extends Fragment> step) {
        waitFor(() -> step.isInstance(step()) && step().getView() != null);
    }

    /**
     * Reads a TextView's text, used both for the steps' error labels and for plain fields.
     */
    private String error(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** From the login screen's "Daftar" to the NIK step with a new email and the given domisili. */
    private void toNik(int domisiliRadio) {
        MasukActivity masuk = Robolectric.buildActivity(MasukActivity.class).setup().get();
        click(masuk, R.id.btnLoginSMA_daftar);
        register = next(masuk, RegisterActivity.class);
        waitForStep(FragmentRegisterEmail.class);
        type(R.id.edittext_register_email, "baru" + unique() + "@mail.example");
        press(R.id.btnRegEmailSelanjutnya);
        waitForStep(FragmentRegisterDomisili.class);
        ((RadioButton) view(domisiliRadio)).setChecked(true);
        press(R.id.btn_register_domisili);
        waitForStep(FragmentRegisterNIK.class);
    }

    /**
     * Waiting for the count to pass the position makes sure the list, which may arrive after the
     * step shows, holds that entry before it is selected.
     */
    private void choose(int spinnerId, int position) {
        Spinner spinner = (Spinner) view(spinnerId);
        waitFor(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        // the selection is reported on the next layout pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Registration counts as done when the registration screen finishes after the password step.
     */
    private void toPasswordAndRegister(String username, String password) {
        waitForStep(FragmentRegisterPassword.class);
        type(R.id.edittext_register_username, username);
        type(R.id.edittext_register_password, password);
        type(R.id.edittext_register_password_2, password);
        press(R.id.btnRegUserPassSelanjutnya);
        waitFor(register::isFinishing);
    }

    @Test
    public void dalamKotaRegistrationEndsOnTheDashboardAndTheAccountLogsIn() throws Exception {
        MasukActivity masuk = Robolectric.buildActivity(MasukActivity.class).setup().get();
        click(masuk, R.id.btnLoginSMA_daftar);
        register = next(masuk, RegisterActivity.class);
        waitForStep(FragmentRegisterEmail.class);
        String email = "budi" + unique() + "@mail.example";
        type(R.id.edittext_register_email, email);
        press(R.id.btnRegEmailSelanjutnya);
        waitForStep(FragmentRegisterDomisili.class);
        ((RadioButton) view(R.id.radioBtnKota)).setChecked(true);
        press(R.id.btn_register_domisili);
        waitForStep(FragmentRegisterNIK.class);
        // With Kota chosen, this NIK leads to a data step prefilled from the records.
        type(R.id.edittext_register_nik, "3671010101900001");
        press(R.id.btn_register_nik_selanjutnya);

        waitForStep(FragmentRegisterDataProfil.class);
        // The name comes from the records and cannot be edited.
        EditText nama = (EditText) view(R.id.edittext_register_nama);
        assertEquals("BUDI SANTOSO", nama.getText().toString());
        assertFalse(nama.isEnabled());
        // The birth date is shown as dd-MM-yyyy.
        assertEquals("01-01-1990", error(R.id.edittext_register_tgl_lahir));
        assertEquals("Islam", ((Spinner) view(R.id.spinner_register_agama)).getSelectedItem());
        type(R.id.edittext_register_no_telp, "081234567890");
        press(R.id.btn_register_data_profil);

        String username = "budi" + unique();
        toPasswordAndRegister(username, "rahasia123");
        CongratulationsActivity congrats = next(register, CongratulationsActivity.class);
        assertEquals(email, text(congrats, R.id.txtCongratulations_email));
        click(congrats, R.id.btnCongrats_selanjutnya);
        next(congrats, DashboardJobFairActivity.class);

        // Clearing the session logs out, so the next login starts with no user.
        new SessionManager(RuntimeEnvironment.getApplication()).clearData();
        MasukActivity again = Robolectric.buildActivity(MasukActivity.class).setup().get();
        // The login field accepts the email, and afterwards the session holds the NIK given at
        // registration.
        setText(again, R.id.etxtLoginSMA_nik, email);
        setText(again, R.id.etxtLoginSMA_noPIN, "rahasia123");
        click(again, R.id.btnLoginSMA_masuk);
        // A second of looper time lets the delayed login work run before waiting for the screen to
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(again::isFinishing);
        next(again, DashboardJobFairActivity.class);
        assertEquals("3671010101900001", new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("nik"));
    }

    @Test
    public void luarKotaRegistrationChoosesTheRegionThroughTheLinkedLists() throws Exception {
        toNik(R.id.radioBtnLuarKota);
        // A 16-digit NIK is made of 8 followed by unique() zero-padded to 15 digits, so 123 gives
        // 8000000000000123.
        String nik = String.format("8%015d", Long.parseLong(unique()));
        type(R.id.edittext_register_nik, nik);
        press(R.id.btn_register_nik_selanjutnya);
        waitForStep(FragmentRegisterDataProfil.class);

        // Out of the city nothing is prefilled, so every profile field is typed.
        type(R.id.edittext_register_nama, "RINA MARLINA");
        type(R.id.edittext_register_jenis_kelamin, "PEREMPUAN");
        type(R.id.edittext_register_tmp_lahir, "BOGOR");
        type(R.id.edittext_register_tgl_lahir, "15-08-1997");
        type(R.id.edittext_register_alamat, "JL. KENANGA 5");
        type(R.id.edittext_register_kode_pos, "15810");
        Spinner provinsi = (Spinner) view(R.id.spinner_register_provinsi);
        // The province list arrives from the server, and it needs more than two entries before
        // position 2 can be chosen.
        waitFor(() -> provinsi.getCount() > 2);
        provinsi.setSelection(1);                       // BANTEN, changed before its list comes
        choose(R.id.spinner_register_provinsi, 2);      // DKI JAKARTA
        Spinner kabupaten = (Spinner) view(R.id.spinner_register_kabupaten);
        waitFor(() -> kabupaten.getCount() > 1);
        // Two entries with the expected kabupaten at position 1: a late list for the first
        // province would show here as another count or item.
        assertEquals(2, kabupaten.getCount());
        assertEquals("KOTA JAKARTA SELATAN", kabupaten.getItemAtPosition(1));
        choose(R.id.spinner_register_kabupaten, 1);
        choose(R.id.spinner_register_kecamatan, 1);     // KEBAYORAN BARU, the only one there
        assertEquals(2, ((Spinner) view(R.id.spinner_register_kecamatan)).getCount());
        choose(R.id.spinner_register_kelurahan, 1);     // MELAWAI
        // Agama position 3 comes back below as code 3.
        choose(R.id.spinner_register_agama, 3);
        choose(R.id.spinner_register_status_kawin, 1);
        type(R.id.edittext_register_no_telp, "081299990000");
        press(R.id.btn_register_data_profil);

        String username = "rina" + unique();
        toPasswordAndRegister(username, "rahasia123");
        next(register, CongratulationsActivity.class);

        // The account's stored data is read back through the login API with the new username.
        JSONObject data = new JSONObject(post("/login", "user", username, "password", "rahasia123")).getJSONObject("data");
        // The birth date typed as 15-08-1997 is stored as 1997-08-15.
        assertEquals("1997-08-15", data.getString("tanggal_lahir"));
        // Each region level is stored as the code of the entry chosen in the linked lists.
        assertEquals("31", data.getString("no_prop"));
        assertEquals("74", data.getString("no_kab"));
        assertEquals("07", data.getString("no_kec"));
        assertEquals("3001", data.getString("no_kel"));
        assertEquals("3", data.getString("agama"));
    }

    @Test
    public void theEmailStepRefusesABadOrUsedEmail() throws Exception {
        MasukActivity masuk = Robolectric.buildActivity(MasukActivity.class).setup().get();
        click(masuk, R.id.btnLoginSMA_daftar);
        register = next(masuk, RegisterActivity.class);
        waitForStep(FragmentRegisterEmail.class);

        // A bad format is caught at once, without waiting for the server.
        type(R.id.edittext_register_email, "bukan-email");
        press(R.id.btnRegEmailSelanjutnya);
        assertEquals("Format email yang Anda masukkan salah", error(R.id.txt_register_email_error));

        // Index 2 of a new account is its email, so it is reported as taken and the step stays.
        type(R.id.edittext_register_email, newAccount()[2]);
        press(R.id.btnRegEmailSelanjutnya);
        waitFor(() -> error(R.id.txt_register_email_error).equals("Email sudah terdaftar."));
        assertTrue(step() instanceof FragmentRegisterEmail);

        // the step goes away while its check waits out its second: the check is dropped
        type(R.id.edittext_register_email, "baru" + unique() + "@mail.example");
        view(R.id.btnRegEmailSelanjutnya).performClick();
        // commitNow removes the step at once, before its delayed check fires. The two seconds of
        // idling then let the check fire, and the test passes if nothing fails while the view is
        // gone.
        register.getSupportFragmentManager().beginTransaction().remove(step()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void noDomisiliChosenStaysOnTheStep() {
        MasukActivity masuk = Robolectric.buildActivity(MasukActivity.class).setup().get();
        click(masuk, R.id.btnLoginSMA_daftar);
        register = next(masuk, RegisterActivity.class);
        waitForStep(FragmentRegisterEmail.class);
        type(R.id.edittext_register_email, "pilih" + unique() + "@mail.example");
        press(R.id.btnRegEmailSelanjutnya);
        waitForStep(FragmentRegisterDomisili.class);
        // Pressing on with no radio checked gives a toast and no move.
        press(R.id.btn_register_domisili);
        assertEquals("Silakan pilih domisili Anda", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof FragmentRegisterDomisili);
    }

    @Test
    public void theNikStepRefusesAnEmptyUnknownOrUsedNik() throws Exception {
        toNik(R.id.radioBtnKota);
        // With the field empty the error is set at once.
        press(R.id.btn_register_nik_selanjutnya);
        assertEquals("Silakan masukkan NIK Anda.", error(R.id.txt_register_nik_error));

        // A well-formed NIK absent from the city's records is refused only once the server
        // answers, hence the wait.
        type(R.id.edittext_register_nik, "3671999999999999");
        press(R.id.btn_register_nik_selanjutnya);
        waitFor(() -> error(R.id.txt_register_nik_error).equals("NIK tidak terdaftar sebagai penduduk Kota."));

        // Back returns to the domisili step, and there Luar Kota leads to the NIK step again.
        register.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitForStep(FragmentRegisterDomisili.class);
        ((RadioButton) view(R.id.radioBtnLuarKota)).setChecked(true);
        press(R.id.btn_register_domisili);
        waitForStep(FragmentRegisterNIK.class);
        // Index 0 of a new account is its NIK, which is refused as already registered.
        type(R.id.edittext_register_nik, newAccount()[0]);
        press(R.id.btn_register_nik_selanjutnya);
        waitFor(() -> error(R.id.txt_register_nik_error).equals("NIK sudah terdaftar."));
        assertTrue(step() instanceof FragmentRegisterNIK);
    }

    @Test
    public void theDataStepStopsAtAnEmptyValue() {
        toNik(R.id.radioBtnKota);
        type(R.id.edittext_register_nik, "3671020202950002");
        press(R.id.btn_register_nik_selanjutnya);
        waitForStep(FragmentRegisterDataProfil.class);
        // With nothing typed in the phone field, the first empty value reported is the phone
        // number.
        press(R.id.btn_register_data_profil);
        assertEquals("Nomor telepon tidak boleh kosong.", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof FragmentRegisterDataProfil);
    }

    @Test
    public void thePasswordStepRefusesABadUsernameAShortOrDifferentPassword() {
        toNik(R.id.radioBtnKota);
        type(R.id.edittext_register_nik, "3671030303980003");
        press(R.id.btn_register_nik_selanjutnya);
        waitForStep(FragmentRegisterDataProfil.class);
        type(R.id.edittext_register_no_telp, "0811111111");
        press(R.id.btn_register_data_profil);
        waitForStep(FragmentRegisterPassword.class);

        // A space and capitals break the username rule, and six characters fall short of eight;
        // one press shows both errors.
        type(R.id.edittext_register_username, "Agus Wijaya");
        type(R.id.edittext_register_password, "pendek");
        type(R.id.edittext_register_password_2, "pendek");
        press(R.id.btnRegUserPassSelanjutnya);
        assertTrue(((EditText) view(R.id.edittext_register_username)).getError().toString().startsWith("Username hanya boleh"));
        assertEquals("Minimal 8 karakter.", ((EditText) view(R.id.edittext_register_password)).getError().toString());

        type(R.id.edittext_register_username, "agus" + unique());
        type(R.id.edittext_register_password, "rahasia123");
        // Passwords differing only in their last character are refused on the confirm field.
        type(R.id.edittext_register_password_2, "rahasia124");
        press(R.id.btnRegUserPassSelanjutnya);
        assertEquals("Kata sandi tidak sama", ((EditText) view(R.id.edittext_register_password_2)).getError().toString());
        // A refused step leaves the registration screen open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void backOnTheFirstStepAsksAndOnALaterStepReturns() {
        toNik(R.id.radioBtnKota);
        // On a later step, back returns one step at a time.
        register.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitForStep(FragmentRegisterDomisili.class);
        register.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitForStep(FragmentRegisterEmail.class);

        // On the email step, back asks before leaving, and confirming finishes the registration
        // screen.
        register.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Batalkan pendaftaran?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.isFinishing());
    }
}
