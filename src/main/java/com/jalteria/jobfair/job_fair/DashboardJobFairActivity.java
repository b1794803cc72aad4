/*
 * Shows a job fair dashboard that reloads the stored user's progress each time it resumes or is
 * pulled to refresh. It posts the user's nik to the cek_pengguna endpoint and redraws five step
 * rows from the JSON reply. Each row has a label, a timestamp text, a description text, an icon
 * and a container. The reply's stepN flags decide whether a label opens the next screen or only
 * toasts its description, and the w_* timestamps decide which icons and containers are marked
 * done. onCreate must run first because it binds every view field and reads nik, which reqPengguna
 * sends. A logout button clears the session through SessionManager and opens MasukActivity.
 */
package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps view references bound once in onCreate; every reqPengguna response rewrites their text,
 * colours and click listeners in place.
 */
public class DashboardJobFairActivity extends AppCompatActivity {

    /**
     * Assigned only inside the logout confirmation. onCreate reads user details through a separate
     * temporary SessionManager, so this field stays null until logout is confirmed.
     */
    private SessionManager sessionManager;
    /**
     * Read once in onCreate from the session's user details and sent as the only POST parameter of
     * every cek_pengguna request; it is null if the details map has no "nik" entry.
     */
    private String nik;
    /**
     * Clickable labels of the five steps, in order step0 to step4; each response replaces their
     * colours and click listeners.
     */
    private TextView txt_lowongan, txt_profil, txt_daftar, txt_masuk, txt_riwayat;
    /**
     * Timestamp texts filled from the reply's w_lowongan, w_profil, w_daftar, w_hadir and
     * w_riwayat values, either reformatted or shown as the raw server text.
     */
    private TextView w_lowongan,w_profil, w_daftar, w_masuk, w_riwayat;
    /**
     * Description texts filled from ket_step0 to ket_step4; the toasts on inactive labels show
     * these same strings.
     */
    private TextView txt_keterangan_lowongan,txt_keterangan_profil, txt_keterangan_daftar, txt_keterangan_masuk, txt_keterangan_riwayat;
    /**
     * Target of the Picasso load of the reply's image URL.
     */
    private ImageView banner;
    /**
     * The reply's banner_type chooses which one of these two is visible; the other is set to GONE.
     */
    private LinearLayout l_banner_image, l_banner_youtube;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnLoginSMA_keluar;
    /**
     * Icons whose background becomes ic_sudah_ when a step is marked done; bound from ids x_1,
     * a_1, b_1, c_1 and d_1 in step order.
     */
    private View lowonganIcon, profilIcon, daftarIcon, masukIcon, riwayatIcon;
    /**
     * Containers turned md_blue_700 together with their icons; bound from ids x_2, a_2, b_2, c_2
     * and d_2.
     */
    private LinearLayout lowonganContainer, profilContainer, daftarContainer, masukContainer, riwayatContainer;

    /**
     * reqPengguna only queues the request and returns, so the refresh indicator is cleared almost
     * at once. The progress dialog that reqPengguna shows is what stays up until the reply or the
     * error arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            reqPengguna();
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * The toolbar Up button (android.R.id.home) closes this screen. True is returned for every
     * item id, so every item counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    /**
     * onResume also follows onCreate on first start, so the first load happens here. The dashboard
     * is then reloaded each time the user comes back from any step screen it launched.
     */
    @Override
    public void onResume() {
        super.onResume();
        reqPengguna();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before every findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.activity_dashboard_job_fair);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This SessionManager is used only for this read. nik is fixed for the life of the
        // activity, so a later change to the session is not seen until a new instance is created.
        HashMap<String, String> user = new SessionManager(DashboardJobFairActivity.this).getUserDetails();
        nik = user.get("nik");

