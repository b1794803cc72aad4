package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
 * Sign-up for the fair: the statement, a box to agree to it and a button that signs the user up.
 * On success the screen closes and the dashboard reloads its steps.
 */
public class PernyataanJobFairActivity extends AppCompatActivity {

    private CheckBox cbSetuju;
    private String nik;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pernyataan_job_fair);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daftar Job Fair");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        nik = new SessionManager(this).getUserDetails().get("nik");
        cbSetuju = (CheckBox) findViewById(R.id.cb_setuju);
        Button btnDaftar = (Button) findViewById(R.id.btn_daftar);
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbSetuju.isChecked()) {
                    daftarJobFair();
                } else {
                    Toast.makeText(PernyataanJobFairActivity.this, "Silakan centang persetujuan pernyataan terlebih dahulu.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void daftarJobFair() {
        final AlertDialog pDialog = new SpotsDialog(this, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/daftar_jobfair", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(PernyataanJobFairActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jObj.getString("success").equals("true")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PernyataanJobFairActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                Utils.errorResponse(PernyataanJobFairActivity.this, e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
