/*
 * Runs a username-and-password sign-in screen. It prefills the username from the stored session
 * and checks that both fields are filled. It then shows a blocking progress dialog and, one second
 * later, posts the credentials to the login endpoint through a Volley queue. The JSON reply is
 * read into the session and a CUser. The screen closes and opens the dashboard only when the reply
 * reports success, every checked profile field holds a value and a phone number is present;
 * otherwise the session is cleared or a message is shown. The queue is created lazily by login and
 * cancelled and stopped in onDestroy, and the register button opens RegisterActivity.
 */
package com.jalteria.jobfair.job_fair;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.job_fair.register.RegisterActivity;
import com.jalteria.jobfair.object.CUser;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MasukActivity  extends AppCompatActivity {

    private static final String TAG = "";

    private EditText etxtUsername, etxtPswd;
    private Button btnLoginSMA_masuk, btnLoginSMA_daftar;
    /**
     * Created anew on each accepted click of the login button and dismissed by whichever response
     * or error branch runs, so login relies on it being set before the request returns.
     */
    private ProgressDialog progressDialog;
    /**
     * Only exists once login has run; later attempts reuse the same queue.
     */
    private RequestQueue requestQueue;
    /**
     * Rebuilt on every login call, so it refers only to the most recent attempt.
     */
    private StringRequest login_request;

    private StringRequest login_request_with_google;
    private static final int RC_SIGN_IN = 12;
    private ScrollView scrollview;

    private String personEmail;
    private String password_asli;


    @Override
    protected void onDestroy() {
        // The null check covers a screen closed before any login attempt, when no queue was ever
        // created. Cancelling by tag keeps the listeners, which dismiss the dialog and start
        // activities, from running for a destroyed screen.
        if (requestQueue != null) {
            requestQueue.cancelAll(API.TAG_login);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar up arrow is acted on, by closing this screen, but true is returned for
        // every item, so each selection counts as handled.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etxtUsername        = (EditText) findViewById(R.id.etxtLoginSMA_nik);
        etxtPswd            = (EditText) findViewById(R.id.etxtLoginSMA_noPIN);

        btnLoginSMA_masuk   = (Button) findViewById(R.id.btnLoginSMA_masuk);
        btnLoginSMA_daftar  = (Button) findViewById(R.id.btnLoginSMA_daftar);
                
        // get user data from session
        SessionManager session = new SessionManager(MasukActivity.this);
        // The map may lack a "user" key, for instance before any login; sUser then stays empty and
        // the field is left blank.
        HashMap<String, String> user = session.getUserDetails();

        // set user
        String sUser = "";
        if (user.containsKey("user")) {
            sUser = user.get("user");
        }
        etxtUsername.setText(sUser);
        // Moves the cursor to the end of a prefilled username. The null and length check also
        // keeps length() from being called on a null value stored under "user".
        if ((sUser != null) && (sUser.length() > 0)) {
            etxtUsername.setSelection(sUser.length());
        }
        
        btnLoginSMA_masuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(MasukActivity.this);
                final String user     = etxtUsername.getText().toString();
                final String password = etxtPswd.getText().toString();

                // Neither value is trimmed, so a single space counts as filled input and is sent
                // as typed.
                if (user.length() > 0 && password.length() > 0) {
                    // The dialog ignores back presses and outside touches, so the user must wait
                    // until a listener dismisses it.
                    progressDialog = new ProgressDialog(MasukActivity.this);
                    progressDialog.setMessage("Tunggu sebentar..");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // The Handler is created on the main thread, so login runs there after one
                    // second. user and password are captured as final locals, so edits made during
                    // that second are not sent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login(user, password);
                        }
                    }, 1000);

                } else {
                    Toast.makeText(MasukActivity.this, "Periksa kembali isian Anda.", Toast.LENGTH_SHORT).show();

                }
            }
        });

        btnLoginSMA_daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top of this screen, which is not finished, so back returns
                // here.
                Intent intent = new Intent(MasukActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds a form-encoded POST to API.url_login, tags it for cancellation and queues it. Its
     * listener validates the reply and either opens the dashboard or shows a toast. Every branch
     * dismisses progressDialog, so callers must have created and shown it first.
     */
    void login(final String user, final String password) {

        login_request = new StringRequest(Request.Method.POST, API.url_login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.longInfo(response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isValid = true;

                            // success is read as text and compared to "true"; getString turns a
                            // JSON boolean into its text, so a boolean true matches as well. Any
                            // other value shows the server message.
                            if (jsonObject.getString("success").equals("true")) {
                                // version and data are required. If either is missing, getString
                                // or getJSONObject throws and the catch below shows the generic
                                // error toast.
                                String versi = jsonObject.getString("version");
                                JSONObject jsonData = jsonObject.getJSONObject("data");

                                // username and nik must also be present; their trimmed values go
                                // into the first session write just below.
                                String username = jsonData.getString("username").trim();
                                String id_user = jsonData.getString("nik").trim();


                                // Creating user login session
                                SessionManager session = new SessionManager(MasukActivity.this);
                                // The session is written here, before the profile is checked; the
                                // else branch further down clears it again when the data turn out
                                // incomplete.
                                session.createLoginSession(username, password, id_user);


                                // Each field stays null when its key is absent, and an absent key
                                // never makes the account invalid; only a present value that is
                                // empty or the text "null" does. For example, alamat "" sets
                                // isValid to false, while a reply without an alamat key keeps it
                                // true and passes null to CUser.
                                String id          = null;
                                String nama        = null;
                                String jenis_kelamin     = null;
                                String tempat_lahir      = null;
                                String tanggal_lahir     = null;
                                String alamat      = null;
                                String email       = null;
                                String domisili     = null;
                                String no_rt     = null;
                                String no_rw     = null;
                                String kode_pos     = null;
                                String no_kel     = null;
                                String no_kec     = null;
                                String no_kab     = null;
                                String no_prop     = null;
                                String no_telp   = null;
                                String agama    = null;
                                String stat_kwn   = null;



                                if(jsonData.has("nik")){
                                    id = jsonData.getString("nik");
                                    // The text "null" is tested because getString returns that
                                    // text for a JSON null.
                                    if(id.equals("") || id.equals("null") ||id == null)
                                        isValid = false;
                                }

                                if(jsonData.has("nama")){
                                    nama = jsonData.getString("nama");
                                    // nama is saved to the session before it is checked, so an
                                    // empty name is stored as well until the else branch clears
                                    // the session.
                                    session.setNama(nama);
                                    if(nama.equals("") || nama.equals("null") ||nama == null)
                                        isValid = false;
                                }

                                if(jsonData.has("jenis_kelamin")){
                                    jenis_kelamin = jsonData.getString("jenis_kelamin");
                                    if(jenis_kelamin.equals("") || jenis_kelamin.equals("null") ||jenis_kelamin == null)
                                        isValid = false;
                                }

                                if(jsonData.has("tempat_lahir")){
                                    tempat_lahir = jsonData.getString("tempat_lahir");
                                    if(tempat_lahir.equals("") || tempat_lahir.equals("null") ||tempat_lahir == null)
                                        isValid = false;
                                }

                                if(jsonData.has("tanggal_lahir")){
                                    tanggal_lahir = jsonData.getString("tanggal_lahir");
                                    if(tanggal_lahir.equals("") || tanggal_lahir.equals("null") ||tanggal_lahir == null)
                                        isValid = false;
                                }

                                if(jsonData.has("alamat")){
                                    alamat = jsonData.getString("alamat");
                                    if(alamat.equals("") || alamat.equals("null") ||alamat == null)
                                        isValid = false;
                                }

                                if(jsonData.has("username")){
                                    // username is read again here without trim and replaces the
                                    // trimmed value from above. This untrimmed value is the one
                                    // passed to CUser and to the second session write.
                                    username = jsonData.getString("username");
                                    if(username.equals("") || username.equals("null") ||username == null)
                                        isValid = false;
                                }

                                if(jsonData.has("email")){
                                    email = jsonData.getString("email");
                                    // As with nama, the email is stored in the session before it
                                    // is checked.
                                    session.setEmail(email);
                                    if(email.equals("") || email.equals("null") ||email == null)
                                        isValid = false;
                                }

                                // domisili, no_rt and no_rw are read without any check, so blank
                                // values in them never block the login.
                                if(jsonData.has("domisili")){
                                    domisili = jsonData.getString("domisili");
                                }

                                if(jsonData.has("no_rt")){
                                    no_rt = jsonData.getString("no_rt");
                                }

                                if(jsonData.has("no_rw")){
                                    no_rw = jsonData.getString("no_rw");
                                }

                                // The region codes kode_pos through no_prop, and agama and
                                // stat_kwn after them, follow the same rule: present but empty or
                                // "null" makes the account invalid.
                                if(jsonData.has("kode_pos")){
                                    kode_pos = jsonData.getString("kode_pos");
                                    if(kode_pos.equals("") || kode_pos.equals("null") ||kode_pos == null)
                                        isValid = false;
                                }

                                if(jsonData.has("no_kel")){
                                    no_kel = jsonData.getString("no_kel");
                                    if(no_kel.equals("") || no_kel.equals("null") ||no_kel == null)
                                        isValid = false;
                                }

                                if(jsonData.has("no_kec")){
                                    no_kec = jsonData.getString("no_kec");
                                    if(no_kec.equals("") || no_kec.equals("null") ||no_kec == null)
                                        isValid = false;
                                }

                                if(jsonData.has("no_kab")){
                                    no_kab = jsonData.getString("no_kab");
                                    if(no_kab.equals("") || no_kab.equals("null") ||no_kab == null)
                                        isValid = false;
                                }

                                if(jsonData.has("no_prop")){
                                    no_prop = jsonData.getString("no_prop");
                                    if(no_prop.equals("") || no_prop.equals("null") ||no_prop == null)
                                        isValid = false;
                                }

                                if(jsonData.has("agama")){
                                    agama = jsonData.getString("agama");
                                    if(agama.equals("") || agama.equals("null") ||agama == null)
                                        isValid = false;
                                }

                                if(jsonData.has("stat_kwn")){
                                    stat_kwn = jsonData.getString("stat_kwn");
                                    if(stat_kwn.equals("") || stat_kwn.equals("null") ||stat_kwn == null)
                                        isValid = false;
                                }

                                // no_telp is not checked here. Its check is part of the final
                                // condition, where it is stricter than the other fields: a missing
                                // key leaves it null and also fails the login.
                                if(jsonData.has("no_telp")){
                                    no_telp = jsonData.getString("no_telp");
                                }

                                // The nineteen values are passed by position, so their order must
                                // follow the parameters of CUser's constructor.
                                CUser cUser = new CUser(id, nama, jenis_kelamin, tempat_lahir,
                                        tanggal_lahir, alamat, username, email, domisili, no_rt, no_rw,
                                        kode_pos, no_kel, no_kec, no_kab, no_prop, no_telp, agama, stat_kwn);

                                // Worked case: all checked fields filled and a non-empty no_telp
                                // leads to the dashboard. The same reply with no_telp "" or
                                // without a no_telp key clears the session and shows the error
                                // toast.
                                if (isValid && no_telp != null && !no_telp.equals("null") && !no_telp.equals("")){

                                    // Rewrites the session with the untrimmed username and the nik
                                    // held in id.
                                    session.createLoginSession(username, password, id);
                                    progressDialog.dismiss();

                                    // The version only decides whether the dashboard receives a
                                    // "version" extra. V4, V4.1 and V5 pass it, while V3 and any
                                    // other value start the dashboard without it. finish() runs
                                    // before startActivity in each branch, so this screen does not
                                    // stay on the back stack.
                                    if (versi.equals("V3")){
                                        finish();
                                        Intent intent = new Intent(MasukActivity.this, DashboardJobFairActivity.class);
                                        startActivity(intent);
                                    }else if (versi.equals("V4") || versi.equals("V4.1")){
                                        finish();
                                        Intent intent = new Intent(MasukActivity.this, DashboardJobFairActivity.class);
                                        intent.putExtra("version", versi);
                                        startActivity(intent);

                                    }else if (versi.equals("V5")){
                                        finish();
                                        Intent intent = new Intent(MasukActivity.this, DashboardJobFairActivity.class);
                                        intent.putExtra("version", versi);
                                        startActivity(intent);
                                    }else{
                                        finish();
                                        Intent intent = new Intent(MasukActivity.this, DashboardJobFairActivity.class);
                                        startActivity(intent);
                                    }

                                } else {
                                    // Incomplete account data: the session stored above is dropped
                                    // again and the user is told, as for a response that fails.
                                    session.clearData();
                                    progressDialog.dismiss();
                                    Toast.makeText(MasukActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                progressDialog.dismiss();

                                // The server's message is shown as sent. If the key is missing,
                                // getString throws and the catch shows the generic error toast
                                // instead.
                                Toast.makeText(MasukActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Reached for a body that is not JSON or lacks any required key read
                            // with getString or getJSONObject, in either branch.
                            progressDialog.dismiss();

                            e.printStackTrace();
                            Toast.makeText(MasukActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached for network failures, timeouts and HTTP error statuses; after the dialog
                // is dismissed, the error is handed to Utils.errorResponse with this screen as
                // context.
                progressDialog.dismiss();

                Utils.errorResponse(MasukActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();

                parameters.put("user", user);
                parameters.put("password", password);
                parameters.put("ket", "MASUK");
                parameters.put("akses_dari", "Android");

                return parameters;
            }
        };

        // The queue is created once, on the first attempt, and kept for the screen's lifetime.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // This tag is the one onDestroy cancels, so a pending login never reports back to a
        // destroyed screen.
        login_request.setTag(API.TAG_login);
        // Timeout and retry behaviour come from Utils.getRetryPolicy.
        login_request.setRetryPolicy(Utils.getRetryPolicy());
        requestQueue.add(login_request);
    }
}