        banner                      = (ImageView)findViewById(R.id.banner);
        l_banner_image              = findViewById(R.id.l_banner_image);
        l_banner_youtube            = findViewById(R.id.l_banner_youtube);
        txt_lowongan                = (TextView)findViewById(R.id.txt_lowongan);
        txt_profil                  = (TextView)findViewById(R.id.txt_profil);
        txt_daftar                  = (TextView)findViewById(R.id.txt_daftar);
        txt_masuk                   = (TextView)findViewById(R.id.txt_masuk);
        txt_riwayat                 = (TextView)findViewById(R.id.txt_riwayat);

        w_lowongan                  = (TextView)findViewById(R.id.w_lowongan);
        w_profil                    = (TextView)findViewById(R.id.w_profil);
        w_daftar                    = (TextView)findViewById(R.id.w_daftar);
        w_masuk                     = (TextView)findViewById(R.id.w_masuk);
        w_riwayat                   = (TextView)findViewById(R.id.w_riwayat);

        txt_keterangan_lowongan     = (TextView)findViewById(R.id.txt_keterangan_lowongan);
        txt_keterangan_profil       = (TextView)findViewById(R.id.txt_keterangan_profil);
        txt_keterangan_daftar       = (TextView)findViewById(R.id.txt_keterangan_daftar);
        txt_keterangan_masuk        = (TextView)findViewById(R.id.txt_keterangan_masuk);
        txt_keterangan_riwayat      = (TextView)findViewById(R.id.txt_keterangan_riwayat);
        // Wires pull-to-refresh to the same reload path that onResume uses.
        swipeRefreshLayout          = (SwipeRefreshLayout) this.findViewById(R.id.SwipeRefreshLayout);
        btnLoginSMA_keluar          = (Button)findViewById(R.id.btnLoginSMA_keluar);


        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);

        // Ids follow step order: x is step0 (lowongan), then a, b, c and d are steps 1 to 4. The
        // suffix _1 is the icon and _2 is the container.
        lowonganIcon                = findViewById(R.id.x_1);
        profilIcon                = findViewById(R.id.a_1);
        daftarIcon                = findViewById(R.id.b_1);
        masukIcon                 = findViewById(R.id.c_1);
        riwayatIcon               = findViewById(R.id.d_1);

         lowonganContainer             = findViewById(R.id.x_2);
         profilContainer             = findViewById(R.id.a_2);
         daftarContainer             = findViewById(R.id.b_2);
         masukContainer              = findViewById(R.id.c_2);
         riwayatContainer            = findViewById(R.id.d_2);



        // Logout asks for confirmation first. The dialog is not cancelable, so only Ya or Batal
        // closes it.
        btnLoginSMA_keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardJobFairActivity.this);
                builder.setTitle("Keluar dari aplikasi?")
                        .setMessage("Anda akan diminta memasukkan lagi username atau email dan kata sandi saat masuk kembali.")
                        .setCancelable(false)
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The progress dialog is shown and dismissed within this
                                        // same click handler.
                                        final AlertDialog dialog_spots = new SpotsDialog(DashboardJobFairActivity.this, R.style.dialog_stylish);

                                        dialog_spots.setCancelable(false);
                                        dialog_spots.show();

                                        // The session is cleared before this screen finishes and
                                        // before MasukActivity starts, so the login screen opens
                                        // with the stored user data cleared.
                                        sessionManager = new SessionManager(DashboardJobFairActivity.this);
                                        sessionManager.clearData();

                                        dialog_spots.dismiss();
                                        // finish comes before startActivity. The start still goes
                                        // through because it is issued from this activity's
                                        // context, and the dashboard does not stay on the back
                                        // stack.
                                        finish();

                                        Intent intent = new Intent(DashboardJobFairActivity.this, MasukActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Batal only closes the dialog and leaves the session
                                        // untouched.
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();
            }
        });

    }

    /**
     * Fetches the user's progress and redraws the whole dashboard from it. A non-cancelable
     * progress dialog blocks input until Volley calls back, and Volley runs both listeners on the
     * main thread, which is why they can touch views directly. A success reply must carry every
     * key read below. getString throws JSONException when a key is missing, and that exception
     * stops the rest of the redraw.
     */
    private void reqPengguna(){
        final AlertDialog dialog = new SpotsDialog(DashboardJobFairActivity.this, R.style.dialog_stylish);

        dialog.setCancelable(false);
        dialog.show();

        // The URL is the base URL joined with /cek_pengguna; Volley form-encodes the body from
        // getParams.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/cek_pengguna", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // getString coerces non-string values, so both a JSON boolean true and the
                    // string "true" pass this check. Any other value goes to the message branch.
                    String success      = jsonObject.getString("success");
                    if(success.equals("true")) {
                        String aktif        = jsonObject.getString("aktif");
                        String step0        = jsonObject.getString("step0");
                        String step1        = jsonObject.getString("step1");
                        String step2        = jsonObject.getString("step2");
                        String step3        = jsonObject.getString("step3");
                        String step4        = jsonObject.getString("step4");
                        String banner_type  = jsonObject.getString("banner_type");
                        String banner_url   = jsonObject.getString("banner_url");
                        String ket_step0    = jsonObject.getString("ket_step0");
                        String ket_step1    = jsonObject.getString("ket_step1");
                        String ket_step2    = jsonObject.getString("ket_step2");
                        String ket_step3    = jsonObject.getString("ket_step3");
                        String ket_step4    = jsonObject.getString("ket_step4");
                        String image        = jsonObject.getString("image");

                        // Any banner_type other than "youtube" shows the image container instead.
                        if(banner_type.equals("youtube")){
                            l_banner_image.setVisibility(View.GONE);
                            l_banner_youtube.setVisibility(View.VISIBLE);
                        }else{
                            l_banner_image.setVisibility(View.VISIBLE);
                            l_banner_youtube.setVisibility(View.GONE);
                        }

                        // The app's shared Picasso instance loads it. The banner view gets the
                        // placeholder while loading and the error drawable if the load fails.
                        Picasso picasso = Picasso.with(DashboardJobFairActivity.this);

                        // The image URL is loaded no matter which banner_type came back.
                        picasso.load(image)
                                .placeholder(R.drawable.loading_gambar)
                                .error(R.drawable.ic_err_image)
                                .into(banner);

                        txt_keterangan_lowongan.setText(ket_step0);
                        txt_keterangan_profil.setText(ket_step1);
                        txt_keterangan_daftar.setText(ket_step2);
                        txt_keterangan_masuk.setText(ket_step3);
                        txt_keterangan_riwayat.setText(ket_step4);

                        // Each timestamp is expected as a date, a space, then a time with colons.
                        // For a time part of 08:30:15 the split gives hour 08 and minute 30, so
                        // the text becomes the readable date followed by " (08:30)"; the seconds
                        // are dropped.
                        String w_lowongan_msg = jsonObject.getString("w_lowongan");
                        try{
                            String tgl_periksa = w_lowongan_msg;
                            String[] split_tgl_scan = tgl_periksa.split(" ");
                            String tgl_scan_cuma = split_tgl_scan[0];
                            String waktu_scan_tok = split_tgl_scan[1];
                            String[] split_w_js = waktu_scan_tok.split(":");
                            String w_js = split_w_js[0];
                            String m_js = split_w_js[1];
                            w_lowongan.setText(Utils.defaultDateToReadableDefaultDateaja(tgl_scan_cuma) + " (" + w_js + ":" + m_js + ")");
                        }catch(Exception e){
                            w_lowongan.setText(w_lowongan_msg);
                        }

                        // Unlike the first row, a successful parse here also marks the profile
                        // icon and container as done. A value that fails to parse leaves them as
                        // the previous response left them.
                        String w_profil_msg = jsonObject.getString("w_profil");
                        try{
                            String tgl_periksa = w_profil_msg;
                            String[] split_tgl_scan = tgl_periksa.split(" ");
                            String tgl_scan_cuma = split_tgl_scan[0];
                            String waktu_scan_tok = split_tgl_scan[1];
                            String[] split_w_js = waktu_scan_tok.split(":");
                            String w_js = split_w_js[0];
                            String m_js = split_w_js[1];


                            w_profil.setText(Utils.defaultDateToReadableDefaultDateaja(tgl_scan_cuma) + " (" + w_js + ":" + m_js + ")");
                            // setBackground exists only from API 16 (Jelly Bean), so older devices
                            // use the deprecated setBackgroundDrawable with the same drawable.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                profilIcon.setBackgroundDrawable(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }else{
                                profilIcon.setBackground(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }

                            // The blue container and the ic_sudah_ icon are applied only after the
                            // date and time parsed, so a row looks done exactly when a
                            // date-and-time value came back.
                            profilContainer.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_blue_700));
                        }catch(Exception e){
                            w_profil.setText(w_profil_msg);
                        }

                        // Same parse-and-mark pattern as the profile row, using the reply's
                        // w_daftar value.
                        String w_daftar_msg = jsonObject.getString("w_daftar");
                        try{
                            String tgl_periksa = w_daftar_msg;
                            String[] split_tgl_scan = tgl_periksa.split(" ");
                            String tgl_scan_cuma = split_tgl_scan[0];
                            String waktu_scan_tok = split_tgl_scan[1];
                            String[] split_w_js = waktu_scan_tok.split(":");
                            String w_js = split_w_js[0];
                            String m_js = split_w_js[1];


                            w_daftar.setText(Utils.defaultDateToReadableDefaultDateaja(tgl_scan_cuma) + " (" + w_js + ":" + m_js + ")");
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                daftarIcon.setBackgroundDrawable(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }else{
                                daftarIcon.setBackground(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }

                            daftarContainer.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_blue_700));

                        }catch(Exception e){
                            w_daftar.setText(w_daftar_msg);
                        }

                        // The key read here is w_hadir, not w_masuk, and it drives the masuk row.
                        String w_masuk_msg = jsonObject.getString("w_hadir");
                        try{
                            String tgl_periksa = w_masuk_msg;
                            String[] split_tgl_scan = tgl_periksa.split(" ");
                            String tgl_scan_cuma = split_tgl_scan[0];
                            String waktu_scan_tok = split_tgl_scan[1];
                            String[] split_w_js = waktu_scan_tok.split(":");
                            String w_js = split_w_js[0];
                            String m_js = split_w_js[1];


                            w_masuk.setText(Utils.defaultDateToReadableDefaultDateaja(tgl_scan_cuma) + " (" + w_js + ":" + m_js + ")");

                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                masukIcon.setBackgroundDrawable(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }else{
                                masukIcon.setBackground(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }
                            masukContainer.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_blue_700));
                        }catch(Exception e){
                            w_masuk.setText(w_masuk_msg);
                        }

                        // Same parse-and-mark pattern for the last row, using w_riwayat.
                        String w_riwayat_msg = jsonObject.getString("w_riwayat");
                        try{
                            String tgl_periksa = w_riwayat_msg;
                            String[] split_tgl_scan = tgl_periksa.split(" ");
                            String tgl_scan_cuma = split_tgl_scan[0];
                            String waktu_scan_tok = split_tgl_scan[1];
                            String[] split_w_js = waktu_scan_tok.split(":");
                            String w_js = split_w_js[0];
                            String m_js = split_w_js[1];


                            w_riwayat.setText(Utils.defaultDateToReadableDefaultDateaja(tgl_scan_cuma) + " (" + w_js + ":" + m_js + ")");

                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                riwayatIcon.setBackgroundDrawable(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }else{
                                riwayatIcon.setBackground(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }
                            riwayatContainer.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_blue_700));
                        }catch(Exception e){
                            w_riwayat.setText(w_riwayat_msg);
                        }

                        // For step0 the done marking comes from this flag, not from the timestamp
                        // parse. A value of "false" marks the icon and container, paints the label
                        // red with white text and makes it open DaftarLowonganActivity.
                        if(step0.equals("false")){
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                lowonganIcon.setBackgroundDrawable(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }else{
                                lowonganIcon.setBackground(ContextCompat.getDrawable(DashboardJobFairActivity.this, R.drawable.ic_sudah_));
                            }
                            lowonganContainer.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_blue_700));

                            // A red background with white text marks a label that opens its step's
                            // screen.
                            txt_lowongan.setTextColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.white));
                            txt_lowongan.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.Red));
                            txt_lowongan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DashboardJobFairActivity.this, DaftarLowonganActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            // Any other value greys the label, and a click then only toasts the
                            // step's description.
                            txt_lowongan.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_grey_200));

                            txt_lowongan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The listener keeps ket_step0 from the response that
                                    // installed it; the next response replaces the listener.
                                    Toast.makeText(DashboardJobFairActivity.this, ket_step0, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Both branches for step1 paint the label the same red and white. The flag
                        // only chooses the "ket" extra passed to MainJobFairActivity: "baru" when
                        // it is "false" and "edit" otherwise.
                        if(step1.equals("false")){
                            txt_profil.setTextColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.white));
                            txt_profil.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.Red));
                            txt_profil.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DashboardJobFairActivity.this, MainJobFairActivity.class);
                                    intent.putExtra("ket", "baru");
                                    startActivity(intent);
                                }
                            });
                        }else{
                            txt_profil.setTextColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.white));
                            txt_profil.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.Red));

                            txt_profil.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DashboardJobFairActivity.this, MainJobFairActivity.class);
                                    intent.putExtra("ket", "edit");
                                    startActivity(intent);
                                }
                            });
                        }

                        // Steps 2 to 4 follow the step0 pattern but leave the icons alone. "false"
                        // opens the step's screen; any other value greys the label and toasts its
                        // description.
                        if(step2.equals("false")){
                            txt_daftar.setTextColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.white));
                            txt_daftar.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.Red));

                            txt_daftar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DashboardJobFairActivity.this, PernyataanJobFairActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            txt_daftar.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_grey_200));

                            txt_daftar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(DashboardJobFairActivity.this, ket_step2, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        if(step3.equals("false")){
                            txt_masuk.setTextColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.white));
                            txt_masuk.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.Red));
                            txt_masuk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DashboardJobFairActivity.this, CodeJobFairActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            txt_masuk.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_grey_200));

                            txt_masuk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(DashboardJobFairActivity.this, ket_step3, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // When step4 is "false" the label opens PilihOpsiLowonganActivity;
                        // otherwise it toasts ket_step4.
                        if(step4.equals("false")){
                            txt_riwayat.setTextColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.white));
                            txt_riwayat.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.Red));

                            txt_riwayat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DashboardJobFairActivity.this, PilihOpsiLowonganActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            txt_riwayat.setBackgroundColor(ContextCompat.getColor(DashboardJobFairActivity.this, R.color.md_grey_200));

                            txt_riwayat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(DashboardJobFairActivity.this, ket_step4, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }else{
                        // When success is not "true", the reply's message is toasted and every
                        // view keeps what the previous response set.
                        String message      = jsonObject.getString("message");
                        Toast.makeText(DashboardJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                }catch(JSONException e){
                    // A JSON failure is only logged. Keys read before any view changes abort the
                    // whole redraw, but a missing w_* key leaves the rows above it already
                    // updated.
                    e.printStackTrace();
                }

                // Placed after the try/catch so the progress dialog also closes when parsing
                // throws JSONException.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error closes the dialog and this screen, then passes the
                // error to Utils.errorResponse with this activity as the context.
                VolleyLog.d("Error: %s", error.getMessage());
                dialog.dismiss();
                finish();
                Utils.errorResponse(DashboardJobFairActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // nik is the only parameter; Volley form-encodes this map into the POST body.
                Map<String,String> parameter = new HashMap<String,String>();
                parameter.put("nik", nik);
                return parameter;
            }

        };

        // The request goes to the queue held by MySingleton. This method returns at once, and the
        // redraw happens later in onResponse.
        MySingleton.getInstance(DashboardJobFairActivity.this).addToRequestQueue(stringRequest);
    }
}
