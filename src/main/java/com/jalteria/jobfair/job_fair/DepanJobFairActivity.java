/*
 * A start screen for the job fair that shows a background image from the dashboard endpoint and a
 * six-second countdown, then decides where the user goes. When the countdown ends, a saved session
 * is logged in again with its stored user and password, and a missing session sends the user to
 * MasukActivity. The login response is checked field by field before the session is renewed and
 * DashboardJobFairActivity opens, with the server's version passed on for some versions. The timer
 * and the login request queue are held in fields so that leaving the screen can cancel them. Two
 * more helpers can route the user by the steps the server reports done and can open the app's
 * store page.
 */
package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.object.CUser;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DepanJobFairActivity extends AppCompatActivity {

    /**
     * Read from the session in onCreate and sent as the only parameter of the /cek_pengguna
     * request.
     */
    private String nik;
    /**
     * The TextView message shares its name with a local String in reqPengguna, which is why that
     * method reaches the view through DepanJobFairActivity.this.message.
     */
    private TextView timer, message;
    private ImageView bg_depan;
    private RequestQueue requestQueue;
    /**
     * Kept as a field so onDestroy and onBackPressed can cancel the countdown before its onFinish
     * logs in or starts another screen.
     */
    private CountDownTimer hitungmundur;
    /**
     * Assigned only in the timer's onFinish, and login's response listener calls it, so login must
     * run after that assignment.
     */
    private SessionManager sessionManager;
    private LinearLayout l_message;
    private AlertDialog alert;


    /**
     * Returns true for every item, so the event always counts as handled, while only the home/up
     * item closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both fields are null-checked because the timer exists only after onCreate and the queue
        // only after login has run; stopping the queue halts a login still waiting in it.
        super.onDestroy();
        if (hitungmundur != null) {
            hitungmundur.cancel();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Cancelling the timer and a login still on its way stops them from logging in or starting
     * another screen after the user has left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (hitungmundur != null) {hitungmundur.cancel();}
        if (requestQueue != null) {requestQueue.cancelAll(API.TAG_login);}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depan_job_fair);

        // setStatusBarColor exists only from API 21 on, so older devices skip this block and keep
        // the default bar.
        if(Build.VERSION.SDK_INT>=21)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.black));
            window.setTitleColor(ContextCompat.getColor(this,R.color.black));
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SessionManager session = new SessionManager(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        // The session's nik is read once here; reqPengguna later posts it as its only parameter.
        nik = userDetails.get("nik");

        bg_depan = (ImageView) findViewById(R.id.bg_depan);
        timer =(TextView)findViewById(R.id.timer);
        message = (TextView)findViewById(R.id.message);
        l_message = (LinearLayout)findViewById(R.id.l_messsage);
        // The image request is sent first and runs alongside the countdown; neither waits for the
        // other.
        reqJobFair();

        // Runs 6000 ms with a tick about every 1000 ms, and onFinish decides the next screen
        // whether or not the image has loaded.
        hitungmundur = new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long l) {
                 // Integer division truncates the remaining milliseconds, so a tick at 4980 ms
                 // shows "4".
                 timer.setText(String.valueOf(l/1000));
            }

            @Override
            public void onFinish() {
                // The last tick need not land on zero, so the text is set to "0" explicitly before
                // moving on.
                timer.setText("0");

                sessionManager = new SessionManager(DepanJobFairActivity.this);
                // A saved session is checked again with the server through login, and that
                // response decides which screen opens.
                if (sessionManager.isLoggedIn()){
                    HashMap<String, String> userDetails = sessionManager.getUserDetails();
                    String username = userDetails.get("user");
                    String password = userDetails.get("password");
                    login(username,password);
                }else {
                    // Without a session, leftover data is cleared and the screen finishes before
                    // MasukActivity opens, so back does not return here.
                    sessionManager.clearData();
                    finish();
                    Intent intent = new Intent(DepanJobFairActivity.this, MasukActivity.class);
                    startActivity(intent);
                }

            }
        }.start();
    }

    /**
     * Posts to the dashboard endpoint through the shared MySingleton queue and puts the returned
     * image URL into bg_depan.
     */
    private void reqJobFair(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/dashboard", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing "image" key throws JSONException, caught below, and the view keeps
                    // what the layout gave it.
                    String image = jsonObject.getString("image");

                    // The app's shared Picasso instance loads it. The placeholder shows while
                    // loading and ic_err_image shows on a failed load.
                    Picasso.with(DepanJobFairActivity.this).load(image)
                            .placeholder(R.drawable.loading_gambar)
                            .error(R.drawable.ic_err_image)
                            .into(bg_depan);

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed image request is only logged, and the countdown goes on as usual.
                VolleyLog.d("Error: %s", error.getMessage());
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the session's nik to /cek_pengguna and routes by the account's state, showing a
     * blocking progress dialog until either listener dismisses it.
     */
    private void reqPengguna(){
        AlertDialog progressDialog = new SpotsDialog(this, R.style.dialog_stylish);
        // Not cancelable, so the user cannot close it while the request is pending; both listeners
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/cek_pengguna", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message;
                    if (jsonObject.getString("success").equals("true")){
                        String aktif = jsonObject.getString("aktif");
                        String step1 = jsonObject.getString("step1");
                        String step2 = jsonObject.getString("step2");
                        String step3 = jsonObject.getString("step3");

                        // For an active account the first step reported as "false" picks the
                        // screen: step1 "true" and step2 "false" opens PernyataanJobFairActivity,
                        // and if no step is "false" the screen finishes without starting another.
                        if (aktif.equals("true")){
                            finish();
                            if (step1.equals("false")){
                                Intent intent = new Intent(DepanJobFairActivity.this,MainJobFairActivity.class);
                                startActivity(intent);
                            }else if (step2.equals("false")){
                                Intent intent = new Intent(DepanJobFairActivity.this,PernyataanJobFairActivity.class);
                                startActivity(intent);
                            }else if (step3.equals("false")){
                                Intent intent = new Intent(DepanJobFairActivity.this,CodeJobFairActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            // For an inactive account the countdown text is hidden and the
                            // server's message is shown in l_message.
                            timer.setVisibility(View.GONE);
                            l_message.setVisibility(View.VISIBLE);
                            message = jsonObject.getString("message");
                            DepanJobFairActivity.this.message.setText(message);
                        }
                    }else {
                        // When the server reports no success, only a toast with its message is
                        // shown and the screen stays open.
                        message = jsonObject.getString("message");
                        Toast.makeText(DepanJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog also closes when parsing fails.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: %s", error.getMessage());
                progressDialog.dismiss();
                // The screen finishes, then the error is handed to Utils.errorResponse with this
                // activity as context.
                finish();
                Utils.errorResponse(DepanJobFairActivity.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nik", nik);
                return params;
            }

        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the stored credentials to the login URL on its own queue, then checks the returned
     * profile, renews the session and opens the dashboard, or clears the session and opens
     * MasukActivity.
     */
    private void login(final String user, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, API.url_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "success" value is compared as the string "true"; anything else clears
                    // the session and opens the login screen.
                    if (jsonObject.getString("success").equals("true")) {

                        // Starts true and is set to false by any required field that is present
                        // but empty.
                        boolean success = true;
                        String version = jsonObject.getString("version");
                        if (jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");

                            // A field missing from data stays null here; only a present key whose
                            // value is "" or "null" sets success to false.
                            String nik= null, nama = null, jenis_kelamin = null, tempat_lahir = null, tanggal_lahir = null, alamat = null, agama = null, stat_kwn = null,
                                    username = null, email = null, domisili = null, no_rt = null, no_rw = null, kode_pos = null, no_telp = null, no_kel = null, no_kec = null, no_kab = null, no_prop = null;

                            // For example "nik":"" and "nik":"null" both set success to false,
                            // while a data object with no nik key leaves it true.
                            if (data.has("nik")){nik = data.getString("nik");if (nik.equals("") || nik.equals("null") || nik == null){success = false;}}
                            // nama is saved to the session as soon as it is read, before the
                            // remaining fields are checked.
                            if (data.has("nama")){nama = data.getString("nama");sessionManager.setNama(nama);if (nama.equals("") || nama.equals("null") || nama == null){success = false;}}
                            if (data.has("jenis_kelamin")){jenis_kelamin = data.getString("jenis_kelamin");if (jenis_kelamin.equals("") || jenis_kelamin.equals("null") || jenis_kelamin == null){success = false;}}
                            if (data.has("tempat_lahir")){tempat_lahir = data.getString("tempat_lahir");if (tempat_lahir.equals("") || tempat_lahir.equals("null") || tempat_lahir == null){success = false;}}
                            if (data.has("tanggal_lahir")){tanggal_lahir = data.getString("tanggal_lahir");if (tanggal_lahir.equals("") || tanggal_lahir.equals("null") || tanggal_lahir == null){success = false;}}
                            if (data.has("alamat")){alamat = data.getString("alamat");if (alamat.equals("") || alamat.equals("null") || alamat == null){success = false;}}
                            if (data.has("username")){username = data.getString("username");if (username.equals("") || username.equals("null") || username == null){success = false;}}
                            if (data.has("email")){email = data.getString("email");sessionManager.setEmail(email);if (email.equals("") || email.equals("null") || email == null){success = false;}}
                            // domisili, no_rt, no_rw and no_telp are read without a check, so
                            // empty values there never block the login.
                            if (data.has("domisili")){domisili = data.getString("domisili");}
                            if (data.has("no_rt")){no_rt = data.getString("no_rt");}
                            if (data.has("no_rw")){no_rw = data.getString("no_rw");}
                            if (data.has("kode_pos")){kode_pos = data.getString("kode_pos");if (kode_pos.equals("") || kode_pos.equals("null") || kode_pos == null){success = false;}}
                            if (data.has("no_kel")){no_kel = data.getString("no_kel");if (no_kel.equals("") || no_kel.equals("null") || no_kel == null){success = false;}}
                            if (data.has("no_kec")){no_kec = data.getString("no_kec");if (no_kec.equals("") || no_kec.equals("null") || no_kec == null){success = false;}}
                            if (data.has("no_kab")){no_kab = data.getString("no_kab");if (no_kab.equals("") || no_kab.equals("null") || no_kab == null){success = false;}}
                            if (data.has("no_prop")){no_prop = data.getString("no_prop");if (no_prop.equals("") || no_prop.equals("null") || no_prop == null){success = false;}}
                            if (data.has("agama")){agama = data.getString("agama");if (agama.equals("") || agama.equals("null") || agama == null){success = false;}}
                            if (data.has("stat_kwn")){stat_kwn = data.getString("stat_kwn");if (stat_kwn.equals("") || stat_kwn.equals("null") || stat_kwn == null){success = false;}}
                            if (data.has("no_telp")){no_telp = data.getString("no_telp");}

                            CUser cUser = new CUser(nik, nama, jenis_kelamin, tempat_lahir, tanggal_lahir, alamat, username, email, domisili, no_rt, no_rw, kode_pos, no_kel, no_kec, no_kab, no_prop, no_telp, agama, stat_kwn);
                            // The screen only navigates when success holds and nik is non-empty.
                            // Otherwise the login screen opens below.
                            if (success){
                                if (nik != null && !nik.equals("null") && !nik.equals("")){
                                    // The session is renewed with the server's username and nik
                                    // and the password this screen sent.
                                    sessionManager.createLoginSession(username, password, nik);

                                    // Every branch opens DashboardJobFairActivity; "V4", "V4.1"
                                    // and "V5" also pass the version as an extra, while "V3" and
                                    // any other value pass none.
                                    if (version.equals("V3")){
                                        finish();
                                        Intent intent = new Intent(DepanJobFairActivity.this, DashboardJobFairActivity.class);
                                        startActivity(intent);
                                    }else if (version.equals("V4") || version.equals("V4.1")){
                                        finish();
                                        Intent intent = new Intent(DepanJobFairActivity.this, DashboardJobFairActivity.class);
                                        intent.putExtra("version", version);
                                        startActivity(intent);
                                    }else if (version.equals("V5")){
                                        finish();
                                        Intent intent = new Intent(DepanJobFairActivity.this, DashboardJobFairActivity.class);
                                        intent.putExtra("version", version);
                                        startActivity(intent);}else {
                                            finish();
                                            Intent intent = new Intent(DepanJobFairActivity.this, DashboardJobFairActivity.class);
                                            startActivity(intent);
                                        }
                                }
                            }

                        }
                        // No data, or data that fails the checks: the stored login cannot open the
                        // app, so it is cleared and the login screen opens, as for a rejected login.
                        if (!isFinishing()) {
                            sessionManager.clearData();
                            finish();
                            Intent intent = new Intent(DepanJobFairActivity.this, MasukActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        sessionManager.clearData();
                        finish();
                        Intent intent = new Intent(DepanJobFairActivity.this, MasukActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A malformed response, or one without "success" or "version", shows a generic
                    // toast and closes the screen without clearing the session.
                    e.printStackTrace();
                    String message = getResources().getString(R.string.toast_terjadi_kesalahan);
                    Toast.makeText(DepanJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network failure closes the screen and keeps the session, so the next start
                // tries the same login again.
                finish();
                // In Volley NoConnectionError is a subclass of NetworkError, so it has to be
                // tested first or its own message would never show.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_tidak_ada_internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    finish();
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_timeout, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_terjadi_kesalahan, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_terjadi_kesalahan, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DepanJobFairActivity.this, R.string.toast_terjadi_kesalahan, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Along with the stored user and password, the request sends fixed values for ket,
                // akses_dari, v4 and kunci.
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                params.put("password", password);
                params.put("ket", "MULAI");
                params.put("akses_dari", "Android");
                params.put("v4", "ok");
                params.put("kunci", "YOUR_ACCESS_KEY");
                return params;
            }
        };
        // Login uses its own queue, kept in requestQueue, instead of the MySingleton queue; it is
        // stopped when the screen is destroyed. The tag and retry policy apply to this request only.
        requestQueue = Volley.newRequestQueue(this);
        request.setTag(API.TAG_login);
        request.setRetryPolicy(Utils.getRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Opens the app's store page: first through an installed app that handles market links,
     * otherwise through the web page.
     */
    private void update_app(){
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        boolean found = false;
        PackageManager packageManager = getPackageManager();

        // queryIntentActivities lists every activity that can open the market URI, and the loop
        // takes the first one from the fixed package name.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("id.go.jalteria.tangeranglive")) {
                final ActivityInfo activity = info.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The screen finishes only on this path; the browser fallback below leaves it
                // open.
                finish();
                intent.setComponent(name);
                startActivity(intent);
                found = true;
                break;
            }
        }
        if (!found) {
            Intent browser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(browser);
        }
    }
}
