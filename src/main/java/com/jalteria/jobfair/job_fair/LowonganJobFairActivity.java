/*
 * Shows the vacancies one company offers to the logged-in user and lets that user apply for one.
 * onCreate reads the user's nik from the session and the company code from the intent, binds the
 * views, then calls reqData. reqData loads the company header and the vacancy list into the
 * spinner. Each spinner selection calls reqDetail for that vacancy's description, and the apply
 * button calls simpanLowongan to post the selected vacancy's id. The parallel lists id_lowongan
 * and slugLowongan link spinner positions to vacancy ids, so they must stay the same length and
 * order.
 */
package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LowonganJobFairActivity extends AppCompatActivity {

    private LinearLayout l_detail_lowongan;
    private TextView txt_detail_lowongan, txt_nama_perusahaan, txt_email_perusahaan, txt_telepon_perusahaan;
    private ImageView img_logo_perusahaan;
    private Button btn_lamar;
    private Spinner lowongan;
    private ProgressBar loading;

    private String nik, kode_persahaan;
    /**
     * Index i of id_lowongan holds the id of the vacancy whose position title is at index i of
     * slugLowongan, which is also spinner position i. When the company has no vacancies, both
     * lists hold one placeholder entry, and its id is "0".
     */
    private ArrayList<String> id_lowongan, slugLowongan;
    /** The latest detail request; a new selection cancels it, so only its own detail shows. */
    private StringRequest permintaanDetail;

    /**
     * Returns true for every item, including ones it does not handle. The toolbar's up arrow
     * simply finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowongan_job_fair);

        //Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Lowongan");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        // setStatusBarColor exists only from Lollipop on, so the guard keeps older devices from
        // calling it. Those devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Color_SkyBlue));
        }

        //Ambil NIK
        SessionManager ds = new SessionManager(this);
        HashMap<String, String> data = ds.getUserDetails();
        // The nik read here is sent unchanged as a parameter of all three requests below.
        nik = data.get("nik");

        //ArrayList
        id_lowongan = new ArrayList<>();
        slugLowongan = new ArrayList<>();

        //DataIntent
        kode_persahaan = getIntent().getStringExtra("kode_perusahaan");

        //Init
        loading = (ProgressBar) findViewById(R.id.loading);
        l_detail_lowongan = (LinearLayout) findViewById(R.id.l_detail_lowongan);
        txt_detail_lowongan = (TextView) findViewById(R.id.txt_detail_lowongan);
        btn_lamar = (Button) findViewById(R.id.btn_lamar);
        lowongan = (Spinner) findViewById(R.id.lowongan);
        img_logo_perusahaan = (ImageView) findViewById(R.id.img_logo_perusahaan);
        txt_nama_perusahaan = (TextView) findViewById(R.id.txt_nama_perusahaan);
        txt_email_perusahaan = (TextView) findViewById(R.id.txt_email_perusahaan);
        txt_telepon_perusahaan = (TextView) findViewById(R.id.txt_telepon_perusahaan);

        //requestData
        reqData(kode_persahaan);
    }

    /**
     * Posts nik and the company code to the vacancy endpoint behind a non-cancelable progress
     * dialog. On success it fills the company header, builds the spinner and wires the apply
     * button. If success is not "true", it shows the server message and closes the screen.
     */
    private void reqData(final String kode_persahaan) {
        final AlertDialog pDialog = new SpotsDialog(this, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/lowongan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("success").equals("true")) {

                        JSONObject objData = jObj.getJSONObject("data_perusahaan");
                        txt_nama_perusahaan.setText(objData.getString("nama_perusahaan"));
                        txt_email_perusahaan.setText(objData.getString("email_perusahaan"));
                        txt_telepon_perusahaan.setText(objData.getString("telepon_perusahaan"));
                        // Picasso loads the logo asynchronously. It shows the placeholder drawable
                        // while loading and the error drawable if the load fails.
                        Picasso.with(LowonganJobFairActivity.this)
                                .load(objData.getString("logo_perusahaan"))
                                .placeholder(R.drawable.loading_gambar)
                                .error(R.drawable.ic_err_image)
                                .into(img_logo_perusahaan);

                        final JSONArray DataLowongan = jObj.getJSONArray("data_lowongan");
                        if (DataLowongan != null && DataLowongan.length() > 0) {
                            for (int i = 0; i < DataLowongan.length(); i++) {
                                JSONObject obj = DataLowongan.getJSONObject(i);
                                id_lowongan.add(obj.getString("id_lowongan"));
                                slugLowongan.add(obj.getString("posisi"));
                            }

                            // The apply button gets a listener only after the list loads, so taps
                            // before then do nothing.
                            btn_lamar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    simpanLowongan();
                                }
                            });
                        } else {
                            // Adding a placeholder keeps the spinner from being empty. Its id "0"
                            // is never sent, because the button only shows a toast and selecting
                            // it hides the detail panel.
                            id_lowongan.add("0");
                            slugLowongan.add("Belum ada lowongan");

                            btn_lamar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(LowonganJobFairActivity.this, "Belum ada lowongan", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Setting the adapter makes the spinner select position 0 and fire
                        // onItemSelected. This loads the first vacancy's detail without any user
                        // action.
                        lowongan.setAdapter(new ArrayAdapter<>(LowonganJobFairActivity.this, android.R.layout.simple_spinner_dropdown_item, slugLowongan));
                        lowongan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // DataLowongan is captured from this response, so the check tells
                                // real vacancies from the placeholder. For example, with three
                                // vacancies, selecting position 2 requests the detail for
                                // id_lowongan.get(2).
                                if (DataLowongan != null && DataLowongan.length() > 0) {
                                    reqDetail(kode_persahaan, id_lowongan.get(position));
                                } else {
                                    l_detail_lowongan.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                    } else {
                        String message = jObj.getString("message");
                        Toast.makeText(LowonganJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                        // The screen closes because there is no company data to show.
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse error the activity stays open, keeping whatever was filled
                    // before the exception was thrown.
                    Toast.makeText(LowonganJobFairActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                // The dismiss sits after the try/catch so it runs on both the success path and the
                // JSON-error path.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                // A network error closes the screen, because nothing could be loaded. The error is
                // then reported against this activity.
                finish();
                Utils.errorResponse(LowonganJobFairActivity.this, e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                params.put("kode_perusahaan", kode_persahaan);
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Fetches the description of one vacancy. It is called on every spinner selection, and each
     * call cancels the one before it, so only the selected vacancy's detail shows.
     */
    private void reqDetail(final String kode_persahaan, final String id_lowongan) {
        // An inline progress bar is used instead of a modal dialog, so the user can keep changing
        // the selection while a detail loads.
        loading.setVisibility(View.VISIBLE);

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/detail_lowongan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("success").equals("true")) {
                        // The detail panel is shown only when the server reports success.
                        l_detail_lowongan.setVisibility(View.VISIBLE);
                        txt_detail_lowongan.setText(jObj.getString("detail"));

                    } else {
                        l_detail_lowongan.setVisibility(View.GONE);
                        String message = jObj.getString("message");
                        Toast.makeText(LowonganJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                        // A detail failure closes the whole activity, not just the panel.
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LowonganJobFairActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                // The bar is hidden after both parse outcomes. A cancelled request never reaches
                // this line, so the bar stays visible until the newest request finishes.
                loading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loading.setVisibility(View.GONE);
                Utils.errorResponse(LowonganJobFairActivity.this, e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                params.put("kode_perusahaan", kode_persahaan);
                params.put("id_lowongan", id_lowongan);
                return params;
            }
        };

        // The previous request is cancelled before the new one is stored. Volley does not deliver
        // responses for cancelled requests, so a slow earlier response cannot overwrite the newer
        // detail.
        if (permintaanDetail != null) {
            permintaanDetail.cancel();
        }
        permintaanDetail = sr;
        MySingleton.getInstance(this).addToRequestQueue(sr);
    }


    /**
     * Posts an application for the vacancy currently selected in the spinner, behind a
     * non-cancelable dialog. It is reachable only through the listener set when the list holds
     * real vacancies, so the id sent is never the placeholder "0".
     */
    private void simpanLowongan() {
        final AlertDialog pDialog = new SpotsDialog(this, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/kirim_lamaran", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("success").equals("true")) {
                        String message = jObj.getString("message");
                        Toast.makeText(LowonganJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                        // A successful application closes the screen. A rejected one only shows
                        // the message, leaving the user free to retry or pick another vacancy.
                        finish();

                    } else {
                        String message = jObj.getString("message");
                        Toast.makeText(LowonganJobFairActivity.this, message, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LowonganJobFairActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                Utils.errorResponse(LowonganJobFairActivity.this, e);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                params.put("kode_perusahaan", kode_persahaan);
                // The id is looked up at the spinner's current position in the parallel list. For
                // example, position 1 sends the second vacancy's id.
                params.put("id_lowongan", id_lowongan.get(lowongan.getSelectedItemPosition()));

                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
